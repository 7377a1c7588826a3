/*
 * Holds a username, message and image URL, all three set by the constructor.
 */
package com.norrira.model;

public class TwitterModel {
	public String username, message, image_url;
	public TwitterModel(String name,String msg,String url){
		username=name;
		message=msg;
		image_url=url;
	}	
}
