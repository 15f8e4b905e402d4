package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

import com.huawei.dbank.mediaq.util.MediaUtil;

/**
 * 
 * <p>Title: ConnectionCheckListener</p>  
 * <p>Description: 连接检查监听类</p>
 */
final class ConnectionCheckListener implements DialogInterface.OnClickListener
{

	/**
	 * 当前目录列表活动
	 */
    final DirectoryListActivity activity;

    /**
     * 构造方法
     * @param activity 当前目录列表活动
     */
    ConnectionCheckListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

        // With the network usable, selectedItem is reloaded with false. Otherwise the item is
        // opened again by type, and the warning flag is cleared after that.
        if(!activity.wifiWarningShown) {
            activity.queueDownload(activity.selectedItem, false);
        }
        else {
            // Images go through showPicture; everything else through openFile, which skips the
            // Wi-Fi check while the warning flag is still set.
            if (MediaUtil.isImageFile(activity.selectedItem.name))
            {
                activity.showPicture();
            }
            else
            {
                activity.openFile(activity.selectedItem);
            }
            DirectoryListActivity.clearWifiWarning(activity);
        }
        // The dialog is closed in both branches, after the reload has been started.
        dialog.dismiss();

    }

}
