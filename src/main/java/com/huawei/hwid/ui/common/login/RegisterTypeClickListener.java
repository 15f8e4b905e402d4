/*
 * Starts registration from RegisterTypeActivity, passing true when the first entry of the type
 * list is checked and false for any other position or none.
 */
package com.huawei.hwid.ui.common.login;

import android.view.View;

final class RegisterTypeClickListener implements View.OnClickListener {
    final RegisterTypeActivity activity;

    RegisterTypeClickListener(RegisterTypeActivity registerTypeActivity) {
        this.activity = registerTypeActivity;
    }

    @Override
    public final void onClick(View view) {
        RegisterTypeActivity.startRegisterActivity(this.activity, this.activity.typeList.getCheckedItemPosition() == 0);
    }
}
