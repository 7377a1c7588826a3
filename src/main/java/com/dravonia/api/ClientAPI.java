/*
 * Maps API calls to request URLs on a configurable base and sends them through a Client with a
 * matching JSON listener. Query parameters are appended in list order.
 */
package com.dravonia.api;

import android.net.Uri;

import com.dravonia.model.TwitterFeeds;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;

public class ClientAPI {
	
	public static final String F_CAPTION = "caption";
	public static final String F_LATITUDE = "latitude";
	public static final String F_LONGITUDE = "longitude";
	
    // Base API Url
    private static String apiBaseUrl = "https://api.twitter.com/1";
    /**
     * The base is static, so the change affects every later call from any Client.
     */
    public static void setApiBaseUrl(String s){
        apiBaseUrl = s;
    }

    public static void getTweets(Client client, ArrayList<NameValuePair> params)
    {
        // E.g. params [(count, 5)] produce the base plus /lists/statuses.json?count=5, and the
        // results are parsed as a list of TwitterFeeds, not as one model.
        String url = buildQueryUrl(apiBaseUrl + "/lists/statuses.json", params);
        client.executeRequest(new HttpGet(url),
                client.createJSONResponseListener(TwitterFeeds.class, false)); 
    }
    
    
    private static String buildQueryUrl(String url, ArrayList<NameValuePair> params) {
		Uri.Builder b = Uri.parse(url).buildUpon();
		
		// A null params list yields the bare URL. Uri.Builder percent-encodes each name and value.
		if(params != null) {
		for (NameValuePair param : params) {
			b.appendQueryParameter(param.getName(), param.getValue());
			}			
		}
		
		return b.toString();
	}  

}
