/*
 * Checks the news tab's list and details screens, friend rows built by ImageAdapter, and
 * ImageLoader's two caches. Icon checks poll until the loader's executor has delivered an image
 * through the main looper. The memory cache is static and shared across tests, so the loader test
 * clears it before it starts.
 */
package com.brineria.insiderTips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldarex.util.ImageAdapter;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

import zState_Class.Friend_List;

public class NewsTest extends AppTest {

	static final String ICON = "https://www.sample-host.example/images/news1.png";

	news openNews() throws Exception {
		// Index 2 is the third tab, whose group holds the news screen.
		Insider_tips_tab.tabHost.setCurrentTab(2);
		news screen = (news) ThirdTab.group_ThirdTab.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> screen.list_news.getAdapter() != null);
		return screen;
	}

	static View row(ListView list, int position) {
		// A null convertView forces the adapter to build a fresh row.
		return list.getAdapter().getView(position, null, list);
	}

	/** The image view shows a loaded image rather than its default one. */
	static boolean loaded(ImageView view) {
		Drawable shown = view.getDrawable();
		// A drawable created from default_news_icon means nothing has loaded yet.
		return shown != null && shadowOf(shown).getCreatedFromResId() != R.drawable.default_news_icon;
	}

	static File[] cachedFiles() {
		return new File(home().getCacheDir(), "images").listFiles();
	}

	@Test
	public void newsListsTitlesNewestFirstWithIcons() throws Exception {
		news screen = openNews();

		View first = row(screen.list_news, 0);
		assertEquals("Summer racing starts", ((TextView) first.findViewById(R.id.textView1)).getText().toString());
		assertEquals("Jockey of the month", ((TextView) row(screen.list_news, 1).findViewById(R.id.textView1)).getText().toString());
		ImageView icon = (ImageView) first.findViewById(R.id.imageView1);
		waitFor(() -> loaded(icon));
		// The second row is expected to keep its default icon.
		assertFalse(loaded((ImageView) row(screen.list_news, 1).findViewById(R.id.imageView1)));

		// Destroying the news screen is expected to empty the images cache directory.
		ThirdTab.group_ThirdTab.getLocalActivityManager().destroyActivity("Insider_tips", true);
		assertEquals(0, cachedFiles().length);
	}

	@Test
	public void tappingANewsRowShowsItsTitleIconAndContent() throws Exception {
		clickRow(openNews().list_news, 2);
		news_details details = (news_details) ThirdTab.group_ThirdTab.getLocalActivityManager().getCurrentActivity();

		assertEquals("Spring carnival wrap", text(details, R.id.txt_news_title));
		assertEquals("The carnival ended with a record crowd.", text(details, R.id.txt_news_content).trim());
		ImageView icon = (ImageView) details.findViewById(R.id.imageView1);
		waitFor(() -> loaded(icon));
	}

	@Test
	public void friendRowsShowNameAndPicture() throws Exception {
		ArrayList<Friend_List> friends = new ArrayList<Friend_List>();
		friends.add(new Friend_List("Race Fan", ICON));
		// A null parent is enough for the adapter to inflate the row.
		View row = new ImageAdapter(tab, friends).getView(0, null, null);

		assertEquals("Race Fan", ((TextView) row.findViewById(R.id.intro_RelativeLayout1)).getText().toString());
		ImageView picture = (ImageView) row.findViewById(R.id.intro_scrollview_relative);
		waitFor(() -> picture.getDrawable() != null);
	}

	@Test
	public void imageLoaderCachesUntilCleared() throws Exception {
		ImageLoader loader = new ImageLoader(tab);
		loader.clearCache();
		ImageView first = new ImageView(tab);
		loader.DisplayImage(ICON, tab, first);
		waitFor(() -> first.getDrawable() != null);

		ImageView second = new ImageView(tab);
		loader.DisplayImage(ICON, tab, second);
		// The URL is now in the memory cache, so the image is set synchronously without waiting.
		assertNotNull(second.getDrawable());
		// Both displays share one URL, so its hash names a single cache file.
		assertEquals(1, cachedFiles().length);

		loader.clearCache();
		assertEquals(0, cachedFiles().length);
		ImageView reused = new ImageView(tab);
		loader.DisplayImage(ICON, reused);
		// After clearCache the load runs on the executor, so nothing is shown yet.
		assertNull(reused.getDrawable());
		// A changed tag stands for a reused row; the finished load must not land in a view whose
		// tag no longer equals the URL.
		reused.setTag("another row's icon");
		ImageView third = new ImageView(tab);
		loader.DisplayImage(ICON, tab, third);
		waitFor(() -> third.getDrawable() != null);
		assertNull(reused.getDrawable());
	}
}
