/*
 * Stand-in for the share SDK's configuration, which is not served. It holds the SDK's settings
 * unset: no app id, publisher or user name, no via text and neither native login.
 */
package com.garrovio.core;

public class Config {

	private static Config config = new Config();

	public static Config configObject() {
		return config;
	}

	public boolean shouldUseFacebookConnect() {
		return false;
	}

	public boolean shouldUseTwitterOAuth() {
		return false;
	}

	public String getAddThisAppId() {
		return null;
	}

	public String getAddThisPubId() {
		return null;
	}

	public String getAddThisUsername() {
		return null;
	}

	public String getTwitterViaText() {
		return "";
	}
}
