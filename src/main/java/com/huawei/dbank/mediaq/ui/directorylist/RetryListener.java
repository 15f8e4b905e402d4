package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

/**
 * 
 * <p>Title: RetryListener</p>  
 * <p>Description: 重试监听类</p>
 */
final class RetryListener implements DialogInterface.OnClickListener
{

	/**
	 * 当前目录列表活动
	 */
    final DirectoryListActivity activity;

    /**
     * 构造方法
     * @param activity 当前目录列表活动
     */
    RetryListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

        dialog.dismiss();
        // Retry reopens the parent path of dataModel, not dataModel itself, once the dialog is
        // closed.
        activity.openFileByPath(activity.dataModel.parentPath);

    }

}
