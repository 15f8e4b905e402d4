package com.huawei.hwid.ui.common.login;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.huawei.hwid.ui.common.password.FindpwdByHwIdActivity;

/**
 * Opens password recovery or registration depending on the clicked item.
 */
final class LoginItemClickListener implements AdapterView.OnItemClickListener {
    final LoginBaseActivity activity;

    LoginItemClickListener(LoginBaseActivity baseActivity){
        this.activity = baseActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        Intent intent = new Intent();
        switch (position) {
            case 0:
                intent.setClass(activity, FindpwdByHwIdActivity.class);
                // Request code 100 lets this activity pick out the password recovery result in its
                // result handling.
                activity.startActivityForResult(intent, 100);
                break;
            case 1:
                // Passes on the caller's token type and origin flags so registration logs in for
                // the caller and returns to the same kind of caller.
                intent.putExtra("requestTokenType", activity.getTokenType());
                intent.putExtra("isFromManager", activity.isFromManager());
                intent.putExtra("isFromApk", activity.isFromApk());
                intent.setClass(activity, RegisterTypeActivity.class);
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
