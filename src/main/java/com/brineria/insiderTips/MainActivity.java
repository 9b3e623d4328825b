package com.brineria.insiderTips;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: opens the tabs and finishes. root_url is the base of the app's web pages.
 */
public class MainActivity extends Activity {

	public static String root_url = "https://www.tipsapp.example/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, Insider_tips_tab.class));
		finish();
	}
}
