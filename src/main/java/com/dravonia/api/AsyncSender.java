/*
 * Runs one HTTP request on its own thread and hands the outcome back through a Handler. The thread
 * executes the request and stores either the response or the caught exception in the
 * AsyncSenderRunnable. It then posts that runnable, so the listener callbacks run on the Handler's
 * thread rather than on this worker thread.
 */
package com.dravonia.api;

import android.os.Handler;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class AsyncSender extends Thread {

    private HttpClient client;
    private HttpUriRequest request;
    private Handler handler;
    private AsyncSenderRunnable wrapper;
    
    /**
     * Protected, so only code in this package builds senders. The Handler decides which thread
     * later runs the wrapper and so the listener callbacks.
     */
    protected AsyncSender(HttpClient client, HttpUriRequest request, Handler handler, AsyncSenderRunnable wrapper) {
        this.client = client;
        this.request = request;
        this.handler = handler;
        this.wrapper = wrapper;
    }
    
    public void run() {
        try {
            HttpResponse response;
            
            // Holds the client's monitor while executing, so senders that share one HttpClient run
            // their requests one at a time.
            synchronized(this.client) {
                response = getClient().execute(request);
            }
            
            wrapper.setResponse(response);
            handler.post(wrapper);
        } catch (HttpHostConnectException e) {
            wrapper.setException(e);
            handler.post(wrapper);
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            wrapper.setException(e);
            handler.post(wrapper);
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            wrapper.setException(e);
            handler.post(wrapper);
            e.printStackTrace();
        } catch (IOException e) {
            wrapper.setException(e);
            // An aborted request surfaces as an IOException, and flagging it routes the runnable
            // to onExecuteAborted instead of onExecuteException.
            if (request.isAborted())
                wrapper.setAborted(true);
            handler.post(wrapper);
            e.printStackTrace();
        }
    }

    private HttpClient getClient() {
        return client;
    }
}
