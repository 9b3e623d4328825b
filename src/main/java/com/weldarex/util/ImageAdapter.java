package com.weldarex.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brineria.insiderTips.ImageLoader;
import com.brineria.insiderTips.R;

import java.util.ArrayList;

import zState_Class.Friend_List;

/****
 * 
 * IMAGE ADAPTER IS USE TO LIKE OR TIP HISTORY DATA SHOW
 */

public class ImageAdapter extends BaseAdapter {


	/****
	 * ALL DECLARATIONS
	 */
    
    private Activity activity;
    private static LayoutInflater inflater=null;
    private ArrayList<Friend_List> arrMemberList;   // ARRAYLIST USE FOR GET LIKE  OR TIP HISTORY DATA 
    
    public ImageLoader imageLoader; 

    
    /*****
     * CONSTRUCTOR
     * @param a
     * @param arr_member
     */
    
    public ImageAdapter(Activity a, ArrayList<Friend_List> arr_member) {
	
    	this.activity = a;
    	arrMemberList= arr_member;
    	inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    /***
     *  OVERRIDE METHOD  FOR GET COUNT OF ARRAYLIST 
     */
    
    public int getCount() {
    	
        return arrMemberList.size();
    }

    /****
     * OVERRIDE METHOD FOR GETITEM
     */
    
    public Object getItem(int position) {
        return position;
    }

    /***
     * OVERRIDE METHOD FOR GETITEMID
     */
    
    public long getItemId(int position) {
        return position;
    }

    /****
     * OVERRIDE METHOD FOR GET VIEW SET ALL VIEW CORRESPONDING OUR CONTENT AND DATA
     */
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_tiphistory, null);
       
        Friend_List member = arrMemberList.get(position);

        TextView name = (TextView)vi.findViewById(R.id.intro_RelativeLayout1); // DECLARATION NAME
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.intro_scrollview_relative); // DECLARATION OF IMAGVIEW 

        name.setText(member.getName());// SET NAME IN LIST 
        
        imageLoader.DisplayImage(member.getPicture(), thumb_image);// SET IMAGE IN LIST FROM IMAGELOADER
        return vi;
    }
}
