/*
 * When a dialog is dismissed, calls hideProgressDialog on DBankListActivity, so closing the dialog
 * also ends that progress display.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

final class DBankDismissListener implements DialogInterface.OnDismissListener {
    final DBankListActivity activity;
    DBankDismissListener(DBankListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        DBankListActivity.hideProgressDialog(this.activity);
    }
}
