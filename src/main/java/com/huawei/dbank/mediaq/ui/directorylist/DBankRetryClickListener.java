/*
 * A click on this dialog button only hides the DBankListActivity progress dialog through
 * hideProgressDialog; nothing is started again here.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

final class DBankRetryClickListener implements DialogInterface.OnClickListener {

    final DBankListActivity activity;

    DBankRetryClickListener(DBankListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DBankListActivity.hideProgressDialog(this.activity);
    }
}
