/*
 * Applies the name typed into the activity's rename field when the dialog button is clicked. Text
 * under 50 characters goes to applyNewName and closes the dialog; longer text keeps the dialog
 * open and shows a toast.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;
import android.widget.Toast;

import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;

/**
 * 重命名点击监听器
 * 
 */
final class RenameClickListener implements DialogInterface.OnClickListener {
    final DirectoryListActivity activity;

    RenameClickListener(DirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String path = activity.renameEditText.getText().toString();
        // The check is strict: 49 characters pass, 50 are rejected, and an empty name still
        // reaches applyNewName.
        if (path.length() < 50)
        {
            DirectoryListActivity.applyNewName(activity, path);
            dialog.dismiss();
        } else {
            DialogHelper.showToast(activity, "目录名字长度不能超过50字符！",
                    Toast.LENGTH_SHORT);
        }
    }
}
