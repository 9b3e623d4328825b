/*
 * Base of the app tests. Before each test it starts BackendStandIn and resets the statics that
 * hold sign-in state. It then launches MainActivity and builds the Insider_tips_tab activity from
 * the Intent MainActivity started. Helpers drive the main looper by hand: idle runs posted work,
 * and waitFor polls until background threads' results arrive. Login helpers start Login_common_url
 * in its own controller, pause the tabs while it is open and resume them once it finishes.
 */
package com.brineria.insiderTips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.android.Facebook;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

/**
 * Starts the app from its launcher, with the backend stand-in up, and drives it through its views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	ActivityController<Insider_tips_tab> tabController;
	Insider_tips_tab tab;

	@Before
	public void startApp() throws Exception {
		// The backend must be up before any screen sends a request.
		BackendStandIn.start();
		// The app keeps its sign-in state in statics, which outlive one test in this host.
		SubActivityFlag.manual_login_flag = true;
		SubActivityFlag.login_btn_flag = true;
		SubActivityFlag.check_master = 0;
		SubActivityFlag.tab_rank = 0;
		Insider_tips_tab.login = false;
		MySharedObjects.map_of_activities.clear();
		// Sets no Facebook account, as tests that expect none rely on.
		Facebook.signIn(null, null);

		Robolectric.buildActivity(MainActivity.class).setup();
		// MainActivity only starts the tabs, so its started Intent is taken and built into the tab
		// controller.
		tabController = Robolectric.buildActivity(Insider_tips_tab.class, nextStarted()).setup();
		tab = tabController.get();
		idle();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the app's background work has made the condition true. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls every 20 ms for up to 15 seconds, idling the looper each round so results posted
		// from worker threads get handled.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			idle();
			if (condition.getAsBoolean())
				return;
		}
		fail("timed out");
	}

	static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Home home() {
		return (Home) MySharedObjects.map_of_activities.get("Home");
	}

	static Activity firstTabScreen() {
		return FirstTab.group_FirstTab.getLocalActivityManager().getCurrentActivity();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** Clicks a screen's Sign In button and starts the login dialog it asks for over the tabs. */
	Login_common_url openLogin(Activity screen, int signInButton) {
		click(screen, signInButton);
		Intent intent = nextStarted();
		assertEquals(Login_common_url.class.getName(), intent.getComponent().getClassName());
		// Mirrors the dialog covering the tabs; waitForLogin resumes them once the dialog
		// finishes.
		tabController.pause();
		return Robolectric.buildActivity(Login_common_url.class, intent).setup().get();
	}

	/** Waits until the login dialog's work is done; when it has closed, the tabs resume. */
	void waitForLogin(Login_common_url login) throws InterruptedException {
		// Done when the dialog is finishing, or when its progress dialog has been shown and
		// dismissed, as after a rejected login.
		waitFor(() -> login.isFinishing() || (login.pd != null && !login.pd.isShowing()));
		if (login.isFinishing())
			tabController.resume();
		idle();
	}

	Login_common_url signIn(String loginId, String password) throws InterruptedException {
		Login_common_url login = openLogin(home(), R.id.btn_sign_in_home);
		type(login.dg.getWindow().getDecorView(), R.id.edt_login_id, loginId);
		type(login.dg.getWindow().getDecorView(), R.id.edt_password, password);
		login.dg.findViewById(R.id.btn_login).performClick();
		waitForLogin(login);
		return login;
	}

	/** Home's Tips row, signed in: Todays_tips with its rows loaded. */
	Todays_tips openTips() throws InterruptedException {
		click(home(), R.id.relative_tips);
		Todays_tips tips = (Todays_tips) firstTabScreen();
		// The adapter is set only once the rows have arrived from the backend.
		waitFor(() -> tips.lv_todays_tips.getAdapter() != null);
		return tips;
	}

	static void clickRow(ListView list, int position) {
		// Rows must be created before a click can be performed on one.
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(position);
		idle();
	}

	static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	static String label(Button button) {
		return button.getText().toString();
	}

	static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and Wi-Fi are reported as disconnected.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, false, NetworkInfo.State.DISCONNECTED));
	}
}
