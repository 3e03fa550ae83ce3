/*
 * Pins a header view over a ListView. The list measures and lays out the header itself, since it
 * is not a child, asks the adapter for the first visible position whether to hide, show or push it
 * up, and draws it after the rows. The adapter must implement PinnedHeaderAdapter, because
 * setAdapter casts it. controlPinnedHeader is public, and onLayout also calls it;
 * mHeaderViewVisible is what it leaves for dispatchDraw.
 */
package main.box.control;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the first visible group pinned at its top; the next group's
 * first row pushes it up.
 */
public class BCHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		// 0：隐藏，1：显示，2：被下一组顶起
		int getPinnedHeaderState(int position);

		/**
		 * alpha runs from 0 to 255; the list passes 255 except while the header is being pushed
		 * up.
		 */
		void configurePinnedHeader(View header, int position, int alpha);
	}

	private PinnedHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderViewVisible;
	private int mHeaderViewWidth;
	private int mHeaderViewHeight;

	public BCHeaderListView(Context context) {
		super(context);
	}

	public BCHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BCHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeader(View view) {
		mHeaderView = view;
		// A fading edge would show over the pinned header.
		setFadingEdgeLength(0);
		// Requests a new layout so that onMeasure and onLayout size and place the new header.
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// An adapter that does not implement PinnedHeaderAdapter throws ClassCastException here.
		mAdapter = (PinnedHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the list's own specs, because layout passes skip views
			// that are not children.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderViewWidth = mHeaderView.getMeasuredWidth();
			mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			// After each layout the header state is set again for the first visible row.
			controlPinnedHeader(getFirstVisiblePosition());
		}
	}

	public void controlPinnedHeader(int position) {
		if (mHeaderView == null || mAdapter == null) {
			return;
		}
		int state = mAdapter.getPinnedHeaderState(position);
		switch (state) {
		case 0:
			mHeaderViewVisible = false;
			break;
		case 1:
			mAdapter.configurePinnedHeader(mHeaderView, position, 255);
			// The header is laid out again only if state 2 had moved it, so most calls skip a
			// layout.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderViewWidth, mHeaderViewHeight);
			}
			mHeaderViewVisible = true;
			break;
		case 2:
			// The last row of this group: once its bottom is above the header's height the header
			// moves up with it and fades.
			View first = getChildAt(0);
			int headerHeight = mHeaderView.getHeight();
			int y = 0;
			int alpha = 255;
			// Example: with a header height of 40 and the first row's bottom at 30, y is -10 and
			// alpha is 255*30/40, which is 191.
			if (first != null && headerHeight > 0 && first.getBottom() < headerHeight) {
				y = first.getBottom() - headerHeight;
				alpha = 255 * (headerHeight + y) / headerHeight;
			}
			mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderViewWidth, mHeaderViewHeight + y);
			}
			mHeaderViewVisible = true;
			break;
		}
		// The redraw also runs for state 0, so a header that was just hidden disappears; any other
		// state value leaves the visibility unchanged.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderViewVisible) {
			// The header is drawn at its own layout position on top of the rows, so a negative top
			// leaves part of it cut off above the list.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
