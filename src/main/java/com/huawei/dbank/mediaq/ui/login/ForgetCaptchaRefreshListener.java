/*
 * Click handler that swaps the captcha image back to the default picture and asks VerifyCodeHelper
 * for a new code through the activity's verifyCodeLoader.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.view.View;
import android.widget.ImageView;

import com.huawei.dbank.mediaq.image.VerifyCodeHelper;

final class ForgetCaptchaRefreshListener implements View.OnClickListener
{
	final ForgetPasswordActivity activity;
	
	ForgetCaptchaRefreshListener(final ForgetPasswordActivity act)
	{
		this.activity = act;
		this.captchaImage = null;
	}
	
	public final void setImageView(final ImageView imageView)
	{
		this.captchaImage  = imageView;
	}
	
	/**
	 * Must be set with setImageView before the first click, because onClick uses it directly.
	 */
	ImageView captchaImage;
	
	public final void onClick(View v)
	{
		 this.captchaImage.setImageResource(com.huawei.dbank.mediaq.R.drawable.verify_code_default);
		 VerifyCodeHelper.requestVerifyCode(activity.verifyCodeLoader);
	}

}
