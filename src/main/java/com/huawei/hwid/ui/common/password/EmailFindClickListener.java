/*
 * Forwards a tap on the find button to the activity's static onFindClick handler, passing the
 * activity this listener was built with.
 */
package com.huawei.hwid.ui.common.password;

import android.view.View;

final class EmailFindClickListener implements View.OnClickListener {
    final FindpwdbyEmailActivity activity;

    EmailFindClickListener(FindpwdbyEmailActivity findpwdbyemailactivity) {
        activity = findpwdbyemailactivity;
    }

    public final void onClick(View view) {
        FindpwdbyEmailActivity.onFindClick(activity);
    }
}
