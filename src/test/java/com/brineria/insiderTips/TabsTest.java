/*
 * Checks the tab host: the three tab labels and each tab's first screen, the stored tab index,
 * re-touching the current tab to rewind it, and the back key within the first and third tab
 * groups. Screens are reached through each group's LocalActivityManager or history. Sign-in labels
 * are cleared before a navigation step, so a later Sign In or Sign Out shows that the step set
 * them again.
 */
package com.brineria.insiderTips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;

public class TabsTest extends AppTest {

	@Test
	public void startShowsThreeTabsWithHomeFirst() {
		TabWidget tabs = Insider_tips_tab.tabHost.getTabWidget();
		// Gathers the labels and the Home state into one string that is compared at once, so a
		// failure prints the whole layout.
		StringBuilder shown = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getTabCount(); i++)
			shown.append(' ').append(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabsText)).getText());
		shown.append("\nHome tab: ").append(firstTabScreen().getClass().getSimpleName())
				.append(", button \"").append(Home.btn_sign_in.getText()).append('"');
		System.out.println(shown);

		assertEquals("Tabs: Home History News\nHome tab: Home, button \"Sign In\"", shown.toString());
		Insider_tips_tab.tabHost.setCurrentTab(1);
		assertTrue(SecondTab.group_SecondTab.getLocalActivityManager().getCurrentActivity() instanceof Tip_History);
		Insider_tips_tab.tabHost.setCurrentTab(2);
		assertTrue(ThirdTab.group_ThirdTab.getLocalActivityManager().getCurrentActivity() instanceof news);
	}

	@Test
	public void touchingTheNewsTabOnNewsRewindsItAndTabChangesStoreTheRank() throws Exception {
		Insider_tips_tab.tabHost.setCurrentTab(2);
		// Switching tabs stores the index in SubActivityFlag.tab_rank, here 2 for News.
		assertEquals(2, SubActivityFlag.tab_rank);
		news screen = (news) ThirdTab.group_ThirdTab.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> screen.list_news.getAdapter() != null);
		clickRow(screen.list_news, 0);
		// Opening the first news row pushes a second screen onto the third tab.
		assertEquals(2, ThirdTab.group_ThirdTab.history.size());
		news.btn_news_signin.setText("");

		// An ACTION_DOWN on the tab that is already selected rewinds that group to one entry.
		Insider_tips_tab.tabHost.getTabWidget().getChildTabViewAt(2)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		idle();

		assertEquals(1, ThirdTab.group_ThirdTab.history.size());
		assertEquals("Sign In", label(news.btn_news_signin));
		Insider_tips_tab.tabHost.setCurrentTab(0);
		assertEquals(0, SubActivityFlag.tab_rank);
	}

	@Test
	public void backKeyShowsThePreviousScreenAndRefreshesItsLabels() throws Exception {
		signIn("punter", "secret1");
		Todays_tips tips = openTips();
		clickRow(tips.lv_todays_tips, 0);
		// History now holds Home, Todays_tips and the details screen, three entries.
		Page_Display_Details details = (Page_Display_Details) firstTabScreen();
		Todays_tips.btn_sign_in_Tips.setText("");
		Home.btn_sign_in.setText("");

		details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(2, FirstTab.group_FirstTab.history.size());
		assertEquals("Sign Out", label(Todays_tips.btn_sign_in_Tips));
		assertEquals("Sign Out", label(Home.btn_sign_in));

		Insider_tips_tab.tabHost.setCurrentTab(2);
		news screen = (news) ThirdTab.group_ThirdTab.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> screen.list_news.getAdapter() != null);
		clickRow(screen.list_news, 0);
		news.btn_news_signin.setText("");
		ThirdTab.group_ThirdTab.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals(1, ThirdTab.group_ThirdTab.history.size());
		assertEquals("Sign Out", label(news.btn_news_signin));

		// With one screen left, back finishes the group activity itself.
		ThirdTab.group_ThirdTab.back();
		assertTrue(ThirdTab.group_ThirdTab.isFinishing());
	}
}
