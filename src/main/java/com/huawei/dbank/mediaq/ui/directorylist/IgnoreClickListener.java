/*
 * Empty button handler: onClick does nothing, and the stored activity is marked unused, so a click
 * has only the dialog's built-in effect.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

/**
 * 
 * <p>Title: IgnoreClickListener</p>  
 * <p>Description: 忽略点击监听类</p>
 */
final class IgnoreClickListener implements DialogInterface.OnClickListener
{

	/**
	 * 当前目录列表活动
	 */
    @SuppressWarnings("unused")
    final DirectoryListActivity activity;

    /**
     * 构造方法
     * @param activity 当前目录列表活动
     */
    IgnoreClickListener(DirectoryListActivity activity)
    {
        // Stored even though no code here reads it.
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

    }

}
