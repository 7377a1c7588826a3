/*
 * Tests of the article page, built from intents shaped like those the news feed sends. The titles,
 * articles and photos lists end in a placeholder entry, while the dates, links and authors lists
 * do not. One test checks that paging wraps over the three real articles and that the placeholder
 * position closes the page. The other saves an article to the DataHelper database, opens it from
 * SavedNewsActivity, removes it, and checks that the saved screen shows its empty state
 * afterwards.
 */
package com.dravonia.norrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrira.util.DataHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsPageActivityTest {

	/**
	 * Intent.putStringArrayListExtra needs an ArrayList, so the fixed-size list from Arrays.asList
	 * is copied into one.
	 */
	private static ArrayList<String> list(String... items) {
		return new ArrayList<String>(Arrays.asList(items));
	}

	/** The extras of the news feed: titles, articles and photos end in the placeholder tile. */
	private Intent fromNewsFeed(int position) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsPageActivity.class);
		intent.putStringArrayListExtra(NewsPageActivity.TITLES, list("One", "Two", "Three", "blank"));
		intent.putStringArrayListExtra(NewsPageActivity.ARTICLES, list("A1", "A2", "A3", "blank"));
		intent.putStringArrayListExtra(NewsPageActivity.PHOTOS, list("No Photo", "No Photo", "No Photo", "No Photo"));
		intent.putStringArrayListExtra(NewsPageActivity.DATES, list("D1", "D2", "D3"));
		intent.putStringArrayListExtra(NewsPageActivity.LINKS, list("L1", "L2", "L3"));
		intent.putStringArrayListExtra(NewsPageActivity.AUTHORS, list("W1", "W2", "W3"));
		// NEWS_PAGE marks the page as opened from the feed, which shows save and hides remove.
		// Pages opened from saved news carry SAVED_NEWS_PAGE and show the reverse.
		intent.putExtra(NewsPageActivity.SOURCE, NewsPageActivity.NEWS_PAGE);
		intent.putExtra(NewsPageActivity.POSITION, position);
		intent.putExtra(NewsPageActivity.CATEGORY, NewsPageActivity.WORLD);
		return intent;
	}

	private static String title(NewsPageActivity activity) {
		return ((TextView) activity.findViewById(R.id.news_title)).getText().toString();
	}

	@Test
	public void pagesThroughTheArticlesWithWrapAround() {
		NewsPageActivity activity = Robolectric.buildActivity(NewsPageActivity.class, fromNewsFeed(1)).setup().get();
		assertEquals("Two", title(activity));
		assertEquals("A2", ((TextView) activity.findViewById(R.id.news_article)).getText().toString());
		assertEquals("W2", ((TextView) activity.findViewById(R.id.news_author)).getText().toString());
		// Page up goes from index 1 to 2, then wraps from 2 to 0, skipping the placeholder at 3.
		// Page down from 0 wraps back to 2.
		activity.findViewById(R.id.news_page_up).performClick();
		assertEquals("Three", title(activity));
		activity.findViewById(R.id.news_page_up).performClick();
		assertEquals("One", title(activity));
		activity.findViewById(R.id.news_page_down).performClick();
		assertEquals("Three", title(activity));
		activity.findViewById(R.id.back_button).performClick();
		assertTrue(activity.isFinishing());

		// Position 3 is the placeholder, and the activity is already finishing once setup returns.
		NewsPageActivity placeholder = Robolectric.buildActivity(NewsPageActivity.class, fromNewsFeed(3)).setup().get();
		assertTrue(placeholder.isFinishing());
	}

	@Test
	public void savedArticleIsListedThenRemoved() {
		NewsPageActivity page = Robolectric.buildActivity(NewsPageActivity.class, fromNewsFeed(1)).setup().get();
		assertEquals(View.GONE, page.findViewById(R.id.news_remove).getVisibility());
		page.findViewById(R.id.news_save).performClick();
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		// A second DataHelper on the same context reads the saved row back. Its category comes
		// from the CATEGORY extra, WORLD.
		assertEquals(NewsPageActivity.WORLD, new DataHelper(page).selectAll().get(0).getCategory());

		ActivityController<SavedNewsActivity> saved = Robolectric.buildActivity(SavedNewsActivity.class).setup();
		// The saved screen fills its lists through work posted to the main looper, so the looper
		// is idled before its views are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, saved.get().findViewById(R.id.world_feed).getVisibility());
		View world = saved.get().findViewById(R.id.worldLV);
		// The only saved row is in the world list, so a tap at 10, 10 hits its first tile.
		NewsFeedActivityTest.touch(world, MotionEvent.ACTION_DOWN, 10, 10);
		NewsFeedActivityTest.touch(world, MotionEvent.ACTION_UP, 10, 10);
		Intent opened = shadowOf(saved.get()).getNextStartedActivity();

		// The intent captured from the saved screen is passed straight to a new page. That page
		// hides save and offers remove instead.
		NewsPageActivity savedPage = Robolectric.buildActivity(NewsPageActivity.class, opened).setup().get();
		assertEquals("Two", title(savedPage));
		assertEquals(View.GONE, savedPage.findViewById(R.id.news_save).getVisibility());
		savedPage.findViewById(R.id.news_remove).performClick();
		assertEquals(0, new DataHelper(page).selectAll().size());
		// Pausing and resuming the saved screen makes it show the empty-state view and hide the
		// feeds container, now that the table is empty.
		saved.pause().resume();
		assertEquals(View.VISIBLE, saved.get().findViewById(R.id.without_bookmark).getVisibility());
		assertEquals(View.GONE, saved.get().findViewById(R.id.savefeeds_container).getVisibility());
	}
}
