/*
 * Button handler that only dismisses the dialog it is attached to; the stored activity is kept but
 * never read in onClick.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

/**
 * 
 * <p>Title: CloseDialogListener</p>  
 * <p>Description: 关闭对话框监听类</p>
 */
final class CloseDialogListener implements DialogInterface.OnClickListener
{

	/**
	 * 当前目录列表活动
	 */
    final DirectoryListActivity activity;

    /**
     * 构造方法
     * @param activity 当前目录列表活动
     */
    CloseDialogListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

        // Works the same for every button, since which is ignored.
        dialog.dismiss();
    }
}
