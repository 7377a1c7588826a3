package com.norrira.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * Lays out the adapter's views side by side and scrolls them sideways by drag and fling. Only the
 * children on screen are kept. A tap on a child is reported through OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * When true, a touch on this view keeps its parent from intercepting the rest of the gesture.
	 */
	public boolean mAlwaysOverrideTouch = false;
	protected ListAdapter mAdapter;
	protected Scroller mScroller;
	private GestureDetector mGesture;
	/**
	 * Scroll position in pixels: how far the row of children has moved to the left.
	 */
	protected int mCurrentX;
	private int mMaxX = Integer.MAX_VALUE;
	/**
	 * Adapter position of the first child, and that child's left edge measured from the start of
	 * the row.
	 */
	private int mLeftPosition;
	private int mLeftEdge;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	private GestureDetector.SimpleOnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			mCurrentX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
					int position = mLeftPosition + i;
					performItemClick(child, position, mAdapter.getItemId(position));
					return true;
				}
			}
			return false;
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mDataObserver);
		reset();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Selection is not kept by this view.
	 */
	@Override
	public void setSelection(int position) {
	}

	private void reset() {
		mCurrentX = 0;
		mMaxX = Integer.MAX_VALUE;
		mLeftPosition = 0;
		mLeftEdge = 0;
		mScroller.forceFinished(true);
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mScroller.computeScrollOffset()) {
			mCurrentX = mScroller.getCurrX();
		}
		if (mCurrentX >= mMaxX) {
			mCurrentX = mMaxX;
			mScroller.forceFinished(true);
		}
		if (mCurrentX <= 0) {
			mCurrentX = 0;
			mScroller.forceFinished(true);
		}
		int width = getWidth();

		// Drop the children that have left the screen on either side
		while (getChildCount() > 0 && mLeftEdge + getChildAt(0).getMeasuredWidth() <= mCurrentX) {
			mLeftEdge += getChildAt(0).getMeasuredWidth();
			mLeftPosition++;
			removeViewInLayout(getChildAt(0));
		}
		int rightEdge = mLeftEdge;
		for (int i = 0; i < getChildCount(); i++) {
			rightEdge += getChildAt(i).getMeasuredWidth();
		}
		while (getChildCount() > 0
				&& rightEdge - getChildAt(getChildCount() - 1).getMeasuredWidth() >= mCurrentX + width) {
			rightEdge -= getChildAt(getChildCount() - 1).getMeasuredWidth();
			removeViewInLayout(getChildAt(getChildCount() - 1));
		}

		// Fill the gaps on the right, then on the left
		int position = mLeftPosition + getChildCount();
		while (rightEdge < mCurrentX + width && position < mAdapter.getCount()) {
			rightEdge += addChild(position++, -1);
		}
		if (position >= mAdapter.getCount()) {
			mMaxX = Math.max(0, rightEdge - width);
		}
		while (mLeftEdge > mCurrentX && mLeftPosition > 0) {
			mLeftEdge -= addChild(--mLeftPosition, 0);
		}

		int childLeft = mLeftEdge - mCurrentX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(childLeft, 0, childLeft + child.getMeasuredWidth(), child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
		}

		if (!mScroller.isFinished()) {
			post(new Runnable() {
				public void run() {
					requestLayout();
				}
			});
		}
	}

	private int addChild(int position, int index) {
		View child = mAdapter.getView(position, null, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, index, params, true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		return child.getMeasuredWidth();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mAlwaysOverrideTouch && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event);
	}
}
