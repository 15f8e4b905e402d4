/*
 * Confirm handler for the forgot-password code dialog. An empty entry shows a toast and keeps the
 * dialog open. A typed code is stored in VerifyCodeHelper.code, and then the account is submitted.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.image.VerifyCodeHelper;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;

final class ForgetVerifyConfirmListener implements DialogInterface.OnClickListener
{
	final ForgetPasswordActivity activity;
	private final EditText input;
	
	ForgetVerifyConfirmListener(final ForgetPasswordActivity act, final EditText text)
	{
		activity = act;
		input = text;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		String codeString = input.getText().toString();
		// Spaces are not trimmed, so only a truly empty field is rejected.
		if(codeString.equals(""))
		{ 
			DialogHelper.showToast(AppConfig.appContext, R.string.verify_code_nullinput,  Toast.LENGTH_LONG);
			try 
 			{
				// With mShowing false, the dismiss that follows the button click returns early, so
				// the dialog stays up for another try.
				java.lang.reflect.Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				// 将mShowing变量设为false，表示对话框已关闭
				field.set(dialog, false);
			} 
			catch (Exception ex)
 		    { 
				ex.printStackTrace();
			}    
		}
		else
		{
 			try 
 			{
				// Restores mShowing so the dialog closes normally after this click.
				java.lang.reflect.Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				// 将mShowing变量设为true，表示对话框已显示
				field.set(dialog, true);
			} 
 			catch (Exception ex)
 		    { 
				ex.printStackTrace();
			} 
 			// The code goes into the static VerifyCodeHelper.code before submitAccount runs.
 			VerifyCodeHelper.code = codeString;	
 		    ForgetPasswordActivity.submitAccount(activity);
		}

	}
}
