/*
 * Shows eight news categories, each in its own horizontal list, and fills each list from an RSS
 * feed fetched by a background task. onCreate checks connectivity and calls loadFeeds. loadFeeds
 * starts one FetchRssFeedTask per feed URL, paired with a list view id. Each task's parser
 * listener hands its messages to onProgressUpdate, which calls postExecuteFeed on the UI thread to
 * build that list's adapter and click handler. loadFeedFor and onPostExecute toggle the progress
 * bar and the refresh button. Tapping a row opens NewsPageActivity with the whole category's
 * parallel string lists and the tapped position.
 */
package com.dravonia.norrira;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dravonia.norrira.adapter.NewsFeedAdapter;
import com.norrira.util.DataHelper;
import com.norrira.util.FeedParser;
import com.norrira.util.FeedParserFactory;
import com.norrira.util.FeedResultListener;
import com.norrira.util.HTMLEntities;
import com.norrira.util.HorizontalListView;
import com.norrira.util.Message;
import com.norrira.util.ParserType;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedActivity extends Activity {

	/**
	 * loadFeeds pairs each feed URL with one list view id; INFOTECH goes to specialLV.
	 */
	public static String BREAKING = "http://www.newsportal.example/rss";
	public static String NATIONAL = "http://www.newsportal.example/rss/national";
	public static String WORLD = "http://www.newsportal.example/rss/world";
	public static String ENTERTAINMENT = "http://www.newsportal.example/rss/entertainment";
	public static String SPORTS = "http://newsportal.example/rss/sports";
	public static String OPINION = "http://www.newsportal.example/rss/opinion";
	public static String INFOTECH = "http://www.newsportal.example/rss/tech_and_science";
	public static String ECONOMY = "http://www.newsportal.example/rss/economy";

	protected ImageView refreshButton;
	protected ImageView exitButton;
	protected ProgressBar progressBar;
	private NewsFeedAdapter feedAdapter;
	/**
	 * Holds the activity so the anonymous listeners can pass it as a Context.
	 */
	protected Activity self;
	protected DataHelper dh;
	protected ArrayList<Message> breaking;
	protected ArrayList<Message> national; 
	protected ArrayList<Message> world; 
	protected ArrayList<Message> entertainment;
	protected ArrayList<Message> sports; 
	protected ArrayList<Message> economy; 
	protected ArrayList<Message> opinion; 
	protected ArrayList<Message> techsci; 
	protected ArrayList<Message> cacheList;
	protected float downXValue;
	/**
	 * Incremented for each parser result and reset to 0 after a list is filled; it is only read
	 * for logging.
	 */
	protected int counter = 0;
	/**
	 * Only read and written through setIsScrollable and getIsScrollable here.
	 */
	private boolean mScrollable = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsfeed_activity);
		self = this;
		refreshButton = (ImageView) findViewById(R.id.refresh);
		progressBar = (ProgressBar) findViewById(R.id.loading_refresh);
		exitButton = (ImageView) findViewById(R.id.exit);
		// Without a network at start, the lists stay empty until the refresh button succeeds.
		if(isNetworkAvailable()){
			loadFeeds();
		}

		// Hidden until some task's onPostExecute shows it again.
		refreshButton.setVisibility(View.GONE);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if(isNetworkAvailable()){
					loadFeeds();
				}else{
					Toast.makeText(self, "No Internet Connection", 1500).show();
				}
			}
		});

		exitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stops the shared radio player through a static call before the activity
				// finishes.
				RadioStationActivity.stopMediaPlayer();
				NewsFeedActivity.this.finish();
			}
		});

	}

	@Override
	public void onResume()
	{
		super.onResume();
		FlurryAgent.onPageView();
	}//end onResume

	@Override
	public void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession( this, "YOUR_FLURRY_API_KEY" );
	}//end onStart

	@Override
	public void onStop()
	{   
		super.onStop();
		FlurryAgent.onEndSession( this );
	}//end onStop


	/**
	 * Rebuilds the eight category lists from the messages that dh.fetchFromRss returns, so dh must
	 * be assigned before this is called. Each message goes to the first list whose
	 * NewsPageActivity category constant equals its category. Messages with any other category are
	 * dropped.
	 */
	protected void setSavedNewsInfo(){
		ArrayList<Message> lists = dh.fetchFromRss();
		breaking = new ArrayList<Message>();
		national = new ArrayList<Message>(); 
		world = new ArrayList<Message>(); 
		entertainment = new ArrayList<Message>(); 
		sports = new ArrayList<Message>(); 
		opinion = new ArrayList<Message>(); 
		economy = new ArrayList<Message>(); 
		techsci = new ArrayList<Message>(); 


		// A message whose getCategory returns null would throw at the first equals call.
		for(Message msg: lists){
			if(msg.getCategory().equals(NewsPageActivity.BREAKING)){
				breaking.add(msg);
			}else if(msg.getCategory().equals(NewsPageActivity.NATIONAL)){
				national.add(msg);
			}else if(msg.getCategory().equals(NewsPageActivity.WORLD)){
				world.add(msg);
			}else if(msg.getCategory().equals(NewsPageActivity.ENTERTAINMENT)){
				entertainment.add(msg);
			}else if(msg.getCategory().equals(NewsPageActivity.SPORTS)){
				sports.add(msg);
			}else if(msg.getCategory().equals(NewsPageActivity.OPINION)){
				opinion.add(msg);
			}else if(msg.getCategory().equals(NewsPageActivity.ECONOMY)){
				economy.add(msg);
			}else if(msg.getCategory().equals(NewsPageActivity.TECH_SCIENCE)){
				techsci.add(msg);
			}

		}
	}

	private void loadFeeds() {

		loadFeedFor(BREAKING, R.id.breakingLV);
		loadFeedFor(NATIONAL, R.id.nationalLV);
		loadFeedFor(WORLD, R.id.worldLV);
		loadFeedFor(ENTERTAINMENT, R.id.entertainmentLV);
		loadFeedFor(SPORTS, R.id.sportsLV);
		loadFeedFor(OPINION, R.id.opinionLV);
		loadFeedFor(ECONOMY, R.id.economyLV);
		loadFeedFor(INFOTECH, R.id.specialLV);
	}



	/**
	 * AsyncTask takes String varargs, so the list id travels as text and is parsed back with
	 * Integer.parseInt inside the listener.
	 */
	private void loadFeedFor(String feedUrl ,int resourceId){
		try {
			progressBar.setVisibility(View.VISIBLE);
			refreshButton.setVisibility(View.GONE);
			new FetchRssFeedTask().execute(feedUrl, resourceId+"");
		} catch (Throwable t) {
			Log.e("AndroidNews", t.getMessage(), t);
		}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True whenever an active network exists, whether or not it is connected yet.
		return activeNetworkInfo != null;
	}

	/**
	 * Builds six parallel lists in which index i always describes the i-th message. They are
	 * captured by the click listener, so each list view keeps the data from its own call.
	 */
	private void postExecuteFeed(int resourceId, List<Message> messages){
		final ArrayList<String> titles = new ArrayList<String>(messages.size());
		final ArrayList<String> articles = new ArrayList<String>(messages.size());
		final ArrayList<String> photos = new ArrayList<String>(messages.size());
		final ArrayList<String> dates = new ArrayList<String>(messages.size());
		final ArrayList<String> links = new ArrayList<String>(messages.size());
		final ArrayList<String> authors = new ArrayList<String>(messages.size());
		final String category = checkCategory(resourceId);



		for (Message msg : messages) {
			articles.add(trimHTMLString(msg.getArticle()));
			titles.add(msg.getTitle());
			photos.add(msg.getPhoto());
			dates.add(msg.getDate());
			links.add(msg.getLink());
			authors.add(msg.getAuthor());

		}
		// Only titles, articles and photos get this trailing entry, so the adapter has one more
		// row than there are messages. With 10 messages, the adapter gets 11 rows while dates,
		// links and authors hold 10.
		articles.add("blank");
		titles.add("blank");
		photos.add("No Photo");
		feedAdapter = new NewsFeedAdapter(this,  R.layout.newsfeed_row, titles, articles, photos);
		final HorizontalListView feeds = (HorizontalListView) this.findViewById(resourceId);
		feeds.mAlwaysOverrideTouch = true;
		feeds.setAdapter(feedAdapter);
		// The category is stored on the view and read back in onItemClick through a.getTag().
		feeds.setTag(category);



		feeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {

				Intent i = new Intent(self, NewsPageActivity.class);
				i.putStringArrayListExtra(NewsPageActivity.TITLES, titles);
				i.putStringArrayListExtra(NewsPageActivity.ARTICLES, articles);
				i.putStringArrayListExtra(NewsPageActivity.PHOTOS, photos);
				i.putStringArrayListExtra(NewsPageActivity.DATES, dates);
				i.putStringArrayListExtra(NewsPageActivity.LINKS, links);
				i.putStringArrayListExtra(NewsPageActivity.AUTHORS, authors);
				i.putExtra(NewsPageActivity.SOURCE, NewsPageActivity.NEWS_PAGE);
				// The position indexes the parallel lists. Tapping the trailing blank row gives a
				// position equal to the number of messages.
				i.putExtra(NewsPageActivity.POSITION, position);
				i.putExtra(NewsPageActivity.CATEGORY, a.getTag()+"");
				startActivity(i);
			}
		});
	}

	public void setIsScrollable(boolean scrollable){
		mScrollable = scrollable;  
	}

	public boolean getIsScrollable(){
		return mScrollable;  
	}

	/**
	 * Maps a list view id to its NewsPageActivity category constant. An unknown id returns null,
	 * which the click handler turns into the text "null" through a.getTag()+"".
	 */
	private String checkCategory(int resourceId){
		String category = null;
		switch(resourceId){
		case R.id.breakingLV:  category = NewsPageActivity.BREAKING;
		break;

		case R.id.nationalLV: category = NewsPageActivity.NATIONAL;
		break;

		case R.id.worldLV: category = NewsPageActivity.WORLD;
		break;

		case R.id.entertainmentLV: category = NewsPageActivity.ENTERTAINMENT;
		break;

		case R.id.sportsLV: category = NewsPageActivity.SPORTS;
		break;

		case R.id.opinionLV: category = NewsPageActivity.OPINION;
		break;

		case R.id.economyLV: category = NewsPageActivity.ECONOMY;
		break;

		case R.id.specialLV: category = NewsPageActivity.TECH_SCIENCE;
		break;

		}
		return category;
	}

	/**
	 * Takes two parameters, the feed URL and the list view id as a string. The parsed messages
	 * reach the UI through progress updates, not through the return value.
	 */
	private class FetchRssFeedTask extends AsyncTask<String, Integer, List<Message>> {

		/**
		 * Set on the listener's worker thread just before publishProgress, then read in
		 * onProgressUpdate.
		 */
		protected int resourceId;
		protected List<Message> result;

		@Override
		protected void onPostExecute(List<Message> items) {
			// Runs once doInBackground returns, and doInBackground returns right after registering
			// the listener.
			progressBar.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);

		}

		protected void setResourceId(int resId){
			this.resourceId = resId;
		}

		protected void setResult(List<Message> results){
			this.result = results;
		}

		@Override
		protected void onProgressUpdate(Integer... i) {
			// Runs on the UI thread, so postExecuteFeed may touch views here.
			postExecuteFeed(resourceId, result);
			counter = 0;
		}

		@Override
		protected List<Message> doInBackground(final String... feedUrls) {
			// feedUrls[0] is the feed URL and feedUrls[1] is the list view id string.
			FeedParser parser = FeedParserFactory.getParser(ParserType.ANDROID_SAX, feedUrls[0]);
			// Results arrive through the listener; the list view is filled from onProgressUpdate
			parser.setResultListener(new FeedResultListener() {
				@Override
				public void onResultReceived(final List<Message> result) {
					
					counter++;
					// Sets result and resourceId on a new thread, then publishProgress moves the
					// list-filling onto the UI thread.
					new Thread(new Runnable() {
						public void run() {
							Log.i("Feed Logs", counter+"");
							setResult(result);
							setResourceId(Integer.parseInt(feedUrls[1]));
							publishProgress(1);
						}
					}).start();
				}
			});

			return null;
		}
	}
	/**
	 * Turns article HTML into plain text. Paragraph and break tags become newlines, style blocks
	 * and w: elements are removed, then every remaining tag is stripped. For example, "<p>Hi<br
	 * />there</p>" becomes "\nHi\nthere".
	 */
	private String trimHTMLString(String msg) {

		String trimmedMsg = msg.replaceAll("<p>", "\n").replaceAll("<br />", "\n")
				.replaceAll("<style>(.|\n)*?</style>", "");
		// Removes whole w: prefixed elements with their content before the general tag strip,
		// which would otherwise leave their inner text behind.
		trimmedMsg = trimmedMsg.replaceAll("<w:(.|\n)*?>(.|\n)*?</w:(.|\n)*?>", "");
		trimmedMsg = trimmedMsg.replaceAll("<(.|\n)*?>", "");
		// Entities are decoded last so an encoded "&lt;" is not stripped as a tag.
		return HTMLEntities.unhtmlentities(trimmedMsg);
	}

}
