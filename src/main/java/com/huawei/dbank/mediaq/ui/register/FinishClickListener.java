/*
 * On click, reports RESULT_OK to the screen that started the activity and then closes it.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.app.Activity;
import android.view.View;

/**
 * 点击后结束注册激活界面的监听。
 */
final class FinishClickListener implements View.OnClickListener {

    final RegisterLoginActivity activity;

    FinishClickListener(RegisterLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.setResult(Activity.RESULT_OK); // 向上一个界面返回成功结果。
        activity.finish();
    }
}
