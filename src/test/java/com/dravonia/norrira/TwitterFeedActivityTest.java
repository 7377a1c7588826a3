/*
 * Tests of the tweet list, run against the stub server from TestServer. Setup builds the activity
 * and waits until no query is running and the list has rows beyond the last visible one. The tests
 * check that the newest tweets come first, that refresh puts newer tweets above them, and that
 * paging keeps working after a refresh, during one, and after failed requests. They also drive the
 * pull-to-refresh header through its labels and tap a tweet to open its page.
 */
package com.dravonia.norrira;

import static com.dravonia.norrira.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravonia.model.TwitterFeeds;
import com.dravonia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwitterFeedActivityTest {

	private StubServer server;
	private TwitterFeedActivity activity;
	private ListView list;

	@Before
	public void openList() throws Exception {
		server = TestServer.start();
		activity = Robolectric.buildActivity(TwitterFeedActivity.class).setup().get();
		list = activity.getListView();
		// Pages load one tweet each until the screen is full
		waitFor(() -> !activity.isQuerying && list.getLastVisiblePosition() < list.getCount() - 1);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The status id of a list row; row 0 is the pull-to-refresh header. */
	private long id(int row) {
		// Returns -1 for a row past the adapter's end, so waitFor conditions just stay false
		// instead of throwing while rows are still arriving.
		return list.getAdapter().getCount() > row ? ((TwitterFeeds) list.getAdapter().getItem(row)).getStatusId() : -1;
	}

	private String header() {
		// The header's first child is read as the TextView that holds its pull-to-refresh label.
		return ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	@Test
	public void showsTheFirstTweetThenTheNextPagesAtTheEnd() throws Exception {
		// Row 1 holds the newest tweet, 103. Later pages add ids one lower each, 102 then 101.
		assertEquals(103, id(1));
		waitFor(() -> id(2) == 102 && id(3) == 101);
	}

	@Test
	public void refreshButtonPutsNewerTweetsOnTop() throws Exception {
		// Refresh adds 105 and 104 above 103. The loading view going GONE is taken as the end of
		// the refresh.
		activity.findViewById(R.id.refresh_button).performClick();
		waitFor(() -> id(1) == 105 && id(2) == 104 && id(3) == 103
				&& activity.findViewById(R.id.loading_refresh).getVisibility() == View.GONE);

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network, a refresh click must give the toast and not start a request.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.findViewById(R.id.refresh_button).performClick();
		assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scrollingToTheEndAfterARefreshStillLoadsTheNextPages() throws Exception {
		int rows = list.getCount();
		// rows counts the header too. last is the id at the bottom before any refresh.
		long last = id(rows - 1);
		activity.findViewById(R.id.refresh_button).performClick();
		waitFor(() -> id(1) == 105 && activity.findViewById(R.id.loading_refresh).getVisibility() == View.GONE);
		for (int more = 1; more <= 2; more++) {
			// The count is the starting rows, plus the two refreshed tweets, plus one tweet per
			// page. With rows 4, that is 7 after the first page and 8 after the second, and each
			// new bottom id is one below the last.
			int count = rows + 2 + more;
			list.setSelection(list.getCount() - 1);
			waitFor(() -> list.getCount() == count);
			assertEquals(last - more, id(count - 1));
		}
	}

	@Test
	public void aRefreshDuringAPageRequestLetsPagingGoOn() throws Exception {
		int rows = list.getCount();
		list.setSelection(list.getCount() - 1);
		// One idle starts the page request. isQuerying being true shows it is still in flight when
		// refresh is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(true, activity.isQuerying);
		activity.findViewById(R.id.refresh_button).performClick();
		waitFor(() -> id(1) == 105 && activity.findViewById(R.id.loading_refresh).getVisibility() == View.GONE);
		list.setSelection(list.getCount() - 1);
		// The count must reach two refreshed tweets plus exactly one paged tweet, so paging
		// resumes after the overlapping refresh.
		waitFor(() -> list.getCount() == rows + 3);
	}

	@Test
	public void failedRequestsGiveTheRefreshButtonBackAndTheSamePageIsAskedForAgain() throws Exception {
		int rows = list.getCount();
		long last = id(rows - 1);
		View refresh = activity.findViewById(R.id.refresh_button);
		// With the server stopped, both refresh and paging must fail. Refresh must come back
		// visible, and the paging failure must add a toast while isQuerying returns to false.
		server.stop();
		refresh.performClick();
		// !isLayoutRequested waits for the list to finish laying out before the end is selected.
		waitFor(() -> refresh.getVisibility() == View.VISIBLE && !list.isLayoutRequested());
		int toasts = ShadowToast.shownToastCount();
		list.setSelection(list.getCount() - 1);
		waitFor(() -> ShadowToast.shownToastCount() > toasts && !activity.isQuerying
				&& refresh.getVisibility() == View.VISIBLE);

		// A new server is started and the end is selected again. The page that failed is asked for
		// again, so its tweet, last minus one, lands at index rows.
		server = TestServer.start();
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getCount() == rows + 1);
		assertEquals(last - 1, id(rows));
	}

	@Test
	public void pullingTheHeaderRefreshes() throws Exception {
		// The header must be laid out to get its height, which sets the drag distances. Half a
		// height reads "Pull to refresh", twice the height reads "Release to refresh", and
		// releasing starts loading.
		waitFor(() -> list.getChildAt(0).getHeight() > 0);
		int height = list.getChildAt(0).getHeight();
		NewsFeedActivityTest.touch(list, MotionEvent.ACTION_DOWN, 50, 5);
		NewsFeedActivityTest.touch(list, MotionEvent.ACTION_MOVE, 50, 5 + height / 2);
		assertEquals("Pull to refresh", header());
		NewsFeedActivityTest.touch(list, MotionEvent.ACTION_MOVE, 50, 10 + height * 2);
		assertEquals("Release to refresh", header());
		NewsFeedActivityTest.touch(list, MotionEvent.ACTION_UP, 50, 10 + height * 2);
		assertEquals("Loading...", header());
		waitFor(() -> id(1) == 105 && header().equals("Pull to refresh"));
	}

	@Test
	public void tappingATweetOpensItsPage() {
		// Row 1 is the first tweet, but the intent's POSITION is 0, so the header row is not
		// counted in the page index. Ids travel as strings.
		list.performItemClick(list.getChildAt(1), 1, list.getAdapter().getItemId(1));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TwitterPageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra(TwitterPageActivity.POSITION, -1));
		assertEquals("103", intent.getStringArrayListExtra(TwitterPageActivity.IDS).get(0));
	}
}
