/*
 * Listens for the download-success broadcast and marks the matching row in the activity's list as
 * having its thumbnail loaded. It then refreshes the adapter so the row redraws. The row is found
 * with a probe item that holds only the broadcast's filePath.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.dbank.mediaq.model.MediaItem;

/**
 * 
 * <p>Title: DownloadCompleteReceiver</p>  
 * <p>Description: 下载完成接收器</p>
 */
final class DownloadCompleteReceiver extends BroadcastReceiver
{

	/**
	 * 当前目录列表活动
	 */
    final DirectoryListActivity activity;

    /**
     * 构造方法
     * @param activity 当前目录列表活动
     */
    DownloadCompleteReceiver(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
     */
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        
        // Only the success action is acted on; any other action reaching this receiver is ignored.
        if(intent.getAction().equals("android.action.filedownloadsuccess")) {
            String filePath = intent.getStringExtra("filePath");
            // A broadcast without filePath, or for a file not in the current list, changes
            // nothing.
            if(filePath != null) {
                MediaItem item = new MediaItem();
                item.path = filePath;
                if(activity.items.contains(item)) {
                    int index = activity.items.indexOf(item);
                    ((MediaItem) activity.items.get(index)).thumbLoaded = true;
                    activity.updateAdapter(activity.items);
                }
            }
        }
        
    }
}
