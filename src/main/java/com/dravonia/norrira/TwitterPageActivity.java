/*
 * Shows one tweet at a time from six parallel lists passed in the launching intent, all read at
 * the shared index position. The up and down arrows move that index with wraparound and call
 * setupTwitterInfo to redraw. The reply and retweet buttons open Twitter web intent URLs for the
 * current tweet in WebPageActivity. The reply dialog posts through TwitterApp at once when an
 * access token exists; otherwise it starts authorization, and mTwLoginDialogListener finishes the
 * stored post once login completes. Outcomes are reported as toasts.
 */
package com.dravonia.norrira;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.dravonia.thirdparty.TwitterApp;
import com.github.droidfu.widgets.WebImageView;

import java.util.ArrayList;

public class TwitterPageActivity extends Activity {
	/**
	 * FROM picks which set of toast texts applies and MESSAGE picks the outcome; postAsToast has
	 * no case for CANCELLED, so that value shows nothing.
	 */
	private enum FROM {TWITTER_POST, TWITTER_LOGIN}
	private enum MESSAGE {SUCCESS, DUPLICATE, FAILED, CANCELLED}
	
	/**
	 * Extra keys for the launching intent; every list is read at the same index, so the caller
	 * must pass lists of equal length with one tweet's fields at each index.
	 */
	public static String TWEETS="tweets";
	public static String NAMES="names";
	public static String IDS="ids";
	public static String DATES="dates";
	public static String IMAGE_URLS="images";
	public static String SCREEN_NAMES="screen-names";
	public static String POSITION="position";
	
