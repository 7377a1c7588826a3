/*
 * Keeps the token and token secret in SharedPreferences under two fixed keys, written and removed
 * together with a synchronous commit.
 */
package com.dravonia.norrira.store;

import android.content.SharedPreferences;

public class SharedPreferencesCredentialStore implements CredentialStore {

	private SharedPreferences prefs;
	private static final String TOKEN = "token";
	private static final String TOKEN_SECRET = "token_secret";

	public SharedPreferencesCredentialStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	@Override
	public String[] read() {
		String[] creds = new String[2];

		// Absent keys read as empty strings, so after clearCredentials this returns two empty
		// strings.
		creds[0] = prefs.getString(TOKEN, "");
		creds[1] = prefs.getString(TOKEN_SECRET, "");

		return creds;
	}

	@Override
	public void write(String[] creds) {
		SharedPreferences.Editor editor = prefs.edit();
		// Index 0 is the token and index 1 the secret; the array needs at least two elements.
		editor.putString(TOKEN, creds[0]);
		editor.putString(TOKEN_SECRET, creds[1]);
		editor.commit();
	}
	
	@Override
	public void clearCredentials() {
	    SharedPreferences.Editor editor = prefs.edit();
		editor.remove(TOKEN);
	    editor.remove(TOKEN_SECRET);
	    editor.commit();
	}
}
