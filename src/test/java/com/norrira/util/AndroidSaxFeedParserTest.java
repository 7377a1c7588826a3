package com.norrira.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dravonia.norrira.TestServer;
import com.dravonia.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidSaxFeedParserTest {

	@Test
	public void readsEachItemOfTheFeed() throws Exception {
		StubServer server = TestServer.start();
		final List<Message> messages = new ArrayList<Message>();
		FeedParserFactory.getParser(ParserType.ANDROID_SAX, server.base() + "/rss/breaking.xml")
				.setResultListener(new FeedResultListener() {
					public void onResultReceived(List<Message> result) {
						messages.addAll(result);
					}
				});
		assertEquals(3, messages.size());
		Message bridge = messages.get(0);
		assertEquals("Bridge reopens after repairs", bridge.getTitle());
		assertEquals(server.base() + "/news/bridge", bridge.getLink());
		assertEquals("<p>The <b>river bridge</b> reopened on Monday.<br />Traffic &amp; buses are back &mdash; at last.",
				bridge.getArticle());
		assertEquals("Mon, 14 Dec 2026 08:00:00 +0800", bridge.getDate());
		assertEquals("city@newsportal.example (City Desk)", bridge.getAuthor());
		assertEquals("Breaking", bridge.getCategory());
		assertEquals(server.base() + "/img/photo.png", bridge.getPhoto());
		assertEquals("No Photo", messages.get(1).getPhoto());
		assertEquals(server.base() + "/img/photo.png", messages.get(2).getPhoto());

		assertEquals(0, new AndroidSaxFeedParser(server.base() + "/rss/missing.xml").parse().size());
		server.stop();
	}

	@Test
	public void factoryBuildsOnlyTheAndroidSaxParser() {
		assertTrue(FeedParserFactory.getParser("http://feed.example/rss") instanceof AndroidSaxFeedParser);
		assertNull(FeedParserFactory.getParser(ParserType.SAX, "http://feed.example/rss"));
		assertNull(FeedParserFactory.getParser(ParserType.DOM, "http://feed.example/rss"));
		assertNull(FeedParserFactory.getParser(ParserType.XML_PULL, "http://feed.example/rss"));
	}
}
