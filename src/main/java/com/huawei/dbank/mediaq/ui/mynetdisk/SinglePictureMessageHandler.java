/*
 * Handles message 100 by asking the activity to refresh the picture at the gallery's selected
 * position, looked up by path; other messages are ignored.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.os.Handler;
import android.os.Message;

import com.huawei.dbank.mediaq.model.MediaItem;

final class SinglePictureMessageHandler extends Handler {

	final SinglePictureViewActivity activity;

	SinglePictureMessageHandler(SinglePictureViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);

		switch (msg.what)
		{
		case 100:
			// Expects the gallery's selected position to be a valid picList index.
			activity.refreshSelectedPicture(((MediaItem) activity.picList.get(activity.gallery.getSelectedItemPosition())).path);
			break;
			
		default:
			break;
		}
	}

}
