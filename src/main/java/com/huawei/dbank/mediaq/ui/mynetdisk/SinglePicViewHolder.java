/*
 * Groups the views of one single-picture item (two side layouts, a button and the image view)
 * together with the activity; the byte constructor only forwards to the private one.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.widget.Button;
import android.widget.RelativeLayout;

final class SinglePicViewHolder {
		
		final SinglePictureViewActivity activity;

		RelativeLayout leftLayout;
		
		RelativeLayout rightLayout;
		
		Button button;
		
		SinglePicImageView picImage;
		
		private SinglePicViewHolder(final SinglePictureViewActivity activity)
		{
			this.activity = activity;
		}

		SinglePicViewHolder(final SinglePictureViewActivity activity, byte b)
		{
			this(activity);
		}
	}
