/*
 * Shows one news item, chosen by the "index" extra, from the title, icon URL and HTML content
 * lists held statically on news, and shows them only when a connectivity check passes. It also
 * sets up a sign-in button. Its label and click action come from static flags in SubActivityFlag
 * and Insider_tips_tab, which other screens also change. When check_master is 0 the button only
 * toggles manual_login_flag or opens Login_common_url. Otherwise it starts Task_Logout or opens
 * the login screen. onResume recomputes the label because those shared flags may have changed
 * while another screen was on top.
 */
package com.brineria.insiderTips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class news_details extends Activity {
	
	TextView txt_title;
	ImageView img_news_icon;
	TextView txt_content;
	public Button btn_sign_in_news_details;
	/**
	 * Position into the parallel lists news.news_icon, news_title and news_content; it must be
	 * valid for all three or get() throws.
	 */
	int index;
	String TAG="news_details items";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/** Called when the activity is first created. */
			super.onCreate(savedInstanceState);
			setContentView(R.layout.news_content);
			
			Log.i(TAG,"onCreate() master="+SubActivityFlag.check_master);
			Log.i(TAG,"onCreate() login_button="+SubActivityFlag.login_btn_flag);
			Log.i(TAG,"onCreate() manual_button="+SubActivityFlag.manual_login_flag);
			// getExtras() must not be null here; a bundle without "index" gives 0, the first item.
			index=getIntent().getExtras().getInt("index");
			img_news_icon=(ImageView)findViewById(R.id.imageView1);
			txt_title=(TextView)findViewById(R.id.txt_news_title);
			txt_content=(TextView)findViewById(R.id.txt_news_content);
			
			// The tag is set before the connectivity check, so the view carries the icon URL even
			// when nothing is loaded.
			img_news_icon.setTag(news.news_icon.get(index));
			CheckNetConnection n=new CheckNetConnection();
			// Offline, the title and content keep their layout defaults and only a toast appears;
			// scrolling and the button are still set up below.
			if(n.isInternetOn(news_details.this))
			{
				new ImageLoader(this).DisplayImage(news.news_icon.get(index),news_details.this,img_news_icon);
				txt_title.setText(news.news_title.get(index));
				txt_content.setText(Html.fromHtml(news.news_content.get(index)));
			}
			else
				Toast.makeText(news_details.this, "No internet connection", Toast.LENGTH_LONG).show();
			txt_content.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
			txt_content.setVerticalScrollBarEnabled(true);
			
			btn_sign_in_news_details=(Button)findViewById(R.id.btn_sign_in_news_details);
			// With check_master 0, a true manual_login_flag means signed out, so the label offers
			// "Sign In"; otherwise Insider_tips_tab.login decides.
			if(SubActivityFlag.check_master == 0)
			{
				if(SubActivityFlag.manual_login_flag)
				{
					btn_sign_in_news_details.setText("Sign In");
				}
				else
				{
					btn_sign_in_news_details.setText("Sign Out");
				}
			}
			else
			{
				if(Insider_tips_tab.login)
				{
					btn_sign_in_news_details.setText("Sign Out");
				}
				else
				{
					btn_sign_in_news_details.setText("Sign In");
				}
			}
			btn_sign_in_news_details.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckNetConnection n=new CheckNetConnection();
					if(n.isInternetOn(news_details.this))
					{
						
						Log.i(TAG,"check_master ="+SubActivityFlag.check_master);
						if(SubActivityFlag.check_master == 0)
						{
							// In this mode signing out makes no network call: the label flips and
							// manual_login_flag goes back to true.
							if(SubActivityFlag.manual_login_flag)
							{
					
								overridePendingTransition(R.anim.fadein,R.anim.fadeout);	
								startActivity(new Intent(news_details.this,Login_common_url.class));	
							}
							else
							{
								
								btn_sign_in_news_details.setText("Sign In");
								SubActivityFlag.manual_login_flag=true;
							}
							
						}
						else
						{
							if(Insider_tips_tab.login)
							{
								// The flag is cleared before the logout task starts, so it already
								// reads false while the task runs.
								Insider_tips_tab.login = false;
							
								Task_Logout task_logout=new Task_Logout();
							    task_logout.startLogoutProcess(news_details.this, btn_sign_in_news_details,getDialogContext());
							}
							else
							{
								overridePendingTransition(R.anim.fadein,R.anim.fadeout);	
								startActivity(new Intent(news_details.this,Login_common_url.class).
										setAction("com.brineria.insider_tips.activity_change"));
								SubActivityFlag.login_btn_flag = false;
							}
						}
					}
					else
					{
						Toast.makeText(news_details.this, "No internet connection", Toast.LENGTH_LONG).show();
					}
				}
			});
	}
	
	/**
	 * Returns the enclosing parent activity when this one is embedded in another, otherwise this
	 * activity, so dialogs get a top-level window.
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
	
	protected void onResume() 
	{
		super.onResume();
		Log.i(TAG,"onResume() master="+SubActivityFlag.check_master);
		Log.i(TAG,"onResume() login_button="+SubActivityFlag.login_btn_flag);
		Log.i(TAG,"onResume() manual_button="+SubActivityFlag.manual_login_flag);
		if(SubActivityFlag.check_master == 0)
		{
			
			if(SubActivityFlag.manual_login_flag)
			{
				btn_sign_in_news_details.setText("Sign In");
			}
			else
			{
				System.out.println("///////////////////////////");
				btn_sign_in_news_details.setText("Sign Out");
			}
		}
		else
		{
			// Unlike onCreate, this branch reads login_btn_flag, where true means signed out and
			// shows "Sign In".
			if(SubActivityFlag.login_btn_flag)
			{
				btn_sign_in_news_details.setText("Sign In");
			}
			else
			{
				btn_sign_in_news_details.setText("Sign Out");
			}
		}
	}
}
