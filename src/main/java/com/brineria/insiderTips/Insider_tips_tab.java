/*
 * Builds the main three-tab screen, where each tab hosts a child activity, and keeps the sign-in
 * button labels and the Home signup row in step with static login flags. onCreate publishes the
 * activity through static fields and under "TAB" in the shared map, then sets up the host and adds
 * Home, History and News. Touching the Home or News tab while it is already selected walks that
 * tab's activity group back before reselecting it. For in-app billing, MyInAppHandler launches a
 * PendingIntent from this activity so that the result returns to onActivityResult, which passes it
 * to the IabHelper stored in the shared map.
 */
package com.brineria.insiderTips;

import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.inapp.util.IabHelper;

public class Insider_tips_tab extends TabActivity {
	
	/**
	 * Static so that the static touch listener built in createTabView can reach it; it stays null
	 * until setupTabHost runs.
	 */
	public static TabHost tabHost;
  	public TabActivity tabActivityContext;
  	static String TAG="Insider_tips_tab";
	/**
	 * Other screens use this as the context for their toasts.
	 */
	public static Context tabContext;
	/**
	 * Set to true by the Facebook login path and read only when SubActivityFlag.check_master is
	 * not 0.
	 */
	public static Boolean login=false; 
  	
	/**
	 * Created in onCreate, so it handles its messages on the main thread.
	 */
	public MyInAppHandler app_handler = null;		

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		tabContext = this;
		tabActivityContext = this;

		app_handler = new MyInAppHandler();
		
		MySharedObjects.map_of_activities.put("TAB", this);
		
