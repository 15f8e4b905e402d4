/*
 * Forces the soft keyboard open for the activity's verification-code field on click.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击弹出输入框
 * 
 */
final class ShowInputOnClickListener implements View.OnClickListener {

    final RegisterLoginActivity activity;

    ShowInputOnClickListener(RegisterLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        InputMethodManager inputmanger = (InputMethodManager) activity
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is closed explicitly, unlike an implicit
        // request that the system may hide on its own.
        inputmanger.showSoftInput(activity.codeInput,
            InputMethodManager.SHOW_FORCED);// 强制显示键盘。
    }

}
