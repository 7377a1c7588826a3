/*
 * Posts replies and retweets for one signed-in account and runs the OAuth sign-in that gets it.
 * The constructor gives a single twitter4j client the consumer key and, when the preference store
 * already holds a token, the access token. authorize() fetches a request token on a worker thread,
 * shows the sign-in page on the UI thread, and the WebView callback hands the verifier to
 * fetchAccessToken, which stores the new pair. Results and failures reach the TwDialogListener on
 * the UI thread, so it must be set before authorize().
 */
package com.dravonia.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dravonia.norrira.store.CredentialStore;
import com.dravonia.norrira.store.SharedPreferencesCredentialStore;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Replies and retweets as the signed-in user, through twitter4j. The access token is kept in a
 * SharedPreferencesCredentialStore. authorize() runs Twitter's OAuth sign-in in a WebView dialog.
 */
public class TwitterApp {

	public interface TwDialogListener {
		public void onComplete(String value);

		public void onError(String value);
	}

	private static final String CALLBACK_URL = "twitterapp://connect";

	private Activity activity;
	private Twitter twitter;
	private CredentialStore store;
	private TwDialogListener listener;
	/**
	 * Set by authorize() and read by fetchAccessToken(), so the callback only works after a
	 * request token was fetched in this instance.
	 */
	private RequestToken requestToken;

	public TwitterApp(Activity activity, String consumerKey, String consumerSecret) {
		this.activity = activity;
		store = new SharedPreferencesCredentialStore(activity.getSharedPreferences("twitter", Context.MODE_PRIVATE));
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
		if (hasAccessToken()) {
			// The pair as fetchAccessToken wrote it: token first, secret second.
			String[] creds = store.read();
			twitter.setOAuthAccessToken(new AccessToken(creds[0], creds[1]));
		}
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	public boolean hasAccessToken() {
		// Only the token is checked; an empty first entry means no sign-in or cleared credentials.
		return store.read()[0].length() > 0;
	}

	public void resetAccessToken() {
		store.clearCredentials();
		twitter.setOAuthAccessToken(null);
	}

	public void replyStatus(String text, long statusId, String screenName) throws TwitterException {
		// The mention is put in front, so "hi" to screen name abc is sent as "@abc hi", linked to
		// the status it answers.
		twitter.updateStatus(new StatusUpdate("@" + screenName + " " + text).inReplyToStatusId(statusId));
	}

	public void retweetStatus(long statusId) throws TwitterException {
		twitter.retweetStatus(statusId);
	}

	/**
	 * Gets a request token, shows Twitter's sign-in page in a dialog, and on the callback trades
	 * the verifier for an access token, stores it and calls the listener.
	 */
	public void authorize() {
		new Thread() {
			public void run() {
				try {
					// Network calls stay off the UI thread; only the dialog is built back on it.
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
					final String url = requestToken.getAuthorizationURL();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							showLoginDialog(url);
						}
					});
				} catch (Exception e) {
					postError(e);
				}
			}
		}.start();
	}

	private void showLoginDialog(String url) {
		final Dialog dialog = new Dialog(activity);
		WebView webView = new WebView(activity);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pages other than the callback load normally in the dialog.
				if (!url.startsWith(CALLBACK_URL)) {
					return false;
				}
				dialog.dismiss();
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// A callback without oauth_verifier is reported as a cancelled sign-in.
				if (verifier == null) {
					listener.onError("Sign-in cancelled");
				} else {
					fetchAccessToken(verifier);
				}
				return true;
			}
		});
		dialog.setContentView(webView);
		webView.loadUrl(url);
		dialog.show();
	}

	private void fetchAccessToken(final String verifier) {
		new Thread() {
			public void run() {
				try {
					final AccessToken token = twitter.getOAuthAccessToken(requestToken, verifier);
					store.write(new String[] { token.getToken(), token.getTokenSecret() });
					activity.runOnUiThread(new Runnable() {
						public void run() {
							listener.onComplete(token.getScreenName());
						}
					});
				} catch (Exception e) {
					postError(e);
				}
			}
		}.start();
	}

	private void postError(final Exception e) {
		e.printStackTrace();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// String.valueOf turns a missing message into the text "null" rather than passing
				// null on.
				listener.onError(String.valueOf(e.getMessage()));
			}
		});
	}
}
