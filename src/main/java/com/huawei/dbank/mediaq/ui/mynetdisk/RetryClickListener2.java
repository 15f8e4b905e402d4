package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.view.View;

import com.huawei.dbank.mediaq.model.MediaItem;

final class RetryClickListener2 
	implements View.OnClickListener{
	final SinglePictureAdapter adapter;
	
	RetryClickListener2(SinglePictureAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		// Resetting loadState away from 4 and refreshing first makes the loading panel replace the
		// fail panel before the reload task starts. The item is the one on screen, which the task
		// reloads, not the row bound last (often a neighbour).
		((MediaItem) adapter.activity.picList.get(adapter.activity.currentIndex)).loadState = 0;
		((SinglePictureAdapter)adapter.activity.gallery.getAdapter()).notifyDataSetChanged();
		new SinglePicReloadTask(adapter.activity).execute(adapter.activity.currentIndex);
	}
}
