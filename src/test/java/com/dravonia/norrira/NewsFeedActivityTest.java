/*
 * Robolectric tests of the news feed screen, run against a stub server. Before each test,
 * TestServer.start() points every category feed URL at that server and the activity is built. The
 * setup then runs the main looper until the refresh button is visible and all eight horizontal
 * lists hold child views. This way no test starts while feeds are still loading. The tests cover
 * the per-category contents, the row variants, refresh, the offline toast, tapping a tile,
 * sideways scrolling and exit. After each test the server is stopped. The static touch helper is
 * shared with the other screen tests.
 */
package com.dravonia.norrira;

import static com.dravonia.norrira.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dravonia.stubserver.StubServer;
import com.norrira.util.HorizontalListView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedActivityTest {

	/**
	 * A new server with sample data is started for each test in openFeeds and stopped in
	 * stopServer, so tests do not share server state.
	 */
	private StubServer server;
	private NewsFeedActivity activity;

	@Before
	public void openFeeds() throws Exception {
		server = TestServer.start();
		activity = Robolectric.buildActivity(NewsFeedActivity.class).setup().get();
		// Breaking is included here, unlike the per-category check below. A list with no children
		// yet would make the getChildAt(0) reads in the tests return null.
		int[] lists = { R.id.breakingLV, R.id.nationalLV, R.id.worldLV, R.id.entertainmentLV, R.id.sportsLV,
				R.id.opinionLV, R.id.economyLV, R.id.specialLV };
		// waitFor keeps idling the main looper, so results that background loads post to it get
		// applied. It throws if the condition is still false after 15 seconds.
		waitFor(() -> activity.findViewById(R.id.refresh).getVisibility() == View.VISIBLE
				&& Arrays.stream(lists).allMatch(id -> list(id).getChildCount() > 0));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private HorizontalListView list(int id) {
		return (HorizontalListView) activity.findViewById(id);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Sends one MotionEvent whose down time and event time are both now, with meta state 0. It is
	 * package-visible so the saved-news, news-page and tweet tests can tap and drag with it too.
	 */
	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void fillsEachCategoryFromItsOwnFeed() throws Exception {
		// Breaking is left out because it holds four items, not three, and is checked separately
		// below. firstTitles is matched to lists by index.
		int[] lists = { R.id.nationalLV, R.id.worldLV, R.id.entertainmentLV, R.id.sportsLV, R.id.opinionLV,
				R.id.economyLV, R.id.specialLV };
		String[] firstTitles = { "New school year plan", "Summit ends with accord", "Film festival opens",
				"Home team wins final", "Why parks matter", "Exports climb", "New phone chip unveiled" };
		for (int i = 0; i < lists.length; i++) {
			assertEquals(3, list(lists[i]).getAdapter().getCount());
			assertEquals(firstTitles[i], text(list(lists[i]).getChildAt(0), R.id.photo_titleTV));
		}
		HorizontalListView breaking = list(R.id.breakingLV);
		ListAdapter adapter = breaking.getAdapter();
		// Breaking has four adapter positions. The test reads position 0 as a row with a photo, 1
		// as a row without one, and the last, 3, as the blank tile.
		assertEquals(4, adapter.getCount());
		assertEquals(NewsPageActivity.BREAKING, breaking.getTag());
		// A null convertView makes the adapter build a new row, so the visibilities checked belong
		// to this position alone and not to a recycled view.
		View withPhoto = adapter.getView(0, null, breaking);
		assertEquals(View.VISIBLE, withPhoto.findViewById(R.id.newsfeed_with_photo).getVisibility());
		assertEquals(View.GONE, withPhoto.findViewById(R.id.newsfeed_no_photo).getVisibility());
		View noPhoto = adapter.getView(1, null, breaking);
		assertEquals(View.VISIBLE, noPhoto.findViewById(R.id.newsfeed_no_photo).getVisibility());
		assertEquals("Storm warning lifted", text(noPhoto, R.id.titleTV));
		// Checks that the escaped quotes in the article text reach the row unchanged.
		assertEquals("The weather office lifted the storm warning \"for now\".", text(noPhoto, R.id.articleTV));
		View blank = adapter.getView(3, null, breaking);
		assertEquals(View.VISIBLE, blank.findViewById(R.id.newsfeed_blank).getVisibility());
		assertEquals(View.GONE, blank.findViewById(R.id.newsfeed_no_photo).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.loading_refresh).getVisibility());

		// The loading indicator must show as soon as the click returns. The wait then compares
		// adapters by identity, so it only passes once a new adapter replaces the old one, holds
		// four items again and the refresh button is back.
		activity.findViewById(R.id.refresh).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_refresh).getVisibility());
		waitFor(() -> breaking.getAdapter() != adapter && breaking.getAdapter().getCount() == 4
				&& activity.findViewById(R.id.refresh).getVisibility() == View.VISIBLE);
	}

	@Test
	public void refreshWithoutNetworkShowsToast() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a refresh click must show the toast instead of starting a load.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.findViewById(R.id.refresh).performClick();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapOpensTheArticleAndDragAndFlingScrollSideways() {
		HorizontalListView breaking = list(R.id.breakingLV);
		// A tap at x 160 lands on the second tile, as the POSITION extra of 1 below confirms.
		touch(breaking, MotionEvent.ACTION_DOWN, 160, 20);
		touch(breaking, MotionEvent.ACTION_UP, 160, 20);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsPageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra(NewsPageActivity.POSITION, -1));
		assertEquals(NewsPageActivity.NEWS_PAGE, intent.getStringExtra(NewsPageActivity.SOURCE));
		assertEquals(NewsPageActivity.BREAKING, intent.getStringExtra(NewsPageActivity.CATEGORY));
		assertEquals("Storm warning lifted", intent.getStringArrayListExtra(NewsPageActivity.TITLES).get(1));
		// DATES has three entries even though the list shows four tiles. Only the three articles
		// carry dates, not the blank tile.
		assertEquals(3, intent.getStringArrayListExtra(NewsPageActivity.DATES).size());

		// A slow drag moves the tiles by its own length; a quick swipe flings them on to the end.
		swipe(breaking, 1000);
		assertEquals(-60, breaking.getChildAt(0).getLeft());
		// With 10 ms between events, the same 60 px takes 20 ms. The list flings until the blank
		// tile's right edge meets the list's width.
		swipe(breaking, 10);
		View last = breaking.getChildAt(breaking.getChildCount() - 1);
		assertEquals(View.VISIBLE, last.findViewById(R.id.newsfeed_blank).getVisibility());
		assertEquals(breaking.getWidth(), last.getRight());
	}

	/**
	 * step is the gap in milliseconds between events. The up event shares the last move's time and
	 * place. Idling three seconds of looper time lets a fling animation finish before the caller
	 * checks positions.
	 */
	private static void swipe(View view, long step) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + step, MotionEvent.ACTION_MOVE, 170, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 2 * step, MotionEvent.ACTION_MOVE, 140, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 2 * step, MotionEvent.ACTION_UP, 140, 20, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void exitStopsTheRadioAndFinishes() {
		// The static player is set so exit has something to stop. END is the state
		// ShadowMediaPlayer reports after release().
		RadioStationActivity.mediaPlayer = new android.media.MediaPlayer();
		activity.findViewById(R.id.exit).performClick();
		assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END,
				shadowOf(RadioStationActivity.mediaPlayer).getState());
		assertTrue(activity.isFinishing());
	}
}
