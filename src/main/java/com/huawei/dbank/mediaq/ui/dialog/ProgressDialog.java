/*
 * Shows a modal progress dialog in one of two layouts: a spinner with a message, or a horizontal
 * bar with a percent label. The layout is chosen by style, which starts as the spinner. Values
 * stored in fields before the views exist are pushed to the ProgressBar in onCreate. Each push
 * calls updateProgress, which in horizontal style posts a message to ProgressHandler; that handler
 * reads the bar back and rewrites the percent text. onStart and onStop toggle started, which
 * decides whether onCreate applies the stored progressValue.
 */
package com.huawei.dbank.mediaq.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;

import java.text.NumberFormat;

public final class ProgressDialog extends BaseDialog {
	private static final int STYLE_SPINNER = 0;
	private static final int STYLE_HORIZONTAL = 1;
	ProgressBar progressBar;
	NumberFormat percentFormat;
	private int maxProgress;
	private int progressValue;
	private int secondaryProgressValue;
	private int incrementProgressValue;
	private int incrementSecondaryValue;
	private Drawable progressDrawable;
	private Drawable indeterminateDrawable;
	private CharSequence message;
	private boolean indeterminate;
	/**
	 * True between onStart and onStop; onCreate pushes progressValue to the bar only while this is
	 * set.
	 */
	private boolean started;
	TextView percentView;
	/**
	 * Created only in horizontal style, which is why updateProgress checks the style before using
	 * it.
	 */
	private Handler progressHandler;
	private int style = STYLE_SPINNER;
	private TextView messageView;
	private CharSequence pendingMessage;
	public ProgressDialog(Context context) {
		this(context, (byte) 0);
	}

	private ProgressDialog(Context context, byte flag) {
		super(context, R.style.dialog);
	}

	/**
	 * Posts an empty message 0 so ProgressHandler recomputes the percent label from the bar's
	 * current progress and max.
	 */
	private void updateProgress() {
		if (style == STYLE_HORIZONTAL) {
			progressHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * Before onCreate, messageView is still null, so the message is kept in pendingMessage and
	 * onCreate applies it later.
	 */
	@Override
	public final void setMessage(CharSequence message) {
		if (messageView != null) {
			if (style == STYLE_HORIZONTAL) {
				super.setMessage(message);
			} else {
				messageView.setText(message);
			}
		} else {
			pendingMessage = message;
		}
	}

	/**
	 * Keeps the text so onCreate can put it into whichever message view it picks. If the views
	 * already exist, the text is set on messageView directly in both styles.
	 */
	public final void setMessageText(CharSequence message) {
		this.message = message;
		if (messageView != null) {
			messageView.setText(message);
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		// One layout holds both panels; only the panel for the current style is made visible, and
		// its views are looked up inside that panel.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.custom_progress_dialog, null);
		if (style == STYLE_HORIZONTAL) {
			View layout = view.findViewById(R.id.progress_horizontal_panel);
			layout.setVisibility(View.VISIBLE);
			progressHandler = new ProgressHandler(this);
			progressBar = (ProgressBar) layout.findViewById(R.id.progressbar);
			percentView = (TextView) layout.findViewById(R.id.progress_percent);
			percentFormat = NumberFormat.getPercentInstance();
			// With no fraction digits, a ratio of 0.256 is shown as 26%.
			percentFormat.setMaximumFractionDigits(0);
			messageView = (TextView) layout.findViewById(R.id.progress_message);
			messageView.setText(message);
		} else {
			View layout = view.findViewById(R.id.progress_spinner_panel);
			layout.setVisibility(View.VISIBLE);
			messageView = (TextView) layout.findViewById(R.id.progress_spinner_message);
			messageView.setText(message);
		}
		setView(view);
		// apply the values that were stored before the views existed
		if (maxProgress > 0) {
			int max = maxProgress;
			if (progressBar != null) {
				progressBar.setMax(max);
				updateProgress();
			} else {
				maxProgress = max;
			}
		}

		if (progressValue > 0) {
			int value = progressValue;
			if (started) {
				progressBar.setProgress(value);
				updateProgress();
			} else {
				progressValue = value;
			}
		}

		if (secondaryProgressValue > 0) {
			int secondaryProgress = secondaryProgressValue;
			if (progressBar != null) {
				progressBar.setSecondaryProgress(secondaryProgress);
				updateProgress();
			} else {
				secondaryProgressValue = secondaryProgress;
			}
		}

		// The increments are added on top of whatever progress was already applied above.
		if (incrementProgressValue > 0) {
			int diff = incrementProgressValue;
			if (progressBar != null) {
				progressBar.incrementProgressBy(diff);
				updateProgress();
			} else {
				incrementProgressValue = diff + incrementProgressValue;
			}
		}

		if (incrementSecondaryValue > 0) {
			int diff = incrementSecondaryValue;
			if (progressBar != null) {
				progressBar.incrementSecondaryProgressBy(diff);
				updateProgress();
			} else {
				incrementSecondaryValue = diff + incrementSecondaryValue;
			}
		}

		if (progressDrawable != null) {
			Drawable d = progressDrawable;
			if (progressBar != null) {
				progressBar.setProgressDrawable(d);
			} else {
				progressDrawable = d;
			}
		}

		if (indeterminateDrawable != null) {
			Drawable d = indeterminateDrawable;
			if (progressBar != null) {
				progressBar.setIndeterminateDrawable(d);
			} else {
				indeterminateDrawable = d;
			}
		}
		// By this point messageView is set for both styles, so setMessage no longer just
		// stores the message.
		if (pendingMessage != null) {
			setMessage(pendingMessage);
		}

		boolean isIndeterminate = indeterminate;
		if (progressBar != null) {
			progressBar.setIndeterminate(isIndeterminate);
		} else {
			indeterminate = isIndeterminate;
		}
		// One last refresh so the percent label matches the bar after all stored values are in.
		updateProgress();
		// Called after setView so the inflated layout is already attached.
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void onStart() {
		super.onStart();
		started = true;
	}

	@Override
	protected final void onStop() {
		super.onStop();
		started = false;
	}
}
