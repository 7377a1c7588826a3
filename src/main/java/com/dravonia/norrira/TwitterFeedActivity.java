/*
 * Shows tweets from a list query in a ListView, paging older tweets in as the user scrolls and
 * inserting newer ones on refresh. fetchTweets requests the next page and appends the results; it
 * runs from onCreate when a network is present, from onScroll when the last row shows, and from
 * TwitterScrollReceiver. refreshTweets asks for page 1 again and inserts only tweets with a higher
 * status id than the current head. Both share one Client whose result listener is set anew on
 * every call, while isQuerying and isLoaded keep scroll paging from overlapping. Tapping a row
 * opens TwitterPageActivity with every loaded tweet.
 */
package com.dravonia.norrira;

import android.app.Activity;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dravonia.api.Client;
import com.dravonia.api.ClientResult;
import com.dravonia.api.ClientResultListener;
import com.dravonia.norrira.adapter.TwitterFeedAdapter;
import com.dravonia.model.Model;
import com.dravonia.model.TwitterFeeds;
import com.norrira.util.DataHelper;
import com.norrira.util.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows tweets as a list. fetchTweets() appends the next page, and refreshTweets() inserts newer
 * tweets at the top. Pull-to-refresh is used only when SDK_INT is above ECLAIR_MR1.
 */
public class TwitterFeedActivity extends ListActivity implements AbsListView.OnScrollListener {
	
	
	/**
	 * twitterFeeds is the adapter's backing list; it is changed in the client callback and the
	 * adapter is notified afterwards on the UI thread.
	 */
	protected TwitterFeedAdapter tweetAdapter;
	protected ArrayList<TwitterFeeds> twitterFeeds; 
	protected Client client;
	/**
	 * Number of the next page fetchTweets will request; it goes up by one only after a successful
	 * response.
	 */
	protected int page = 1;
	protected ProgressBar loader;
	protected ImageView refreshBtn;
	protected Activity self;
	/**
	 * Insert index for refreshTweets: it is 0 between refreshes and counts up during one response
	 * as newer tweets go in above the old head.
	 */
	protected TwitterFeeds oldTweet;
	protected int position;
	/**
	 * These two flags gate onScroll paging. Paging starts only after the first load succeeds, and
	 * only one request, a page or a refresh, runs at a time.
	 */
	protected boolean isQuerying = false;
	protected boolean isLoaded   = false;
	protected int SDK_INT;
	protected DataHelper dh;
	protected ArrayList<TwitterFeeds> cacheList;
	
