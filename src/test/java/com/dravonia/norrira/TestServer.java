package com.dravonia.norrira;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravonia.api.ClientAPI;
import com.dravonia.stubserver.StubServer;

import java.util.concurrent.Callable;

/**
 * Starts the stub server with its sample data and points the app's feed URLs and Twitter API base
 * at it.
 */
public class TestServer {

	public static StubServer start() throws Exception {
		StubServer server = StubServer.withSampleData();
		String rss = server.base() + "/rss/";
		NewsFeedActivity.BREAKING = rss + "breaking.xml";
		NewsFeedActivity.NATIONAL = rss + "national.xml";
		NewsFeedActivity.WORLD = rss + "world.xml";
		NewsFeedActivity.ENTERTAINMENT = rss + "entertainment.xml";
		NewsFeedActivity.SPORTS = rss + "sports.xml";
		NewsFeedActivity.OPINION = rss + "opinion.xml";
		NewsFeedActivity.ECONOMY = rss + "economy.xml";
		NewsFeedActivity.INFOTECH = rss + "tech_science.xml";
		ClientAPI.setApiBaseUrl(server.base() + "/1");
		return server;
	}

	/** Runs the main looper until the condition holds, for work that other threads post to it. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
