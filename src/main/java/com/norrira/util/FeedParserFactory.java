/*
 * Returns a feed parser for a parser type; only ANDROID_SAX yields one, and the other types return
 * null. Each call first stores the URL in a shared static field.
 */
package com.norrira.util;

public abstract class FeedParserFactory {
	static String feedUrl = "http://www.newsfeed.example/rss";
	public static void setFeedUrl(String s){
		feedUrl = s;
	}
	public static FeedParser getParser(String rssUrl) {
		return getParser(ParserType.ANDROID_SAX,rssUrl);
	}

	public static FeedParser getParser(ParserType type,String rssUrl) {
		setFeedUrl(rssUrl);
		switch (type) {
		case SAX:
			return null;
		case ANDROID_SAX:
			return new AndroidSaxFeedParser(feedUrl);
		case DOM:
			return null;
		case XML_PULL:
			return null;
		}
		return null;
	}

}
