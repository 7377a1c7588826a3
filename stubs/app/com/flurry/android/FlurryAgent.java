/*
 * Stand-in for the Flurry analytics service, which is not served with the calls that the
 * activities make. It lets the code run and sends nothing.
 */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onPageView() {
	}
}
