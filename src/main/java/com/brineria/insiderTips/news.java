/*
 * Downloads news items, each with a title, an icon path and content, into three static parallel
 * lists and shows the titles with icons in a list. news_api runs on a worker thread and sends its
 * own status to handler (0 success, 30 error, 404 unknown host). On 0, handler attaches the
 * adapter. Rows are displayed in reverse order of the server response. A tap passes news_details
 * the server-order index of that row, inside ThirdTab's activity group. The sign-in button follows
 * the shared SubActivityFlag and Insider_tips_tab flags. The static MyFourthHandler can relabel it
 * from elsewhere.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class news extends Activity {
	static String TAG = "news activity";
	public static Button btn_news_signin;
	/**
	 * Static, so they outlive this instance; the same index in all three lists describes one
	 * server item. news_api clears them at the start of each fetch.
	 */
	static List<String> news_title=new ArrayList<String>();
	static List<String> news_icon=new ArrayList<String>();
	static List<String> news_content=new ArrayList<String>();
	ListItemsAdapter adapter_news;
	ListView list_news;
	ProgressBar pbar;
	ProgressDialog pd;
	/**
	 * Clears ImageLoader's cache when the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoader imageLoader=new ImageLoader(news.this);
		imageLoader.clearCache();
	}
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.news);
	        btn_news_signin = (Button) findViewById(R.id.btn_sign_in_tips);
	        list_news = (ListView) findViewById(R.id.listView1);
	        pbar = (ProgressBar) findViewById(R.id.news_progress_large);
	        if(SubActivityFlag.check_master == 0)
	        {
	        	if(SubActivityFlag.manual_login_flag == true)
	        		btn_news_signin.setText("Sign In");
	        	else
	        		btn_news_signin.setText("Sign Out");
	        }
	        else
	        {
	        	// Unlike the other screens, the nonzero check_master case shows "Sign Out" if
	        	// either Insider_tips_tab.login or manual_login_flag is true.
	        	if((Insider_tips_tab.login == true)||(SubActivityFlag.manual_login_flag == true))
	        		btn_news_signin.setText("Sign Out");
	        	else
	        		btn_news_signin.setText("Sign In");
	        }
	        CheckNetConnection ch=new CheckNetConnection();
			boolean net_status=ch.isInternetOn(this);
	        if(net_status == true)
			{
				pbar.bringToFront();
				pbar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					public void run() {
						news_api();
					}
				}).start();
			}
			else
			{
				pbar.setVisibility(View.GONE);
				Toast.makeText(news.this, "No internet connection", Toast.LENGTH_LONG).show();
			}
	        btn_news_signin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Connectivity is checked again on every click; when offline, only a toast is
					// shown and no flag changes.
					CheckNetConnection ch=new CheckNetConnection();
					boolean net_status=ch.isInternetOn(news.this);
		            if(net_status == true)
		            {
				        if(SubActivityFlag.check_master == 0)
				        {
				        	if(SubActivityFlag.manual_login_flag == true)
				        	{
				        		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
								startActivity(new Intent(news.this, Login_common_url.class));
				        	}
				        	else
				        	{
				        		// On this path only the label and flag change; no Task_Logout call
				        		// is made, unlike the other screens.
				        		btn_news_signin.setText("Sign In");
				        		SubActivityFlag.manual_login_flag = true;
				        	}
				        }
				        else
				        {
				        	if(Insider_tips_tab.login)
				        	{
				        		Insider_tips_tab.login = false;
			        			Task_Logout task_logout=new Task_Logout();
			        			task_logout.startLogoutProcess(news.this,btn_news_signin,getDialogContext());
				        	}
				        	else
				        	{
				        		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				        		startActivity(new Intent(news.this, Login_common_url.class).setAction("com.brineria.insider_tips.activity_change"));
				        		SubActivityFlag.login_btn_flag = false;
				        	}
				        }
		            }
		            else
		            {
		            	Toast.makeText(news.this, "No internet connection", Toast.LENGTH_LONG).show();
		            }
				}
			});
	        list_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	@Override
	        	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
	        		System.out.println("news item clicked");
	        		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					Window window = ThirdTab.group_ThirdTab.getLocalActivityManager()
							.startActivity(
									"Insider_tips",
									new Intent(news.this, news_details.class)
											.putExtra("index",(list_news.getCount()-1)-position)
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					View view = window.getDecorView();
					view.setAnimation(Insider_tips_tab.inFromRightAnimation());
					ThirdTab.group_ThirdTab.replaceView(view);
	        	}
	        });
	 }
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
	        if(SubActivityFlag.check_master == 0)
	        {
	        	if(SubActivityFlag.manual_login_flag == true)
	        		btn_news_signin.setText("Sign In");
	        	else
	        		btn_news_signin.setText("Sign Out");
	        }
	        else
	        {
	        	if((Insider_tips_tab.login == true)||(SubActivityFlag.manual_login_flag == true))
	        		btn_news_signin.setText("Sign Out");
	        	else
	        		btn_news_signin.setText("Sign In");
	        }
	    }
	 private void clearList()
	    {
	    	news_content.clear();
	    	news_icon.clear();
	    	news_title.clear();
	    	
	    }
	 /**
	  * Sends a POST with no body and expects a JSON array of objects with "title", "icon" and
	  * "content" keys. A missing key throws, which ends in message 30.
	  */
	 private void news_api() {
		 final String tips_url = "https://www.sample-host.example/backend/index.php";
			// The lists are cleared before the request, so a failure before parsing leaves them
			// empty.
			clearList();
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(tips_url);
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity resEntity = response.getEntity();
				final String res = EntityUtils.toString(resEntity);
					JSONArray jsonarray = new JSONArray(res);
					for(int i=0;i<jsonarray.length();i++)
					{
						JSONObject jsonobject = jsonarray.getJSONObject(i);
						news_title.add(jsonobject.getString("title"));
						String icon = jsonobject.getString("icon");
						// An empty icon stays as "" rather than being skipped, so the three lists
						// keep equal length.
						if(icon.length() >0)
							news_icon.add("https://www.sample-host.example"+icon);
						else
							news_icon.add("");
						// org.json returns the text "null" for a JSON null, so both a null and the
						// literal string "null" become "".
						news_content.add(jsonobject.getString("content").equals("null") ? "" : jsonobject.getString("content"));
					}
					// Sent only after every item has parsed; a failure partway through leaves the
					// lists partly filled and sends 30 instead.
					handler.sendEmptyMessage(0);
			} catch (UnknownHostException e) {
				handler.sendEmptyMessage(404);
			} catch (Exception e) {
				handler.sendEmptyMessage(30);
			}
	 }
	 /**
	  * Created on the main thread, so these UI updates run there even though news_api posts from
	  * the worker.
	  */
	 private Handler handler=new Handler()
		{
			public void handleMessage(Message msg) 
			{
				pbar.setVisibility(View.GONE);
				if (msg.what == 0) 
				{
					adapter_news=new ListItemsAdapter(news_title, 1);
					list_news.setAdapter(adapter_news);
				}
				else if(msg.what == 30)
				{
					Toast.makeText(news.this, "Some issue while retriving the data from the server, please try again", Toast.LENGTH_SHORT).show();
				}
				else if(msg.what == 404)
				{
					Toast.makeText(news.this, "No internet connection", Toast.LENGTH_LONG).show();
				}
			};
		};
		
		public class ViewHolder
		{
			TextView tv_title;
			ImageView img_icon;
		}

		/**
		 * getView ignores convertView and inflates a new row each time, and it reads from the
		 * static lists instead of the adapter's own items.
		 */
		public class ListItemsAdapter extends ArrayAdapter<String>
		{
		    ViewHolder holder;
		    public ListItemsAdapter(List<String> strings, int x)
		    {
		        super(news.this, android.R.layout.simple_list_item_1, strings);
		    }

		    @Override
		    public View getView(int position, View convertView, ViewGroup parent)
		    {
		    	View view = getLayoutInflater().inflate(R.layout.contacts_list, null);
		    	holder = new ViewHolder();
		        holder.tv_title = (TextView)view.findViewById(R.id.textView1);
		        holder.img_icon = (ImageView)view.findViewById(R.id.imageView1);
		        view.setTag(holder);
		        // items are shown in reverse order of the server response
		        holder.tv_title.setText(news_title.get((news_title.size()-1)-position));
		        // Each lookup uses its own list's size; this works because news_api always adds
		        // one entry to every list per item.
		        holder.img_icon.setTag(news_icon.get((news_icon.size()-1)-position));
		        // A new ImageLoader is created for every row, and it loads the icon into the row's
		        // ImageView.
		        ImageLoader img = new ImageLoader(news.this);
		        img.DisplayImage(news_icon.get((news_icon.size()-1)-position),news.this, holder.img_icon);
		        return view;
		    }
		}
		 @Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					ThirdTab.group_ThirdTab.back();
					return true;
				}
				return super.onKeyDown(keyCode, event);
			}
		 /**
		  * fourth_handle is a single shared instance that other code can message to refresh
		  * btn_news_signin. Here the nonzero check_master case reads login_btn_flag, unlike
		  * onResume. The catch covers a button that has not been created yet.
		  */
		 public static class MyFourthHandler extends Handler {
				public static final MyFourthHandler fourth_handle = new MyFourthHandler();
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					try {
							if(SubActivityFlag.check_master == 0)
					        {
					        	if(SubActivityFlag.manual_login_flag == true)
					        		btn_news_signin.setText("Sign In");
					        	else
					        		btn_news_signin.setText("Sign Out");
					        }
							else
					        {
					        	if(SubActivityFlag.login_btn_flag == true)
					        		btn_news_signin.setText("Sign In");
					        	else
					        		btn_news_signin.setText("Sign Out");
					        }
					}catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			}
}
