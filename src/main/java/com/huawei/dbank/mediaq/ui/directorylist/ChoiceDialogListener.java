/*
 * Handles a pick in a choice dialog. The chosen position is stored on the activity as
 * currentIndex, and dataModel2 is queued for download with the activity's handler. The dialog then
 * closes and download progress is shown.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

import com.huawei.dbank.mediaq.download.DownloadQueue;

/**
 * 
 * <p>Title: ChoiceDialogListener</p>  
 * <p>Description: 选择菜单监听类</p>
 */
final class ChoiceDialogListener implements DialogInterface.OnClickListener
{
    final DBankListActivity activity;

    ChoiceDialogListener(DBankListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        activity.currentIndex = which;

        DownloadQueue.getInstance().enqueueDownload(activity.dataModel2, activity.handler);
        dialog.dismiss();
        DBankListActivity.showDownloadProgress(activity);
    }

}
