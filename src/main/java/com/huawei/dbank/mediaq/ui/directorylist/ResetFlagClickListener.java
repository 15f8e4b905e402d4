/*
 * Dialog button that clears the activity's downloadPending flag, so DownloadHandler no longer
 * opens the file when its download completes.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

final class ResetFlagClickListener implements DialogInterface.OnClickListener {
    final DirectoryListActivity activity;

    ResetFlagClickListener(DirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.downloadPending = false;
    }
}
