/*
 * Fetches one picture's thumbnail afresh in the background, without checking the cache or a saved
 * file. It stores the result through activity.cacheBitmap, saves it, and has the gallery adapter
 * redrawn on the UI thread.
 */
package com.huawei.dbank.mediaq.ui.mynetdisk;

import android.os.AsyncTask;
import android.util.Log;

import com.huawei.dbank.mediaq.model.MediaItem;

final class SinglePicReloadTask extends AsyncTask {
	
	final SinglePictureViewActivity activity;
	
	SinglePicReloadTask(SinglePictureViewActivity activity)
	{
		this.activity = activity;
	}
	
	private  Void reloadPicture(Integer... loadingIndex) {
		int loadingIndex_ = loadingIndex[0];
		MediaItem item = null;

		synchronized(activity.picList) {
            // An index past the list end ends the task without publishing, so no redraw follows.
            if (activity.picList.size() <= loadingIndex_) {
                return null;
            }

            item = (MediaItem) activity.picList.get(loadingIndex_);
        }
		
		if(item != null)
		{
			item.loadThumbnail();
			if(item.thumbnail != null)
			{
				activity.cacheBitmap(item.path, item.thumbnail);
				Log.v("单张浏览", "第" + loadingIndex_ + "张照片：filePath:" + item.path + "重新获取完成");
                // 将做好的加载完成信息传过去
				publishProgress(new String[] { item.path });
				
				item.saveThumbnail();
				// The cache now holds the bitmap; the item drops its reference after saving.
				item.thumbnail = null;
				
			}
			else
			{
				// Failure also publishes the path so the adapter redraws the failed state.
				Log.v("单张浏览", "第" + loadingIndex_ + "张照片：filePath:" + item.path + "重新获取失败");
                // 将做好的加载完成信息传过去
				publishProgress(new String[] { item.path });
			}
			
		}
		
		return null;
		
	}
	

	@Override
	protected final Object doInBackground(Object... params) {
		// The first element is the index to reload; callers pass a bare int or an Integer[].
		return reloadPicture((Integer) params[0]);
	}
	
	@Override
	protected final void onProgressUpdate(Object... values) {
		// values is the String[] passed to publishProgress, so the cast holds.
		super.onProgressUpdate((String[])values);
		
		
		activity.adapter.notifyDataSetChanged();
		
	}

}
