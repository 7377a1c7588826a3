/*
 * Stand-in for the share SDK's share item, which is not served: the url, title and description
 * of what is shared.
 */
package com.garrovio.models;

public class ATShareItem {

	private String url;
	private String title;
	private String description;

	public ATShareItem(String url, String title, String description) {
		this.url = url;
		this.title = title;
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
