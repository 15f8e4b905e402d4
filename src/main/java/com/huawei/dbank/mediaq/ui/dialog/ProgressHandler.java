/*
 * Refreshes the dialog's percent label as bold text. On any message it reads progress and max from
 * the dialog's bar, divides them, and formats the ratio with the dialog's percent format.
 */
package com.huawei.dbank.mediaq.ui.dialog;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;

final class ProgressHandler extends Handler {
	final ProgressDialog progressDialog;

	ProgressHandler(ProgressDialog progressDialog) {
		super();
		this.progressDialog = progressDialog;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		double progress = (double) progressDialog.progressBar.getProgress();
		double max = (double) progressDialog.progressBar.getMax();
		// For example, 30 of 120 gives 0.25, which is shown as 25%.
		double percent = progress / max;
		final SpannableString tmp = new SpannableString(
				progressDialog.percentFormat.format(percent));
		tmp.setSpan(new StyleSpan(Typeface.BOLD), 0, tmp.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		progressDialog.percentView.setText(tmp);
	}

}
