/*
 * Stand-in for droid-fu's image loader, which is not served. It hands the work on to
 * Universal Image Loader, which downloads the image and sets it on the view.
 */
package com.github.droidfu.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoader {

	public static synchronized void initialize(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader loader =
				com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public static void start(String imageUrl, ImageView imageView) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUrl, imageView);
	}
}
