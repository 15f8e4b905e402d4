/*
 * Submit button handler for the forgot-password screen that either opens dialog 900 or submits the
 * account at once, depending on the static VerifyCodeHelper.verifying flag read at click time.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.view.View;

import com.huawei.dbank.mediaq.image.VerifyCodeHelper;

final class ForgetSubmitClickListener implements View.OnClickListener
{
	final ForgetPasswordActivity activity;
	
	ForgetSubmitClickListener(final ForgetPasswordActivity act)
	{
		this.activity = act;
	}
	
	public final void onClick(View v) 
	{						
		// While VerifyCodeHelper.verifying is set, dialog 900 is shown instead of calling
		// submitAccount.
		if(VerifyCodeHelper.verifying)
		{
			this.activity.showDialog(900);
		}
		else
		{				
		    ForgetPasswordActivity.submitAccount(this.activity);
		}

	}
}
