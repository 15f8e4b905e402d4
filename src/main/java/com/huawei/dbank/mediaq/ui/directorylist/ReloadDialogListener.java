/*
 * Any button press cancels the activity's download through the static cancelDownload, the same
 * call CancelDialogListener makes when its dialog is cancelled.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

/** 
 * <p>Title: ReloadDialogListener</p>  
 * <p>Description: 重新加载对话框监听类</p> 
 */
final class ReloadDialogListener implements DialogInterface.OnClickListener
{
    final DBankListActivity activity;

    ReloadDialogListener(DBankListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

        DBankListActivity.cancelDownload(activity);

    }

}
