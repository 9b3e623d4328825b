/*
 * Shows one tip's details from a string map passed in the launching Intent, and downloads the
 * tip's icon in the background. onCreate reads the "map" and "country" extras and, only if the
 * network check passes, fillData writes the text fields and starts ImageLoaderTask.
 * ImageLoaderTask shows a progress bar, decodes the icon into a Bitmap off the UI thread, then
 * hides the bar and displays the image. The sign-in/sign-out button follows the same static login
 * flags as other screens. onResume, in the non-zero check_master mode, reads login_btn_flag, which
 * the click handler sets.
 */
package com.brineria.insiderTips;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

public class Todays_Tips_intro extends Activity {

	ProgressBar pbar;
	Button btn_sign_in_TipsInfo;
	String TAG = "Todays_Tips_intro";
	ProgressDialog pd;
	String country,tips_id;

	ImageView old_tips_intro_image;
	TextView old_tips_intro_comment;
	TextView old_tips_intro_heading;
	TextView old_tips_intro_horse_name;
	String country_name= "Rosehill,";
	TextView intro_tip_name, intro_race_number, intro_race_starttime, intro_horse_name, intro_jokey_name,
	intro_trainer_name, intro_comment;
	TextView old_tips_intro_jokey,old_tips_intro_trainer;
	ImageView imageView1;

