/*
 * Confirm handler for the login code dialog. An empty field shows a toast and leaves the dialog
 * up. A typed code goes into the static VerifyCodeHelper.code before activity.submitLogin runs.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.image.VerifyCodeHelper;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;

final class LoginVerifyConfirmListener implements DialogInterface.OnClickListener
{
	final LoginActivity activity;
	private final EditText input;
	
	LoginVerifyConfirmListener(final LoginActivity act, final EditText text)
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
 			//阻止按住提交后关闭输入验证码对话框
 			DialogHelper.showToast(AppConfig.appContext, R.string.verify_code_nullinput,  Toast.LENGTH_LONG);
 			try 
 			{
				// Setting mShowing false makes the dismiss that follows the button click return
				// early; the lookup is on the direct superclass of the dialog's class.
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
				// Reset to true so the dialog closes after this click.
				java.lang.reflect.Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				// 将mShowing变量设为true，表示对话框已显示
				field.set(dialog, true);
			} 
 			catch (Exception ex)
 		    { 
				ex.printStackTrace();
			} 
 			VerifyCodeHelper.code = codeString;	
 			activity.submitLogin();
 		}
	}

}
