/*
 * Holds one tweet parsed from a JSON object: setDataFromJSON copies the id, text, creation date
 * and the nested user's name, screen name and avatar URL into fields, which the adapter then reads
 * through the getters.
 */
package com.dravonia.model;

import java.util.Date;

import org.json.JSONObject;

public class TwitterFeeds extends Model implements Model.IModel{

	private String imageUrl;
	private String screenName;
	private Date date;
	private String name;
	private String tweet;
	private long id;
	private JSONObject user;
	
	
	@Override
	public Boolean setDataFromJSON(JSONObject jsonObject) throws Exception {
		super.setDataFromJSON(jsonObject);
		
		this.id = this.getLongFromJSON("id");
		
		user = getJSONObjectFromJSON("user");
		imageUrl = user.getString("profile_image_url");
		screenName = user.getString("screen_name");
		this.name = user.getString("name");
		this.tweet = this.getStringFromJSON("text");
		this.date = this.getDateFromJSON("created_at");
		// The fields now hold everything needed, so the JSON is released; later calls to the
		// inherited getters would find no object.
		this.jsonObject = null;
		return true;
	}

	public TwitterFeeds() {
		super();
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getScreenName() {
		return screenName;
	}

	public Date getDate() {
		return date;
	}
	
	public String getDateString() {
		return dateToString(date);
	}

	public String getName() {
		return name;
	}

	public String getTweet() {
		return tweet;
	}
	
	public long getStatusId() {
		return id;
	}
	
	public void setImageUrl(String url){
		imageUrl = url;
	}
	
	public void setScreenName(String name){
		screenName = name;
	}
	
	/**
	 * Parsed with the Date(String) constructor, as in getDateFromJSON.
	 */
	public void setDate(String date){
		this.date = new Date(date);
	}

	/**
	 * Always 0; the tweet id is returned by getStatusId.
	 */
	@Override
	public int getId() {
		return 0;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public void setTweet(String tweet){
		this.tweet = tweet;
	}
	
	public void setStatusId(Long id){
		this.id = id;
	}
}
