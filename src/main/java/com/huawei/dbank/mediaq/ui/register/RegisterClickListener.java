/*
 * Handles the register button. While VerifyCodeHelper.verifying is set, a click only opens
 * verification dialog 900. Otherwise it trims and checks the account and password, then sends a
 * RegisterRequest: a phone number goes to the auth endpoint through setMobile, and an email goes
 * to the REST endpoint through setAccount. After either send, showSendingCheckDialog locks the
 * button and starts the timer.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.view.View;
import android.widget.Toast;

import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.image.VerifyCodeHelper;
import com.huawei.dbank.mediaq.request.RegisterRequest;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.util.MediaUtil;

final class RegisterClickListener implements View.OnClickListener {
	final RegisterActivity activity;

	RegisterClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {

		// RegisterHandler sets this flag on replies 900 and 901, so once the server asks for a
		// code, every click goes through the dialog.
		if (VerifyCodeHelper.verifying) {
			activity.showDialog(900);

		} else {

			activity.account = activity.accountInput.getText().toString()
					.trim();
			activity.password = activity.passwordInput.getText().toString()
					.trim();
			if (activity.account == null || activity.account.equals("")
					|| activity.password == null || activity.password.equals("")) {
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
				// On the phone path only the account is stored in AppConfig; the password is not
				// sent.
				AppConfig.accountName = activity.account;
				RegisterRequest request= new RegisterRequest(
						activity.handler, "https://login.netdisk.example/auth");
				request.setMobile(AppConfig.accountName);
				request.execute();

				activity.showSendingCheckDialog();

			}
			else if (MediaUtil.isEmail(activity.account)) {
				
				// Email passwords may use only the characters in charTable.
				if (!AppConfig.containsOnly(activity.password,	 AppConfig.charTable)) {
					DialogHelper.showToast(AppConfig.currentActivity,
							R.string.passwordInvalid, Toast.LENGTH_SHORT);
				} else {
					AppConfig.accountName = activity.account;
					AppConfig.password = activity.password;
				
					RegisterRequest request= new RegisterRequest(
							 activity.handler, "https://api.netdisk.example/rest.php");
					request.setAccount(AppConfig.accountName, AppConfig.password);
					request.execute();
					
					
					activity.showSendingCheckDialog();
				}

			}
		}

	}
}
