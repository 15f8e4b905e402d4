/*
 * Draws the list's pull-to-refresh header. Its inner container starts at height 0, and the list
 * view resizes it through setVisibleHeight and reads it back through getVisibleHeight. setState
 * swaps the arrow and progress bar and sets the hint text, rotating the arrow up when entering
 * READY and back down when leaving READY for NORMAL.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;

public class PullRefreshListViewHeader extends LinearLayout {
	private LinearLayout container;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView hintText;
	private int state = PullRefreshListViewHeader.STATE_NORMAL;
	private Animation rotateUpAnimation;
	private Animation rotateDownAnimation;
	private final int rotationDuration = 180;

	public PullRefreshListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListViewHeader(Context context) {
		super(context);
		init(context);
	}

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private void init(Context context) {
		// The container starts with zero height, so the header stays closed until it is pulled.
		LayoutParams layoutParams = new LayoutParams(-1, 0);
		container = ((LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.pull_refresh_listview_header, null));
		addView(container, layoutParams);
		setGravity(80);

		arrowImage = ((ImageView) findViewById(R.id.pullrefresh_listview_header_arrow));
		hintText = ((TextView) findViewById(R.id.pullrefresh_listview_header_hint_textview));
		progressBar = ((ProgressBar) findViewById(R.id.pullrefresh_listview_header_progressbar));

		// Turns the arrow half a turn around its center. fillAfter keeps it at the final angle
		// once the animation ends.
		rotateUpAnimation = new RotateAnimation(0f, -180f,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		rotateUpAnimation.setDuration(rotationDuration);
		rotateUpAnimation.setFillAfter(true);

		rotateDownAnimation = new RotateAnimation(-180f, 0f,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);

		rotateDownAnimation.setDuration(rotationDuration);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * This is the container's laid-out height, the same value the list view compares with its
	 * refresh threshold.
	 */
	public final int getVisibleHeight() {
		return container.getHeight();
	}

	public final void setState(int newState) {
		// Asking for the current state again is ignored, so the arrow animation does not restart
		// on every move event.
		if (newState == state) {
			return;
		}
		if (newState == STATE_REFRESHING) {
			arrowImage.clearAnimation();
			arrowImage.setVisibility(4);
			progressBar.setVisibility(0);
		} else {
			arrowImage.setVisibility(0);
			progressBar.setVisibility(4);
		}

		switch (newState) {
		case STATE_NORMAL:
			// The arrow rotates back only when coming from READY; coming from REFRESHING it is
			// just reset.
			if (state == STATE_READY) {
				arrowImage.startAnimation(rotateDownAnimation);
			}
			if (state == STATE_REFRESHING) {
				arrowImage.clearAnimation();
			}
			hintText.setText(R.string.pullrefresh_header_hint_normal);
			break;
		case STATE_READY:
			if (state != STATE_READY) {
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateUpAnimation);
				hintText.setText(R.string.pullrefresh_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			hintText.setText(R.string.pullrefresh_header_hint_loading);
			break;
		default:
			break;
		}

		state = newState;
	}

	public final void setVisibleHeight(int height) {
		// Negative heights become 0, for example when the user pushes up past the closed position.
		if (height < 0) {
			height = 0;
		}
		LayoutParams layoutParams = (LayoutParams) container
				.getLayoutParams();
		layoutParams.height = height;
		container.setLayoutParams(layoutParams);
	}
}
