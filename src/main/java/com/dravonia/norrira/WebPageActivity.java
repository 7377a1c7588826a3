/*
 * Loads the URL passed under the URI extra into a WebView with JavaScript, wide viewport and
 * built-in zoom, and keeps followed links in that same view. Load progress is shown in the
 * window's progress bar and title. The back button closes the activity.
 */
package com.dravonia.norrira;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;

public class WebPageActivity extends Activity {
	public static String URI="twitter-uri";
	
	protected String url;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView so the title bar can show the progress bar.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		Bundle extras = getIntent().getExtras();
		url=extras.getString(URI);
		setContentView(R.layout.webpage_activity);
		
		WebView navigatorView = (WebView)findViewById(R.id.webpage_view);
		navigatorView.getSettings().setLoadWithOverviewMode(true);
		navigatorView.getSettings().setJavaScriptEnabled(true);
		navigatorView.getSettings().setUseWideViewPort(true);
		navigatorView.getSettings().setBuiltInZoomControls(true);  
		
		navigatorView.setWebViewClient(new InsideWebViewClient());
		
		FlurryAgent.onPageView();
		
		navigatorView.setWebChromeClient(new WebChromeClient() {
			
		    public void onProgressChanged(WebView view, int progress) {   
		        setTitle("Loading...");
		        // Page progress runs 0 to 100 but the window progress bar runs 0 to 10000, so 50
		        // percent becomes 5000.
		        setProgress(progress * 100);            
		        // Once loading reaches 100 the title goes back to the app name.
		        if(progress == 100) {
		            setTitle(R.string.app_name);
		        }
		   }
		});
		
		ImageView backBtn=(ImageView) findViewById(R.id.back_button);
		backBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				finish();
			}        	
        });

		navigatorView.loadUrl(url);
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
	
	// Keeps navigation inside this WebView
	private class InsideWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // Returning true tells the WebView the load was handled here, after it was started in
	        // this same view.
	        view.loadUrl(url);
	        return true;
	    }
	}
}
