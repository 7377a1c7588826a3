/*
 * Callbacks for the three outcomes of an asynchronous request; each posted result triggers one of
 * them.
 */
package com.dravonia.api;

import org.apache.http.HttpResponse;

public interface AsyncSenderResponseListener {
    
    public void onResponseReceived(HttpResponse response);
    public void onExecuteException(Exception exception);
    public void onExecuteAborted(Exception exception);
}
