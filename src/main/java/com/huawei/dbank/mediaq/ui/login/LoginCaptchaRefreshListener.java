/*
 * Click handler that resets the login captcha image to the default picture and requests a new code
 * via the activity's verifyCodeManager.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.view.View;
import android.widget.ImageView;

import com.huawei.dbank.mediaq.image.VerifyCodeHelper;

final class LoginCaptchaRefreshListener implements View.OnClickListener
{
	final LoginActivity activity;
	
	LoginCaptchaRefreshListener(final LoginActivity act)
	{
		this.activity = act;
		this.captchaImage = null;
	}

	/**
	 * This field is package-private with no setter and must be non-null before the first click.
	 */
	ImageView captchaImage;
	
	public final void onClick(View v)
	{
        this.captchaImage.setImageResource(com.huawei.dbank.mediaq.R.drawable.verify_code_default);
        VerifyCodeHelper.requestVerifyCode(activity.verifyCodeManager);
	}

}
