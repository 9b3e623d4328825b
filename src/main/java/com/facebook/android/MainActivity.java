/*
 * Signs the user in through Facebook and then registers that sign-in with the app's backend.
 * onCreate restores a saved token and expiry; with a valid session it posts the account's email
 * right away, otherwise it opens the authorize dialog, whose listener saves the new credentials
 * and then posts the email the same way. FacebookLoginTask sets Insider_tips_tab.login only when
 * the backend answers HTTP 200. Friend data is fetched with an FQL query into the static
 * friendsResponse, from share or from syncFacebook, through the static facebook object that
 * onCreate creates.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brineria.insiderTips.Insider_tips_tab;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 
 * MainActivity related to get friend list after login from facebook
 *
 */
public class MainActivity extends Activity {

	/**
	 * Static so that syncFacebook can reach it; null until onCreate runs, and each onCreate
	 * replaces it with a new object.
	 */
	public static Facebook facebook;
	private String messageToPost;

	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String KEY = "facebook-credentials";
	private static final String[] PERMISSIONS = new String[] { "email",
			"publish_stream", "friends_birthday" };

	public static MainActivity main_activity;
	/**
	 * Raw text of the last friend query; set to null when both attempts fail.
	 */
	public static String friendsResponse = null;
	int id;
	SharedPreferences preferences;
	String user_name;
	/**
	 * Writes token and expiry into the private preference file facebook-credentials; the result is
	 * whether commit succeeded.
	 */
	public boolean saveCredentials(Facebook facebook) {
		SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, facebook.getAccessToken());
		editor.putLong(EXPIRES, facebook.getAccessExpires());
		return editor.commit();
	}

	/**
	 * Missing entries load as a null token and an expiry of 0; the result is the session check
	 * made after loading them.
	 */
	public boolean restoreCredentials(Facebook facebook) {
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
		facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
		return facebook.isSessionValid();
	}

	/**
	 * Written by FacebookLoginTask on its background thread and read in onPostExecute; when the
	 * request throws it keeps its previous value, false for a fresh activity.
	 */
	boolean loggedIn;
	TextView txt_title;

	/***
	 * view comes to this class after clicking the facebook button on the login common screen;
	 * facebook login happens here
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		main_activity = this;

		
		facebook = new Facebook(APP_ID);
		restoreCredentials(facebook);

		// A still-valid saved session skips the dialog, and the email is posted at once.
		if (!facebook.isSessionValid()) {
			
			// These permissions differ from the PERMISSIONS list that loginAndPostToWall requests.
			facebook.authorize(this, new String[] { "publish_stream", "email",
					"user_groups", "read_stream", "user_about_me",
					"offline_access" }, -1, new LoginDialogListener());

		} else {
				
			// send the facebook user's email to our server 
			
			new FacebookLoginTask().execute();

		}
	}

	public void doNotShare(View v) {
		finish();
	}

	/***
	 * on the click of share it go to this method to share friend list
	 * @param v
	 */
	public void share(View v){
		
		// With an invalid session the login dialog is shown first; its listener then posts only
		// when messageToPost is set.
		if (!facebook.isSessionValid()) {
			loginAndPostToWall();
		} else {
			// The query is a network call, which the platform refuses on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					postToWall(messageToPost);
				}
			}).start();
		}
		
	}

	public void loginAndPostToWall() {
		Log.d("FacebookLogin", "call");
		facebook.authorize(this, PERMISSIONS, -1, new LoginDialogListener());
	}

	public void postToServer() {

		try {
			String response = facebook.request("me");
			Log.d("response", "" + response);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the friend query and stores the reply text in friendsResponse; on any exception the
	 * same query is sent once more, and a second failure leaves null.
	 */
	public void postToWall(String message) {

		Bundle params = new Bundle();

		try {
			
			params.putString("method", "fql.query");
			params.putString("query",
					"SELECT name,first_name,last_name,uid,birthday_date,sex,pic_square FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1=me())");
			friendsResponse = facebook.request(params);
				
			Log.d("response", "" + friendsResponse);

		} catch (Exception e) {
			
			e.printStackTrace();
			
			params.putString("method", "fql.query");
			params.putString("query",
					"SELECT name,first_name,last_name,uid,birthday_date,sex,pic_square FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1=me())");
			
			try {
				friendsResponse = facebook.request(params);
				
				
			} catch (Exception e2) {
	
				friendsResponse = null;
			}
			
		}

	}

	/**
	 * Shows a non-cancelable progress dialog, posts the email from the me request to the backend
	 * as a UTF-8 form field named email, and reports the outcome on the UI thread.
	 */
	class FacebookLoginTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog d = new ProgressDialog(MainActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d.setMessage("Loading...");
			d.setCancelable(false);
			d.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			Bundle parameters = new Bundle();
			parameters.putString("fields", "name");
			facebook.getAccessToken();

			try {
				String response = facebook.request("me");
				JSONObject jsonobj = new JSONObject(response);

				// A me reply without an email field makes getString throw JSONException, which is
				// logged, and then no post is sent.
				String strEmail = jsonobj.getString("email");

				String tips_url = "https://www.service-backend.example/ws/common/fblogin";

				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(tips_url);

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();

				nvps.add(new BasicNameValuePair("email", strEmail));

				// Encode the HTTP request
				UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(nvps,
						HTTP.UTF_8);
				httpPost.setEntity(p_entity);
				HttpResponse rsp = httpclient.execute(httpPost);
				HttpEntity responseEntity = rsp.getEntity();

				String res = EntityUtils.toString(responseEntity);

				// Only status 200 counts as success; the body is read only for the log line.
				loggedIn = rsp.getStatusLine().getStatusCode() == HttpStatus.SC_OK;

				Log.d("response", "login " + res);

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (d.isShowing()) {
				d.dismiss();
			}
			if (loggedIn) {

				// Home's sign-in label and tips rule read this shared flag.
				Insider_tips_tab.login = true;
				Toast.makeText(MainActivity.this, "Successfully register", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(MainActivity.this, "Unable to register", Toast.LENGTH_LONG)
						.show();

			}
		}

	}

	/**
	 * Each failure callback shows a toast and closes this activity; only onComplete continues the
	 * sign-in.
	 */
	class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			// Credentials are saved before the backend call so the next onCreate can restore them
			// without the dialog.
			saveCredentials(facebook);
			// send the facebook user's email to our server, as onCreate does for a saved session
			new FacebookLoginTask().execute();
			if (messageToPost != null) {

				Bundle parameters = new Bundle();
				parameters.putString("fields", "name");

				// Any failure while fetching or saving the name is caught and ignored, and the
				// friend query below still runs.
				try {
					String response = facebook.request("me", parameters, "GET");
					
					// The object text is wrapped in brackets so it parses as a one-element array;
					// for example {"name":"A"} becomes [{"name":"A"}], and element 0 is that
					// object.
					JSONArray jsonmain = new JSONArray("[" + response + "]");

					JSONObject j = jsonmain.getJSONObject(0);

					String user_name = j.getString("name");
					
					
		
					// save in preference
		
					SharedPreferences.Editor prefsEditor = preferences.edit();
					prefsEditor.putString("uname", user_name);
					prefsEditor.commit();
		
				} catch (Exception e) {
		
				}
				
				
				postToWall(messageToPost);
			}
		}

		public void onFacebookError(FacebookError error) {
			showToast("Authentication with Facebook failed!");
			finish();
		}

		public void onError(DialogError error) {
			showToast("Authentication with Facebook failed!");
			finish();
		}

		public void onCancel() {
			showToast("Authentication with Facebook cancelled!");
			finish();
		}
	}

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Static form of postToWall's query-and-retry logic, usable without an instance once onCreate
	 * has set facebook; the network call runs on the caller's thread.
	 */
	public static void syncFacebook() {
		Bundle params = new Bundle();
				
		try {

			params.putString("method", "fql.query");
			params.putString("query",
					"SELECT name,first_name,last_name,uid,birthday_date,sex,pic_square FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1=me())");
			friendsResponse = facebook.request(params);
				
			Log.d("response", "" + friendsResponse);

		} catch (Exception e) {
			
			e.printStackTrace();
			
			params.putString("method", "fql.query");
			params.putString("query",
					"SELECT name,first_name,last_name,uid,birthday_date,sex,pic_square FROM user WHERE uid IN (SELECT uid2 FROM friend WHERE uid1=me())");
			
			try {
				friendsResponse = facebook.request(params);
				
				
			} catch (Exception e2) {
	
				friendsResponse = null;
			}
			
		}
	}

}
