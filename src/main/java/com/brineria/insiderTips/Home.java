/*
 * Shows a tab's main menu and decides what each entry may do from static login flags and a mode
 * switch. In mode check_master 0 the sign-in label follows SubActivityFlag.manual_login_flag; in
 * any other mode it follows Insider_tips_tab.login. The same label rule and the same sign-up-row
 * rule run in onCreate, onResume and MyThirdHandler, so a change to one must be mirrored in the
 * others. Screens open inside FirstTab's group as pushed views, and every entry except sign-up
 * first checks for a network connection.
 */
package com.brineria.insiderTips;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Home extends Activity
{

	RelativeLayout rl_tips, rl_aboutus, rl_news, rl_signup;
	/**
	 * Static so that the static MyThirdHandler can relabel it; it holds the button of the last
	 * Home whose onCreate ran, and is null before any has.
	 */
	public static Button btn_sign_in;
	SharedPreferences preferences;
	/**
	 * Created in onCreate on the UI thread; message 1 hides and message 2 shows the sign-up row
	 * and its separator.
	 */
	public HomeControlVisibilityHandler visibilityHandler;
	ProgressDialog pd;

	TextView txt1, txt2, txt3;
	ImageView home_last_separator;

	static String TAG = "Home";
	ProgressDialog pdialog_out;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.home);
		
		// Registers this instance so onResume and MyThirdHandler can reach its sign-up row; a
		// later Home replaces the entry under the same key.
		MySharedObjects.map_of_activities.put("Home", this);
		
		visibilityHandler = new HomeControlVisibilityHandler();

		preferences = getSharedPreferences("myPref", Context.MODE_PRIVATE);

		rl_tips = (RelativeLayout) findViewById(R.id.relative_tips);
		rl_aboutus = (RelativeLayout) findViewById(R.id.relative_aboutus);
		rl_signup = (RelativeLayout) findViewById(R.id.relative_signup);
		txt1 = (TextView) findViewById(R.id.TextView01);
		txt2 = (TextView) findViewById(R.id.textView2);
		txt3 = (TextView) findViewById(R.id.TextView02);
		home_last_separator = (ImageView) findViewById(R.id.home_last_separator);
		btn_sign_in = (Button) findViewById(R.id.btn_sign_in_home);
		
		// change button name according to manual and facebook login screen 
		if (SubActivityFlag.check_master == 0)
		{
			// In mode 0, manual_login_flag true means not signed in, so the button offers Sign In;
			// false means signed in, so it offers Sign Out.
			if (SubActivityFlag.manual_login_flag == true)
			{
				btn_sign_in.setText("Sign In");
			} else
			{
				btn_sign_in.setText("Sign Out");

			}
		} else
		{

			if (Insider_tips_tab.login)
			{
				btn_sign_in.setText("Sign Out");
			} else
			{
				btn_sign_in.setText("Sign In");
			}
		}

		Typeface myTypeface = Typeface.createFromAsset(this.getAssets(), "DistTh___.ttf");
		txt1.setTypeface(myTypeface);
		txt2.setTypeface(myTypeface);
		txt3.setTypeface(myTypeface);
		// sign in or sign out
		btn_sign_in.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				CheckNetConnection connection = new CheckNetConnection();

				if (connection.isInternetOn(Home.this))
				{
					// In mode 0 a press either opens the login screen or, when already signed in
					// manually, signs out locally by restoring the flag and showing the sign-up
					// row; no server call is made on that branch.
					if (SubActivityFlag.check_master == 0)
					{
						if (SubActivityFlag.manual_login_flag)
						{
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
							startActivity(new Intent(Home.this, Login_common_url.class));
						} else
						{
							btn_sign_in.setText("Sign In");
							SubActivityFlag.manual_login_flag = true;
							rl_signup.setVisibility(View.VISIBLE);
							home_last_separator.setVisibility(View.VISIBLE);
						}
					} else if (Insider_tips_tab.login == true)
					{
						// The shared flag is cleared before Task_Logout starts, and the task is
						// given the button and a context suitable for dialogs.
						Insider_tips_tab.login = false;
						Task_Logout task_Logout = new Task_Logout();
						task_Logout.startLogoutProcess(Home.this, btn_sign_in, getDialogContext());

					} else
					{
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						startActivity(new Intent(Home.this, Login_common_url.class).setAction("com.brineria.insider_tips.activity_change"));
						// login_btn_flag false lets the tips entry open without a sign-in and
						// keeps the sign-up row hidden, since both rules test it.
						SubActivityFlag.login_btn_flag = false;
					}
				} else
				{
					Toast.makeText(Home.this, "No internet connection", Toast.LENGTH_LONG).show();

				}
			}
		});

		rl_tips.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				CheckNetConnection connection = new CheckNetConnection();

				if (connection.isInternetOn(Home.this))
				{
					// Tips open unless all three flags show the signed-out state (login false,
					// login_btn_flag true, manual_login_flag true), the exact opposite of the
					// sign-up rule below. Example: login false, login_btn_flag true,
					// manual_login_flag false passes, because the manual flag is false.
					if ((Insider_tips_tab.login == true) || (SubActivityFlag.login_btn_flag == false) || (SubActivityFlag.manual_login_flag == false))
					{
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);

						// The new screen reuses the id Insider_tips, and its decor view is pushed
						// on FirstTab's stack so back returns to this menu.
						View v = FirstTab.group_FirstTab.getLocalActivityManager().startActivity(
								"Insider_tips",
								new Intent(Home.this, Todays_tips.class).setAction("com.brineria.insider_tips.activity_change").addFlags(
										Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
						v.setAnimation(Insider_tips_tab.inFromRightAnimation());
						FirstTab.group_FirstTab.replaceView(v);

					} else
					{
						Toast.makeText(Home.this, "You have to sign in first to access tips", Toast.LENGTH_LONG).show();

					}
				} else
				{
					Toast.makeText(Home.this, "No internet connection", Toast.LENGTH_LONG).show();

				}
			}
		});

		rl_aboutus.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				CheckNetConnection connection = new CheckNetConnection();

				if (connection.isInternetOn(Home.this))
				{
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					View v = FirstTab.group_FirstTab.getLocalActivityManager().startActivity(
							"Insider_tips",
							new Intent(Home.this, about_us.class).setAction("com.brineria.insider_tips.activity_change").addFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					v.setAnimation(Insider_tips_tab.inFromRightAnimation());
					FirstTab.group_FirstTab.replaceView(v);

				} else
				{
					Toast.makeText(Home.this, "No internet connection", Toast.LENGTH_LONG).show();
				}
			}
		});

		rl_signup.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Sign-up opens only in the fully signed-out state, and unlike the other entries
				// it does not check the network first.
				if (Insider_tips_tab.login == false && SubActivityFlag.login_btn_flag == true && SubActivityFlag.manual_login_flag == true)
				{
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					View v = FirstTab.group_FirstTab.getLocalActivityManager().startActivity("Insider_tips", new Intent(Home.this, sign_up.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					v.setAnimation(Insider_tips_tab.inFromRightAnimation());
					FirstTab.group_FirstTab.replaceView(v);

				} else
				{
					Log.i(TAG, "Login " + Insider_tips_tab.login);
					Log.i(TAG, "Login_btn_flag " + SubActivityFlag.manual_login_flag);
					Log.i(TAG, "manual_login_flag " + SubActivityFlag.login_btn_flag);
					Toast.makeText(Home.this, "You already login", Toast.LENGTH_LONG).show();

				}
			}
		});
	}

	/**
	 * When Home runs embedded in FirstTab, getParent returns the hosting group and that is handed
	 * out for dialogs; when standalone, Home itself is used.
	 */
	private Context getDialogContext() {
        Context context;
        if (getParent() != null) {
                context = getParent();
        } else {
                context = Home.this;
        }
        return context;
}
	
	@Override
	protected void onResume()
	{

		super.onResume();

		// The label rule is applied again because the flags may have changed on another screen
		// while this one was paused.
		if (SubActivityFlag.check_master == 0)
		{
			if (SubActivityFlag.manual_login_flag)
			{
				btn_sign_in.setText("Sign In");
			} else
			{
				btn_sign_in.setText("Sign Out");

			}
		} else
		{
			if (Insider_tips_tab.login)
			{
				btn_sign_in.setText("Sign Out");
			} else
			{
				btn_sign_in.setText("Sign In");
			}
		}

		// Updates the Home registered in the shared map, which is this one unless another Home was
		// created later.
		Home home = (Home)MySharedObjects.map_of_activities.get("Home");
		if ((Insider_tips_tab.login == false) && (SubActivityFlag.login_btn_flag == true) && (SubActivityFlag.manual_login_flag == true))
        {
         
        	home.rl_signup.setVisibility(View.VISIBLE);
        	home.home_last_separator.setVisibility(View.VISIBLE);

        } else
        {
        	home.rl_signup.setVisibility(View.GONE);
			home.home_last_separator.setVisibility(View.GONE);
        }
	}

	
	 /**
	  * An inner class, so it acts on the views of the Home that created it; values of what other
	  * than 1 and 2 change nothing.
	  */
	 public class HomeControlVisibilityHandler extends Handler
	  {

	 @Override
	public void handleMessage(Message msg)
		{
			 
			 super.handleMessage(msg);
			 if(msg.what == 1){
				 rl_signup.setVisibility(View.GONE);
				 home_last_separator.setVisibility(View.GONE);
			 }
		     if(msg.what == 2){
		    	 rl_signup.setVisibility(View.VISIBLE);
		    	 home_last_separator.setVisibility(View.VISIBLE);
			 }
			 
		}

	 }

	 private void releaseMemory(Object obj) {

	}

	/**
	 * One static instance, reached from FirstTab.updateButtons; it works through the static button
	 * and the Home stored in the shared map rather than through any particular instance.
	 */
	public static class MyThirdHandler extends Handler
	    {
			public static final MyThirdHandler third_handle = new MyThirdHandler();
			
	                public void handleMessage(Message message)
			{

	                    super.handleMessage(message);		
	                    
	                    // The catch covers btn_sign_in still being null because no Home has yet
	                    // run onCreate.
	                    try
	        			{
	        				if(SubActivityFlag.check_master == 0)
	            			{
	            				if (SubActivityFlag.manual_login_flag)
	            				{
	            					btn_sign_in.setText("Sign In");
	            				}
	            				else
	            				{
	            					btn_sign_in.setText("Sign Out");
	            				}
	            			}
	            			else
	            			{
	            				if(!Insider_tips_tab.login)
	            				{
	            					btn_sign_in.setText("Sign In");
	            				}
	            				else
	            				{
	            					btn_sign_in.setText("Sign Out");
	            				}
	            			}
	        			}
	        			catch(NullPointerException e)
	        			{
	        				e.printStackTrace();
	        			}
	                    
	                    // This lookup sits outside the try, so it needs a Home to have been
	                    // registered in the map first.
	                    Home home = (Home)MySharedObjects.map_of_activities.get("Home");
	                    if ((Insider_tips_tab.login == false) && (SubActivityFlag.login_btn_flag == true) && (SubActivityFlag.manual_login_flag == true))
	                    {
	                     
	                         home.rl_signup.setVisibility(View.VISIBLE);
	                         home.home_last_separator.setVisibility(View.VISIBLE);

	                    } else
	                    {

	                    	 home.rl_signup.setVisibility(View.GONE);
	                    	 home.home_last_separator.setVisibility(View.GONE);
	                    }
	                    

	                    
	            }
	    }
}
