/*
 * Builds list rows for saved news items from three parallel lists of titles, articles and photo
 * URLs read at the same position. Each row shows either the photo section with its title, loaded
 * through ImageLoader, or the text section with title and article. Unlike NewsFeedAdapter there is
 * no blank section. The static helpers scale a bitmap and fetch a drawable from a URL.
 */
package com.dravonia.norrira.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravonia.norrira.R;
import com.github.droidfu.imageloader.ImageLoader;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class SavedNewsAdapter extends ArrayAdapter<String>{
	
    private int viewResourceId;  
    private ArrayList<String> titles;
    private ArrayList<String> articles;
    private ArrayList<String> photos;
    private Activity activity;
     
     
    private String title;
    private String article;
    private String photo;
    private String NO_PHOTO = "No Photo";
     
    /**
     * The row count comes from the titles list given to the superclass; articles and photos need
     * at least as many entries.
     */
    public SavedNewsAdapter(Context context, int _viewResourceId,ArrayList<String> _title, ArrayList<String> _article, ArrayList<String> _photo) {
        
        super(context, _viewResourceId, _title);
        this.viewResourceId = _viewResourceId;
        this.titles = _title;
        this.articles = _article;
        this.photos = _photo;
        this.activity = (Activity) context;
    }
          
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
         
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on every call, and convertView is not reused.
        View v = inflater.inflate(viewResourceId, null);
        LinearLayout withPhoto = (LinearLayout) v.findViewById(R.id.newsfeed_with_photo);
        LinearLayout noPhoto = (LinearLayout) v.findViewById(R.id.newsfeed_no_photo);
        ImageView img = (ImageView) v.findViewById(R.id.news_photo);
		TextView photo_title = (TextView) v.findViewById(R.id.photo_titleTV);
		TextView noPhotoTitle = (TextView) v.findViewById(R.id.titleTV);
		TextView noPhotoArticle = (TextView) v.findViewById(R.id.articleTV);
		
		// Shared fields, overwritten for each row.
		title = titles.get(position);
		article = articles.get(position);
		photo = photos.get(position);
    	
		// An image is requested only when photo is neither NO_PHOTO nor an empty string.
		if(!photo.equals(NO_PHOTO) && photo.length()>0){
			ImageLoader.initialize(activity);
			ImageLoader.start(photo, img);
		}
		
		if(!photo.equals(NO_PHOTO) && photo.length()>0){
			withPhoto.setVisibility(View.VISIBLE);
			noPhoto.setVisibility(View.GONE);
			photo_title.setText(title.trim());
		}
		else{
			withPhoto.setVisibility(View.GONE);
			noPhoto.setVisibility(View.VISIBLE);
			noPhotoTitle.setText(title.trim());
			noPhotoArticle.setText(article.trim());
		}			
        return v;
    }
    
    public static Bitmap scaleBitmap(Bitmap bitmap,int wantedWidth) {
        // A 400x300 bitmap scaled to width 200 gives ratio 0.5 and height 150.
        float ratio = (float) wantedWidth / bitmap.getWidth();
        int height = (int) Math.ceil( bitmap.getHeight() * ratio );
        return Bitmap.createScaledBitmap(bitmap, wantedWidth, height, true);
    }
    
    public static Drawable loadImageFromWeb(String url) {
		Drawable d = null;
		// Reads synchronously; any exception, including a malformed URL, gives null.
		try (InputStream in = (InputStream) new URL(url).getContent()) {
			d = Drawable.createFromStream(in, "src name");
		} catch (Exception e) {
		}
		return d;
	}
}
