/*
 * Runs the account sign-up screen and a Facebook sign-in path. Sign-up checks the form fields in a
 * fixed order. It then posts login ID, email and password on a worker thread. The server's numeric
 * reply reaches the main thread through a Handler, which shows the matching message. The Facebook
 * path restores a saved token or asks for authorization. It then runs FacebookLoginTask, which
 * fetches the user's email, posts it to the fblogin endpoint and updates the shared login flags
 * and Home's button. A terms dialog and the back key both lean on the hosting tab group.
 */
package com.brineria.insiderTips;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.IOException;
import java.net.MalformedURLException;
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
import org.xmlpull.v1.XmlPullParser;

public class sign_up extends Activity {

	Button btn_signup;
	Button btn_fb;
	EditText et_loginid;
	EditText et_email;
	EditText et_cemail;
	EditText et_pwd;
	EditText et_cpwd;
	CheckBox ch_terms;
	TextView txt_terms;
	/**
	 * Holds the latest terms dialog so its OK button can dismiss it.
	 */
	Dialog dialog;
	/**
	 * Shown on the main thread before the worker starts and dismissed by the handler for every
	 * message type.
	 */
	ProgressDialog pd;
	String TAG="sign_up";
    /**
     * These three are copied from the fields at click time and then read by the worker thread.
     */
    String login_name;
    String email;
    String password;
    String alertMsg;
    XmlPullParser xpp1=null;
    /**
     * Set true on registration code 1 or handler message 2.
     */
    Boolean isCompleted=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.sign_up);
		
		btn_fb=(Button)findViewById(R.id.btn_fb);
		btn_signup=(Button)findViewById(R.id.btn_signup);
		
		et_loginid=(EditText)findViewById(R.id.et_loginid);
		// Alpha runs from 0 to 255, so 80 leaves the field background about 31% opaque.
		et_loginid.getBackground().setAlpha(80);
		
		et_email=(EditText)findViewById(R.id.et_email);
		et_email.getBackground().setAlpha(80);
		
		et_cemail=(EditText)findViewById(R.id.et_cemail);
		et_cemail.getBackground().setAlpha(80);
		
		et_pwd=(EditText)findViewById(R.id.et_password);
		et_pwd.getBackground().setAlpha(80);
		
		et_cpwd=(EditText)findViewById(R.id.et_cpassword);
		et_cpwd.getBackground().setAlpha(80);
		
		ch_terms=(CheckBox)findViewById(R.id.checkBox1);
		txt_terms=(TextView)findViewById(R.id.textView9);
		// OR-ing the flag adds underlining and keeps the existing paint flags.
		txt_terms.setPaintFlags(txt_terms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		txt_terms.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Goes through onCreateDialog, which ignores the id.
				showDialog(1);
			}
		});
		
		
		btn_signup.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login_name=et_loginid.getText().toString();
				email=et_email.getText().toString();
		        password=et_pwd.getText().toString();
		      
				// Checks run in order and stop at the first failure, so each click marks at most
				// one field; equalsIgnoreCase("") is just an empty test.
				if(login_name.equalsIgnoreCase(""))
				{
					et_loginid.setError("Enter Login ID");
				}
				else if(email.equalsIgnoreCase(""))
				{
					et_email.setError("Enter Email");
				}
				else if(et_cemail.getText().toString().equalsIgnoreCase(""))
				{
					et_cemail.setError("Enter field of Confirm Email");
				}
				else if(!et_email.getText().toString().equalsIgnoreCase(et_cemail.getText().toString()))
				{
					et_cemail.setError("The email addresses you entered do not match.Please try again.");
				}
				else if(password.equalsIgnoreCase(""))
				{
					et_pwd.setError("Enter Password");
				}
				else if(et_cpwd.getText().toString().equalsIgnoreCase(""))
				{
					et_cpwd.setError("Enter field of Confirm Password");
				}
				else if(!password.equals(et_cpwd.getText().toString()))
				{
					et_cpwd.setError("The passwords entered do not match.Please try again.");
				}
				else if(!ch_terms.isChecked())
				{
					Toast.makeText(getApplicationContext(), "In order to complete your registration,you must first accept the Terms of Use",Toast.LENGTH_SHORT).show() ;
				}
				else
				{
					CheckNetConnection n=new CheckNetConnection();
					if(n.isInternetOn(sign_up.this))
					{
						// The dialog is attached to the tab host's context and stays up until the
						// handler sees a reply.
						pd=ProgressDialog.show(Insider_tips_tab.tabContext, "", "Please wait");
						// The HTTP call runs off the main thread, since Android refuses network
						// access on the UI thread.
						new Thread(new Runnable()
						{

						    public void run() 
						    {
						    	
						    	register(login_name,password,email);
						    }
						           
						 }).start();

					}
					else
					{	
						Toast.makeText(sign_up.this, "No internet connection", Toast.LENGTH_LONG).show();
					}
				}
				
			}
		});
		
		btn_fb.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				CheckNetConnection n=new CheckNetConnection();
				if(n.isInternetOn(sign_up.this))
				{
					// Each click puts a new Facebook object in the shared static field and loads
					// the saved token into it.
					Login_common_url.facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
					restoreCredentials(Login_common_url.facebook);

		            // A valid saved session skips the authorization dialog; loggedIn is reset so
		            // the task reports only this attempt.
		            if (!Login_common_url.facebook.isSessionValid())
		            { 
		            	// A negative activity code makes the SDK use its web dialog instead of
		            	// single sign-on; success reaches LoginDialogListener.onComplete.
		            	Login_common_url.facebook.authorize((Activity)getDialogContext(), new String[] {  "publish_stream","email" }, -1, new LoginDialogListener());
		            }
		            else
		            {
		            	loggedIn=false;
	            		new FacebookLoginTask().execute();
		            }
		            
				}
				else
				{
					Toast.makeText(sign_up.this, "No internet connection", Toast.LENGTH_LONG).show();
				}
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
	/**
	 * Written by the worker before it posts message 0 and read by the handler; 0 stands for a
	 * reply that was not a number.
	 */
	int error_no;
	/**
	 * Built on the main thread, so handleMessage runs there: what 0 carries a server code, 1 a
	 * connection failure, 2 the Facebook success.
	 */
	private Handler handler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) 
	        {
	        	if(msg.what == 0)
	        	{
	        		pd.dismiss();
	    			// Code 1 is success and pops this screen from the tab group. Codes 2 to 9 mark
	    			// the matching field. Any other value, 0 included, falls to the default on the
	    			// login ID; for example reply "7" marks the login ID as taken.
	    			switch (error_no) {
					case 1:
						alertMsg="Congratulations,you  have successfully created your Insider Tips account.";
						isCompleted=true;
						FirstTab.group_FirstTab.back();
						break;
					case 2:
						alertMsg="Please enter password of proper length.";
						et_pwd.setError(alertMsg);
						break;
					case 3:
						alertMsg="Please enter your password in a correct format";
						et_pwd.setError(alertMsg);

						break;
					case 4:
						alertMsg="Email already registered.";
						et_email.setError(alertMsg);
						break;
					case 5:
						alertMsg="The email address entered is already registered or invalid.Please try again.";
						et_email.setError(alertMsg);
						break;
					case 6:
						alertMsg="Please enter valid email format.";
						et_email.setError(alertMsg);
						break;
					case 7:
						alertMsg="Unfortunately this Login ID is already taken.Please select a new ID and try again.";
						et_loginid.setError(alertMsg);
						break;
					case 8:
						alertMsg="Please enter login id in proper length";
						et_loginid.setError(alertMsg);
						break;
					case 9:
						alertMsg="Please enter Login ID of proper format.";
						et_loginid.setError(alertMsg);
						break;
					
					default:
						alertMsg="Undefined Error. Try after some time";
						et_loginid.setError(alertMsg);
						break;
					}
	    			// The toast repeats the message for every code, success included.
	    			Toast.makeText(getApplicationContext(),alertMsg, Toast.LENGTH_SHORT).show() ;
	    			
	        	}
	        	else if(msg.what == 1)
				{
					pd.dismiss();
					Toast.makeText(getApplicationContext(), "Unable to connect server. Try again. . .", Toast.LENGTH_SHORT).show() ;
				}
	    	   else if(msg.what == 2)
				{
					pd.dismiss();
					isCompleted=true;
					Toast.makeText(getApplicationContext(), "REG_SUCCESS_CONTENT", Toast.LENGTH_SHORT).show() ;
				}
	        	}
	  };
	  
	  /**
	   * Blocking; call only off the main thread. The whole response body must parse as an integer,
	   * so a body like "4" becomes error_no 4 and an email error.
	   */
	  public void register(String login_id,String password,String email) 
	    {
		  	
	  		   
		  	try 
		  	   {
		      		String tips_url="https://www.appservice.example/ws/common/reg";
		      		
		      	    DefaultHttpClient client = new DefaultHttpClient();
		      	    HttpPost post = new HttpPost(tips_url);
		      	 // add post parameters
		      	  List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		      	  
		      	  nvps.add(new BasicNameValuePair("login_id", login_id));
		      	  nvps.add(new BasicNameValuePair("email", email));
		      	  nvps.add(new BasicNameValuePair("pwd", password));

		      	  // Encoding the form as UTF-8 keeps non-ASCII login IDs and passwords intact.
		      	  UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nvps,HTTP.UTF_8);	
		      	  // write the earlier created list into the post method
		      	  post.setEntity(p_entity);
		      	  //execute the post
		      	  HttpResponse response = client.execute(post);
		      	  //it holds the response from server
		      	  HttpEntity responseEntity = response.getEntity();
		      	  String res = EntityUtils.toString(responseEntity);
					  
		  	     
					error_no=Integer.parseInt(res);	
					handler.sendEmptyMessage(0);
		      	  
		  	   } 
		  	catch (NumberFormatException e1)
			{
		  		// An answer that is not a code is shown as an undefined error, not as no connection.
		  		error_no=0;
		  		handler.sendEmptyMessage(0);
			}
		  	catch (Exception e1) 
			{
		  		// Any other failure, such as a refused connection or an I/O error, is reported as
		  		// no connection.
		  		handler.sendEmptyMessage(1);
			}
	   }
	  
	  /**
	   * Blocking, so it must run off the main thread. It builds its own Facebook instance from the
	   * saved token rather than using the shared one, and reports only through handler messages 2
	   * and 1.
	   */
	  public void facebookLogin()
	  {
	  		 String email;
             Bundle params = new Bundle();
             params.putString("fields", "name");

             Facebook facebook=new Facebook("YOUR_FACEBOOK_APP_ID");
             restoreCredentials(facebook);
             
             facebook.getAccessToken();
           
             try 
             {
				
				String response =facebook.request("me");
				JSONObject jobjUserName=new JSONObject(response);
				 // If the Graph reply has no email, getString throws JSONException, which is
				 // handled like a connection failure.
				 email = jobjUserName.getString("email");
         			
         		String tips_url="https://www.appservice.example/ws/common/fblogin";
      		
         	    DefaultHttpClient client = new DefaultHttpClient();
         	    HttpPost post = new HttpPost(tips_url);
         	 // add post parameters
         	  List<NameValuePair> nvps = new ArrayList<NameValuePair>();
         	  
         	  nvps.add(new BasicNameValuePair("email", email));
         	  UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nvps,HTTP.UTF_8);	
         	  // write the earlier created list into the post method
         	  post.setEntity(p_entity);
         	  //execute the post
         	  HttpResponse httpResponse = client.execute(post);
         	  //it holds the response from server
         	  HttpEntity responseEntity = httpResponse.getEntity();
         	  // The body is read and discarded, so any reply that gets this far counts as a
         	  // successful login.
         	  EntityUtils.toString(responseEntity);
         	  loggedIn=true;
         	   
         	  Insider_tips_tab.login=true;
         	  handler.sendEmptyMessage(2);
			} 
             catch (MalformedURLException e) 
			{
				e.printStackTrace();
				Insider_tips_tab.login=false;
				handler.sendEmptyMessage(1);
			} 
             catch (IOException e)
			{
				e.printStackTrace();
				Insider_tips_tab.login=false;
				handler.sendEmptyMessage(1);
			} catch (JSONException e)
			{
				e.printStackTrace();
				Insider_tips_tab.login=false;
				handler.sendEmptyMessage(1);
			}
             
	    
	  }
	
	/**
	 * Builds and shows a fresh dialog on the tab host's context at each call instead of handing
	 * one back, so the id does not matter.
	 */
	protected Dialog onCreateDialog(int id) {
		
		dialog = new Dialog(Insider_tips_tab.tabContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_terms);
		dialog.show();
		Button btn_ok=(Button)dialog.findViewById(R.id.btn_ok);
		WebView web_terms=(WebView)dialog.findViewById(R.id.webView1);
		
		WebSettings webSettings = web_terms.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		
		// The terms page address is MainActivity.root_url plus a fixed path.
		web_terms.loadUrl(MainActivity.root_url+"index/iphone-terms-of-use");
		web_terms.setWebViewClient(new MyWebViewClient());
		
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		return super.onCreateDialog(id);
	}
	
	/**
	 * Loading each clicked URL in the same view and returning true keeps link navigation inside
	 * the dialog.
	 */
	private class MyWebViewClient extends WebViewClient 
	{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {

                view.loadUrl(url);
            return true;
        }

	}
	
	/**
	 * The back key is consumed and passed to the tab group, which moves back itself, so the
	 * default finish() never runs.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	FirstTab.group_FirstTab.back();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Success starts the login task; either error closes this activity; a cancel leaves the screen
	 * as it is.
	 */
	class LoginDialogListener implements Facebook.DialogListener {
        public void onComplete(Bundle values) {
        	loggedIn=false;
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
    /**
     * Reads the private "facebook-credentials" preferences; a missing token gives null and a
     * missing expiry gives 0, so the result is whether the stored session is still valid.
     */
    public boolean restoreCredentials(Facebook facebook) {
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE);
		facebook.setAccessToken(sharedPreferences.getString("access_token", null));
		facebook.setAccessExpires(sharedPreferences.getLong("expires_in", 0));
		return facebook.isSessionValid();
    }
    
    /**
     * Reset to false before each FacebookLoginTask and set true only once the fblogin post
     * returns.
     */
    boolean loggedIn;
    class FacebookLoginTask extends AsyncTask<Void, Void, Void> 
    {

		/**
		 * Created when the task is constructed, which is on the main thread, using the parent
		 * context so it shows above the tab.
		 */
		ProgressDialog d=new ProgressDialog(getDialogContext());
		
        @Override
        protected void onPreExecute() {
                super.onPreExecute();
                d.setMessage("Loading...");
                d.setCancelable(false);
                d.show();
        }

        @Override
        protected Void doInBackground(Void... params) {


        	String email;
            Bundle params1 = new Bundle();
            params1.putString("fields", "name");

            Login_common_url.facebook.getAccessToken();
          
            try 
            {
				
				// Uses the shared instance set up in the click handler, so the authorization or
				// restored token must come first.
				String response =Login_common_url.facebook.request("me");
				JSONObject jobjUserName=new JSONObject(response);
				 email = jobjUserName.getString("email");
        			
        		String tips_url="https://www.appservice.example/ws/common/fblogin";
     		
        	    DefaultHttpClient client = new DefaultHttpClient();
        	    HttpPost post = new HttpPost(tips_url);
        	 // add post parameters
        	  List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        	  
        	  nvps.add(new BasicNameValuePair("email", email));
        	  UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nvps,HTTP.UTF_8);	
        	  // write the earlier created list into the post method
        	  post.setEntity(p_entity);
        	  //execute the post
        	  HttpResponse httpResponse = client.execute(post);
        	  //it holds the response from server
        	  HttpEntity responseEntity = httpResponse.getEntity();
        	  EntityUtils.toString(responseEntity);
        	   // Every caught exception leaves loggedIn false, which onPostExecute turns into a
        	   // "Sign In" label.
        	   loggedIn=true;
			} 
            catch (MalformedURLException e) 
			{
				e.printStackTrace();
			} 
            catch (IOException e)
			{
				e.printStackTrace();
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
            
			return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                
                // Runs on the main thread. On success, check_master becomes 1, so other screens
                // read Insider_tips_tab.login. The dialog is dismissed and the group moves back
                // whether or not login worked.
                if(loggedIn)
                {
                	SubActivityFlag.check_master = 1;
		    		SubActivityFlag.login_btn_flag = false;
                	Insider_tips_tab.login=true;	
                	SubActivityFlag.login_btn_flag=false;
                	Home.btn_sign_in.setText("Sign Out");	
                }
                else
    				Home.btn_sign_in.setText("Sign In");
                
                d.dismiss();
                FirstTab.group_FirstTab.back();
        }

}
}
