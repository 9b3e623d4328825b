/*
 * Fetches one tip's details by tid on a worker thread and hands a result code to a main-thread
 * Handler. That Handler fills the date and price fields and enables buying. Buying goes through
 * the IabHelper, which is registered in MySharedObjects so the tab activity can pass it the
 * store's result. A successful purchase swaps the first tab's group view to Todays_Tips_intro,
 * carrying the fetched map and tip_info. The Sign In/Out button reads and writes statics in
 * SubActivityFlag and Insider_tips_tab, and MySecondHandler relabels it from outside this screen.
 */
package com.brineria.insiderTips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.inapp.util.IabHelper;
import com.inapp.util.IabResult;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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
import org.json.JSONObject;

/**
 * Screen inside the first tab's activity group that shows one tip's details (extras "tid" and
 * "tip_info", the tip's country) and sells it in-app. A bought tip opens Todays_Tips_intro.
 */
public class Page_Display_Details extends Activity {
	/**
	 * Static so MySecondHandler can reach it; each onCreate overwrites it, so it refers to the
	 * button of the latest created screen.
	 */
	public static Button btn_sign_in_details;
	static String TAG = "Page_Display_Details";
	/**
	 * Request code given to launchPurchaseFlow to mark this screen's purchase request.
	 */
	static final int PURCHASE_REQUEST = 10001;
	TextView txt_racetrack, txt_available_until, txt_price;
	Button btn_purchase;
	String tid, tip_info;
	/**
	 * Written by get_tip_details on the worker thread and read on the main thread only after
	 * message 0 arrives; the whole map is passed on as the "map" extra.
	 */
	HashMap<String, String> tip_details = new HashMap<String, String>();
	IabHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tip_details_show);
		// tid is both the form value posted for details and the product id passed to
		// launchPurchaseFlow.
		tid = getIntent().getExtras().getString("tid");
		tip_info = getIntent().getExtras().getString("tip_info");
		btn_sign_in_details = (Button) findViewById(R.id.details_btn_sign_in_so);
		txt_racetrack = (TextView) findViewById(R.id.details_racetrack);
		txt_available_until = (TextView) findViewById(R.id.details_tip_availabe_until);
		txt_price = (TextView) findViewById(R.id.details_price);
		btn_purchase = (Button) findViewById(R.id.details_button_showpurchase);
		txt_racetrack.setText(tip_info);
		// Insider_tips_tab.onActivityResult hands the store's answer to the helper under this key.
		mHelper = new IabHelper(this);
		MySharedObjects.map_of_activities.put("inappHalper", mHelper);

		// With check_master 0, manual_login_flag true means signed out, so the label is "Sign In".
		// Otherwise Insider_tips_tab.login decides: true gives "Sign Out".
		if (SubActivityFlag.check_master == 0)
			btn_sign_in_details.setText(SubActivityFlag.manual_login_flag ? "Sign In" : "Sign Out");
		else
			btn_sign_in_details.setText(Insider_tips_tab.login ? "Sign Out" : "Sign In");
		btn_sign_in_details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three cases. In manual mode, signed out opens the login screen and signed in
				// logs out locally. Otherwise a logged-in user gets the logout process, and anyone
				// else gets the login screen.
				if (SubActivityFlag.check_master == 0) {
					if (SubActivityFlag.manual_login_flag) {
						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						startActivity(new Intent(Page_Display_Details.this, Login_common_url.class));
					} else {
						btn_sign_in_details.setText("Sign In");
						SubActivityFlag.manual_login_flag = true;
						new Task_Logout().setTheHomePage();
					}
				} else if (Insider_tips_tab.login) {
					// Cleared before startLogoutProcess runs, so the shared state already reads as
					// signed out while logout proceeds.
					Insider_tips_tab.login = false;
					new Task_Logout().startLogoutProcess(Page_Display_Details.this, btn_sign_in_details, getDialogContext());
				} else {
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					startActivity(new Intent(Page_Display_Details.this, Login_common_url.class).setAction("com.brineria.insider_tips.activity_change"));
					SubActivityFlag.login_btn_flag = false;
				}
			}
		});

		// The tip can be bought once its details (the intro's fields) have arrived.
		btn_purchase.setEnabled(false);
		btn_purchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tab activity registered under "TAB" supplies the handler given to the
				// purchase flow.
				Insider_tips_tab tab = (Insider_tips_tab) MySharedObjects.map_of_activities.get("TAB");
				mHelper.launchPurchaseFlow(Page_Display_Details.this, tid, PURCHASE_REQUEST, purchaseListener, tab.app_handler);
			}
		});

		// Offline, no request is made and the purchase button stays disabled.
		if (new CheckNetConnection().isInternetOn(this)) {
			new Thread(new Runnable() {
				public void run() {
					// The worker thread turns the fetch's return code into msg.what, so the UI is
					// only touched in the Handler.
					handler.sendEmptyMessage(get_tip_details());
				}
			}).start();
		} else {
			Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Inside an activity group, dialogs need the parent activity as context; a standalone screen
	 * uses itself.
	 */
	private Context getDialogContext() {
		return getParent() != null ? getParent() : this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called directly rather than posted, so the label is refreshed synchronously on every
		// resume.
		MySecondHandler.second_handle.handleMessage(new Message());
	}

	/**
	 * Returns 0 when tip_details holds the answer, 404 when the host can't be resolved and 30 for
	 * any other exception.
	 */
	private int get_tip_details() {
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost("https://www.sample-host.example/ws/common/get-tip-details");
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("tid", tid));
			post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			HttpResponse response = client.execute(post);
			HttpEntity responseEntity = response.getEntity();
			JSONObject jsonobject = new JSONObject(EntityUtils.toString(responseEntity));
			// Each top-level key is copied with its value read as a string, so a response
			// {"price":"5"} gives tip_details price="5".
			for (Iterator<String> keys = jsonobject.keys(); keys.hasNext();) {
				String key = keys.next();
				tip_details.put(key, jsonobject.getString(key));
			}
			return 0;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return 404;
		} catch (Exception e) {
			e.printStackTrace();
			return 30;
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only the codes from get_tip_details are handled; any other value is ignored.
			if (msg.what == 0) {
				txt_available_until.setText(tip_details.get("available_until"));
				txt_price.setText(tip_details.get("price"));
				btn_purchase.setEnabled(true);
			} else if (msg.what == 30) {
				Toast.makeText(Page_Display_Details.this, "Some issue while retriving the data from the server, please try again", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 404) {
				Toast.makeText(Page_Display_Details.this, "No internet connection", Toast.LENGTH_LONG).show();
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result) {
			// On failure the screen stays as it is, apart from the toast.
			if (result.isFailure()) {
				Toast.makeText(Page_Display_Details.this, "Purchase failed: " + result.getMessage(), Toast.LENGTH_LONG).show();
				return;
			}
			// Starts the intro under the id "Insider_tips" in the first tab's
			// LocalActivityManager, then shows its decor view in place of this screen.
			Window window = FirstTab.group_FirstTab.getLocalActivityManager().startActivity(
					"Insider_tips",
					new Intent(Page_Display_Details.this, Todays_Tips_intro.class)
							.setAction("com.brineria.insider_tips.activity_change")
							.putExtra("map", tip_details)
							.putExtra("country", tip_info)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View view = window.getDecorView();
			view.setAnimation(Insider_tips_tab.inFromRightAnimation());
			FirstTab.group_FirstTab.replaceView(view);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the group, which steps its own history instead of finishing this child.
			FirstTab.group_FirstTab.back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Lets other classes refresh btn_sign_in_details, as Todays_tips.MyFirstHandler does. The
	 * NullPointerException is caught because the button stays null until onCreate has run.
	 */
	public static class MySecondHandler extends Handler {
		public static final MySecondHandler second_handle = new MySecondHandler();

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Same rule as onCreate in manual mode. Otherwise login_btn_flag true gives "Sign
				// In", where onCreate reads Insider_tips_tab.login.
				if (SubActivityFlag.check_master == 0)
					btn_sign_in_details.setText(SubActivityFlag.manual_login_flag ? "Sign In" : "Sign Out");
				else
					btn_sign_in_details.setText(SubActivityFlag.login_btn_flag ? "Sign In" : "Sign Out");
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
}
