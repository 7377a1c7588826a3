package com.norrira.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose first row is a header that says pull to refresh, release to refresh or loading.
 * Pulling the header down past its own height and letting go calls OnRefreshListener.onRefresh().
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int PADDING = 20;

	private TextView header;
	private OnRefreshListener onRefreshListener;
	private int state;
	private float downY = -1;
	private int headerHeight;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		// The header sits in a container, so that a hidden header takes no height in the list.
		LinearLayout container = new LinearLayout(context);
		container.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addHeaderView(container, null, false);
		onRefreshComplete();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * Puts the header back to rest after a refresh.
	 */
	public void onRefreshComplete() {
		setState(PULL_TO_REFRESH, 0);
	}

	public void hideHeader() {
		header.setVisibility(View.GONE);
	}

	public void showHeader() {
		header.setVisibility(View.VISIBLE);
	}

	private void setState(int state, int pull) {
		this.state = state;
		header.setPadding(0, PADDING + pull, 0, PADDING);
		if (state == PULL_TO_REFRESH) {
			header.setText("Pull to refresh");
		} else if (state == RELEASE_TO_REFRESH) {
			header.setText("Release to refresh");
		} else {
			header.setText("Loading...");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state != REFRESHING && header.getVisibility() == View.VISIBLE) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					downY = event.getY();
					headerHeight = header.getHeight();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0) {
					int pull = (int) Math.max(0, event.getY() - downY);
					setState(pull > headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH, pull);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				if (state == RELEASE_TO_REFRESH) {
					setState(REFRESHING, 0);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
				} else {
					onRefreshComplete();
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}
}
