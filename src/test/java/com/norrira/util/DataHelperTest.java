package com.norrira.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dravonia.model.TwitterFeeds;
import com.dravonia.norrira.store.SharedPreferencesCredentialStore;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataHelperTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedNewsTableInsertsSelectsInIdOrderAndDeletes() {
		DataHelper dh = new DataHelper(context);
		long first = dh.insert("T1", "W1", "A1", "D1", "L1", "P1", "world", DataHelper.TABLE_NAME);
		long second = dh.insert("T2", "W2", "A2", "D2", "L2", "No Photo", "sports", DataHelper.TABLE_NAME);
		ArrayList<Message> rows = dh.selectAll();
		assertEquals(2, rows.size());
		Message m = rows.get(0);
		assertEquals(first, m.getId());
		assertArrayEquals(new String[] { "T1", "W1", "A1", "D1", "L1", "P1", "world" }, new String[] { m.getTitle(),
				m.getAuthor(), m.getArticle(), m.getDate(), m.getLink(), m.getPhoto(), m.getCategory() });
		dh.delete((int) first);
		rows = dh.selectAll();
		assertEquals(1, rows.size());
		assertEquals(second, rows.get(0).getId());
	}

	@Test
	public void rssCacheIsItsOwnTable() {
		DataHelper dh = new DataHelper(context);
		dh.addCacher();
		dh.addCacher();
		dh.insert("T1", "W1", "A1", "D1", "L1", "P1", "world", DataHelper.RSS_CACHE);
		assertEquals("T1", dh.fetchFromRss().get(0).getTitle());
		assertEquals(0, dh.selectAll().size());
		dh.deleteCache();
		assertEquals(0, dh.fetchFromRss().size());

		RssDataHelper rss = new RssDataHelper(context);
		dh.insert("T2", "W2", "A2", "D2", "L2", "P2", "world", DataHelper.RSS_CACHE);
		long id = rss.insert("R1", "W", "A", "D", "L", "P", "sports");
		assertEquals(1, rss.selectAll().size());
		assertEquals("R1", rss.selectAll().get(0).getTitle());
		rss.delete((int) id);
		assertEquals(0, rss.selectAll().size());
		assertEquals(1, dh.fetchFromRss().size());
	}

	@Test
	public void tweetCacheRefusesAnIdTwice() {
		DataHelper dh = new DataHelper(context);
		dh.addTweetCacher();
		dh.insertTweets("200", "Mon Dec 14 08:00:00 +0000 2026", "Name 2", "Tweet 2", "U2", "two");
		dh.insertTweets("100", "Mon Dec 14 07:00:00 +0000 2026", "Name 1", "Tweet 1", "U1", "one");
		assertEquals(-1, dh.insertTweets("200", "Mon Dec 14 09:00:00 +0000 2026", "N", "T", "U", "s"));
		ArrayList<TwitterFeeds> tweets = dh.tweetSelectAll();
		assertEquals(2, tweets.size());
		TwitterFeeds t = tweets.get(0);
		assertEquals(100, t.getStatusId());
		assertArrayEquals(new String[] { "Name 1", "Tweet 1", "U1", "one" },
				new String[] { t.getName(), t.getTweet(), t.getImageUrl(), t.getScreenName() });
		assertEquals(1797231600000L, t.getDate().getTime());
		dh.tweetDeleteCache();
		assertEquals(0, dh.tweetSelectAll().size());
	}

	@Test
	public void credentialStoreWritesReadsAndClears() {
		SharedPreferencesCredentialStore store = new SharedPreferencesCredentialStore(
				context.getSharedPreferences("test", Context.MODE_PRIVATE));
		assertArrayEquals(new String[] { "", "" }, store.read());
		store.write(new String[] { "token", "secret" });
		assertArrayEquals(new String[] { "token", "secret" }, store.read());
		store.clearCredentials();
		assertArrayEquals(new String[] { "", "" }, store.read());
	}
}
