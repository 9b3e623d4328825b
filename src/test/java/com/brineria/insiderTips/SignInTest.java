/*
 * Drives sign-in and sign-out through the login dialog, by password or by Facebook, then checks
 * the stored emp_id, button labels, sign-up row visibility and the first tab's history depth.
 * MainActivity here is the imported com.facebook.android class, the Facebook register screen, not
 * the app's launcher. Facebook.signIn sets the account the Facebook paths see, and
 * BackendStandIn.data holds the users they match against.
 */
package com.brineria.insiderTips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.android.Facebook;
import com.facebook.android.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

public class SignInTest extends AppTest {

	static String empId() {
		// A successful sign-in stores the user's id under "emp_id" in these preferences.
		return home().getSharedPreferences("Employee_Preferences", Context.MODE_PRIVATE).getString("emp_id", null);
	}

	void signInWithFacebook(String email) throws InterruptedException {
		Facebook.signIn(email, "Race Fan");
		Login_common_url login = openLogin(home(), R.id.btn_sign_in_home);
		login.dg.findViewById(R.id.btn_login_with_fb).performClick();
		waitForLogin(login);
	}

	@Test
	public void signInStoresEmpIdHidesSignUpAndShowsSignOut() throws Exception {
		Login_common_url login = signIn("punter", "secret1");

		assertTrue(login.isFinishing());
		// The backend answers this login with id "1".
		assertEquals("1", empId());
		assertEquals(View.GONE, home().rl_signup.getVisibility());
		assertEquals("Sign Out", label(Home.btn_sign_in));
	}

	@Test
	public void wrongPasswordSaysInvalid() throws Exception {
		Login_common_url login = signIn("punter", "wrong1");

		assertFalse(login.isFinishing());
		assertEquals("Invalid username or password,please try again", ShadowToast.getTextOfLatestToast());
		// A failed login stores no id.
		assertEquals(null, empId());
	}

	@Test
	public void emptyFieldsAskForLoginIdThenPassword() {
		Login_common_url login = openLogin(home(), R.id.btn_sign_in_home);
		// The login id is checked before the password.
		login.dg.findViewById(R.id.btn_login).performClick();
		assertEquals("Enter your login id", ShadowToast.getTextOfLatestToast());
		type(login.dg.getWindow().getDecorView(), R.id.edt_login_id, "punter");
		login.dg.findViewById(R.id.btn_login).performClick();
		assertEquals("Enter your password", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void enterOnThePasswordFieldLogsIn() throws Exception {
		Login_common_url login = openLogin(home(), R.id.btn_sign_in_home);
		type(login.dg.getWindow().getDecorView(), R.id.edt_login_id, "punter");
		type(login.dg.getWindow().getDecorView(), R.id.edt_password, "secret1");
		// Enter on the password field submits the form like the login button.
		login.dg.findViewById(R.id.edt_password).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitForLogin(login);

		assertEquals("Sign Out", label(Home.btn_sign_in));
	}

	@Test
	public void cancelAndBackCloseTheDialogAndShowSignUp() {
		Login_common_url login = openLogin(home(), R.id.btn_sign_in_home);
		// Hidden first so the assertion proves cancel made it visible again.
		home().rl_signup.setVisibility(View.GONE);
		login.dg.findViewById(R.id.btn_cancel).performClick();
		assertTrue(login.isFinishing());
		assertEquals(View.VISIBLE, home().rl_signup.getVisibility());

		login = openLogin(home(), R.id.btn_sign_in_home);
		home().rl_signup.setVisibility(View.GONE);
		login.dg.onBackPressed();
		idle();
		assertTrue(login.isFinishing());
		assertEquals(View.VISIBLE, home().rl_signup.getVisibility());
	}

	@Test
	public void signOutOnTipsShowsSignInAndUnwindsTheFirstTab() throws Exception {
		signIn("punter", "secret1");
		Todays_tips tips = openTips();
		// Home plus Todays_tips.
		assertEquals(2, FirstTab.group_FirstTab.history.size());

		click(tips, R.id.btn_sign_in_tips);

		// Signing out unwinds the first tab back to Home.
		assertEquals(1, FirstTab.group_FirstTab.history.size());
		assertEquals("Sign In", label(Home.btn_sign_in));
		assertEquals(View.VISIBLE, home().rl_signup.getVisibility());
	}

	@Test
	public void facebookSignInLogsInWithTheAccountsEmail() throws Exception {
		JsonObject fan = new JsonObject();
		fan.addProperty("id", "1024");
		fan.addProperty("email", "longtime.fan@example.com");
		// The added user's email matches the Facebook account, so Facebook sign-in finds id
		// "1024".
		BackendStandIn.data.getAsJsonArray("users").add(fan);
		signInWithFacebook("longtime.fan@example.com");

		assertEquals("1024", empId());
		assertTrue(Insider_tips_tab.login);
		// Facebook sign-in sets check_master to 1.
		assertEquals(1, SubActivityFlag.check_master);
		assertEquals("Sign Out", label(Home.btn_sign_in));
	}

	@Test
	public void facebookWithoutAnAccountLeavesTheDialogOpen() {
		Login_common_url login = openLogin(home(), R.id.btn_sign_in_home);
		login.dg.findViewById(R.id.btn_login_with_fb).performClick();
		idle();

		assertFalse(login.isFinishing());
		assertTrue(login.dg.isShowing());
	}

	@Test
	public void facebookSignOutShowsSignInAndUnwindsTheFirstTab() throws Exception {
		signInWithFacebook("fan@example.com");
		Todays_tips tips = openTips();

		click(tips, R.id.btn_sign_in_tips);
		// Polled, since the unwinding is not asserted as finished when the click returns.
		waitFor(() -> FirstTab.group_FirstTab.history.size() == 1);

		assertFalse(Insider_tips_tab.login);
		assertEquals(0, SubActivityFlag.check_master);
		assertEquals("Sign In", label(Home.btn_sign_in));
		assertEquals(View.VISIBLE, home().rl_signup.getVisibility());
	}

	@Test
	public void offlineActionsSayNoInternetConnection() {
		goOffline();
		click(home(), R.id.relative_tips);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		// Offline, Tips is not pushed, so the history stays at Home.
		assertEquals(1, FirstTab.group_FirstTab.history.size());
	}

	@Test
	public void wifiOnlyDeviceWithoutMobileNetworkIsOnline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing mobile network with Wi-Fi connected still counts as online, so About Us opens.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		click(home(), R.id.relative_aboutus);
		assertEquals(2, FirstTab.group_FirstTab.history.size());
	}

	/** A Facebook session saved as the register screen keeps it. */
	static void saveFacebookSession() {
		// The expiry is set one minute ahead so the saved session is still valid.
		RuntimeEnvironment.getApplication().getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE).edit()
				.putString("access_token", "saved").putLong("expires_in", System.currentTimeMillis() + 60000).commit();
	}

