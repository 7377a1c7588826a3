/*
 * Carries the result of one request from the sender thread to the Handler's thread, and dispatches
 * it to the listener when run there. The sender fills in the response, or the exception and
 * aborted flag, before posting, and run picks a callback from that state.
 */
package com.dravonia.api;

import org.apache.http.HttpResponse;

public class AsyncSenderRunnable implements Runnable  {
    
    private AsyncSenderResponseListener responseListener;
    private HttpResponse response;
    private Exception exception;
    private Boolean aborted = false;
    
    public AsyncSenderRunnable(AsyncSenderResponseListener responseListener) {
        this.responseListener = responseListener;
    }
    
    /**
     * Order of checks is aborted, then exception, then response, so an aborted request's exception
     * reaches only onExecuteAborted.
     */
    public void run() {
        if (aborted) {
            responseListener.onExecuteAborted(exception);
        } else if (exception != null) {
            responseListener.onExecuteException(exception);
        } else {
            responseListener.onResponseReceived(response);
        }
    }
    
    public void setResponse(HttpResponse response) {
        this.response = response;
    }
    
    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Boolean getAborted() {
        return aborted;
    }

    public void setAborted(Boolean aborted) {
        this.aborted = aborted;
    }
}
