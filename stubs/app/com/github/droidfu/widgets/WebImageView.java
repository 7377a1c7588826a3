/*
 * Stand-in for droid-fu's WebImageView, which is not served: an ImageView that layouts can hold
 * and that loads its image from a URL through the ImageLoader stand-in.
 */
package com.github.droidfu.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.github.droidfu.imageloader.ImageLoader;

public class WebImageView extends ImageView {

	private String imageUrl;

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void loadImage() {
		ImageLoader.initialize(getContext());
		ImageLoader.start(imageUrl, this);
	}
}
