/*
 * Keeps app-wide login mode flags, both starting false, and one reference slot per screen
 * activity, each starting null, in the Application object that lives for the whole process.
 */
package com.brineria.insiderTips;

import android.app.Application;

public class ApplicationContainer extends Application {
	public boolean manualLogin = false;
	public boolean facebookLogin = false;

	public about_us about_us_activity = null;
	public news news_activity = null;
	public news_details news_details_activity = null;
	public Tip_History tip_History_activity = null;
	public sign_up sign_up_activity = null;
	public Todays_tips todays_tips_activity = null;
	public Page_Display_Details page_Display_Details_activity = null;
	public Todays_Tips_intro Todays_Tips_intro_activity = null;
}
