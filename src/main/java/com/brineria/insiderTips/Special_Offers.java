/*
 * Shows the special offers web page in a WebView, with a button that signs in or out according to
 * Insider_tips_tab.login. onCreate labels the button, configures the WebView and runs
 * AsynTaskLoder. That task shows a spinner, then loads the page on the UI thread and dismisses the
 * spinner. A click either logs out through Task_Logout or opens Login_common_url. onResume
 * relabels the button, because the login state can change while another activity is in front.
 */
package com.brineria.insiderTips;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class Special_Offers extends Activity {

	String TAG = "Special_Offers";
	WebView webview;
	AsynTaskLoder asynTask;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the same task.
	 */
	ProgressDialog pd;
	Dialog dialog;
	
	Button btn_sign_in_so;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_offers);
		
		/*
		 * Initialise the components....
		 */
		
		btn_sign_in_so = (Button) findViewById(R.id.btn_sign_in_so);
		webview = (WebView)findViewById(R.id.webView_special_offer);
		
		/*
		 * Set the sign in button text from the login state....
		 */
		
		if(Insider_tips_tab.login)
		{
			// The label names the action a click will take, so a logged-in user sees Sign Out.
			btn_sign_in_so.setText("Sign Out");
		}
		else
		{
			btn_sign_in_so.setText("Sign In");
		}
		
		//!!!--web view settings--!!!
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		
		/*
		 * Start loading the special offers page....
		 */
		asynTask = new AsynTaskLoder();
		// Runs with no parameters; doInBackground never reads them.
		asynTask.execute();
		
		/*
		 * Apply a click listener on components....
		 */
		
		btn_sign_in_so.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if(Insider_tips_tab.login)
				{
					// Cleared before the logout task starts, so a resume during logout already
					// shows Sign In.
					Insider_tips_tab.login = false;
					Task_Logout logout = new Task_Logout();
					// The button is handed over so the task can relabel it when logout completes;
					// dialogs go to the context chosen by getDialogContext.
					logout.startLogoutProcess(Special_Offers.this, btn_sign_in_so, getDialogContext());
				}
				else
				{
					Intent intent = new Intent(Special_Offers.this,Login_common_url.class).setAction("com.brineria.insider_tips.activity_change");
					startActivity(intent);
					Special_Offers.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					// Set false on the way to login; Task_Logout sets it back to true after a
					// logout.
					SubActivityFlag.login_btn_flag = false;
				}
			}
		});
		
	}
	
	public class AsynTaskLoder extends AsyncTask<String, Integer, WebView>
	{
		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(getDialogContext());
			// Not cancelable, so the spinner stays until onPostExecute dismisses it.
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setTitle("Fetching Adspaces");
			pd.setMessage("Please Wait...");
			pd.show();
		}
		
		@Override
		protected WebView doInBackground(String... params)
		{
			
			// Returns the existing WebView unchanged, so result in onPostExecute is the same
			// object as webview.
			return webview;
		}
		
		@Override
		protected void onPostExecute(WebView result)
		{
			// A WebView is used only on the UI thread. The path is appended directly, so root_url
			// must end with a separator.
			webview.loadUrl(MainActivity.root_url + "index/iphone-special-offers");
			// Links followed inside the loaded page are routed through MyWebViewClient.
			webview.setWebViewClient(new MyWebViewClient());
			pd.dismiss();
			// Transparent, letting the layout background show through.
			result.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		/*
		 * Apply changes on the components on resume of app...
		 * 
		 */
		if(Insider_tips_tab.login)
		{
			// Read again here, since login can change while Login_common_url is in front.
			btn_sign_in_so.setText("Sign Out");
		}
		else
		{
			btn_sign_in_so.setText("Sign In");
			
		}
	}
	
	private Context getDialogContext()
	{
		Context context;
		// Inside a tab ActivityGroup the parent activity supplies the context for dialogs;
		// otherwise this activity is used.
		if (getParent() != null) context = getParent();
		else context = this;
		return context;
	}

	private class MyWebViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			
				// Each link is loaded in this same WebView, and returning true keeps the system
				// from handing the URL to another app.
				view.loadUrl(url); 
			
			return true;
		}
	}
	
}
