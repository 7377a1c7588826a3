/*
 * Callback interface with one method that is handed a list of Message objects.
 */
package com.norrira.util;

import java.util.List;

public interface FeedResultListener {

	void onResultReceived(List<Message> messages);

}
