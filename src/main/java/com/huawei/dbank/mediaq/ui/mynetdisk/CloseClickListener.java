/*
 * Click handler that closes the single-picture viewer by finishing the activity it was built with.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	
	final SinglePictureViewActivity activity;
	
	CloseClickListener(SinglePictureViewActivity activity)
	{
		this.activity = activity;
	}
	
		@Override
		public final void onClick(View v) {
			activity.finish();				
		}
	}
