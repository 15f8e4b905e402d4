/*
 * Handles confirming an exit from a dialog with a checkbox, and saves the checkbox state under the
 * preference key "checked". When the box is checked, it resets the login and sync fields in
 * AppConfig, reinitialises services, clears every notification and exits the app. Otherwise it
 * only clears the busy flag and finishes the app's activities and this one.
 */
package com.huawei.dbank.mediaq.ui.directorylist;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.util.MediaUtil;

/**
 * 清除状态点击监听器
 * 
 */
final class ClearStateClickListener implements DialogInterface.OnClickListener {
    private final SharedPreferences.Editor editor;

    final DirectoryListActivity activity;
    private final CheckBox checkBox;

    ClearStateClickListener(DirectoryListActivity activity, CheckBox checkBox,
            SharedPreferences.Editor editor) {
        this.activity = activity;
        this.checkBox = checkBox;
        this.editor = editor;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        boolean isChecked = false;
        if (this.checkBox.isChecked()) {
            isChecked = true;
        }
        if (isChecked) {
            // commit() writes the preference synchronously, so the value is stored before exitApp
            // runs below.
            editor.putBoolean("checked", true).commit();
            AppConfig.isSyncEnabled = true;
            AppConfig.isLoggedIn = false;
            AppConfig.isAutoLogin = false;
            AppConfig.isLoggingIn = false;
            AppConfig.uid = "";
            AppConfig.lastSyncTime = -1L;
            AppConfig.isBusy = false;

            MediaUtil.initServices();
            NotificationManager notificationManager = (NotificationManager) AppConfig.currentActivity
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll removes every notification this app posted, not just those of this
            // activity.
            notificationManager.cancelAll();
            this.activity.exitApp();
        } else {
            AppConfig.isBusy = false;
            editor.putBoolean("checked", false).commit();

            // The unchecked path closes the tracked and stacked activities through
            // DBankApplication and then this one, leaving login state and notifications as they
            // were.
            DBankApplication.getInstance().finishActivities();
            DBankApplication.getInstance().finishStackedActivities();

            this.activity.finish();
        }
    }
}
