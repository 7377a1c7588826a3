/*
 * Tests of the saved news screen, which builds its sections from the rows in the DataHelper table.
 * With one breaking row and one sports row, only those two category sections may show. Tapping the
 * sports tile must open an article page with extras for that category's rows only. With no rows at
 * all, the empty-state view shows and exit finishes the activity.
 */
package com.dravonia.norrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.norrira.util.DataHelper;
import com.norrira.util.HorizontalListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedNewsActivityTest {

	@Test
	public void showsOnlyTheCategoriesThatHoldRows() {
		DataHelper dh = new DataHelper(RuntimeEnvironment.getApplication());
		dh.insert("Title A", "Author", "Article A", "date", "link", "No Photo", NewsPageActivity.BREAKING, DataHelper.TABLE_NAME);
		// insert returns the new row's id. The id is checked later in the IDS extra, narrowed to
		// int.
		long id = dh.insert("Title B", "Author", "Article B", "date", "link", "No Photo", NewsPageActivity.SPORTS, DataHelper.TABLE_NAME);
		SavedNewsActivity activity = Robolectric.buildActivity(SavedNewsActivity.class).setup().get();
		// The sections are filled by work posted to the main looper, so it is idled before
		// checking visibility.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, activity.findViewById(R.id.without_bookmark).getVisibility());
		int[] feeds = { R.id.breaking_feed, R.id.national_feed, R.id.world_feed, R.id.entertainment_feed,
				R.id.sports_feed, R.id.opinion_feed, R.id.economy_feed, R.id.tech_feed };
		for (int feed : feeds) {
			// A section must be VISIBLE exactly when it holds a saved row, and GONE otherwise.
			boolean held = feed == R.id.breaking_feed || feed == R.id.sports_feed;
			assertEquals(held ? View.VISIBLE : View.GONE, activity.findViewById(feed).getVisibility());
		}

		HorizontalListView sports = (HorizontalListView) activity.findViewById(R.id.sportsLV);
		// The sports list holds one row, so a tap at 10, 10 opens it.
		NewsFeedActivityTest.touch(sports, MotionEvent.ACTION_DOWN, 10, 10);
		NewsFeedActivityTest.touch(sports, MotionEvent.ACTION_UP, 10, 10);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsPageActivity.SAVED_NEWS_PAGE, intent.getStringExtra(NewsPageActivity.SOURCE));
		// Only the sports row's id and title are sent, which shows the intent carries one
		// category's rows and not the whole table.
		assertEquals(Arrays.asList((int) id), intent.getIntegerArrayListExtra(NewsPageActivity.IDS));
		assertEquals(Arrays.asList("Title B"), intent.getStringArrayListExtra(NewsPageActivity.TITLES));
		assertEquals(0, intent.getIntExtra(NewsPageActivity.POSITION, -1));
	}

	@Test
	public void withoutRowsShowsWithoutBookmarkAndExitFinishes() {
		// No rows are inserted here, so the screen starts with an empty table.
		SavedNewsActivity activity = Robolectric.buildActivity(SavedNewsActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.without_bookmark).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.savefeeds_container).getVisibility());
		activity.findViewById(R.id.exit).performClick();
		assertTrue(activity.isFinishing());
	}
}
