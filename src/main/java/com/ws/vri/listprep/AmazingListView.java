package com.ws.vri.listprep;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A sectioned list whose pinned header view stays at the top and names the section of the first
 * visible row, as its RegionCenterAdapter tells it.
 */
public class AmazingListView extends ListView implements AbsListView.OnScrollListener {
	private View pinnedHeaderView;

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list listens to its own scrolling so the header follows the first visible row;
		// ListView holds one scroll listener, so a caller setting another would replace this one.
		setOnScrollListener(this);
	}

	public void setPinnedHeaderView(View view) {
		pinnedHeaderView = view;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Rows can change without any scroll event, and only after layout is the width known, so
		// the header is placed again on every layout.
		configurePinnedHeader(getFirstVisiblePosition());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configurePinnedHeader(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Names the section of the given row on the pinned header and lays it out across the top; an
	 * empty list or another adapter leaves it hidden.
	 */
	private void configurePinnedHeader(int position) {
		// Position 0 on an empty adapter, or a stale position after the adapter shrinks, fails the
		// count check; the header then keeps its previous text and size.
		if (pinnedHeaderView == null || !(getAdapter() instanceof RegionCenterAdapter)
				|| position >= getAdapter().getCount()) {
			return;
		}
		((RegionCenterAdapter) getAdapter()).configurePinnedHeader(pinnedHeaderView, position);
		// The width is exactly the list's width and the height is whatever the header's content
		// asks for.
		pinnedHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedHeaderView.layout(0, 0, getWidth(), pinnedHeaderView.getMeasuredHeight());
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeaderView != null && getAdapter() != null && getAdapter().getCount() > 0) {
			// Drawn after the rows so it covers the top of the list.
			drawChild(canvas, pinnedHeaderView, getDrawingTime());
		}
	}
}
