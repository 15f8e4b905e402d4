/*
 * When the dialog it is set on is cancelled, the activity's download is stopped through
 * DBankListActivity's static cancelDownload, with the stored activity as the argument; nothing
 * else is done.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

/** 
 * <p>Title: CancelDialogListener</p>  
 * <p>Description: 取消对话框监听类</p> 
 */
final class CancelDialogListener implements DialogInterface.OnCancelListener
{
    final DBankListActivity activity;

    CancelDialogListener(DBankListActivity activity)
    {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
     */
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        DBankListActivity.cancelDownload(activity);
    }
}
