/*
 * Parser contract: parse returns messages, and a result listener can be set.
 */
package com.norrira.util;

import java.util.List;

public interface FeedParser {
	public List<Message> parse();
	public void setResultListener(FeedResultListener listener);
}
