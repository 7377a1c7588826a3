/*
 * Lists bookmarked news articles grouped into eight category rows. On every resume,
 * setSavedNewsInfo reads all saved Message rows through DataHelper and sorts them into eight
 * category lists. checkForFeedContainerVisibility then switches between the empty-state layout and
 * the feed container, and calls loadFeedFor to bind a horizontal list for each non-empty category.
 * Tapping an item opens NewsPageActivity with that category's data and the tapped position.
 */
package com.dravonia.norrira;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.dravonia.norrira.adapter.SavedNewsAdapter;
import com.norrira.util.DataHelper;
import com.norrira.util.HorizontalListView;
import com.norrira.util.Message;

import java.util.ArrayList;

public class SavedNewsActivity extends Activity {
	
	/**
	 * Set to this activity in onResume and used as the Intent context for item clicks, which can
	 * only arrive after the activity has resumed.
	 */
	protected Context self;
	/**
	 * Replaced on every loadFeedFor call, so after a resume it holds the adapter of the last
	 * non-empty category bound.
	 */
	protected SavedNewsAdapter feedAdapter;
	/**
	 * The eight category buckets are rebuilt from scratch by setSavedNewsInfo on each resume and
	 * stay null until the first resume.
	 */
	protected ArrayList<Message> breaking;
	protected ArrayList<Message> national;
	protected ArrayList<Message> world;
	protected ArrayList<Message> entertainment;
	protected ArrayList<Message> sports;
	protected ArrayList<Message> opinion;
	protected ArrayList<Message> economy;
	protected ArrayList<Message> techsci;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.savednews_activity);

		ImageView exitButton = (ImageView) findViewById(R.id.exit);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The radio player is static in RadioStationActivity, so exiting from this screen
				// also stops any stream started there.
				RadioStationActivity.stopMediaPlayer();
				SavedNewsActivity.this.finish();
			}
		});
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
	 * The empty state is decided from the full database row count, not from the buckets, so a
	 * saved message whose category matches no bucket still shows the container but no category
	 * row.
	 */
	protected void checkForFeedContainerVisibility() {
		DataHelper dh = new DataHelper(this);
		ArrayList<Message> lists = dh.selectAll();
		
		LinearLayout saveFeedsContainer = (LinearLayout) findViewById(R.id.savefeeds_container);
		LinearLayout withoutBookmark = (LinearLayout) findViewById(R.id.without_bookmark);
		
		if( lists.size() > 0 ) {
			withoutBookmark.setVisibility(View.GONE);
			saveFeedsContainer.setVisibility(View.VISIBLE);
		} else {
			withoutBookmark.setVisibility(View.VISIBLE);
			saveFeedsContainer.setVisibility(View.GONE);
		}
		
		LinearLayout breakingLL = (LinearLayout) findViewById(R.id.breaking_feed);
		LinearLayout nationalLL = (LinearLayout) findViewById(R.id.national_feed);
		LinearLayout worldLL = (LinearLayout) findViewById(R.id.world_feed);
		LinearLayout entertainmentLL = (LinearLayout) findViewById(R.id.entertainment_feed);
		LinearLayout sportsLL = (LinearLayout) findViewById(R.id.sports_feed);
		LinearLayout opinionLL = (LinearLayout) findViewById(R.id.opinion_feed);
		LinearLayout economyLL = (LinearLayout) findViewById(R.id.economy_feed);
		LinearLayout techLL = (LinearLayout) findViewById(R.id.tech_feed);
		
		// Set visibilty to gone for default
		breakingLL.setVisibility(View.GONE);
		nationalLL.setVisibility(View.GONE);
		worldLL.setVisibility(View.GONE);
		entertainmentLL.setVisibility(View.GONE);
		sportsLL.setVisibility(View.GONE);
		opinionLL.setVisibility(View.GONE);
		economyLL.setVisibility(View.GONE);
		techLL.setVisibility(View.GONE);
		
		if( breaking.size() > 0 ) {
			loadFeedFor(breaking, R.id.breakingLV);
			breakingLL.setVisibility(View.VISIBLE);
		}
		
		if( national.size() > 0 ) {
			loadFeedFor(national, R.id.nationalLV);
			nationalLL.setVisibility(View.VISIBLE);
		}
		
		if( world.size() > 0 ) {
			loadFeedFor(world, R.id.worldLV);
			worldLL.setVisibility(View.VISIBLE);
		}
		
		if( entertainment.size() > 0 ) {
			loadFeedFor(entertainment, R.id.entertainmentLV);
			entertainmentLL.setVisibility(View.VISIBLE);
		}
		
		if( sports.size() > 0 ) {
			loadFeedFor(sports, R.id.sportsLV);
			sportsLL.setVisibility(View.VISIBLE);
		}
		
		if( opinion.size() > 0 ) {
			loadFeedFor(opinion, R.id.opinionLV);
			opinionLL.setVisibility(View.VISIBLE);
		}
		
		if( economy.size() > 0 ) {
			loadFeedFor(economy, R.id.economyLV);
			economyLL.setVisibility(View.VISIBLE);
		}
		
		if( techsci.size() > 0 ) {
			// The tech and science bucket binds to the list with id specialLV.
			loadFeedFor(techsci, R.id.specialLV);
			techLL.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Splits the messages into parallel lists that share one index, so index N in every list
	 * describes the same message; with two messages, titles.get(1) and ids.get(1) both belong to
	 * the second. Only titles, articles and photos feed the adapter; the rest go to
	 * NewsPageActivity on click.
	 */
	protected void loadFeedFor(ArrayList<Message> list, int resourceId) {
		final ArrayList<String> titles = new ArrayList<String>(list.size());
		final ArrayList<String> articles = new ArrayList<String>(list.size());
		final ArrayList<String> photos = new ArrayList<String>(list.size());
		final ArrayList<String> dates = new ArrayList<String>(list.size());
		final ArrayList<String> links = new ArrayList<String>(list.size());
		final ArrayList<String> authors = new ArrayList<String>(list.size());
		final ArrayList<String> category = new ArrayList<String>(list.size());
		final ArrayList<Integer> ids = new ArrayList<Integer>(list.size());
		
		for(Message msg : list) {
			articles.add(msg.getArticle());
			titles.add(msg.getTitle());
			photos.add(msg.getPhoto());
			dates.add(msg.getDate());
			links.add(msg.getLink());
			authors.add(msg.getAuthor());
			ids.add(msg.getId());
			category.add(msg.getCategory());
			Log.i("App Logs", msg.getCategory());
		}
		
		feedAdapter = new SavedNewsAdapter(this, R.layout.newsfeed_row, titles, articles, photos);
		HorizontalListView feeds = (HorizontalListView) findViewById(resourceId);
		feeds.setAdapter(feedAdapter);
		
		// Set the listener
		feeds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				
				// The whole category is sent with the tapped position, so the opened page sees
				// only this category's messages; ids is an ArrayList of Integer and travels as a
				// Serializable extra.
				Intent intent = new Intent(SavedNewsActivity.this.self, NewsPageActivity.class);
				intent.putExtra(NewsPageActivity.IDS, ids);
				intent.putExtra(NewsPageActivity.SOURCE, NewsPageActivity.SAVED_NEWS_PAGE);
				intent.putExtra(NewsPageActivity.POSITION, position);
				intent.putStringArrayListExtra(NewsPageActivity.TITLES, titles);
				intent.putStringArrayListExtra(NewsPageActivity.ARTICLES, articles);
				intent.putStringArrayListExtra(NewsPageActivity.PHOTOS, photos);
				intent.putStringArrayListExtra(NewsPageActivity.DATES, dates);
				intent.putStringArrayListExtra(NewsPageActivity.LINKS, links);
				intent.putStringArrayListExtra(NewsPageActivity.CATEGORY, category);
				intent.putStringArrayListExtra(NewsPageActivity.AUTHORS, authors);
				
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Messages are matched against the NewsPageActivity category constants with equals in a fixed
	 * order; each goes into the first bucket it matches, and one that matches none is left out of
	 * every bucket.
	 */
	protected void setSavedNewsInfo() {
		DataHelper dh = new DataHelper(this);
		ArrayList<Message> lists = dh.selectAll();
		
		breaking      = new ArrayList<Message>();
		national      = new ArrayList<Message>();
		world         = new ArrayList<Message>();
		entertainment = new ArrayList<Message>();
		sports        = new ArrayList<Message>();
		opinion       = new ArrayList<Message>();
		economy       = new ArrayList<Message>();
		techsci       = new ArrayList<Message>();
		
		for( Message msg : lists ) {
			if( msg.getCategory().equals(NewsPageActivity.BREAKING) ) {
				 breaking.add(msg);
			}
			else if( msg.getCategory().equals(NewsPageActivity.NATIONAL) ) {
				national.add(msg);
			}
			else if( msg.getCategory().equals(NewsPageActivity.WORLD) ) {
				world.add(msg);
			}
			else if( msg.getCategory().equals(NewsPageActivity.ENTERTAINMENT) ) {
				entertainment.add(msg);
			}
			else if( msg.getCategory().equals(NewsPageActivity.SPORTS) ) {
				sports.add(msg);
			}
			else if( msg.getCategory().equals(NewsPageActivity.OPINION) ) {
				opinion.add(msg);
			}
			else if( msg.getCategory().equals(NewsPageActivity.ECONOMY) ) {
				economy.add(msg);
			}
			else if( msg.getCategory().equals(NewsPageActivity.TECH_SCIENCE) ) {
				techsci.add(msg);
			}
		}
	}
	
	protected void onResume() {
		super.onResume();
		// setSavedNewsInfo must run before checkForFeedContainerVisibility, which reads the
		// buckets it fills and would meet null lists on the first resume otherwise. Reloading here
		// makes every return to the screen show current database contents.
		this.self = this;
		setSavedNewsInfo();
		checkForFeedContainerVisibility();
		FlurryAgent.onPageView();
	}
}
