package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

/**
 * 
 * <p>Title: ClearSelectionListener</p>  
 * <p>Description: 清除选择监听类</p>
 */
final class ClearSelectionListener implements DialogInterface.OnClickListener
{

	/**
	 * 当前目录列表活动
	 */
    final DirectoryListActivity activity;

    /**
     * 构造方法
     * @param activity 当前目录列表活动
     */
    ClearSelectionListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Clears the flag that DownloadCompleteReceiver sets on download success, before
        // downloadItem runs on the item.
        activity.selectedItem.thumbLoaded = false;
        activity.downloadItem(activity.selectedItem);

    }

}
