/*
 * Shows one article full screen and lets the user step through the rest of the list it came from.
 * onCreate reads the parallel title, article, photo, date, link and author lists and the start
 * position from the intent extras, and every later step indexes those lists with the shared
 * position field. The up and down buttons move that position with wraparound and redraw through
 * setupNewsInfo, while the SOURCE extra decides whether save writes the current article into
 * DataHelper or remove deletes it by id.
 */
package com.dravonia.norrira;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.github.droidfu.imageloader.ImageLoader;
import com.norrira.util.DataHelper;

import java.util.ArrayList;

/**
 * Shows one article at a time from the parallel lists of the launching intent. From the news feed
 * the article on screen can be saved; from saved news it can be removed.
 */
public class NewsPageActivity extends Activity {

	// Categories, as stored in rss_feeds.category and set as the news lists' tags
	public static String BREAKING="breaking";
	public static String NATIONAL="national";
	public static String WORLD="world";
	public static String ENTERTAINMENT="entertainment";
	public static String SPORTS="sports";
	public static String OPINION="opinion";
	public static String ECONOMY="economy";
	public static String TECH_SCIENCE="tech-science";

	// Extra keys
	public static String TITLES="titles";
	public static String ARTICLES="articles";
	public static String PHOTOS="photos";
	public static String DATES="dates";
	public static String LINKS="links";
	public static String AUTHORS="authors";
	public static String CATEGORY="category";
	public static String IDS="ids";
	public static String POSITION="position";
	public static String SOURCE="source";

	// SOURCE values
	public static String NEWS_PAGE="news-page";
	public static String SAVED_NEWS_PAGE="saved-news-page";

	private static final String NO_PHOTO = "No Photo";

	/**
	 * Filled once from the extras; entry i of each list describes the same article, and the size
	 * of dates is taken as the article count.
	 */
	protected ArrayList<String> titles, articles, photos, dates, links, authors;
	protected ArrayList<Integer> ids;
	protected String source;
	/**
	 * Index of the article on screen, shared by navigation, save, remove and display.
	 */
	protected int position;
	protected DataHelper dh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.newspage_activity);

		Bundle extras = getIntent().getExtras();
		titles=extras.getStringArrayList(TITLES);
		articles=extras.getStringArrayList(ARTICLES);
		photos=extras.getStringArrayList(PHOTOS);
		dates=extras.getStringArrayList(DATES);
		links=extras.getStringArrayList(LINKS);
		authors=extras.getStringArrayList(AUTHORS);
		source=extras.getString(SOURCE);
		position=extras.getInt(POSITION);

		// The news feed's trailing "blank" tile is no article: dates holds only the real ones.
		if (position >= dates.size()) {
			finish();
			return;
		}
		dh = new DataHelper(this);

		ImageView up=(ImageView) findViewById(R.id.news_page_up);
		ImageView down=(ImageView) findViewById(R.id.news_page_down);
		ImageView back=(ImageView) findViewById(R.id.back_button);
		ImageView save=(ImageView) findViewById(R.id.news_save);
		ImageView remove=(ImageView) findViewById(R.id.news_remove);
		back.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		up.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// With a single article there is nowhere to move, so the click is ignored.
				if(dates.size()==1)
					return;
				// Steps forward and wraps past the end: with three dates, position 2 becomes 3,
				// then 0.
				position+=1;
				if(position>=dates.size())
					position=0;
				setupNewsInfo();
			}
		});
		down.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(dates.size()==1)
					return;
				// Steps back and wraps below zero: with three dates, position 0 becomes -1, then
				// 2.
				position-=1;
				if(position<0)
					position=dates.size()-1;
				setupNewsInfo();
			}
		});

		if (SAVED_NEWS_PAGE.equals(source)) {
			// Row ids of the saved articles, in the same order as the other lists, so
			// ids.get(position) is the row of the article on screen.
			ids=extras.getIntegerArrayList(IDS);
			save.setVisibility(View.GONE);
			remove.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					dh.delete(ids.get(position));
					Toast.makeText(NewsPageActivity.this, "Removed from saved news", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// Final so the save listener can capture it; this one category is stored with
			// whichever article is on screen when save is tapped.
			final String category=extras.getString(CATEGORY);
			remove.setVisibility(View.GONE);
			save.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					dh.insert(titles.get(position), authors.get(position), articles.get(position), dates.get(position),
							links.get(position), photos.get(position), category, DataHelper.TABLE_NAME);
					Toast.makeText(NewsPageActivity.this, "Saved", Toast.LENGTH_SHORT).show();
				}
			});
		}
		setupNewsInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Records a page view each time the screen comes back to the foreground, inside the
		// session opened in onStart and closed in onStop.
		FlurryAgent.onPageView();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	/**
	 * Puts the texts of the article at position into the layout's views and loads its photo, or
	 * hides the photo view.
	 */
	private void setupNewsInfo() {
		((TextView) findViewById(R.id.news_title)).setText(titles.get(position));
		((TextView) findViewById(R.id.news_author)).setText(authors.get(position));
		((TextView) findViewById(R.id.news_date)).setText(dates.get(position));
		((TextView) findViewById(R.id.news_article)).setText(articles.get(position));
		ImageView photo=(ImageView) findViewById(R.id.news_page_photo);
		String url=photos.get(position);
		// Both the "No Photo" marker and an empty string hide the photo view instead of starting a
		// load.
		if (!url.equals(NO_PHOTO) && url.length()>0) {
			// The loader is initialized before each start, since every redraw may load a new URL
			// into the same view.
			ImageLoader.initialize(this);
			ImageLoader.start(url, photo);
			photo.setVisibility(View.VISIBLE);
		} else {
			photo.setVisibility(View.GONE);
		}
	}
}
