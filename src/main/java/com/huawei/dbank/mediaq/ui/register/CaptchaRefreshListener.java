/*
 * Resets a captcha image to the default placeholder and asks VerifyCodeHelper for a fresh code
 * through the activity's captchaLoader whenever the bound view is clicked.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.view.View;
import android.widget.ImageView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.image.VerifyCodeHelper;

final class CaptchaRefreshListener implements View.OnClickListener {

    final RegisterActivity activity;

    /**
     * Starts null; setCaptchaView must run before the first click or onClick fails.
     */
    ImageView captchaView;

    CaptchaRefreshListener(RegisterActivity activity) {
        this.activity = activity;

        captchaView = null;
    }

    public final void setCaptchaView(ImageView captchaView) {
        this.captchaView = captchaView;
    }

    @Override
    public final void onClick(View v) {
        captchaView.setImageResource(R.drawable.verify_code_default);

        VerifyCodeHelper.requestVerifyCode(activity.captchaLoader);
    }
}