	String start_time = "6 -3:10 PM";
	/**
	 * Replaced in onCreate by the map from the launching Intent; the empty instance is never read.
	 */
	HashMap<String, String> ws_map = new HashMap<String, String>();
	SharedPreferences app_preferences;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todays_tips_intro);
		pbar = (ProgressBar)findViewById(R.id.intro_progress_large);
		// The Intent must carry a serializable String-to-String map under "map" and a "country"
		// string; fillData reads several keys from that map.
		ws_map= (HashMap<String, String>) getIntent().getSerializableExtra("map");
		country = getIntent().getExtras().getString("country");
	
		btn_sign_in_TipsInfo = (Button) findViewById(R.id.btn_sign_in_tips);		

		old_tips_intro_image = (ImageView)findViewById(R.id.old_tips_intro_image);
		old_tips_intro_comment= (TextView)findViewById(R.id.old_tips_intro_comment);
		old_tips_intro_heading= (TextView)findViewById(R.id.old_tips_intro_heading);
		old_tips_intro_horse_name= (TextView)findViewById(R.id.old_tips_intro_horse_name);
		old_tips_intro_trainer = (TextView)findViewById(R.id.old_tips_intro_trainer_text);
		old_tips_intro_jokey= (TextView)findViewById(R.id.old_tips_intro_jokey_text);
		
		CheckNetConnection checkNetConnection = new CheckNetConnection();
		boolean isNetOn = checkNetConnection.isInternetOn(this);
		// When offline, fillData is skipped, so the text views and image keep their layout
		// defaults.
		if(isNetOn){
			fillData();
		}else{
			Toast.makeText(this, "No internet connection",Toast.LENGTH_LONG).show();
		}

		// Same label rule as other screens: in mode 0, manual_login_flag true means signed out;
		// otherwise Insider_tips_tab.login decides.
		if(SubActivityFlag.check_master == 0){
			if(SubActivityFlag.manual_login_flag){
				btn_sign_in_TipsInfo.setText("Sign In");
			}else{
				btn_sign_in_TipsInfo.setText("Sign Out");
			}
		}else{
			if(Insider_tips_tab.login){
				btn_sign_in_TipsInfo.setText("Sign Out");
			}else{
				btn_sign_in_TipsInfo.setText("Sign In");
			}
		}


		btn_sign_in_TipsInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CheckNetConnection checkNetConnection = new CheckNetConnection();
				boolean isNetOn = checkNetConnection.isInternetOn(Todays_Tips_intro.this);
				if (isNetOn) {
					if(SubActivityFlag.check_master == 0){
						if(SubActivityFlag.manual_login_flag){
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							startActivity(new Intent(Todays_Tips_intro.this, Login_common_url.class).setAction("com.brineria.insider_tips.activity_change"));
						}else{
							// In mode 0, signing out flips the flag and label and then calls
							// setTheHomePage, without a logout request.
							btn_sign_in_TipsInfo.setText("Sign In");
							SubActivityFlag.manual_login_flag = true;

							Task_Logout task_logout = new Task_Logout();
							task_logout.setTheHomePage();							
						}
					}else{
						if(Insider_tips_tab.login){
							Insider_tips_tab.login = false;
							// login_btn_flag is set true here so that onResume shows "Sign In"
							// after this logout.
							SubActivityFlag.login_btn_flag= true;
							
							Task_Logout task_logout = new Task_Logout();
							task_logout.startLogoutProcess(Todays_Tips_intro.this,btn_sign_in_TipsInfo,getDialogContext());
						}else{
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							startActivity(new Intent(Todays_Tips_intro.this, Login_common_url.class).setAction("com.brineria.insider_tips.activity_change"));
							// Cleared so that onResume shows "Sign Out" on return from the login
							// screen.
							SubActivityFlag.login_btn_flag= false;
						}
					}
				} else {
					Toast.makeText(Todays_Tips_intro.this, "No internet connection",Toast.LENGTH_LONG).show();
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
	public void fillData() {
			// With race "6", race_start_time "day 3:10" and country "Ascot", the heading becomes
			// "Ascot, Race 6 - 3:10"; race_start_time must be present and contain a second part,
			// or the split or the index throws.
			String race_number = "Race "+ws_map.get("race");
			// the time is the second whitespace-separated part of race_start_time
			String[] str = ws_map.get("race_start_time").split("\\s");
			String time = str[1];
			String heading = country+", "+race_number+" - "+time;
			
			old_tips_intro_comment.setText("Comment : "+ws_map.get("comment"));
			old_tips_intro_heading.setText(heading);
			// A missing key yields null from the map, which string concatenation prints as "null".
			old_tips_intro_horse_name.setText("Horse: # "+ws_map.get("horse_number")+" "+ws_map.get("horse_name"));
			old_tips_intro_jokey.setText(ws_map.get("jockey"));
			old_tips_intro_trainer.setText(ws_map.get("trainer"));
			
			// The icon is fetched asynchronously, so the text appears before the image.
			ImageLoaderTask  alltask = new ImageLoaderTask();
			alltask.execute();			
	}
	protected void onResume() {
		super.onResume();
		if(SubActivityFlag.check_master == 0){
			if(SubActivityFlag.manual_login_flag){
				btn_sign_in_TipsInfo.setText("Sign In");
			}else{
				btn_sign_in_TipsInfo.setText("Sign Out");
			}
		}else{
			// This mode reads login_btn_flag rather than Insider_tips_tab.login, so the label
			// depends on what the click handler last set.
			if(SubActivityFlag.login_btn_flag){
				btn_sign_in_TipsInfo.setText("Sign In");
			}else{
				btn_sign_in_TipsInfo.setText("Sign Out");
			}
		}
	}
	/**
	 * Runs once per fillData call: onPreExecute on the UI thread, doInBackground on a worker
	 * thread, onPostExecute back on the UI thread.
	 */
	private class ImageLoaderTask extends AsyncTask<String,String,Bitmap>{

		ProgressDialog pd;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(Todays_Tips_intro.this.getParent());
			pd.setCancelable(false);
			pd.setTitle("Waiting for Tip");
			pd.setMessage("please wait...");			
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);			

			// Brought to the front so the bar is not hidden behind other views while the icon
			// loads.
			pbar.bringToFront();
			pbar.setVisibility(View.VISIBLE);
		}
		@Override
		protected Bitmap doInBackground(String... params) {
			try{
				// The map's "icon" value is appended directly to the host prefix, so it must begin
				// with the path separator.
				String link = "http://www.tipsapp.example"+ws_map.get("icon");
			    URL url = new URL(link);
			    URLConnection connection = url.openConnection();
			    connection.connect();
			    InputStream is = connection.getInputStream();
			    BufferedInputStream bis = new BufferedInputStream(is);
			    Bitmap bitmap = BitmapFactory.decodeStream(bis);
			    bis.close();
			    is.close();
			    return bitmap;
			}catch(MalformedURLException e){
			    e.printStackTrace();
			}catch(IOException e){
			    e.printStackTrace();
			}
		    // Reached on a malformed URL or I/O error; BitmapFactory can also return null for data
		    // it cannot decode.
		    return null;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);			
			pbar.setVisibility(View.GONE);
			// A null result clears the image view rather than keeping an old picture.
			old_tips_intro_image.setImageBitmap(result);
		}
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
		}
	};
}
