/*
 * A button with this listener does nothing beyond what the dialog does by itself; the stored
 * activity is never read.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

/**
 * 
 * <p>Title: EmptyClickListener</p>  
 * <p>Description: 空白监听类</p>
 */
final class EmptyClickListener implements DialogInterface.OnClickListener
{
    /**
     * Set by the constructor only; onClick does not use it.
     */
    final DirectoryListActivity activity;

    EmptyClickListener(DirectoryListActivity activity)
    {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
}
