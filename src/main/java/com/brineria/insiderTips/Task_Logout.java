/*
 * Logs the user out in the background and then resets the app's login UI. startLogoutProcess
 * stores the button and both contexts in fields, then starts MyTask, which reads them. MyTask
 * shows a spinner and calls logout on Login_common_url.facebook off the UI thread. On completion
 * it relabels the button, resets the flags in SubActivityFlag and reveals the sign-up row on Home.
 * setTheHomePage then rewinds the first tab to its root view.
 */
package com.brineria.insiderTips;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import java.io.IOException;
import java.net.MalformedURLException;

public class Task_Logout
{
	private String TAG = "Task_Logout";
	
	private Context task_dailog_context;
	private ProgressDialog pdialog_out;
	public Button sign_in_button;
	public Context activity_context;
	/**
	 * The view passed in is cast to Button here. context goes to the logout call, and
	 * dailog_context hosts the progress dialog.
	 */
	public void startLogoutProcess(Context context ,View button, Context dailog_context)
	{
		sign_in_button = (Button) button;
		activity_context = context;
		
        task_dailog_context = dailog_context;
        
		MyTask logout_task = new MyTask();
		logout_task.execute();
	}
	
	private class MyTask extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			pdialog_out = new ProgressDialog(task_dailog_context);
			// Cancelable: a cancel dismisses the spinner, while the task itself keeps running.
			pdialog_out.setCancelable(true);
			pdialog_out.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pdialog_out.setMessage("you are logging out....");
			pdialog_out.setTitle("wait");
			pdialog_out.show();
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			try {
				// IO errors are only printed, so onPostExecute still runs and resets the UI.
				Login_common_url.facebook.logout(activity_context);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			pdialog_out.dismiss();
			sign_in_button.setText("Sign In");
			
			SubActivityFlag.login_btn_flag = true;
			SubActivityFlag.check_master = 0;
			// Depends on an entry under the key "Home" in the shared activity map.
			Home h = (Home) MySharedObjects.map_of_activities.get("Home");
			h.rl_signup.setVisibility(View.VISIBLE);
			h.home_last_separator.setVisibility(View.VISIBLE);
			
			setTheHomePage();
		}
	}
	
	public void setTheHomePage()
	{
		// Only rewinds when tab_rank is 0; in any other case the tabs keep their history.
		if(SubActivityFlag.tab_rank == 0)
		{
			// Example: with a history of size 3, n is 2, and two back() calls leave the root view
			// alone on screen.
			if(FirstTab.group_FirstTab.history.size() >= 1)
			{
				// back() drops an entry each pass, so the count is taken before the loop.
				for(int i= 0, n = FirstTab.group_FirstTab.history.size() - 1;i<n;i++)
				{
					FirstTab.group_FirstTab.back();
				}
			}
			if(FirstTab.group_FirstTab.history.size() == 2)
			{
				FirstTab.group_FirstTab.back();
			}
		}
	}
}
