/*
 * Tests of the radio screen using ShadowMediaPlayer. open() registers the stream's media info with
 * a 60000 ms duration and a chosen preparation delay. It then posts a sticky headset broadcast,
 * builds the activity and idles the main looper. The tests follow the player through play, pause,
 * replay, exit, a slow preparation and an error, and check how the headset state drives its
 * indicator.
 */
package com.dravonia.norrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RadioStationActivityTest {

	/**
	 * headsetState is the HEADSET_PLUG "state" extra: 1 plugged, 0 unplugged. The broadcast is
	 * sent sticky, before the activity is built, so a receiver it registers during setup gets the
	 * value at once.
	 */
	private RadioStationActivity open(int headsetState, int preparationDelay) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://stream.example:8000/dark"),
				new ShadowMediaPlayer.MediaInfo(60000, preparationDelay));
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", headsetState));
		RadioStationActivity activity = Robolectric.buildActivity(RadioStationActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void playsPausesPlaysAndExits() {
		RadioStationActivity activity = open(1, 0);
		// The first player is kept because pressing play again swaps in a new static player. The
		// test then expects the old one to be in state END.
		MediaPlayer first = RadioStationActivity.mediaPlayer;
		assertEquals(View.VISIBLE, activity.findViewById(R.id.headset_checker).getVisibility());
		assertEquals(State.STARTED, shadowOf(RadioStationActivity.mediaPlayer).getState());
		assertEquals(DataSource.toDataSource("http://stream.example:8000/dark"),
				shadowOf(RadioStationActivity.mediaPlayer).getDataSource());

		activity.findViewById(R.id.radio_pause).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.radio_play).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.radio_pause).getVisibility());
		assertEquals(State.PAUSED, shadowOf(RadioStationActivity.mediaPlayer).getState());

		activity.findViewById(R.id.radio_play).performClick();
		// Idling lets the new player's preparation complete and start playback before the state is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.radio_pause).getVisibility());
		assertEquals(State.STARTED, shadowOf(RadioStationActivity.mediaPlayer).getState());
		assertEquals(State.END, shadowOf(first).getState());

		activity.findViewById(R.id.exit).performClick();
		assertEquals(State.END, shadowOf(RadioStationActivity.mediaPlayer).getState());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unpluggedHeadsetHidesTheIndicator() {
		assertEquals(View.GONE, open(0, 0).findViewById(R.id.headset_checker).getVisibility());
	}

	@Test
	public void aSlowStreamPreparesInTheBackgroundAndAFailedOneBringsBackPlay() {
		// A 5000 ms delay keeps the player PREPARING after open. Pressing pause during that time
		// means it ends up PREPARED, not STARTED, once the five seconds pass.
		RadioStationActivity activity = open(1, 5000);
		assertEquals(State.PREPARING, shadowOf(RadioStationActivity.mediaPlayer).getState());
		activity.findViewById(R.id.radio_pause).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(State.PREPARED, shadowOf(RadioStationActivity.mediaPlayer).getState());

		activity.findViewById(R.id.radio_play).performClick();
		// Firing the error listener with MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO must bring the
		// play button back and hide pause.
		shadowOf(RadioStationActivity.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN,
				MediaPlayer.MEDIA_ERROR_IO);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.radio_play).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.radio_pause).getVisibility());
	}
}
