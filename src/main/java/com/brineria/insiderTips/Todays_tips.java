/*
 * Fetches a list of tips from a web service and shows them in a tappable list, with a Sign In /
 * Sign Out button at the top. The fetch runs on a worker thread. get_todays_tips fills three
 * parallel lists and returns a status code, which is posted to handler as msg.what. handler then
 * builds the adapter or shows a toast on the UI thread. The button's label and click action depend
 * on the static flags in SubActivityFlag and on Insider_tips_tab.login, which other screens also
 * read and write. The static MyFirstHandler lets other code relabel the button after those flags
 * change.
 */
package com.brineria.insiderTips;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class Todays_tips extends Activity{
	/**
	 * Static so the static MyFirstHandler can reach it; it holds the button of whichever instance
	 * ran onCreate last.
	 */
	public static Button btn_sign_in_Tips;
	static String TAG = "Todays_tips";
	ListItemsAdapter adapterhistory;
	ListView lv_todays_tips;
	ProgressBar pbar;
	ProgressDialog pd;
	/**
	 * Parallel lists indexed by list position: tip_ids holds field 0 of each server row, tip_info
	 * holds "field2 - field1" and country holds field 2 alone.
	 */
	List<String> tip_info = new ArrayList<String>();
	List<String> country = new ArrayList<String>();
	List<String> tip_ids = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todays_tips);
		pbar = (ProgressBar) findViewById(R.id.progress_large);
		lv_todays_tips = (ListView) findViewById(R.id.listView1);
		btn_sign_in_Tips = (Button) findViewById(R.id.btn_sign_in_tips);
		 // When check_master is 0 the label follows manual_login_flag (true shows "Sign In");
		 // otherwise Insider_tips_tab.login decides (true shows "Sign Out").
		 if(SubActivityFlag.check_master == 0)
	        {
	        	if(SubActivityFlag.manual_login_flag == true)
	        		btn_sign_in_Tips.setText("Sign In");
	        	else
	        		btn_sign_in_Tips.setText("Sign Out");
	        }
	        else
	        {
	        	if(Insider_tips_tab.login)
	        		btn_sign_in_Tips.setText("Sign Out");
	        	else
	        		btn_sign_in_Tips.setText("Sign In");
	        }
		btn_sign_in_Tips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Each branch mirrors the label chosen above: a "Sign In" state opens
				 // Login_common_url, and a "Sign Out" state clears the flag and runs Task_Logout.
				 if(SubActivityFlag.check_master == 0)
			        {
			        	if(SubActivityFlag.manual_login_flag == true)
			        	{
			        		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							startActivity(new Intent(Todays_tips.this, Login_common_url.class));
			        	}
			        	else
			        	{
			        		btn_sign_in_Tips.setText("Sign In");
			        		SubActivityFlag.manual_login_flag = true;
			        		Task_Logout task_logout=new Task_Logout();
			        		task_logout.setTheHomePage();
			        	}
			        }
			        else
			        {
			        	if(Insider_tips_tab.login)
			        	{
			        		// Cleared before the logout starts, so any screen created afterwards
			        		// labels its button "Sign In".
			        		Insider_tips_tab.login = false;
			        		Task_Logout task_logout=new Task_Logout();
			        		task_logout.startLogoutProcess(Todays_tips.this,btn_sign_in_Tips,getDialogContext());
			        	}
			        	else
			        	{
			        		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			        		startActivity(new Intent(Todays_tips.this, Login_common_url.class).setAction("com.brineria.insider_tips.activity_change"));
			        		// With check_master nonzero, false makes onResume and MyFirstHandler
			        		// label the button "Sign Out".
			        		SubActivityFlag.login_btn_flag = false;
			        	}
			        }
			}
		});
		tip_info.clear();
		tip_ids.clear();
		CheckNetConnection ch=new CheckNetConnection();
		boolean net_status=ch.isInternetOn(this);
		if(net_status==true)
		{
			pbar.bringToFront();
			pbar.setVisibility(View.VISIBLE);
			// The network call must stay off the UI thread; handler was created on the main
			// thread, so handleMessage runs there.
			new Thread(new Runnable() {
				public void run() {
					handler.sendEmptyMessage(get_todays_tips());
				}
			}).start();
		}
		else
		{
			pbar.setVisibility(View.GONE);
			Toast.makeText(Todays_tips.this, "No internet connection", Toast.LENGTH_LONG).show();
		}
		// Opens the detail page inside FirstTab's activity group, passing the row's tip id and its
		// field-2 text. The new window's decor view is swapped into the group with a slide-in
		// animation.
		lv_todays_tips.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				Window window = FirstTab.group_FirstTab.getLocalActivityManager()
						.startActivity(
								"Insider_tips",
								new Intent(Todays_tips.this, Page_Display_Details.class)
										.setAction("com.brineria.insider_tips.activity_change")
										.putExtra("tid",tip_ids.get(position))
										.putExtra("tip_info",country.get(position))
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = window.getDecorView();
				view.setAnimation(Insider_tips_tab.inFromRightAnimation());
				FirstTab.group_FirstTab.replaceView(view);
			}
		});
	}
	/**
	 * When this screen is embedded in a parent activity, the parent is returned, so that
	 * Task_Logout's dialogs use the parent's context.
	 */
	private Context getDialogContext() {
        Context context;
        if (getParent() != null) {
                context = getParent();
        } else {
                context = this;
        }
        return context;
}
	@Override
    protected void onResume() {
        super.onResume();
        // Unlike onCreate, the nonzero check_master case reads login_btn_flag here, matching
        // MyFirstHandler.
        if(SubActivityFlag.check_master == 0)
        {
        	if(SubActivityFlag.manual_login_flag == true)
        		btn_sign_in_Tips.setText("Sign In");
        	else
        		btn_sign_in_Tips.setText("Sign Out");
        }
        else
        {
        	if(SubActivityFlag.login_btn_flag == true)
        		btn_sign_in_Tips.setText("Sign In");
        	else
        		btn_sign_in_Tips.setText("Sign Out");
        }
    }
	
	/**
	 * Runs on the worker thread. It returns 0 on success or an empty reply, 404 when the host
	 * cannot be resolved, and 30 for any other exception, including malformed JSON.
	 */
	private int get_todays_tips() {
		final String tips_url = "https://www.sample-host.example/ws/common/get-tips-list";
		int status_code = 0;
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet(tips_url);
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntity = response.getEntity();
		    String res = EntityUtils.toString(resEntity);
		    httpclient.getConnectionManager().shutdown();
			// A body of four characters or fewer, for example "[]", counts as no tips. The alert
			// is shown and 0 is still returned, so handler sets an adapter over the empty list.
			if(res.length() > 4)
	    	{
		    	JsonParser parser = new JsonParser();
		    	JsonElement tradeElement = parser.parse(res);
		    	// getAsJsonArray throws if the top level is not an array, which ends in status 30.
		    	// The array is then re-parsed with org.json for indexed access.
		    	JsonArray trade = tradeElement.getAsJsonArray();
		    	System.out.println("///////////////"+res);
		    	JSONArray jsonarray = new JSONArray(trade.toString());
		    	for(int i=0;i<jsonarray.length();i++)
		    	{
		    		// Each row must itself be an array; for example ["17","a","b"] adds "17" to
		    		// tip_ids, "b - a" to tip_info and "b" to country. Fields past index 2 are
		    		// ignored.
		    		JSONArray jsonobject = jsonarray.getJSONArray(i);
		    		String tmp = "";
		    		for(int j=0;j<jsonobject.length();j++)
		    		{
		    			if(j == 0)
		    				tip_ids.add(jsonobject.getString(j));
		    			else
		    			{
		    				if(j==1)
		    					tmp = jsonobject.getString(j);
		    				
		    				if(j==2)
		    				{
		    					tip_info.add(jsonobject.getString(j)+" - "+tmp);
		    					country.add(jsonobject.getString(j));
		    				}
		    			}
		    		}
		    	}
		    	status_code = 0;
	    	}
	    	else
	    	{
	    		startActivity(new Intent(Todays_tips.this, Common_Alert_Dialog.class).setAction("com.brineria.insider_tips.activity_change").putExtra("message", "Unfortunately no tips are available, please check again later."));
	    		status_code = 0;
	    	}
		}
		catch (UnknownHostException e) {
			e.printStackTrace();
			status_code = 404;
		}
		catch (Exception e) {
			e.printStackTrace();
			status_code = 30;
		}
		return status_code;
	}
	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg) 
		{
			pbar.setVisibility(View.GONE);
			// The codes match get_todays_tips's return values. The progress bar is hidden first in
			// every case.
			if (msg.what == 0) 
			{
				adapterhistory=new ListItemsAdapter(tip_info, 1);
				lv_todays_tips.setAdapter(adapterhistory);
			}
			else if(msg.what == 30)
			{
				Toast.makeText(Todays_tips.this, "Some issue while retriving the data from the server, please try again", Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == 404)
			{
				Toast.makeText(Todays_tips.this, "No internet connection", Toast.LENGTH_LONG).show();
			}
		};
	};
	
	public class ViewHolder
	{
		TextView tv_tip;
	}

	/**
	 * getView inflates a new row on every call, without using convertView, and reads text straight
	 * from tip_info.
	 */
	public class ListItemsAdapter extends ArrayAdapter<String>
	{
	    ViewHolder holder;
	    public ListItemsAdapter(List<String> strings, int x)
	    {
	        super(Todays_tips.this, android.R.layout.simple_list_item_1, strings);
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	View view = getLayoutInflater().inflate(R.layout.list_todays_tips, null);
	    	holder = new ViewHolder();
	        holder.tv_tip = (TextView)view.findViewById(R.id.txt_tip);
	        view.setTag(holder);
	        holder.tv_tip.setText(tip_info.get(position));
	        return view;
	    }
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FirstTab.group_FirstTab.back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * first_handle is a process-wide instance that other code can message to refresh the button
	 * label. The NullPointerException catch covers the case where no Todays_tips has created the
	 * button yet.
	 */
	public static class MyFirstHandler extends Handler {
		public static final MyFirstHandler first_handle = new MyFirstHandler();
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
					if(SubActivityFlag.check_master == 0)
			        {
			        	if(SubActivityFlag.manual_login_flag == true)
			        		btn_sign_in_Tips.setText("Sign In");
			        	else
			        		btn_sign_in_Tips.setText("Sign Out");
			        }
					else
			        {
			        	if(SubActivityFlag.login_btn_flag == true)
			        		btn_sign_in_Tips.setText("Sign In");
			        	else
			        		btn_sign_in_Tips.setText("Sign Out");
			        }
			}catch (NullPointerException e) {
				e.printStackTrace();
			}
			
		}
	}
}
