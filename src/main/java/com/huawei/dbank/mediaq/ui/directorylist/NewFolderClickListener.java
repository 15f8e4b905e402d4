/*
 * Handles the confirm button of the new-folder dialog. An empty name is rejected with a toast.
 * Otherwise the mkdir request for the folder under the current root path is sent and a waiting
 * dialog is shown while the request runs.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;

import com.huawei.dbank.base.util.json.JsonArray;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.request.FileOperationRequest;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;

/**
 * Sends the make-folder request for the name typed in the new-folder dialog. The reply (1105)
 * goes to the list's handler, which adds the row.
 */
final class NewFolderClickListener implements DialogInterface.OnClickListener {
    final DirectoryListActivity activity;

    NewFolderClickListener(DirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Trimmed, so a name of only spaces counts as empty and a name with spaces around it is
        // sent without them.
        String name = activity.inputEditText.getText().toString().trim();
        if (name.equals("")) {
            DialogHelper.showToast(AppConfig.currentActivity, R.string.pcdir_makedir_name_null, 0);
            return;
        }
        FileOperationRequest request = new FileOperationRequest(activity.uiHandler,
                "https://api.netdisk.example/rest.php", "nsp.vfs.mkdir");
        // files is JSON array text holding one full path, rootPath followed by the name. With
        // rootPath "/Photos/" and name "Trip" it is ["/Photos/Trip"].
        request.setFiles(new JsonArray().add(activity.rootPath + name).toString());
        request.setPath(activity.rootPath);
        request.setRequestId(1105);
        request.execute();
        // Stored in the activity's waitingDialog field, replacing any earlier one, after the
        // request has been started.
        activity.waitingDialog = new ProgressDialog(activity);
        activity.waitingDialog.setMessageText(activity.getText(R.string.loading));
        activity.waitingDialog.show();
    }
}
