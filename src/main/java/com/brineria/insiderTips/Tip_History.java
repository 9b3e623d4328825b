/*
 * Shows a list of past tips fetched from a web service, plus a sign-in/sign-out button whose label
 * and action depend on static login flags shared with other screens. onCreate sets the button
 * label and, if the network check passes, shows a progress bar and runs parsing_data on a worker
 * thread. parsing_data fills four parallel lists from a JSON array and then messages the handler.
 * The handler runs on the UI thread, hides the progress bar and binds a ListItemsAdapter that
 * reads all four lists by row position. onResume re-applies the same label rule whenever the
 * screen returns.
 */
package com.brineria.insiderTips;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Tip_History extends Activity{

	String TAG = "Tip_History";
	Button btn_sign_in_tips;
	ListView lv_tiphistory;
	ListItemsAdapter adapterhistory; 

	/**
	 * Four parallel lists: entry i of each describes the same tip, and getView reads all four at
	 * one position, so they must stay equal in length.
	 */
	List<String> venue = new ArrayList<String>();
	List<String> date = new ArrayList<String>();
	List<String> horse = new ArrayList<String>();
	List<String> net_profit = new ArrayList<String>();
	ProgressDialog pd;
	ProgressBar pbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_history);
		btn_sign_in_tips = (Button)findViewById(R.id.btn_sign_in_tips);
		lv_tiphistory = (ListView)findViewById(R.id.listView1);
		pbar = (ProgressBar)findViewById(R.id.history_progress_large);

		// When check_master is 0, a true manual_login_flag means signed out; otherwise
		// Insider_tips_tab.login alone decides the label.
		if(SubActivityFlag.check_master == 0){
			if(SubActivityFlag.manual_login_flag){
				btn_sign_in_tips.setText("Sign In");
			}else{
				btn_sign_in_tips.setText("Sign Out");
			}
		}else{
			if(Insider_tips_tab.login){
				btn_sign_in_tips.setText("Sign Out");
			}else{
				btn_sign_in_tips.setText("Sign In");
			}
		}

		// Starts the lists empty so that parsing_data is the only source of rows.
		clearList();

		CheckNetConnection checkNetConnection = new CheckNetConnection();
		boolean isNetOn = checkNetConnection.isInternetOn(this);
		if (isNetOn) {			
			pbar.bringToFront();
			pbar.setVisibility(View.VISIBLE);

			// The network call cannot run on the UI thread, so it runs here, and results come back
			// only through handler messages.
			new Thread(new Runnable() {
				public void run() {
					parsing_data();

				}
			}).start();

		} else {
			pbar.setVisibility(View.GONE);
			Toast.makeText(this, "No internet connection",
					Toast.LENGTH_LONG).show();
		}

		btn_sign_in_tips.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckNetConnection checkNetConnection = new CheckNetConnection();
				boolean isNetOn = checkNetConnection.isInternetOn(Tip_History.this);
				if (isNetOn) {						

					if(SubActivityFlag.check_master == 0){
						if(SubActivityFlag.manual_login_flag){
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							startActivity(new Intent(Tip_History.this, Login_common_url.class));
						}else{
							btn_sign_in_tips.setText("Sign In");
							SubActivityFlag.manual_login_flag = true;
						}
					}else{
						if(Insider_tips_tab.login){
							// The shared login flag is cleared before Task_Logout starts, and
							// Task_Logout is handed the button and a context suitable for dialogs.
							Insider_tips_tab.login = false;
							Task_Logout task_logout = new Task_Logout();
							task_logout.startLogoutProcess(Tip_History.this,btn_sign_in_tips,getDialogContext());
						}else{
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							startActivity(new Intent(Tip_History.this, Login_common_url.class).setAction("com.brineria.insider_tips.activity_change"));
							SubActivityFlag.login_btn_flag= false;
						}						
					}
				} else {
					Toast.makeText(Tip_History.this, "No internet connection",Toast.LENGTH_LONG).show();
				}	
			}
		});
	}
	// Inside a tab host the dialog must be attached to the parent activity
	private Context getDialogContext() {
	    Context context = null;
	    if (getParent() != null) context = getParent();
	    else context = this;

	    return context;
	}

	/**
	 * Re-applies the onCreate label rule each time the screen comes back to the front, picking up
	 * flag changes made by other screens such as the login screen.
	 */
	protected void onResume() {
		super.onResume();
		if(SubActivityFlag.check_master == 0){
			if(SubActivityFlag.manual_login_flag){
				btn_sign_in_tips.setText("Sign In");
			}else{
				btn_sign_in_tips.setText("Sign Out");
			}
		}else{
			if(Insider_tips_tab.login){
				btn_sign_in_tips.setText("Sign Out");
			}else{
				btn_sign_in_tips.setText("Sign In");
			}
		}
	}
	private void clearList() {
		venue.clear();
		date.clear();
		horse.clear();
		net_profit.clear();
	}
	/**
	 * Runs on the worker thread: posts a form request, reads the whole body as a string, parses it
	 * as a JSON array, and appends one value per object to each list in the same order.
	 */
	private void parsing_data(){
		try {			
			String tips_url = "https://www.tipsapp.example/ws/common/tips-score";

			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(tips_url);
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			
			 nvps.add(new BasicNameValuePair("index","0"));
			 
			 // A single form field, index=0, is sent UTF-8 encoded.
			 UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nvps,"UTF-8");
			 post.setEntity(p_entity);
			 HttpResponse response = client.execute(post);
			 
			HttpEntity responseEntity = response.getEntity();
			String res = EntityUtils.toString(responseEntity);
			JSONArray jsonarray = new JSONArray(res);
			for(int i=0;i< jsonarray.length();i++){
				JSONObject jsonobject = jsonarray.getJSONObject(i);
				// The venue column is filled from the "country" key, and net profit from
				// "earning".
				venue.add(jsonobject.getString("country"));
				date.add(setDateFormat(jsonobject.getString("date")));
				horse.add(jsonobject.getString("horse_name"));
				net_profit.add(jsonobject.getString("earning"));
			}
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
			// Any failure, whether network, JSON or date splitting, ends here with message 2 and
			// no adapter is set; values appended before the failure stay in the lists.
			handler.sendEmptyMessage(2);
		}
	}
	// 0: data loaded, 2: loading failed
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pbar.setVisibility(View.GONE);
			if (msg.what == 0) {				
				// The adapter gets only the venue list, which sets the row count; getView reads
				// the other three lists directly.
				adapterhistory = new ListItemsAdapter(venue, 1);
				lv_tiphistory.setAdapter(adapterhistory);	
			} else if (msg.what == 1) {
			} else if (msg.what == 2) {
				Toast.makeText(Insider_tips_tab.tabContext, "Something went wrong,please try again", Toast.LENGTH_LONG).show();
			}
		}
	};
	// Puts the part after the last '-' on its own line
	private String setDateFormat(String date) {
		String str = date.substring(0,date.lastIndexOf("-"));
		str +="\n"+date.substring(date.lastIndexOf("-")+1);
		return str;
	}
	/**
	 * Row count comes from the list passed to super; the int argument is not used.
	 */
	public class ListItemsAdapter extends ArrayAdapter<String> {

		ViewHolder holder;

		public ListItemsAdapter(List<String> items , int x) {
			super(Tip_History.this, android.R.layout.simple_list_item_1, items);

		}
		/**
		 * Inflates a fresh row for every call, ignoring convertView, and fills its four text views
		 * from the parallel lists at the same position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.list_tiphistory,
					null);
			holder = new ViewHolder();
			holder.tv_venue = (TextView) view.findViewById(R.id.txt_venue);
			holder.tv_date = (TextView) view.findViewById(R.id.txt_date);
			holder.tv_horse = (TextView) view.findViewById(R.id.txt_horse);
			holder.tv_netprofit = (TextView) view.findViewById(R.id.txt_netprofit);
			view.setTag(holder);

			holder.tv_venue.setText(venue.get(position));
			holder.tv_date.setText(date.get(position));
			holder.tv_horse.setText(horse.get(position));
			holder.tv_netprofit.setText(net_profit.get(position));

			return view;
		}
	}
	public class ViewHolder {

		TextView tv_venue;
		TextView tv_date;
		TextView tv_horse;
		TextView tv_netprofit;
	}

}