	/**
	 * Receiving a broadcast triggers the same paging load as scrolling to the end of the list.
	 */
	public class TwitterScrollReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	fetchTweets();
	    }
	}
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       
        SDK_INT = Build.VERSION.SDK_INT;
        
        // Only the layout for SDK_INT above ECLAIR_MR1 contains a PullToRefreshListView. The casts
        // to it are guarded by this same check everywhere.
        if (SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
        	setContentView(R.layout.twitterfeed_activity);
        	((PullToRefreshListView)getListView()).hideHeader();
        } else {
        	setContentView(R.layout.twitterfeed21_activity);
        }
        
        ImageView exitButton = (ImageView) findViewById(R.id.exit);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioStationActivity.stopMediaPlayer();
				TwitterFeedActivity.this.finish();
			}
		});
        
        
        // The adapter keeps this list, so later additions appear after notifyDataSetChanged
        // without rebinding.
        twitterFeeds = new ArrayList<TwitterFeeds>();
        tweetAdapter = new TwitterFeedAdapter(this, R.layout.twitterfeed_row, twitterFeeds);        
        client 		 = new Client();
        
        self = this;
        
        setListAdapter(tweetAdapter);
        getListView().setOnScrollListener(this);
        onAttachedToWindow();
        
        // Without a network no first load runs, so isLoaded stays false and onScroll paging stays
        // off until some fetchTweets call succeeds.
        if( isNetworkAvailable() ) {
        	fetchTweets();
        }
        
        if (SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
	        ((PullToRefreshListView)getListView()).setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Pull-to-refresh passes false so that completion closes the list header
					// instead of swapping the loader back to the button.
					refreshTweets(false);
				}
	        });
        }
        
        /**
         * Bind refresh button
         */
        refreshBtn = (ImageView) findViewById(R.id.refresh_button);
        loader     = (ProgressBar) findViewById(R.id.loading_refresh);
        
        refreshBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if( isNetworkAvailable() ) {
					refreshTweets(true);
				} else {
					Toast.makeText(getBaseContext(), "No Internet Connection", 1500).show();
				}
			}
		});
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, final int position, long id) {
    	// Parallel lists in list order with one entry per loaded tweet, so the opened screen can
    	// page through all of them; status ids are sent as strings.
    	final ArrayList<String> tweets 		 = new ArrayList<String>(twitterFeeds.size());
    	final ArrayList<String> names 		 = new ArrayList<String>(twitterFeeds.size());
    	final ArrayList<String> ids 		 = new ArrayList<String>(twitterFeeds.size());
    	final ArrayList<String> dates 		 = new ArrayList<String>(twitterFeeds.size());
    	final ArrayList<String> imageUrls 	 = new ArrayList<String>(twitterFeeds.size());
    	final ArrayList<String> screenNames  = new ArrayList<String>(twitterFeeds.size());

		for(TwitterFeeds tweet : twitterFeeds) {
			tweets.add(tweet.getTweet());
			names.add(tweet.getName());
			ids.add(tweet.getStatusId() + "");
			dates.add(tweet.getDateString());
			imageUrls.add(tweet.getImageUrl());
			screenNames.add(tweet.getScreenName());
		}
    	
		// Posting runs the Intent start later on the list's message queue, after this click
		// callback has returned.
		l.post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(getBaseContext(), TwitterPageActivity.class);
				intent.putExtra(TwitterPageActivity.TWEETS, tweets);
				intent.putExtra(TwitterPageActivity.NAMES, names);
				intent.putExtra(TwitterPageActivity.IDS, ids);
				intent.putExtra(TwitterPageActivity.DATES, dates);
				intent.putExtra(TwitterPageActivity.IMAGE_URLS, imageUrls);
				intent.putExtra(TwitterPageActivity.SCREEN_NAMES, screenNames);
				
				// The pull-to-refresh header occupies the first list row
				if (SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
					intent.putExtra(TwitterPageActivity.POSITION, position - 1);
				} else {
					intent.putExtra(TwitterPageActivity.POSITION, position);
				}
				
				startActivity(intent);
			}
		});
		
    	super.onListItemClick(l, v, position, id);
    }
    
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true whenever an active network is reported; its connection state is not
        // examined.
        return activeNetworkInfo != null;
    }
	
	protected void refreshTweets(final boolean  isClicked) {
		// Marks a request as running so onScroll won't start a page load until the UI-thread block
		// below clears the flag.
		isQuerying = true;
		if (isClicked) {
			loader.setVisibility(View.VISIBLE);
			refreshBtn.setVisibility(View.GONE);
		}

		
    	client.setResultListener(new ClientResultListener() {
			@Override
			public void onResultReceived(ClientResult result) {
				if( result.getSuccess() ) {
					for(Model model : result.getResultModels()) {
						TwitterFeeds newTweet = (TwitterFeeds) model;
						
						// Each returned tweet is compared with the one at position, which stays
						// the old head because every insert goes in at position and then moves it
						// down one. With a head of id 100 and results 105, 103, 99: 105 lands at
						// index 0, 103 at index 1, and 99 is skipped, keeping the response's order
						// above the old head.
						if( twitterFeeds.size() > 0 ) {
							// Insert tweets newer than the current one at the top
							oldTweet = twitterFeeds.get(position);
							long oldStatusId = oldTweet.getStatusId();
							
							if(newTweet.getStatusId() > oldStatusId) {
								twitterFeeds.add(position, newTweet);
								position++;
							}								
						} else {
							// With an empty list every non-null tweet is appended as it comes.
							if( newTweet != null )
								twitterFeeds.add(newTweet);
						}
					}
				}
					
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tweetAdapter.notifyDataSetChanged();
						// Reset so the next refresh compares against the new head at index 0.
						position = 0;
						isQuerying = false;
						if (!isClicked) {
							((PullToRefreshListView)getListView()).onRefreshComplete();
						} else {
							loader.setVisibility(View.GONE);
							refreshBtn.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
    	
    	// A refresh always asks for page 1 with a count of 10, whatever the value of page.
    	ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("slug", "sample-list"));
		pairs.add(new BasicNameValuePair("owner_screen_name", "sample_owner"));
		pairs.add(new BasicNameValuePair("count", "10"));
		pairs.add(new BasicNameValuePair("page", "1"));
    	
    	client.getTweets(pairs);
	}
	
	@Override 
	public void onResume() {
		super.onResume(); 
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
	
	public void fetchTweets() {
		refreshBtn = (ImageView) findViewById(R.id.refresh_button);
		loader     = (ProgressBar) findViewById(R.id.loading_refresh);

		loader.setVisibility(View.VISIBLE);
		refreshBtn.setVisibility(View.GONE);
		
    	client.setResultListener(new ClientResultListener() {
			@Override
			public void onResultReceived(final ClientResult result) {
				if( result.getSuccess() ) {
					
					// Incremented before the next request is built, so the page just loaded is not
					// asked for again; the first load asks for page 1 and leaves page at 2.
					page++;
					
					for(Model model : result.getResultModels()) {
						TwitterFeeds tweet = (TwitterFeeds) model;
						if( tweet != null )
							twitterFeeds.add(tweet);
					}
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							isQuerying = false;
							// The first successful load unlocks onScroll paging.
							isLoaded = true;
							loader.setVisibility(View.GONE);
							refreshBtn.setVisibility(View.VISIBLE);
							tweetAdapter.notifyDataSetChanged();
							if (SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
								((PullToRefreshListView)getListView()).showHeader();
								((PullToRefreshListView)getListView()).onRefreshComplete();	
							}
						}
					});
				} else {
					isQuerying = false;
					loader.setVisibility(View.GONE);
					refreshBtn.setVisibility(View.VISIBLE);
				}
			}
		});
    	
    	// page is read at call time, so each call asks for the page after the last successful one,
    	// one tweet per page given the count of 1.
    	ArrayList<NameValuePair> pairs = getQueryParameters(twitterFeeds);
    	getTweets(pairs);
	}
	
	private void getTweets(ArrayList<NameValuePair> params) {
		client.getTweets(params);
	}

	private ArrayList<NameValuePair> getQueryParameters(ArrayList<TwitterFeeds> list) {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("slug", "sample-news-list"));
		pairs.add(new BasicNameValuePair("owner_screen_name", "sample_newsroom"));
		pairs.add(new BasicNameValuePair("count", "1"));
		pairs.add(new BasicNameValuePair("page", String.valueOf(page)));
		return pairs;
	}

	@Override
	public void onScroll(AbsListView view, 
		int firstVisibleItem, 
		int visibleItemCount,
		int totalItemCount
	) {
		Log.i("App Logs", "fetching");
		
		// Load the next page once the end of the list is reached
		if( 
			firstVisibleItem + visibleItemCount == totalItemCount &&
			totalItemCount > 0 &&		
			!isQuerying &&			
			isLoaded
		) {
			// Set before fetchTweets so further scroll events cannot start a second load, and the
			// client's last request is aborted before the new one is sent.
			isQuerying = true;
			client.abortLastRequest();
			fetchTweets();
			Toast.makeText(this, "Fetching Tweets", 2000).show();
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	
}
