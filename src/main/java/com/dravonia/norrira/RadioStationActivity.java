package com.dravonia.norrira;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;

import java.io.IOException;

/**
 * Plays the stream at url, swaps the play and pause views, and shows a headset indicator while a
 * headset is plugged in.
 */
public class RadioStationActivity extends Activity  {
	protected String url = "http://stream.example:8000/dark";
	/**
	 * Static so that other activities' exit buttons can stop playback through stopMediaPlayer().
	 * Each startMedia() call releases it and replaces it with a new player.
	 */
	protected static MediaPlayer mediaPlayer;
	private HeadsetReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.radiostation_activity);
		
		receiver = new HeadsetReceiver();		 
	 
	    // ACTION_HEADSET_PLUG is sticky, so registerReceiver returns the last broadcast. Feeding
	    // it straight to onReceive sets the indicator's initial state before any plug event
	    // arrives.
	    Intent intent = registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	    if (intent != null) {
	        receiver.onReceive(this, intent);
	    }
		
		// Start playing the stream after a short delay
		Handler handler = new Handler();
		// Posting lets onCreate finish and the layout get set up before startMedia() runs.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				startMedia();
			}
		}, 10);
		
		final RelativeLayout play  = (RelativeLayout) findViewById(R.id.radio_play);
		final RelativeLayout pause = (RelativeLayout) findViewById(R.id.radio_pause);

		ImageView exitButton = (ImageView) findViewById(R.id.exit);
		exitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMediaPlayer();
				RadioStationActivity.this.finish();
			}
		});
		
		// Default play button's visibility
		play.setVisibility(View.GONE);
		
		// Default pause button's visibility
		pause.setVisibility(View.VISIBLE);
		
		// Bind pause button action
		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pause.setVisibility(View.GONE);
				play.setVisibility(View.VISIBLE);
				pauseMediaPlayer();
			}
		});
		
		// Bind play button action
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pause.setVisibility(View.VISIBLE);
				play.setVisibility(View.GONE);
				startMedia();
				
			}
		});
		
	}
	
	/**
	 * Releases the previous player and builds a fresh one, which prepares the stream in the
	 * background and starts it unless pause was pressed meanwhile. If the stream fails, the play
	 * button comes back. If setDataSource or prepareAsync throws, the exception is only printed.
	 */
	protected void startMedia() {
		stopMediaPlayer();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (findViewById(R.id.radio_pause).getVisibility() == View.VISIBLE)
					mp.start();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				findViewById(R.id.radio_pause).setVisibility(View.GONE);
				findViewById(R.id.radio_play).setVisibility(View.VISIBLE);
				return true;
			}
		});
		
		try {
		    mediaPlayer.setDataSource(url);
		    mediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Assumes startMedia() has already assigned mediaPlayer.
	 */
	protected void pauseMediaPlayer() {
		mediaPlayer.pause();
	}
	
	/**
	 * Any exception from release is swallowed. This includes the NullPointerException thrown when
	 * no player was ever created.
	 */
	protected static void stopMediaPlayer() {
		try {
			mediaPlayer.release();	
		} catch (Exception e) {}
	}
	
	@Override 
	public void onResume() {
		super.onResume(); 
		FlurryAgent.onPageView();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private class HeadsetReceiver extends BroadcastReceiver {
		
		 
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// Show the headset indicator only while a headset is plugged in
	        RelativeLayout headsetChecker = (RelativeLayout) findViewById(R.id.headset_checker);
	        // A "state" of 0 means unplugged and 1 means plugged. Any other value leaves the
	        // indicator as it is.
	        if (intent.getExtras().getInt("state", 0) == 0) {
	            headsetChecker.setVisibility(View.GONE);
	        } else if (intent.getExtras().getInt("state", 0) == 1) {
	            headsetChecker.setVisibility(View.VISIBLE);
	        }
	    }
	}
}
