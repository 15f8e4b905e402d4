/*
 * Turns a click in a list dialog into a capture: the clicked position is passed straight to the
 * activity's startCapture, with no dismiss or range check here.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

/**
 * 
 * <p>Title: DirectoryItemSelectListener</p>  
 * <p>Description: 目录项选择监听类</p>
 */
final class DirectoryItemSelectListener implements DialogInterface.OnClickListener
{

	/**
	 * 当前目录列表活动
	 */
    final DirectoryListActivity activity;

    /**
     * 构造方法
     * @param activity 当前目录列表活动
     */
    DirectoryItemSelectListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // which is the clicked row's position in the dialog list, counted from 0.
        activity.startCapture(which);
    }

}