		// Must run before setupTab, which reads tabHost.
		setupTabHost();		
		// The order fixes the tab indexes at Home=0, History=1 and News=2, which the touch
		// listener compares against and passes to setCurrentTab.
		setupTab(new TextView(this), "Home");
		setupTab(new TextView(this), "History");
		setupTab(new TextView(this), "News");	
	}

	
	private void setupTabHost() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.setOnTabChangedListener(new MyTabChangeListner());
	}

	
	/**
	 * Chooses the child activity by tag, and every tab intent carries the same action; a tag other
	 * than the three known labels adds no tab.
	 */
	private void setupTab(final View view, final String tag) {
		View tabview = createTabView(tabHost.getContext(), tag);	
		
		if(tag.equals("Home")){
			TabHost.TabSpec setContent = tabHost.newTabSpec("Home").setIndicator(tabview).setContent(
					new Intent(this, FirstTab.class).setAction("com.brineria.insider_tips.activity_change"));	
			tabHost.addTab(setContent);
		}
		
		if(tag.equals("History")){
			TabHost.TabSpec setContent = tabHost.newTabSpec("History").setIndicator(tabview).setContent(
					new Intent(this, SecondTab.class).setAction("com.brineria.insider_tips.activity_change"));	
			tabHost.addTab(setContent);
		}
		
		if(tag.equals("News")){
			TabHost.TabSpec setContent = tabHost.newTabSpec("News").setIndicator(tabview).setContent(
					new Intent(this, ThirdTab.class).setAction("com.brineria.insider_tips.activity_change"));	
			tabHost.addTab(setContent);
		}
	}
	
	
	/**
	 * Inflates the indicator and stores the label as the view tag, so the shared touch listener
	 * can tell which tab was touched.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
		view.setTag(text);
		view.setOnTouchListener(new View.OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String tab=(String) v.getTag();
				
				System.out.println("tab touched is :"+tab);
				
				if(tab.equals("Home")){
					// Only a touch on the tab that is already selected resets its history.
					if(tabHost.getCurrentTab()==0){						
						System.out.println("current tab :"+tabHost.getCurrentTab());
							if(FirstTab.group_FirstTab.history.size()>=1){
									// n is taken from the size before the loop starts, so with 4
									// entries back() is called 3 times. The size==2 check below
									// can then add one more call.
									for(int i=0, n=FirstTab.group_FirstTab.history.size()-1;i<n;i++){									
										FirstTab.group_FirstTab.back();
									}
								}
							 if(FirstTab.group_FirstTab.history.size()==2){							
								FirstTab.group_FirstTab.back();
							}
					}			
					
					Home home=(Home) MySharedObjects.map_of_activities.get("Home");
					// The signup row is shown only when no Facebook login is active and both flags
					// are set, which is the state left by cancelling the login dialog.
					if(!login && SubActivityFlag.login_btn_flag && SubActivityFlag.manual_login_flag){						
						home.rl_signup.setVisibility(View.VISIBLE);
						home.home_last_separator.setVisibility(View.VISIBLE);
					}else{
						home.rl_signup.setVisibility(View.GONE);
						home.home_last_separator.setVisibility(View.GONE);
					}
					tabHost.setCurrentTab(0);
				}
				
				if(tab.equals("News")){
					if(tabHost.getCurrentTab()==2){
						System.out.println("current tab :"+tabHost.getCurrentTab());
							if(ThirdTab.group_ThirdTab.history.size()>=1){
								for(int i=0, n=ThirdTab.group_ThirdTab.history.size()-1;i<n;i++){
									ThirdTab.group_ThirdTab.back();
								}
							}
							if(ThirdTab.group_ThirdTab.history.size()==2){							
								ThirdTab.group_ThirdTab.back();							
							}					
					}
					tabHost.setCurrentTab(2);
				}
				
				// When check_master is 0 (manual path), manual_login_flag true means "Sign In".
				// Otherwise the login flag decides the label. If either static button has not been
				// assigned yet, the NullPointerException is printed and the touch goes on.
				try {
					if(SubActivityFlag.check_master==0){
						if(SubActivityFlag.manual_login_flag){
							Home.btn_sign_in.setText("Sign In");
							news.btn_news_signin.setText("Sign In");
						}else{
							Home.btn_sign_in.setText("Sign Out");
							news.btn_news_signin.setText("Sign Out");
						}
					}else{
						if(login){
							Home.btn_sign_in.setText("Sign Out");
							news.btn_news_signin.setText("Sign Out");
						}else{
							Home.btn_sign_in.setText("Sign In");
							news.btn_news_signin.setText("Sign In");
						}
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}				
				
				// Returning false leaves the event unconsumed, so the TabHost's own tab switching
				// still runs.
				return false;
			}
		});
		
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		ImageView iv=(ImageView) view.findViewById(R.id.imageView1);		
	
		if(text.equals("Home"))
			iv.setBackgroundResource(R.drawable.home);
		if(text.equals("History"))
			iv.setBackgroundResource(R.drawable.offer);
		// The News tab gets 20 px of left padding on its icon.
		if(text.equals("News")){
			iv.setBackgroundResource(R.drawable.history);
			iv.setPadding(20, 0, 0, 0);
		}
		tv.setText(text);
		return view;
	}

	public class MyTabChangeListner implements TabHost.OnTabChangeListener {
		@Override
		public void onTabChanged(String tabId) {
			// Each switch animates the newly shown content and records the index in
			// SubActivityFlag.tab_rank.
			tabHost.getCurrentView().setAnimation(TabAnim());
			SubActivityFlag.tab_rank =tabHost.getCurrentTab();
		}
	}

	// slide the view from right to left
	public static Animation inFromRightAnimation() {
		// The view starts one full parent width to the right and accelerates to its place over 300
		// ms.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(300);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	// for showing animation when there is a change of tabs
	public static AnimationSet TabAnim() {
		
		AnimationSet set = new AnimationSet(true);	
		
		 // Both animations start together: the fade lasts 1000 ms and the slide 300 ms, so the
		 // slide ends while the view is still fading in.
		 AlphaAnimation anim1 = new AlphaAnimation(0.0f, 1.0f);
		 anim1.setDuration(1000);
		 anim1.setStartOffset(0);
		 anim1.setRepeatCount(0);
		 set.addAnimation(anim1);
		
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		animation.setDuration(300);
		animation.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(animation);		
		
		return set;
	}

	@Override
	protected void onResume() {
		// Applies the same label rules as the touch listener, so the labels are correct again when
		// this screen returns.
		super.onResume();
		
		try {
			if(SubActivityFlag.check_master==0){
				if(SubActivityFlag.manual_login_flag){
					Home.btn_sign_in.setText("Sign In");
					news.btn_news_signin.setText("Sign In");
				}else{
					Home.btn_sign_in.setText("Sign Out");
					news.btn_news_signin.setText("Sign Out");
				}
			}else{
				if(login){
					Home.btn_sign_in.setText("Sign Out");
					news.btn_news_signin.setText("Sign Out");
				}else{
					Home.btn_sign_in.setText("Sign In");
					news.btn_news_signin.setText("Sign In");
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects msg.obj to be a PendingIntent and arg1 to be the request code. It starts the sender
	 * from this activity, with an empty fill-in intent and no flags.
	 */
	public class MyInAppHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			PendingIntent pendingIntent = (PendingIntent) msg.obj;
			int requestCode = msg.arg1;

			try {
				tabActivityContext.startIntentSenderForResult(
						pendingIntent.getIntentSender(), requestCode,
						new Intent(), 0, 0, 0);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Pass on the activity result to the helper for handling
		IabHelper mHelper = (IabHelper) MySharedObjects.map_of_activities
				.get("inappHalper");

		// The helper must have been stored under "inappHalper" before any result arrives. Results
		// it does not claim go to the default handling.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
