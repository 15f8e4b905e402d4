/*
 * Any button press calls the activity's static onTransferDone; the dialog is not dismissed here,
 * and the stored activity is not read.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

/**
 * 
 * <p>Title: RefreshStateListener</p>  
 * <p>Description: 刷新状态监听类</p>
 */
final class RefreshStateListener implements DialogInterface.OnClickListener
{
    final DirectoryListActivity activity;

    RefreshStateListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

        DirectoryListActivity.onTransferDone();
    }
}
