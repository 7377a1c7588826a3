/*
 * Builds one Message per channel item of the RSS document at a URL. parse() attaches android.sax
 * listeners to rss/channel/item: the item start creates a fresh Message with a default article and
 * photo, child text fills its fields, enclosure and media:content supply the image URL, and the
 * item end appends it to the list. A javax SAX reader then streams the downloaded feed through the
 * root's content handler.
 */
package com.norrira.util;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Reads each RSS item of the feed at feedUrl into a Message. The android.sax elements are fed by a
 * namespace-aware javax SAX reader. A feed that can't be fetched or read gives an empty list.
 */
public class AndroidSaxFeedParser implements FeedParser {

	/**
	 * Namespace of media:content, matched only because the reader below is namespace-aware.
	 */
	private static final String MEDIA_NS = "http://search.yahoo.com/mrss/";
	/**
	 * Photo value of an item without an image, as the adapters expect it.
	 */
	private static final String NO_PHOTO = "No Photo";

	private final String feedUrl;
	private FeedResultListener listener;

	public AndroidSaxFeedParser(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	public List<Message> parse() {
		final List<Message> messages = new ArrayList<Message>();
		// One-slot holder for the item being read: the anonymous listeners can only capture final
		// variables, yet need a new Message per item.
		final Message[] current = new Message[1];
		RootElement root = new RootElement("rss");
		Element item = root.getChild("channel").getChild("item");
		item.setStartElementListener(new StartElementListener() {
			public void start(Attributes attributes) {
				current[0] = new Message();
				// An item without description or image still ends with an empty article and the
				// "No Photo" marker.
				current[0].setArticle("");
				current[0].setPhoto(NO_PHOTO);
			}
		});
		item.setEndElementListener(new EndElementListener() {
			public void end() {
				messages.add(current[0]);
			}
		});
		item.getChild("title").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current[0].setTitle(body);
			}
		});
		item.getChild("link").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current[0].setLink(body);
			}
		});
		item.getChild("description").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current[0].setArticle(body);
			}
		});
		item.getChild("pubDate").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current[0].setDate(body);
			}
		});
		item.getChild("author").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current[0].setAuthor(body);
			}
		});
		item.getChild("category").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				current[0].setCategory(body);
			}
		});
		// Shared by enclosure and media:content; when an item has both, the later tag's URL wins,
		// and a missing or empty url attribute keeps the earlier value.
		StartElementListener image = new StartElementListener() {
			public void start(Attributes attributes) {
				String url = attributes.getValue("url");
				if (url != null && url.length() > 0) {
					current[0].setPhoto(url);
				}
			}
		};
		item.getChild("enclosure").setStartElementListener(image);
		item.getChild(MEDIA_NS, "content").setStartElementListener(image);

		InputStream in = null;
		try {
			in = new URL(feedUrl).openStream();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(root.getContentHandler());
			reader.parse(new InputSource(in));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure drops the items already read and returns a new empty list.
			return new ArrayList<Message>();
		} finally {
			// Runs on both paths; a failing close is only logged.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return messages;
	}

	/**
	 * Parses the feed on the calling thread and hands the list to the listener.
	 */
	public void setResultListener(FeedResultListener listener) {
		this.listener = listener;
		this.listener.onResultReceived(parse());
	}
}
