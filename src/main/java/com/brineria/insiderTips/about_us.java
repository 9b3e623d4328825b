/*
 * Shows an "about" web page from MainActivity.root_url inside a WebView, with the same Sign In /
 * Sign Out button logic as the other tab screens. The page loads only if CheckNetConnection
 * reports a connection; otherwise only a toast is shown. Links clicked in the page stay in the
 * same WebView through MyWebViewClient. The back key is handed to FirstTab's activity group.
 */
package com.brineria.insiderTips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

public class about_us extends Activity {
	String TAG ="about_us";
	Button btn_sign_in_about;
	WebView webview_about;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		btn_sign_in_about = (Button) findViewById(R.id.btn_sign_in_home_about);
		webview_about = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webview_about.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		CheckNetConnection ch=new CheckNetConnection();
		boolean net_con=ch.isInternetOn(this);
		if(net_con)
		{
			// The path is appended directly to root_url, so root_url must end with a slash.
			webview_about.loadUrl(MainActivity.root_url+"index/iphone-about-us");
			webview_about.setWebViewClient(new MyWebViewClient());
			// A transparent background, so the layout behind shows through.
			webview_about.setBackgroundColor(Color.TRANSPARENT);
		}
		else
		{
			Toast.makeText(about_us.this, "No internet connection", Toast.LENGTH_LONG).show();
		}
		 // The label rule is the same as in Todays_tips: manual_login_flag when check_master is 0,
		 // otherwise Insider_tips_tab.login.
		 if(SubActivityFlag.check_master == 0)
	        {
	        	if(SubActivityFlag.manual_login_flag == true)
	        		btn_sign_in_about.setText("Sign In");
	        	else
	        		btn_sign_in_about.setText("Sign Out");
	        }
	        else
	        {
	        	if(Insider_tips_tab.login)
	        		btn_sign_in_about.setText("Sign Out");
	        	else
	        		btn_sign_in_about.setText("Sign In");
	        }
		btn_sign_in_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			        if(SubActivityFlag.check_master == 0)
			        {
			        	if(SubActivityFlag.manual_login_flag == true)
			        	{
			        		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							startActivity(new Intent(about_us.this, Login_common_url.class));
			        	}
			        	else
			        	{
			        		btn_sign_in_about.setText("Sign In");
			        		SubActivityFlag.manual_login_flag = true;
			        		Task_Logout task_logout=new Task_Logout();
			        		task_logout.setTheHomePage();
			        	}
			        }
			        else
			        {
			        	// The flag is cleared before Task_Logout runs, and the dialog context
			        	// comes from getDialogContext.
			        	if(Insider_tips_tab.login)
			        	{
			        		Insider_tips_tab.login = false;
			        		Task_Logout task_logout=new Task_Logout();
			        		task_logout.startLogoutProcess(about_us.this,btn_sign_in_about,getDialogContext());
			        	}
			        	else
			        	{
			        		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			        		startActivity(new Intent(about_us.this, Login_common_url.class).setAction("com.brineria.insider_tips.activity_change"));
			        		SubActivityFlag.login_btn_flag = false;
			        	}
			        }
			}
		});		
	}
	/**
	 * Returns the parent activity when this screen is embedded in one, so that dialogs attach to a
	 * visible window.
	 */
	private Context getDialogContext()
	{
		Context context;
		if(getParent() !=null)
		{
			context = getParent();
		}
		else
		{
			context = this;
		}
		return context;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Unlike Todays_tips, the nonzero check_master case reads Insider_tips_tab.login rather
		// than login_btn_flag.
		if(SubActivityFlag.check_master == 0)
        {
        	if(SubActivityFlag.manual_login_flag == true)
        		btn_sign_in_about.setText("Sign In");
        	else
        		btn_sign_in_about.setText("Sign Out");
        }
        else
        {
        	if(Insider_tips_tab.login)
        		btn_sign_in_about.setText("Sign Out");
        	else
        		btn_sign_in_about.setText("Sign In");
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
	  * Returning true after loading the URL here keeps navigation inside this WebView instead of
	  * handing it to another app.
	  */
	 private class MyWebViewClient extends WebViewClient {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        view.loadUrl(url);
		        return true;
		    }
		}
}
