/*
 * Click handler that closes the forgot-password screen, reporting RESULT_OK with no result Intent
 * to whichever activity started it for a result.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.app.Activity;
import android.view.View;

final class ForgetFinishClickListener implements View.OnClickListener
{
	final ForgetPasswordActivity activity;   
	
	ForgetFinishClickListener(final ForgetPasswordActivity act)
	{
		this.activity = act;
	}
	
	public final void onClick(View v) 
	{
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();				
	}

}
