/*
 * Plain holder of one article's fields, filled by the feed parser from RSS item tags; no field is
 * checked or derived.
 */
package com.norrira.util;

/**
 * One news item, read from a feed or from a row of DataHelper's tables.
 */
public class Message {
	/**
	 * Stays 0 unless set; the feed parser never sets it.
	 */
	private int id;
	private String title;
	private String author;
	private String article;
	private String date;
	private String link;
	/**
	 * Image URL, or the "No Photo" marker the feed parser sets for items without an image.
	 */
	private String photo;
	private String category;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getArticle() {
		return article;
	}

	public void setArticle(String article) {
		this.article = article;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
