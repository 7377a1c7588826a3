/*
 * Tests of the tweet page, built from six parallel string lists and a start position of 0. The
 * test checks the fields shown, then pages both ways with wrap-around. Down from 0 goes to the
 * last tweet, and up steps forward. Reply and retweet must open WebPageActivity with an intent URL
 * built from the current tweet's id. Back finishes the activity.
 */
package com.dravonia.norrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TwitterPageActivityTest {

	private static ArrayList<String> list(String... items) {
		return new ArrayList<String>(Arrays.asList(items));
	}

	private static String text(TwitterPageActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheTweetPagesAndOpensReplyAndRetweet() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TwitterPageActivity.class);
		intent.putExtra(TwitterPageActivity.TWEETS, list("First", "Second", "Third"));
		intent.putExtra(TwitterPageActivity.NAMES, list("Name 1", "Name 2", "Name 3"));
		intent.putExtra(TwitterPageActivity.IDS, list("101", "102", "103"));
		intent.putExtra(TwitterPageActivity.DATES, list("D1", "D2", "D3"));
		// The image URLs are empty strings, so no tweet has an image to load.
		intent.putExtra(TwitterPageActivity.IMAGE_URLS, list("", "", ""));
		intent.putExtra(TwitterPageActivity.SCREEN_NAMES, list("one", "two", "three"));
		intent.putExtra(TwitterPageActivity.POSITION, 0);
		TwitterPageActivity activity = Robolectric.buildActivity(TwitterPageActivity.class, intent).setup().get();

		// The screen name is shown with an "@" in front, and the display name goes in a separate
		// view.
		assertEquals("@one", text(activity, R.id.twitter_name));
		assertEquals("Name 1", text(activity, R.id.twitter_name2));
		assertEquals("D1", text(activity, R.id.twitter_date));
		assertEquals("First", text(activity, R.id.twitter_tweets));
		// Page down from index 0 wraps to index 2. Two page-ups then go 2 to 0 and 0 to 1, leaving
		// "@two" shown.
		activity.findViewById(R.id.news_page_down).performClick();
		assertEquals("Third", text(activity, R.id.twitter_tweets));
		activity.findViewById(R.id.news_page_up).performClick();
		assertEquals("First", text(activity, R.id.twitter_tweets));
		activity.findViewById(R.id.news_page_up).performClick();
		assertEquals("@two", text(activity, R.id.twitter_name));

		// The current page is index 1, so the reply and retweet URLs carry its id, 102.
		activity.findViewById(R.id.twitter_reply).performClick();
		Intent reply = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebPageActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("https://twitter.com/intent/tweet?in_reply_to=102", reply.getStringExtra(WebPageActivity.URI));
		activity.findViewById(R.id.twitter_retweet).performClick();
		assertEquals("https://twitter.com/intent/retweet?tweet_id=102",
				shadowOf(activity).getNextStartedActivity().getStringExtra(WebPageActivity.URI));
		activity.findViewById(R.id.back_button).performClick();
		assertTrue(activity.isFinishing());
	}
}
