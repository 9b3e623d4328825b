/*
 * Checks the web-page screens' URLs and Sign In labels, and that displayMessage sends a broadcast.
 */
package com.brineria.insiderTips;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends AppTest {

	static String loadedUrl(Activity screen, int webView) {
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void aboutUsLoadsTheAboutPage() {
		click(home(), R.id.relative_aboutus);
		about_us about = (about_us) firstTabScreen();

		// Path is appended to root_url; the label reads Sign In because setup left the user signed
		// out.
		assertEquals(MainActivity.root_url + "index/iphone-about-us", loadedUrl(about, R.id.webView1));
		assertEquals("Sign In", text(about, R.id.btn_sign_in_home_about));
	}

	@Test
	public void specialOffersLoadTheOffersPage() throws Exception {
		Special_Offers offers = Robolectric.buildActivity(Special_Offers.class).setup().get();
		// Waits until the progress dialog is dismissed after the page load.
		waitFor(() -> !offers.pd.isShowing());

		assertEquals(MainActivity.root_url + "index/iphone-special-offers", loadedUrl(offers, R.id.webView_special_offer));
		assertEquals("Sign In", text(offers, R.id.btn_sign_in_so));
	}

	@Test
	public void displayMessageBroadcastsIt() {
		CommonUtilities.displayMessage(tab, "Tip ready");

		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The broadcast just sent is the last one recorded.
		Intent last = sent.get(sent.size() - 1);
		assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, last.getAction());
		assertEquals("Tip ready", last.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
	}
}
