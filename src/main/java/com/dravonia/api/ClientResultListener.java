package com.dravonia.api;

/**
 * Receives the ClientResult of a request sent through Client.
 */
public interface ClientResultListener {

	public void onResultReceived(ClientResult result);
}
