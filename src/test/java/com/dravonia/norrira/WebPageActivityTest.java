/*
 * Checks that WebPageActivity loads the URI extra into its WebView, keeps followed links inside
 * that view, and finishes on back.
 */
package com.dravonia.norrira;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

	@Test
	public void loadsItsUrlKeepsLinksInsideAndBackFinishes() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPageActivity.class)
				.putExtra(WebPageActivity.URI, "https://twitter.com/intent/retweet?tweet_id=102");
		WebPageActivity activity = Robolectric.buildActivity(WebPageActivity.class, intent).setup().get();
		WebView view = (WebView) activity.findViewById(R.id.webpage_view);
		assertEquals("https://twitter.com/intent/retweet?tweet_id=102", shadowOf(view).getLastLoadedUrl());

		// The client returns true and loads the link itself, as the last loaded URL shows, so the
		// link opens in the same WebView.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://twitter.com/login"));
		assertEquals("https://twitter.com/login", shadowOf(view).getLastLoadedUrl());
		activity.findViewById(R.id.back_button).performClick();
		assertTrue(activity.isFinishing());
	}
}
