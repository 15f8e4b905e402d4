/*
 * Dismisses the dialog on any button, ignoring which; the activity reference is stored but not
 * used.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

/**
 * 
 * <p>Title: HideDialogListener</p>  
 * <p>Description: 隐藏对话框监听类</p>
 */
final class HideDialogListener implements DialogInterface.OnClickListener
{
    final DirectoryListActivity activity;

    HideDialogListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {

        // Only the dialog is closed; the activity's fields are left as they were.
        dialog.dismiss();
    }

}