	@Test
	public void facebookRegisterScreenRegistersTheSavedSessionsEmail() throws Exception {
		Facebook.signIn("register@example.com", "New Fan");
		saveFacebookSession();
		// Builds the Facebook register screen, which registers the account's email with the
		// backend.
		Robolectric.buildActivity(MainActivity.class).setup();
		waitForToast("Successfully register");

		assertTrue(Insider_tips_tab.login);
		assertTrue(BackendStandIn.data.getAsJsonArray("users").toString().contains("register@example.com"));
	}

	@Test
	public void facebookRegisterScreenRegistersAfterTheLoginDialog() throws Exception {
		Facebook.signIn("first.launch@example.com", "New Fan");
		Robolectric.buildActivity(MainActivity.class).setup();
		waitForToast("Successfully register");

		assertTrue(BackendStandIn.data.getAsJsonArray("users").toString().contains("first.launch@example.com"));
	}

	@Test
	public void facebookRegisterScreenWithoutAnAccountIsCancelled() {
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("Authentication with Facebook cancelled!", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void facebookRegisterScreenShareQueriesFriendsAndDoNotShareFinishes() throws Exception {
		Facebook.signIn("register@example.com", "New Fan");
		saveFacebookSession();
		MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForToast("Successfully register");

		// Reset so waitFor sees the new response rather than an old one.
		MainActivity.friendsResponse = null;
		screen.share(null);
		waitFor(() -> MainActivity.friendsResponse != null);
		assertEquals("[]", MainActivity.friendsResponse);
		MainActivity.friendsResponse = null;
		// syncFacebook runs on its own thread, and join waits for it before checking the response.
		Thread sync = new Thread(MainActivity::syncFacebook);
		sync.start();
		sync.join();
		assertEquals("[]", MainActivity.friendsResponse);
		// Declining to share finishes the register screen.
		screen.doNotShare(null);
		assertTrue(screen.isFinishing());
	}
}
