/*
 * Handles rename the same way as RenameClickListener: text of renameEditText under 50 characters
 * goes to applyNewName and closes the dialog; otherwise a toast appears and the dialog stays open.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.content.DialogInterface;
import android.widget.Toast;

import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;

/**
 * 重命名监听器
 * 
 */
final class RenameConfirmClickListener implements

        DialogInterface.OnClickListener {
    final DirectoryListActivity activity;

    RenameConfirmClickListener(DirectoryListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        String inputText = this.activity.renameEditText.getText().toString();
        // length() counts UTF-16 chars, so 49 Chinese characters pass and 50 are rejected.
        if (inputText.length() < 50)
        {
            DirectoryListActivity.applyNewName(activity, inputText);
            dialog.dismiss();
        }else{
            DialogHelper.showToast(activity, "目录名字长度不能超过50字符！", Toast.LENGTH_SHORT);
        }
    }
}
