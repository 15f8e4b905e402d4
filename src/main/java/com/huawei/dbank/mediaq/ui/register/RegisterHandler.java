/*
 * Turns RegisterRequest replies and timer messages into changes on RegisterActivity. Most reply
 * codes close loadingDialog, stop countdownTimer and show a toast. Code 401 opens
 * RegisterLoginActivity with the auth token. Codes 900 and 901 set VerifyCodeHelper.verifying.
 * Code 1050, for an email account, offers a move to login. Codes 20000 and 20001 animate and then
 * restore the register button. After the switch, every message also goes to
 * ClientErrorHandler.handleMessage.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.image.VerifyCodeHelper;
import com.huawei.dbank.mediaq.ui.ClientErrorHandler;
import com.huawei.dbank.mediaq.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.util.MediaUtil;

final class RegisterHandler extends ClientErrorHandler {
	final RegisterActivity activity;

	RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		Logger.debug("show", "@" + msg.what);
		switch (msg.what) {
		case 7:
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
				activity.loadingDialog = null;
			}
			// countdownTimer is set only by showSendingCheckDialog, so this path needs a send to
			// have happened first.
			activity.countdownTimer.stop();
			DialogHelper.showToast(activity, R.string.send_counts_large_of_max,
					Toast.LENGTH_SHORT);
			break;
		case 8:
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
				activity.loadingDialog = null;
			}
			activity.countdownTimer.stop();
			DialogHelper.showToast(activity, R.string.send_too_fast, Toast.LENGTH_SHORT);
			break;
		case 401:
			// msg.obj must be non-null. Its text travels as the "auth" extra, which
			// RegisterLoginActivity reads into authToken.
			String auth = msg.obj.toString();
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
				activity.loadingDialog = null;
			}
			activity.countdownTimer.stop();
			Intent intent = new Intent(activity, RegisterLoginActivity.class);
			intent.putExtra("auth", auth);
			activity.startActivity(intent);
			// The register screen is added to the application's activities list after the next
			// screen starts; it is not finished here.
			DBankApplication.getInstance().activities.add(activity);
			break;
		case 503:
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
				activity.loadingDialog = null;
			}
			activity.countdownTimer.stop();
			DialogHelper.showToast(AppConfig.currentActivity,
					R.string.network_busy, Toast.LENGTH_SHORT);
			break;
		case 505:
		case 520:
		case 1001:
		case 1032:
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
				activity.loadingDialog = null;
			}
			activity.countdownTimer.stop();
			DialogHelper.showToast(activity, R.string.server_error, Toast.LENGTH_SHORT);
			break;
		case 900:
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
				activity.loadingDialog = null;
			}
			activity.countdownTimer.stop();
			// With verifying set, the next register click opens dialog 900 instead of sending
			// straight away.
			VerifyCodeHelper.verifying = true;
			break;
		case 901:
			DialogHelper.showToast(AppConfig.appContext,
					R.string.verify_code_errorinput, Toast.LENGTH_LONG);
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
				activity.loadingDialog = null;
			}
			activity.countdownTimer.stop();
			VerifyCodeHelper.verifying = true;
			break;
		case 1003:
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
				activity.loadingDialog = null;
			}
			activity.countdownTimer.stop();
			DialogHelper.showToast(activity, R.string.account_exist,
					Toast.LENGTH_SHORT);
			break;
		case 1050:	
			// For a non-email account, 1050 changes nothing here: the dialog and the timer are
			// left as they are.
			if(MediaUtil.isEmail(activity.account) ) {
				
				// msg.obj is logged, so it must be non-null for this code.
				Log.i(activity.tag, msg.obj.toString());
				String mailMsg = activity.getResources().getString(R.string.register_mail_msg);
				if (activity.loadingDialog != null) {
					activity.loadingDialog.dismiss();
					activity.loadingDialog = null;
				}
				activity.countdownTimer.stop();
						
				
				new AlertDialogBuilder(activity)
				.setTitle(R.string.register_mail_title)
				.setMessage(mailMsg)
				.setPositiveButton(activity.getResources().getString(R.string.register_mail_ok),	new GoLoginListener(this))
				.create()
				.show();
			}
			break;
		case 1051:	
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
				activity.loadingDialog = null;
			}
			activity.countdownTimer.stop();
			DialogHelper.showToast(activity, R.string.register_mail_fail,
					Toast.LENGTH_SHORT);
			break;
		case 20000:
			// animates the trailing dots on the register button
			StringBuilder sb = new StringBuilder("正在提交数据.");
			// The count wraps from 6 back to 0, so it cycles 1 to 5 and then 0. Added to the base
			// text's single dot, the button shows 1 to 6 dots: count 5 gives six dots, and the
			// next tick gives one.
			RegisterActivity.dotCount++;
			if (RegisterActivity.dotCount > 5) {
				RegisterActivity.dotCount = 0;
			}
			for (int i = 0; i < RegisterActivity.dotCount; i++) {
				sb.append('.');
			}
			activity.registerButton.setText(sb.toString());
			break;
		case 20001:

			// Undoes showSendingCheckDialog by restoring the label, resetting the shared dot count
			// and making the button clickable again.
			activity.registerButton.setText(R.string.register);
			RegisterActivity.dotCount = 0;
			activity.registerButton.setClickable(true);
			break;
		
		// Any unlisted code also closes the dialog and stops the timer, which again needs
		// countdownTimer to be set.
		default:
			if (activity.loadingDialog != null) {
				activity.loadingDialog.dismiss();
				activity.loadingDialog = null;
			}
			activity.countdownTimer.stop();
			break;

		}
		// Runs for every code after the switch, including those already handled above.
		super.handleMessage(msg);
	}

}
