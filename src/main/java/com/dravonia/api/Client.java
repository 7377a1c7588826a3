/*
 * Builds HTTP requests, optionally OAuth-signs them and launches them through AsyncSender,
 * tracking only the newest one, because each new request aborts the previous. Listener factories
 * turn raw outcomes into ClientResult objects for the single registered ClientResultListener.
 * OAuth responses are processed directly on the callback thread, while JSON responses are parsed
 * on an AsyncTask worker thread and delivered in onPostExecute. Credentials are set with chainable
 * setters and must be in place before a signed request is sent.
 */
package com.dravonia.api;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.dravonia.model.Model;

import java.util.ArrayList;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Client {
	
	private static final String LOG_TAG = "Fufu.API.Client";

	private String consumerKey;
	private String consumerSecret;
	private String token;
	private String tokenSecret;
	
	/**
	 * Only the newest request is tracked: executeRequest replaces it and abortLastRequest clears
	 * it. The error callbacks also read it to decide whether to report.
	 */
	private HttpUriRequest lastHttpRequest;
	private ClientResultListener resultListener;
	private int userId;
	
	// HttpClient options
    private int socketTimeout = 60000;
	/**
	 * Both timeouts are in milliseconds: 5 s to connect and 60 s (socketTimeout) to wait for data.
	 * Each call copies them into a fresh HttpClient.
	 */
	private int connectionTimeout = 5000;
	
	/**
	 * Sends the request unsigned.
	 */
	public void executeRequest(HttpUriRequest request, AsyncSenderResponseListener responseListener) {
	    executeRequest(request, responseListener, false);
	}
	
	/**
	 * Aborts the previous request before recording this one, so lastHttpRequest always names the
	 * latest call. sign is unboxed, so passing null throws NullPointerException.
	 */
	public void executeRequest(HttpUriRequest request, AsyncSenderResponseListener responseListener, Boolean sign) {
		
		// Abort last HTTP request
		abortLastRequest();
		lastHttpRequest = request;
		
		// Set HTTP parameters
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, socketTimeout);
		HttpClient client = new DefaultHttpClient(httpParams);
		
		// Sign request if necessary
		if(sign)
			sign(request);
		
		// Execute asynchronous HTTP request
		AsyncSender sender = new AsyncSender(client, request, new Handler(), new AsyncSenderRunnable(responseListener));
		// The Handler built above binds to the calling thread's Looper, so that thread receives
		// the listener callbacks. Constructing it on a thread without a Looper throws.
		sender.start();
	}
	
    /**
     * Signs the request in place by adding OAuth authorization data. Without both token and token
     * secret, only the consumer credentials are used. A signing failure is just printed, and the
     * request then goes out unsigned.
     */
    public void sign(HttpUriRequest request) {
        OAuthConsumer oauthConsumer = new CommonsHttpOAuthConsumer(getConsumerKey(), getConsumerSecret());                
        
        if (token != null && tokenSecret != null)
            oauthConsumer.setTokenWithSecret(token, tokenSecret);
        
        try {
            oauthConsumer.sign(request);
        } catch (Exception e) {
            e.printStackTrace();
        }             
         
	}
	
	/**
	 * With no tracked request this does nothing. Otherwise it aborts the request unless already
	 * aborted, prints any failure, and forgets the request, so a later error callback finds no
	 * tracked request and reports nothing.
	 */
	public void abortLastRequest() {
	    if (lastHttpRequest != null) {
	        try {                
	    	    if (!lastHttpRequest.isAborted())
	    	        lastHttpRequest.abort();
            } catch (Exception e) {
                e.printStackTrace();
            }
            lastHttpRequest = null;
	    }
	}
	
	// GETTERS & SETTERS
	
	public String getConsumerKey() {
	    return consumerKey;
	}
	
	/**
	 * Setters return this so credentials can be chained, e.g. new
	 * Client().setConsumerKey(k).setConsumerSecret(s).
	 */
	public Client setConsumerKey(String consumerKey) {
	    this.consumerKey = consumerKey;
	    return this;
	}
	
	public String getConsumerSecret() {
        return consumerSecret;
    }
    
    public Client setConsumerSecret(String consumerSecret) {
        this.consumerSecret = consumerSecret;
        return this;
    }
	
    public String getToken() {
        return token;
    }
    
    public Client setToken(String token) {
        this.token = token;
        return this;
    }
	
    public String getTokenSecret() {
        return tokenSecret;
    }

    public Client setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
        return this;
    }
	
	public ClientResultListener getResultListener() {
		return resultListener;
	}

	public void setResultListener(ClientResultListener resultListener) {
		this.resultListener = resultListener;
	}

	public int getUserId() {
		return userId;
	}	

	// Tweet list
	public void getTweets(ArrayList<NameValuePair> params){
	    // ClientAPI builds the URL and picks the listener. The outcome reaches resultListener
	    // asynchronously, not through a return value.
	    ClientAPI.getTweets(this, params);
	}
	
    // Response Listeners
    public AsyncSenderResponseListener createOAuthResponseListener() {
        // OAuth responses become a ClientResult right on the Handler's thread, with no background
        // step.
        return new AsyncSenderResponseListener() {
            @Override
            public void onResponseReceived(HttpResponse response) {
                if (resultListener != null) {
                    ClientResult result = new ClientResult()
                        .setResultType(ClientResult.ClientResultType.OAUTH)
                        .setHttpResponse(response)
                        .processResult();            
                    resultListener.onResultReceived(result);
                }
            }
            
            @Override
            public void onExecuteException(Exception exception) {
                Log.d(LOG_TAG, "onExecuteException");
                // Reports only if a request is still tracked and that tracked request, which may
                // be a newer one, is not aborted; otherwise the error is dropped.
                if (resultListener != null && lastHttpRequest != null && !lastHttpRequest.isAborted()) {
                    ClientResult result = new ClientResult()
                        .setResultType(ClientResult.ClientResultType.OAUTH)
                        .setException(exception)
                        .processResult();            
                    resultListener.onResultReceived(result);
                }
            }
            
            @Override
            public void onExecuteAborted(Exception exception) {
                // Aborted requests produce no ClientResult.
                Log.d(LOG_TAG, "onExecuteAborted");
                // do nothing
            }
        };
    }
	       
    /**
     * Unlike the OAuth listener, this hands successful responses to a background task for parsing
     * into expectedModelClass. expectSingleResultModel is passed through to ClientResult
     * unchanged.
     */
    public AsyncSenderResponseListener createJSONResponseListener(final Class<? extends Model> expectedModelClass, final Boolean expectSingleResultModel)
    {
        return new AsyncSenderResponseListener() {
            @Override
            public void onResponseReceived(HttpResponse response) {
                Log.d(LOG_TAG, "onResponseReceived");
                if (resultListener != null) {
                    // The current resultListener is captured here, so a later setResultListener
                    // does not redirect this result.
                    ProcessClientResultAsyncTask task = new ProcessClientResultAsyncTask();
                    task.expectedModelClass = expectedModelClass;
                    task.expectSingleResultModel = expectSingleResultModel;
                    task.response = response;
                    task.resultListener = resultListener;
                    task.execute((Void)null);
                }
            }
            
            @Override
            public void onExecuteException(Exception exception) {
                Log.d(LOG_TAG, "onExecuteException");
                if (resultListener != null && lastHttpRequest != null && !lastHttpRequest.isAborted()) {
                    ClientResult result = new ClientResult()
                        .setResultType(ClientResult.ClientResultType.JSON)
                        .setException(exception)
                        .processResult();            
                    resultListener.onResultReceived(result);
                }
            }
            
            @Override
            public void onExecuteAborted(Exception exception) {
                Log.d(LOG_TAG, "onExecuteAborted");
                // do nothing
            }
        };
    }
    
    /**
     * Fields must be assigned before execute. doInBackground builds the ClientResult on a worker
     * thread, and onPostExecute delivers it on the UI thread.
     */
    private class ProcessClientResultAsyncTask extends AsyncTask<Void, Integer, ClientResult> {
        public Class<? extends Model> expectedModelClass; 
        public Boolean expectSingleResultModel;
        public HttpResponse response;
        public ClientResultListener resultListener;
        
        @Override
        protected ClientResult doInBackground(Void... params) {
            ClientResult result = new ClientResult()
                .setResultType(ClientResult.ClientResultType.JSON)
                .setExpectedModelClass(expectedModelClass)
                .setExpectSingleResultModel(expectSingleResultModel)
                .setHttpResponse(response)
                .processResult();
            
            return result;
        }
        
        @Override
        protected void onPostExecute(ClientResult result) {
            resultListener.onResultReceived(result);    
        }
    };
	
}
