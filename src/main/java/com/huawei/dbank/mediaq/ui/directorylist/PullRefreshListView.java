/*
 * Adds pull-to-refresh to a ListView. While the header row is at the top, each drag grows or
 * shrinks the header by the finger movement divided by 1.8. Letting go above refreshThreshold
 * calls RefreshCallback.onRefresh and keeps the header at threshold height until stopRefresh.
 * Otherwise a Scroller animates the header shut, and computeScroll feeds each scroller position to
 * the header. The view registers itself as the real scroll listener, and any listener set from
 * outside is stored and forwarded.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;

public class PullRefreshListView extends ListView implements
		AbsListView.OnScrollListener {
	/**
	 * -1 means there is no reference point yet; it is reset whenever a gesture ends.
	 */
	private float startY = -1;
	private Scroller scroller;
	private AbsListView.OnScrollListener scrollListener;
	/**
	 * computeScroll applies scroller positions only while this is 0, and every startScroll sets it
	 * to 0 first.
	 */
	private int scrollState;
	private boolean refreshEnabled = true;
	private RefreshCallback refreshListener;
	private boolean refreshing = false;
	private PullRefreshListViewHeader headerView;
	int refreshThreshold;
	RelativeLayout headerContent;
	private TextView headerTime;

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void notifyScrollListener() {
		if ((scrollListener instanceof ScrollListener)) {
			AbsListView.OnScrollListener listener = scrollListener;
		}
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// The superclass setter is called directly because this class's own setOnScrollListener
		// only stores the listener for forwarding.
		super.setOnScrollListener(this);
		headerView = new PullRefreshListViewHeader(context);
		headerContent = (RelativeLayout) headerView
				.findViewById(R.id.pullrefresh_listview_header_content);
		headerTime = (TextView) headerView
				.findViewById(R.id.pullrefresh_listview_header_time);
		addHeaderView(headerView);
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new HeaderHeightListener(this));
	}

	@Override
	public void computeScroll() {
		// On each animation frame the header height is set to the scroller's current Y, and
		// postInvalidate asks for the next frame.
		if (scroller.computeScrollOffset()) {
			if (scrollState == 0) {
				headerView.setVisibleHeight(scroller.getCurrY());
			}
			postInvalidate();
			notifyScrollListener();
		}
		super.computeScroll();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the reference point if the gesture began without an ACTION_DOWN.
		if (startY == -1) {
			startY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is measured from the previous event, not from the press, so each move adds
			// only its own step.
			final float deltaY = ev.getRawY() - startY;
			startY = ev.getRawY();
			// Works only while the first row is visible and the header is already open or the
			// finger moves down. So pushing up shrinks an open header before the list scrolls.
			if ((getFirstVisiblePosition() == 0)
					&& ((headerView.getVisibleHeight() > 0) || (deltaY > 0))) {
				// For example, a 90 px move down grows the header by 50 px.
				float newHeight = (float) deltaY / 1.8f;
				headerView.setVisibleHeight((int) newHeight
						+ headerView.getVisibleHeight());
				if (refreshEnabled && !refreshing) {
					if (headerView.getVisibleHeight() > refreshThreshold) {
						headerView
								.setState(PullRefreshListViewHeader.STATE_READY);
					} else {
						headerView
								.setState(PullRefreshListViewHeader.STATE_NORMAL);
					}
				}
				// Keeps the list pinned to the top while the header resizes.
				setSelection(0);
				notifyScrollListener();
			}
			break;

		// Handles release, cancel and every other action that ends or interrupts the drag.
		default:
			startY = -1;
			if (getFirstVisiblePosition() == 0) {
				if ((refreshEnabled)
						&& (headerView.getVisibleHeight() > refreshThreshold)
						&& !refreshing) {
					headerView
							.setState(PullRefreshListViewHeader.STATE_REFRESHING);
					if (refreshListener != null) {
						refreshListener.onRefresh();
						// refreshing turns on only when a listener exists; stopRefresh turns it
						// off.
						refreshing = true;
					}
				}
				if (headerView != null) {
					int height = headerView.getVisibleHeight();
					// The header animates only when it is open, and either no refresh is running
					// or it is taller than the threshold. For example, at height 300 with
					// threshold 120 during a refresh, it scrolls by -180 over 400 ms and stops at
					// 120. If it is not refreshing, it closes to 0.
					if ((height != 0)
							&& (!refreshing || (height > refreshThreshold))) {
						int finalHeight = 0;
						if ((refreshing) && (height > refreshThreshold)) {
							finalHeight = refreshThreshold;
						}
						scrollState = 0;
						scroller.startScroll(0, height, 0, finalHeight - height,
								400);

						invalidate();
					}
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public void setRefreshCallback(RefreshCallback callback) {
		refreshListener = callback;
	}

	/**
	 * Ends a refresh: the header goes back to its normal state and slides closed.
	 */
	public void stopRefresh() {
		// Does nothing unless a refresh is running; otherwise it animates from the current header
		// height down to 0.
		if (refreshing) {
			refreshing = false;
			headerView.setState(PullRefreshListViewHeader.STATE_NORMAL);
			scrollState = 0;
			scroller.startScroll(0, headerView.getVisibleHeight(), 0,
					-headerView.getVisibleHeight(), 400);
			invalidate();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	/**
	 * Stores the listener only; onScroll and onScrollStateChanged pass events on to it.
	 */
	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener = l;
	}

}
