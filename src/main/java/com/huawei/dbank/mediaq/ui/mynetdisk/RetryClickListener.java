/*
 * Retry button handler: it resets the shown picture's loadState to 0, redraws the gallery, then
 * starts SinglePicReloadTask to fetch that picture again.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.view.View;

import com.huawei.dbank.mediaq.model.MediaItem;

final class RetryClickListener implements View.OnClickListener {

	final SinglePictureViewActivity activity;

	RetryClickListener(SinglePictureViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		((MediaItem) activity.picList.get(activity.currentIndex)).loadState = 0;
		activity.adapter.notifyDataSetChanged();
		new SinglePicReloadTask(activity)
				.execute(new Integer[] { activity.currentIndex });
	}
}
