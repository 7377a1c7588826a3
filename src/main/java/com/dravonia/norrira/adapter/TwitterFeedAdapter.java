/*
 * Turns a list of TwitterFeeds into rows showing tweet text, author name, formatted date and an
 * avatar loaded from its URL.
 */
package com.dravonia.norrira.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravonia.norrira.R;
import com.dravonia.model.TwitterFeeds;
import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;

public class TwitterFeedAdapter extends ArrayAdapter<TwitterFeeds> {

	protected ArrayList<TwitterFeeds> tweets;
	protected TwitterFeeds twitterFeed;
	protected int viewResourceId;
	protected String imgUrl;
	protected Activity activity;

	

	/**
	 * The same list backs both the superclass and the tweets field, so positions match.
	 */
	public TwitterFeedAdapter(Context context, int _viewResourceId,
			ArrayList<TwitterFeeds> tweets) {
		super(context, _viewResourceId, tweets);
	    this.tweets = tweets;
	    this.viewResourceId = _viewResourceId;
	    this.activity = (Activity) context;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// twitterFeed and imgUrl are fields reset on each call; a new row is inflated every time.
		twitterFeed = tweets.get(position);
		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(viewResourceId, null);
		TextView msg = (TextView) v.findViewById(R.id.message);
		TextView name = (TextView) v.findViewById(R.id.name);
		WebImageView avatar = (WebImageView) v.findViewById(R.id.avatar);
		TextView date = (TextView) v.findViewById(R.id.date);
		imgUrl = twitterFeed.getImageUrl();
		
		// With a null or empty URL the avatar is left as the layout defines it and nothing is
		// loaded.
		if(imgUrl!=null && imgUrl.length()>0){
			avatar.setImageUrl(imgUrl);
			avatar.loadImage();
			avatar.setVisibility(View.VISIBLE);
		}
		
		msg.setText(twitterFeed.getTweet());
		name.setText(twitterFeed.getName());
		// Formatted as MM/dd/yy h:mm a in GMT+8 by Model.dateToString.
		date.setText(twitterFeed.getDateString());
		return v;
	}

}
