/*
 * Finds every activity of this package that answers ACTION_MAIN with CATEGORY_LAUNCHER, builds
 * each with Robolectric, and checks one sign per type that its content arrived, waiting where data
 * loads in the background. The final count pins the manifest to exactly four launchers.
 */
package com.dravonia.norrira;

import static com.dravonia.norrira.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravonia.stubserver.StubServer;
import com.norrira.util.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: opens each launcher activity of the manifest against the stub server and checks
 * that its screen shows its content.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void opensTheFourLauncherScreens() throws Exception {
		StubServer server = TestServer.start();
		// Gives ShadowMediaPlayer a 60000 ms source with no preparation delay for the stream
		// address, so a player using it can prepare and start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://stream.example:8000/dark"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<String> names = new ArrayList<String>();
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
			names.add(info.activityInfo.name);
			final Activity activity = Robolectric.buildActivity(
					Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
			if (activity instanceof NewsFeedActivity) {
				final HorizontalListView breaking = (HorizontalListView) activity.findViewById(R.id.breakingLV);
				waitFor(() -> breaking.getAdapter() != null && breaking.getChildCount() > 0);
				assertEquals("Bridge reopens after repairs",
						((TextView) breaking.getChildAt(0).findViewById(R.id.photo_titleTV)).getText().toString());
			} else if (activity instanceof SavedNewsActivity) {
				// No waiting here: the empty-state view is expected visible straight after setup.
				assertEquals(View.VISIBLE, activity.findViewById(R.id.without_bookmark).getVisibility());
			} else if (activity instanceof TwitterFeedActivity) {
				final ListView list = ((TwitterFeedActivity) activity).getListView();
				// The row at index 1 is read below, so the wait asks for more than one adapter
				// entry.
				waitFor(() -> list.getAdapter().getCount() > 1);
				assertEquals("Bridge reopens after repairs, traffic back to normal",
						((TextView) list.getChildAt(1).findViewById(R.id.message)).getText().toString());
			} else {
				// Any other launcher is taken as the radio screen, checked through its static
				// player reaching STARTED.
				waitFor(() -> shadowOf(RadioStationActivity.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED);
			}
			// Each screen is finished before the next one is built.
			activity.finish();
		}
		assertEquals(4, names.size());
		server.stop();
	}
}
