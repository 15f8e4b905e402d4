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

        // With the network usable, selectedItem is reloaded with false. Otherwise
        // clearNetworkError runs first and the item is opened again by type.
        if(!activity.networkUnavailable) {
            activity.loadItem(activity.selectedItem, false);
        }
        else {
            DirectoryListActivity.clearNetworkError(activity);
            // Images go through loadImages; everything else goes through the normal click path.
            if (MediaUtil.isImageFile(activity.selectedItem.name))
            {
                activity.loadImages();
            }
            else
            {
                activity.handleItemClick(activity.selectedItem);
            }
        }
        // The dialog is closed in both branches, after the reload has been started.
        dialog.dismiss();

    }

}
