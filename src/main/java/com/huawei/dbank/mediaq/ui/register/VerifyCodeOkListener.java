/*
 * Positive-button handler of verification dialog 900. If the code is empty, it shows a toast and
 * keeps the dialog open by setting the mShowing field of the dialog's superclass to false through
 * reflection. Otherwise it sets that field back to true so the dialog closes, stores the code in
 * VerifyCodeHelper.code, and repeats RegisterClickListener's account and password checks and
 * request sending.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.image.VerifyCodeHelper;
import com.huawei.dbank.mediaq.request.RegisterRequest;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.util.MediaUtil;

final class VerifyCodeOkListener
implements DialogInterface.OnClickListener {
	final RegisterActivity activity;
	private final EditText input;

	VerifyCodeOkListener(RegisterActivity activity, EditText verifyCodeET) {
		this.activity = activity;
		this.input = verifyCodeET;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The code is not trimmed, so a code made only of spaces passes the empty check.
		String verifyCode = input.getText().toString();
		if (verifyCode.equals("")) {
			DialogHelper.showToast(AppConfig.appContext,
					R.string.verify_code_nullinput, Toast.LENGTH_LONG);
			// marking the dialog as not showing keeps it open after the click
			try {
				// With mShowing false, the dialog's own dismiss after the click does nothing and
				// the dialog stays up. If the lookup fails, the trace is printed and the dialog
				// closes as usual.
				java.lang.reflect.Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				field.set(dialog, false);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				java.lang.reflect.Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				// Needed because an earlier empty click may have left mShowing false; without it,
				// the dialog would not close after a valid code.
				field.set(dialog, true);
				} catch (Exception e) {
				e.printStackTrace();
				}
		
			// Stored before the account checks, so it is kept even when those checks fail.
			VerifyCodeHelper.code = verifyCode;

			// The fields are read again at confirm time, so any edits made while the dialog was
			// open are used.
			activity.account = activity.accountInput.getText().toString()
					.trim();
			activity.password = activity.passwordInput.getText().toString()
					.trim();

			if (activity.account == null || activity.account.equals("")
					|| activity.password == null
					|| activity.password.equals("")) {
				DialogHelper.showToast(AppConfig.currentActivity,
						R.string.login_null, Toast.LENGTH_SHORT);
			}

			else if (activity.password.length() > 32
					|| activity.password.length() < 6) {
				DialogHelper.showToast(AppConfig.currentActivity,
						R.string.pass_length_info, Toast.LENGTH_SHORT);

			} else if (!MediaUtil.isPhoneNumber(activity.account)
					&& !MediaUtil.isEmail(activity.account)) {
				DialogHelper.showToast(AppConfig.currentActivity,
						R.string.account_type_error, Toast.LENGTH_SHORT);
			}

			else if (MediaUtil.isPhoneNumber(activity.account)) {
				AppConfig.accountName = activity.account;
				
				RegisterRequest request= new RegisterRequest(
						activity.handler, "https://login.netdisk.example/auth");
				request.setMobile(AppConfig.accountName);
				request.execute();
				
				activity.showSendingCheckDialog();

			} else if (MediaUtil.isEmail(activity.account)) {
				
				// Email passwords may use only the characters in charTable.
				if (!AppConfig.containsOnly(activity.password,
						AppConfig.charTable)) {
					DialogHelper.showToast(AppConfig.currentActivity,
							R.string.passwordInvalid, Toast.LENGTH_SHORT);
				} else {
					
					AppConfig.accountName = activity.account;
					AppConfig.password = activity.password;
					RegisterRequest request= new RegisterRequest(
							activity.handler, "https://api.netdisk.example/rest.php");
					request.setAccount(AppConfig.accountName, AppConfig.password);
					request.execute();
					
					
					// Each send starts a new loading dialog and a new timer on the activity's
					// handler.
					activity.showSendingCheckDialog();
				}

			}
		}
	}

}
