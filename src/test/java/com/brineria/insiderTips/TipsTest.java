/*
 * Covers the tips flow on the first tab and the tip history on the second, against the backend's
 * data.json content: list rows, the sign-in guard, the empty-list alert, tip details, the unpaid
 * and paid purchase paths through IabHelper, history rows and a history answer that can't be read.
 * openFirstTip and buy are the shared steps that the detail and purchase tests start from. Tests
 * that change BackendStandIn.data edit that static object in place and undo the change in a
 * finally block, because later tests read the same object.
 */
package com.brineria.insiderTips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.inapp.util.IabHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStandIn;

public class TipsTest extends AppTest {

	/** Signed in, Home -> Tips -> the first tip, with its details loaded. */
	Page_Display_Details openFirstTip() throws Exception {
		signIn("punter", "secret1");
		clickRow(openTips().lv_todays_tips, 0);
		Page_Display_Details details = (Page_Display_Details) firstTabScreen();
		waitFor(() -> details.btn_purchase.isEnabled());
		return details;
	}

	/** The purchase button, and the store's answer handed back to the tabs. */
	void buy(Page_Display_Details details) {
		click(details, R.id.details_button_showpurchase);
		// IabHelper hands its PendingIntent to the app's launcher handler, which starts it for a
		// result on the tab activity; reusing that request code lets the answer pass
		// handleActivityResult's match.
		int requestCode = shadowOf(tab).getLastIntentSenderRequest().requestCode;
		// RESULT_OK alone is not payment: the answer is paid only when IabHelper.pay named this
		// sku beforehand, and that mark is cleared after each answer.
		shadowOf(tab).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent());
		idle();
	}

	@Test
	public void tipsListCountryAndText() throws Exception {
		signIn("punter", "secret1");
		ListView list = openTips().lv_todays_tips;

		assertEquals(2, list.getAdapter().getCount());
		// Rows exist as child views only after populateItems; without it getChildAt(0) has nothing
		// to return.
		shadowOf(list).populateItems();
		assertEquals("Rosehill - Race 6 each way", ((TextView) list.getChildAt(0).findViewById(R.id.txt_tip)).getText().toString());
	}

	@Test
	public void signedOutTipsAskToSignInFirst() {
		click(home(), R.id.relative_tips);
		assertEquals("You have to sign in first to access tips", ShadowToast.getTextOfLatestToast());
		assertEquals(1, FirstTab.group_FirstTab.history.size());
	}

	@Test
	public void noTipsShowTheAlertDialog() throws Exception {
		// Swaps the tips for an empty array; the finally block puts the original array back even
		// when a step fails.
		JsonArray tips = BackendStandIn.data.remove("tips").getAsJsonArray();
		BackendStandIn.data.add("tips", new JsonArray());
		try {
			signIn("punter", "secret1");
			click(home(), R.id.relative_tips);
			waitFor(() -> shadowOf(tab.getApplication()).peekNextStartedActivity() != null);
		} finally {
			BackendStandIn.data.add("tips", tips);
		}
		Intent intent = nextStarted();
		assertEquals(Common_Alert_Dialog.class.getName(), intent.getComponent().getClassName());
		// The alert is only started as an intent, so the test builds the activity from that intent
		// to reach its dialog.
		Activity alert = Robolectric.buildActivity(Common_Alert_Dialog.class, intent).setup().get();
		assertEquals("Unfortunately no tips are available, please check again later.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(alert.isFinishing());
	}

	@Test
	public void tipDetailsShowRacetrackAvailabilityAndPrice() throws Exception {
		Page_Display_Details details = openFirstTip();

		assertEquals("Rosehill", text(details, R.id.details_racetrack));
		assertEquals("2026-12-19 15:00", text(details, R.id.details_tip_availabe_until));
		assertEquals("$4.99", text(details, R.id.details_price));
		assertEquals("Sign Out", text(details, R.id.details_btn_sign_in_so));
	}

	@Test
	public void anUnpaidPurchaseOpensNothing() throws Exception {
		Page_Display_Details details = openFirstTip();
		buy(details);

		// Without a pay call the helper answers Not paid, which the app shows after Purchase
		// failed.
		assertEquals("Purchase failed: Not paid", ShadowToast.getTextOfLatestToast());
		// Three entries, Home, tips and details, so nothing new was pushed.
		assertEquals(3, FirstTab.group_FirstTab.history.size());
		assertSame(details, firstTabScreen());
	}

	@Test
	public void aPaidPurchaseOpensTheTipIntro() throws Exception {
		Page_Display_Details details = openFirstTip();
		// Marks sku 3 paid for the next answer; the intro opening proves this is the sku the first
		// tip's purchase uses.
		IabHelper.pay("3");
		buy(details);

		Todays_Tips_intro intro = (Todays_Tips_intro) firstTabScreen();
		assertEquals(4, FirstTab.group_FirstTab.history.size());
		assertEquals("Rosehill, Race 6 - 3:10", text(intro, R.id.old_tips_intro_heading));
		assertEquals("Horse: # 4 Silver Arrow", text(intro, R.id.old_tips_intro_horse_name));
		assertEquals("J. McDonald", text(intro, R.id.old_tips_intro_jokey_text));
		assertEquals("C. Waller", text(intro, R.id.old_tips_intro_trainer_text));
		assertEquals("Comment : Drawn well, should lead and hold on.", text(intro, R.id.old_tips_intro_comment));
		ImageView icon = (ImageView) intro.findViewById(R.id.old_tips_intro_image);
		// The icon is not set together with the text, so the test polls for a drawable before
		// checking its 64-pixel width.
		waitFor(() -> icon.getDrawable() != null);
		assertEquals(64, icon.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void tipHistoryRowsSplitTheDateAtItsLastDash() throws Exception {
		Insider_tips_tab.tabHost.setCurrentTab(1);
		Tip_History history = (Tip_History) SecondTab.group_SecondTab.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> history.lv_tiphistory.getAdapter() != null);

		shadowOf(history.lv_tiphistory).populateItems();
		android.view.View row = history.lv_tiphistory.getChildAt(0);
		assertEquals("Randwick", ((TextView) row.findViewById(R.id.txt_venue)).getText().toString());
		// The date is split at its last dash onto two lines, so a value such as 06-Dec-2026 shows
		// as 06-Dec over 2026.
		assertEquals("06-Dec\n2026", ((TextView) row.findViewById(R.id.txt_date)).getText().toString());
		assertEquals("Golden Mile", ((TextView) row.findViewById(R.id.txt_horse)).getText().toString());
		assertEquals("+$12.50", ((TextView) row.findViewById(R.id.txt_netprofit)).getText().toString());
	}

	@Test
	public void aHistoryAnswerItCantReadSaysSomethingWentWrong() throws Exception {
		JsonArray history = BackendStandIn.data.getAsJsonArray("history");
		JsonObject noDate = new JsonObject();
		noDate.addProperty("country", "Randwick");
		// An entry with a country but no date makes the screen's reading of the answer fail.
		history.add(noDate);
		try {
			Insider_tips_tab.tabHost.setCurrentTab(1);
			waitForToast("Something went wrong,please try again");
		} finally {
			// Removing the same object restores the shared array for later tests.
			history.remove(noDate);
		}
		// After that failure the screen shows the toast and never sets an adapter.
		assertNull(((Tip_History) SecondTab.group_SecondTab.getLocalActivityManager().getCurrentActivity()).lv_tiphistory.getAdapter());
	}
}
