/*
 * Dialog button listener whose click only dismisses its dialog, with no further effect on the
 * activity or downloads.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

final class CloseButtonClickListener implements DialogInterface.OnClickListener {
    final DirectoryListActivity activity;

    CloseButtonClickListener(DirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
