/*
 * Handles the results of login, activation and user-info requests for the register-login screen.
 * Each message's what code picks a branch, and most branches close the activity's dialogs and show
 * a toast. Code 1103 with "true" saves the account and chains a user-info request back into this
 * same handler as 1012. Code 1012 stores the uid and opens the file list. JSON parse errors from
 * any branch fall into one catch that closes the dialogs and shows the network-error toast, and
 * the superclass handler runs after every message.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.account2.SessionListeners;
import com.huawei.dbank.mediaq.request.UserInfoRequest;
import com.huawei.dbank.mediaq.ui.ClientErrorHandler;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.ui.mynetdisk.MyNetDiskListActivity;
import com.huawei.dbank.mediaq.util.MediaUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResultHandler extends ClientErrorHandler {

    final RegisterLoginActivity activity;

    LoginResultHandler(RegisterLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        int msg = message.what;
        // message.obj is expected to be a String for every code; the JSON branches parse it
        // directly.
        String responseData = (String) message.obj;
        Logger.log("login handle", "-------------------------" + message.what);
        try {
            switch (msg) {
            // These four codes and 9051 all show the same network-error toast.
            case 505:
            case 520:
            case 1001:
            case 1032:
                activity.dismissDialogs();
                DialogHelper.showToast(AppConfig.currentActivity,
                    R.string.login_networkerror, 0);
                break;
            case 9051:
                activity.dismissDialogs();
                DialogHelper.showToast(AppConfig.currentActivity,
                    R.string.login_networkerror, 0);
                break;
            case 503:
                activity.dismissDialogs();
                DialogHelper.showToast(AppConfig.currentActivity,
                    R.string.network_busy, 0);
                break;
            case 1002:
                // Parsed before the dismiss; a JSONException here is handled by the catch below,
                // which closes the loading dialog.
                JSONObject loginJson = new JSONObject(responseData);

                activity.dismissDialogs();
                // getString throws JSONException when "error" is missing; any value other than "6"
                // or "8" closes the dialogs with no toast.
                String error = loginJson.getString("error");
                if (error.equals("6")) {
                    DialogHelper.showToast(AppConfig.currentActivity,
                        R.string.login_usernotfound, 0);
                } else if (error.equals("8")) {
                    DialogHelper.showToast(AppConfig.currentActivity,
                        R.string.login_passworderror, 0);
                }
                break;
            case 1012:
                activity.dismissDialogs();
                JSONObject tokenJson = new JSONObject(responseData);
                // The uid is persisted in "account_uid" keyed by accountName; commit() writes
                // synchronously before the screen is left.
                AppConfig.uid = tokenJson.getString("user.uid");
                AppConfig.currentActivity.getSharedPreferences("account_uid",
                    Context.MODE_PRIVATE).edit()
                    .putString(AppConfig.accountName, AppConfig.uid)
                    .commit();
                // initPaths runs after uid is set and before the file list opens.
                MediaUtil.initPaths();
                Intent intent = new Intent();
                intent.setClass(AppConfig.currentActivity,
                    MyNetDiskListActivity.class);
                AppConfig.currentActivity.startActivity(intent);
                // Finishing currentActivity removes the register screen once the file list has
                // been started.
                AppConfig.currentActivity.finish();
                break;
            case 500:
                activity.dismissDialogs();
                DialogHelper.showToast(AppConfig.currentActivity,
                    R.string.account_not_exist, 0);
                break;
            case 501:
                activity.dismissDialogs();
                DialogHelper
                    .showToast(AppConfig.currentActivity, R.string.active_failed, 0);
                break;
            case 1022:
                activity.dismissDialogs();
                // authRequest is set by SubmitCodeClickListener and is null until the first
                // submit, hence the check.
                if (activity.authRequest != null) {
                    activity.authRequest.cancel();
                }
                break;
            case 1103:
                // Any other body, including a JSON error object, is re-posted as 1002 so that the
                // 1002 branch parses it and picks the toast.
                if (responseData.equals("true")) {
                    activity.dismissDialogs();
                    // saveAccount runs before the user-info request is sent, so it is done even
                    // when that request later fails.
                    RegisterLoginActivity.saveAccount();

                    DialogHelper.showToast(AppConfig.currentActivity,
                        R.string.active_success, 1);
                    SessionListeners.clear();
                    // The file list opens on 1012, once the new account's user info is in.
                    UserInfoRequest info = new UserInfoRequest("https://api.storage.example/rest.php");
                    // Setting this handler with id 1012 routes the user-info reply back into the
                    // 1012 branch of handleMessage.
                    info.setHandler(this);
                    info.setRequestId(1012);
                    info.execute();
                } else {
                    // obtainMessage keeps the same body as obj; the re-post is handled later from
                    // this handler's queue, after this call and super.handleMessage return.
                    this.sendMessage(this.obtainMessage(1002, responseData));
                }
                break;
            // Unlisted codes still close the dialogs so no loading dialog is left open.
            default:
                activity.dismissDialogs();
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.dismissDialogs();
            DialogHelper.showToast(AppConfig.currentActivity,
                R.string.login_networkerror, 0);
        }
        // Runs after both the normal and the JSONException paths, so ClientErrorHandler sees every
        // message.
        super.handleMessage(message);
    }

}
