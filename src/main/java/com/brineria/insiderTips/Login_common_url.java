/*
 * Shows a full-screen login dialog that cannot be cancelled and signs the user in either with an
 * id and password posted to the backend or with the email of their Facebook account. The manual
 * path runs login_url on a worker thread and posts its integer result code to handler, which
 * closes the dialogs or shows a toast. The Facebook path restores a saved token, authorizes if
 * that token is not valid, and then runs FacebookLoginTask. Both paths save the returned id under
 * "emp_id" and update SubActivityFlag, Insider_tips_tab.login and Home's signup row. Home must
 * already be registered under "Home" in the shared map when onCreate runs.
 */
package com.brineria.insiderTips;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_common_url extends Activity {

	/**
	 * A new instance is created on each Facebook button click, and FacebookLoginTask reads it from
	 * its background thread.
	 */
	public static Facebook facebook;
	String TAG="Login_common_url";
	/**
	 * Created only in loginProcess; the handler dismisses it for result codes 1, 2, 30 and 404.
	 */
	ProgressDialog pd;
	Mydialog dg;
	Home home;
	/**
	 * Reset to false before each FacebookLoginTask and set to true only after the backend POST
	 * returns; onPostExecute reads it to pick the outcome.
	 */
	boolean loggedIn;
	EditText edt_login_id,edt_password;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		home=(Home) MySharedObjects.map_of_activities.get("Home");
		
		dg = new Mydialog(this);
		dg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dg.setContentView(R.layout.login_dialog);
		// Because the dialog cannot be cancelled, it closes only through Cancel,
		// Mydialog.onBackPressed or a finished login.
		dg.setCancelable(false);
		dg.show();

		Button btn_fb = (Button) dg.findViewById(R.id.btn_login_with_fb);
		Button btn_login = (Button) dg.findViewById(R.id.btn_login);
		Button btn_cancel   = (Button) dg.findViewById(R.id.btn_cancel);
		
		edt_login_id  = (EditText) dg.findViewById(R.id.edt_login_id);
		// An alpha of 80 out of 255 makes the field backgrounds mostly transparent.
		edt_login_id.getBackground().setAlpha(80);
		edt_password  = (EditText) dg.findViewById(R.id.edt_password);
		edt_password.getBackground().setAlpha(80);
		edt_password.setOnKeyListener(new MyDialogKeyListener());
		
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
					dg.dismiss();
					// Setting both flags to true makes Insider_tips_tab show the signup row and,
					// when check_master is 0, the "Sign In" label.
					SubActivityFlag.login_btn_flag=true;	
					SubActivityFlag.manual_login_flag=true;
					
					home.rl_signup.setVisibility(View.VISIBLE);
					home.home_last_separator.setVisibility(View.VISIBLE);	
					finish();
					
			}
		});
		
		btn_login.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
					loginProcess();					
			}
		});

		// // FACE BOOK INTEGRATION/////////////////////
		btn_fb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				CheckNetConnection net = new CheckNetConnection();
	
				if (net.isInternetOn(Login_common_url.this)) {
					
					facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

					// A still-valid saved token skips the authorize dialog and goes straight to
					// the email lookup.
					restoreCredentials(facebook);

					if (!facebook.isSessionValid()) {

						// authorize needs an Activity, so when this screen is embedded the parent
						// activity is used.
						facebook.authorize((Activity) getDialogContext(), new String[] {
								"publish_stream", "email" }, -1,
								new LoginDialogListener());

					} else {
						
						loggedIn=false;
						
						new FacebookLoginTask().execute();
					}
				} else {

					Toast toast = Toast.makeText(Login_common_url.this,
							"No internet connection", Toast.LENGTH_LONG);
					toast.show();

				}

			}
		}); // //FB button event ends here

	}

	// for getting the current context of the dialog
	private Context getDialogContext() {
		// Returns the parent activity when this one is embedded in another activity, otherwise
		// this activity.
		Context context = getParent() != null ? getParent() : this;
		return context;
	}
	
	/**
	 * Built on the main thread, so results posted from the login thread are handled on the UI
	 * thread. The what codes match login_url's return values. An arg1 of 3 comes from Mydialog's
	 * back press with what left at 0, so only the finish() branch runs.
	 */
	private Handler handler = new Handler() {
	    @Override public void handleMessage(Message msg) {

	    	if(msg.arg1==3){
	    		
	    		finish();
	    	}
	    	
	        if (msg.what == 1) {
	        	pd.dismiss();
	        	dg.dismiss();	        	
	        	finish();
	        }
	        
	        // For codes 2, 30 and 404 the login dialog stays open so the user can retry.
	        if (msg.what == 2) {
	            pd.dismiss();	            
	            Toast t=Toast.makeText(Insider_tips_tab.tabContext, "Invalid username or password,please try again",Toast.LENGTH_SHORT);
	            t.show();
	        }
	        
	        if (msg.what == 30) {
	            pd.dismiss();	            
	            Toast t=Toast.makeText(Insider_tips_tab.tabContext, "Some issue while retriving the data from the server, please try again",Toast.LENGTH_SHORT);
	            t.show();
	        }
	        
	    	if (msg.what == 404) {
	    		 pd.dismiss();
	    		 Toast t=Toast.makeText(Insider_tips_tab.tabContext, "No internet connection",Toast.LENGTH_SHORT);
		         t.show();
	        }	        
	    }
	};
	
	/**
	 * Runs on a worker thread. It posts login_id and password as a UTF-8 form, parses the JSON
	 * reply and returns 1 for success, 2 for "fail", 404 for an unknown host and 30 for any other
	 * exception. A missing "status" or "id" field also gives 30.
	 */
	public int login_url(String loginID,String password){
		
		int res=0;

		String tips_url="";
		
		try {					
	
				tips_url="https://app-server.example/backend/login.php";
				
				DefaultHttpClient client = new DefaultHttpClient();

				HttpPost post = new HttpPost(tips_url);

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("login_id", loginID));
				nvps.add(new BasicNameValuePair("password", password));

				UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nvps,
						HTTP.UTF_8);
				post.setEntity(p_entity);

				HttpResponse response = client.execute(post);
				HttpEntity responseEntity = response.getEntity();
				String resp = EntityUtils.toString(responseEntity);

				Log.d("response","@@@@@@@@@@@@@@@ login "+ resp);
				
				JSONObject jsonObject = new JSONObject(resp);

				String status = jsonObject.getString("status");
				
				// Any status other than "fail" counts as success and requires an "id" field.
				if (status.equals("fail")) {
					
					home.visibilityHandler.sendEmptyMessage(2);
					res=2;		
					
				} else {
					String id = jsonObject.getString("id");
					saveEmpIdToPreferences(id);

					 System.out.println("making button_text sign out");
					
					// check_master 0 marks a manual login, and manual_login_flag false makes the
					// tab screen show "Sign Out".
					SubActivityFlag.check_master=0;
					
					SubActivityFlag.manual_login_flag=false;
					
					SubActivityFlag.login_btn_flag=true;
					// Home's visibilityHandler receives the same code, 1 or 2, as this screen's
					// handler.
					home.visibilityHandler.sendEmptyMessage(1);
					res=1;
				}				
		}catch (UnknownHostException e) {
			e.printStackTrace();			
			res=404;			
		}		
		   catch (Exception e) {
				e.printStackTrace();				
				res=30;				
			}	
		
		return res;
	}
	

	/**
	 * Reads "access_token" (null if absent) and "expires_in" (0 if absent) from
	 * "facebook-credentials", so with nothing saved the session reports invalid.
	 */
	public boolean restoreCredentials(Facebook facebook) {

		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE);

		facebook.setAccessToken(sharedPreferences.getString("access_token",
				null));
		facebook.setAccessExpires(sharedPreferences.getLong("expires_in",
				0));

		return facebook.isSessionValid();

	}

	/**
	 * Completion starts the backend login, a Facebook error closes this screen, and a cancel
	 * leaves the login dialog open.
	 */
	class LoginDialogListener implements Facebook.DialogListener {

		
		public void onComplete(Bundle values) {
			
			loggedIn = false;	
			new FacebookLoginTask().execute();
		}

		public void onFacebookError(FacebookError error) {			
			finish();						
		}

		public void onError(DialogError e) {			
			finish();						
		}

		public void onCancel() {			
			
		}
	}

	// fetches the Facebook user's email and logs in with it on the backend
	class FacebookLoginTask extends AsyncTask<Void, Void, String> {

		/**
		 * Created when the task is constructed, which happens on the UI thread.
		 */
		ProgressDialog d = new ProgressDialog(Login_common_url.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d.setMessage("Loading...");
			d.setCancelable(false);
			d.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			Bundle bundle = new Bundle();
			bundle.putString("fields", "name");

			facebook.getAccessToken();

			String respon = "";

			try {

				// JSONException from a reply without an "email" field is caught, which leaves
				// loggedIn false and so shows the signed-out state.
				respon = facebook.request("me");

				JSONObject jobj = new JSONObject(respon);

				String strEmail = jobj.getString("email");

				String tips_url="https://app-server.example/ws/common/fblogin";

				DefaultHttpClient client = new DefaultHttpClient();

				HttpPost post = new HttpPost(tips_url);

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("email", strEmail));

				UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nvps,
						HTTP.UTF_8);
				post.setEntity(p_entity);

				HttpResponse response = client.execute(post);
				HttpEntity responseEntity = response.getEntity();
				// The whole response body is taken as the id. Quotes are stripped before saving,
				// so a body of "42" with quotes is stored as 42.
				String empId = EntityUtils.toString(responseEntity);
				
				loggedIn = true;
				
				Log.d("response","@@@@@@@@@@@@@@@ FBlogin "+ empId);

				saveEmpIdToPreferences(empId.replace("\"", ""));
				

			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// check_master 1 marks the Facebook path, so the tab screen picks its label from
			// Insider_tips_tab.login, which is set to true here.
			if(loggedIn){
				
				SubActivityFlag.check_master=1;
				SubActivityFlag.login_btn_flag=false;
				
				Insider_tips_tab.login=true;
				SubActivityFlag.login_btn_flag=false;
				Home.btn_sign_in.setText("Sign Out");
				home.rl_signup.setVisibility(View.GONE);
				home.home_last_separator.setVisibility(View.GONE);
					
				
			}
			else{			
			
			home.rl_signup.setVisibility(View.VISIBLE);
			home.home_last_separator.setVisibility(View.VISIBLE);				
			Home.btn_sign_in.setText("Sign In");
			
			}
			
			// Runs on both outcomes, so the screen always closes after a Facebook attempt.
			d.dismiss();
			dg.dismiss();
			finish();
		}

	}
	
	
	public class MyDialogKeyListener implements View.OnKeyListener{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Reacting only to ACTION_DOWN means one Enter press starts one login rather than two.
			// Returning false lets the EditText still receive the key.
			if ( ((v==edt_password)) && (keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN) )
		    {
		    	loginProcess();
		    }
			return false;
		}
	}
	
	private void loginProcess(){
		
		final String login=edt_login_id.getText().toString();
		final String pw =edt_password.getText().toString();
		
		// When both fields are empty, only the login-id toast is shown, because it is checked
		// first.
		if(login.length()>0 && pw.length()>0){
			CheckNetConnection net = new CheckNetConnection();
			if (net.isInternetOn(Login_common_url.this)) {
					
					pd = ProgressDialog.show(getDialogContext(), "", "Please wait");
					pd.setCancelable(false);
					
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// The network call stays off the main thread, and its result code goes
							// to handler as the message's what value.
							int result=login_url(login, pw);
					        handler.sendEmptyMessage(result);					
						}
					}).start();
			}
			else{
				Toast toast = Toast.makeText(Login_common_url.this, "No internet connection",Toast.LENGTH_LONG);
				toast.show();
			}					
		}
		else{
			if(login.length()<=0){
				Toast toast=Toast.makeText(Insider_tips_tab.tabContext, "Enter your login id",Toast.LENGTH_SHORT);
				toast.show();
			}
			else if(pw.length()<=0){
				Toast toast=Toast.makeText(Insider_tips_tab.tabContext, "Enter your password",Toast.LENGTH_SHORT);
				toast.show();
			}
							
		}
	}
	
	private void saveEmpIdToPreferences(String id) {
		SharedPreferences employee_id_pref = getSharedPreferences(
				"Employee_Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edtr = employee_id_pref.edit();

		edtr.putString("emp_id", id);
		// commit writes synchronously, so the id is stored before this method returns.
		edtr.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public class Mydialog extends Dialog {

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public void onBackPressed() {
			// The dialog is not cancellable, so super does not close it. The flags are set as in
			// Cancel, and the arg1 3 message makes the handler finish the activity.
			super.onBackPressed();
			System.out.println("back pressed called for dialog");
			
			SubActivityFlag.login_btn_flag=true;
			SubActivityFlag.manual_login_flag=true;
			
			Message msg=handler.obtainMessage();
			msg.arg1=3;
			handler.sendMessage(msg);
			
			home.rl_signup.setVisibility(View.VISIBLE);
			home.home_last_separator.setVisibility(View.VISIBLE);					
			
		}
		public Mydialog(Context context) {
			// The translucent, title-less theme lets the screen behind show around the dialog
			// content.
			super(context, android.R.style.Theme_Translucent_NoTitleBar);
		}

	}
}