	protected ArrayList<String> tweets, names, ids, dates, imageUrls, screenNames;
	/**
	 * Current index into all six lists, shared by navigation, rendering and the reply and retweet
	 * actions.
	 */
	protected int position;
	protected Context self;
	private TwitterApp mTwitter;
	/**
	 * tweetReply and operation hold a pending post across the login round trip, so onComplete can
	 * finish the same action after authorization.
	 */
	private String tweetReply;
	private String operation;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self=this;
        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.twitterpage_activity);
        
        mTwitter = new TwitterApp(this, "YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        
        Bundle extras = getIntent().getExtras();
        tweets=extras.getStringArrayList(TWEETS);
        names=extras.getStringArrayList(NAMES);
        ids=extras.getStringArrayList(IDS);
        dates=extras.getStringArrayList(DATES);
        imageUrls=extras.getStringArrayList(IMAGE_URLS);
        screenNames=extras.getStringArrayList(SCREEN_NAMES);
        // Bundle.getInt returns 0 when the key is absent, so the first tweet is shown by default.
        position=extras.getInt(POSITION);
        // Sizing and arrow listeners are set up once; setupTwitterInfo then draws the tweet at
        // position.
        setupTwitterContainer();
        setupTwitterInfo();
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
	
	private void setupTwitterContainer() {
		RelativeLayout twitterContainer=(RelativeLayout) findViewById(R.id.twitter_container);
    	LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	Display display = getWindowManager().getDefaultDisplay(); 
    	// On a 480x800 display: width 480-80=400, height 800-200=600, leftMargin 80/2=40, and
    	// topMargin 80/4=20, because the top margin is also taken from the width.
    	llp.width = display.getWidth()-(display.getWidth()/6);  // deduct a sixth of the screen width
        llp.height =display.getHeight()-(display.getHeight()/4);  // deduct a quarter of the screen height
        llp.leftMargin = (display.getWidth()/6)/2; // center horizontally
        llp.topMargin = (display.getWidth()/6)/4;
        twitterContainer.setLayoutParams(llp);
        
        ImageView up=(ImageView) findViewById(R.id.news_page_up);
		ImageView down=(ImageView) findViewById(R.id.news_page_down);
        ImageView back=(ImageView) findViewById(R.id.back_button);
        back.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}        	
        });
        up.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// With a single tweet there is nothing to move to. Otherwise up wraps forward, so
				// with 5 tweets position 4 becomes 0.
				if(tweets.size()==1)
					return;
				position+=1;
				if(position>=tweets.size())
					position=0;				
				setupTwitterInfo();
			}        	
        });
        down.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(tweets.size()==1)
					return;
				// Down wraps backward, so position 0 becomes size-1, which is 4 for 5 tweets.
				position-=1;
				if(position<0)
					position=tweets.size()-1;				
				setupTwitterInfo();
			}        	
        });
	}
	
	private void setupTwitterInfo() {
		TextView twitterScreenName=(TextView) findViewById(R.id.twitter_name);
		WebImageView twitterAvatar=(WebImageView) findViewById(R.id.twitter_avatar);
		TextView twitterName=(TextView) findViewById(R.id.twitter_name2);
		TextView twitterDate=(TextView) findViewById(R.id.twitter_date);
		TextView twitterTweet=(TextView) findViewById(R.id.twitter_tweets);
		ImageView twitterReply=(ImageView) findViewById(R.id.twitter_reply);
		ImageView twitterRetweet=(ImageView) findViewById(R.id.twitter_retweet);
		
		// Screen names are stored without the @, which is added here.
		twitterScreenName.setText("@"+screenNames.get(position));
		twitterAvatar.setImageUrl(imageUrls.get(position));
		// The URL is set before loadImage so the fetch uses the current tweet's avatar.
		twitterAvatar.loadImage();
		twitterName.setText(names.get(position));
		twitterDate.setText(dates.get(position));
		twitterTweet.setText(tweets.get(position));
		
		// Listeners are reattached on each redraw; they read position when clicked, so they always
		// act on the tweet on screen.
		twitterRetweet.setOnClickListener(onClickRetweet());
		twitterReply.setOnClickListener(onClickReply());
	}
	
	/**
	 * Opens the retweet web intent in a WebPageActivity
	 */
	protected OnClickListener onClickRetweet() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(self, WebPageActivity.class);
				// The id is parsed as a long, so an id that is not numeric throws
				// NumberFormatException when the button is clicked.
				i.putExtra(WebPageActivity.URI, "https://twitter.com/intent/retweet?tweet_id="+Long.parseLong(ids.get(position)));
				startActivity(i);
			};
		};
	}
	
	/**
	 * Opens the reply web intent in a WebPageActivity
	 */
	protected OnClickListener onClickReply() {
		return new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(self, WebPageActivity.class);
				i.putExtra(WebPageActivity.URI, "https://twitter.com/intent/tweet?in_reply_to="+Long.parseLong(ids.get(position)));
				startActivity(i);
			}
		};
	}
	
	/**
	 * Turns a source and outcome into a long toast; combinations without a case, such as login
	 * DUPLICATE or any CANCELLED, show nothing.
	 */
	private void postAsToast(FROM t, MESSAGE m) {
		switch (t) {
		case TWITTER_POST:
			switch (m) {
			case SUCCESS:
				Toast.makeText(this, "Posted Successfully", Toast.LENGTH_LONG).show();
				break;
			case DUPLICATE:
				Toast.makeText(this, "Posting Failed because of duplicate message...", Toast.LENGTH_LONG).show();
				break;
			case FAILED:
				Toast.makeText(this, "Posting Failed", Toast.LENGTH_LONG).show();
				break;
			}
			break;
		case TWITTER_LOGIN:
			switch (m) {
			case SUCCESS:
				Toast.makeText(this, "Login Successful", Toast.LENGTH_LONG).show();
				break;
			case FAILED:
				Toast.makeText(this, "Login Failed", Toast.LENGTH_LONG).show();
				break;
			}
			break;
		}
		
	}
	

	protected void createPopupDialog() {
		// Builds a multi-line text box in a 240x200 layout; Ok posts its text as a reply to the
		// current tweet.
		final EditText input = new EditText(self);
		input.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		
		RelativeLayout relativeLayout= new RelativeLayout(this);
		LayoutParams lp=new LayoutParams(240,200);
		relativeLayout.setLayoutParams(lp);
		input.setWidth(120);
		input.setHeight(120);
		input.setGravity(android.view.Gravity.TOP);
		relativeLayout.addView(input);
		
		AlertDialog.Builder alert = new AlertDialog.Builder(self);

		alert.setView(relativeLayout);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// The text and operation are stored in fields before posting, because without a
				// token the post only happens later in onComplete.
				tweetReply=input.getText().toString();
				operation="reply";
				// The listener must be set before authorize so the login result reaches
				// mTwLoginDialogListener.
				mTwitter.setListener(mTwLoginDialogListener);
				if (mTwitter.hasAccessToken()) {
					try {
						mTwitter.replyStatus(tweetReply, Long.parseLong(ids.get(position)), screenNames.get(position));
						postAsToast(FROM.TWITTER_POST, MESSAGE.SUCCESS);
					} catch (Exception e) {
						// Messages containing "duplicate" get their own toast. Other failures
						// show the general one.
						if (e.getMessage() != null && e.getMessage().contains("duplicate")) {
							postAsToast(FROM.TWITTER_POST, MESSAGE.DUPLICATE);
						} else {
							postAsToast(FROM.TWITTER_POST, MESSAGE.FAILED);
						}
						e.printStackTrace();
					}
				}
				else {
					mTwitter.authorize();
				}
			}
		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Canceled.
						dialog.cancel();
					}
				});
		alert.show();
	}
	
	/**
	 * Receives the authorization result: on error it shows a login-failed toast, logs the value
	 * and resets the token so the next try authorizes again; on completion it performs the pending
	 * post.
	 */
	private TwitterApp.TwDialogListener mTwLoginDialogListener = new TwitterApp.TwDialogListener() {

		@Override
		public void onError(String value) {
			postAsToast(FROM.TWITTER_LOGIN, MESSAGE.FAILED);
			Log.e("TWITTER", value);
			mTwitter.resetAccessToken();
		}

		@Override
		public void onComplete(String value) {
			try {
				// "reply" sends tweetReply to the current tweet's author; any other value retweets
				// the current tweet.
				if (operation.equals("reply")) {
					mTwitter.replyStatus(tweetReply, Long.parseLong(ids.get(position)), screenNames.get(position));
				}
				else {
					mTwitter.retweetStatus(Long.parseLong(ids.get(position)));
				}
				postAsToast(FROM.TWITTER_POST, MESSAGE.SUCCESS);
			} catch (Exception e) {
				// Same rule as the dialog: exception messages containing "duplicate" get the
				// duplicate toast, and all other failures get the general one.
				if (e.getMessage() != null && e.getMessage().contains("duplicate")) {
					postAsToast(FROM.TWITTER_POST, MESSAGE.DUPLICATE);
				} else {
					postAsToast(FROM.TWITTER_POST, MESSAGE.FAILED);
				}
				e.printStackTrace();
			}
		}
	};
}
