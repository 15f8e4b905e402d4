/*
 * Second step of registration, where the user enters the code sent to AppConfig.accountName, with
 * the server token taken from the "auth" extra. onCreate disables the resend link and starts
 * resendTimer on resendHandler. remainingSeconds counts down from resendSeconds, and
 * resetResendTimer stops the countdown and re-enables the link. Three handlers and several
 * listeners take this activity and call its helpers: the dialog pair, dismissDialogs, saveAccount
 * and showSendFailedInfo. onDestroy stops the resend timer.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.request.RegisterRequest;
import com.huawei.dbank.mediaq.ui.DBankActivity;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;
import com.huawei.dbank.mediaq.ui.login.UpdateTimer;
import com.huawei.dbank.mediaq.util.AesCipher;

public class RegisterLoginActivity extends DBankActivity {
	static int dotCount = 0;
	private final String tagName = "RegisterLoginActivity";
	private final String accountKey = "account";
	private final String passwordKey = "password";
	EditText codeInput;
	Button nextButton;
	ProgressDialog waitingDialog;
	UpdateTimer waitTimer = null;
	TextView resendText;
	UpdateTimer resendTimer = null;
	/**
	 * Both the starting and the reset value of remainingSeconds.
	 */
	private final int resendSeconds = 60;
	int remainingSeconds = resendSeconds;
	TextView infoText;
	Handler dialogHandler = new LoginResultHandler(this);
	Handler waitHandler = new VerifyCodeHandler(this);
	Handler resendHandler = new ResendCountdownHandler(this);
	RegisterRequest authRequest;
	/**
	 * Replaced in onCreate by the "auth" extra, which is null when the intent does not carry it.
	 */
	String authToken = "";
	ProgressDialog sendingDialog;

	/**
	 * Dialogs are set to null after dismissing, so a second call skips them. waitTimer is stopped
	 * but kept.
	 */
	void dismissDialogs() {
		if (waitingDialog != null) {
			waitingDialog.dismiss();
			waitingDialog = null;
		}
		if (sendingDialog != null) {
			sendingDialog.dismiss();
			sendingDialog = null;
		}
		if (waitTimer != null) {
			waitTimer.stop();
		}
	}

	/**
	 * Because this method is static, it writes through AppConfig.currentActivity, which must be
	 * set. It stores accountName under "account" and the encrypted password under "password".
	 * commit writes synchronously.
	 */
	static void saveAccount() {
		SharedPreferences.Editor editor = AppConfig.currentActivity
				.getSharedPreferences(AppConfig.rememberPasswordKey, Context.MODE_PRIVATE).edit();
		editor.putString("account", AppConfig.accountName);
		editor.putString("password", AesCipher.encrypt(AppConfig.password));
		editor.commit();
	}

	/**
	 * Stops the countdown and makes resending possible at once, after a failed send.
	 */
	static void resetResendTimer(RegisterLoginActivity activity) {
		if (activity.resendTimer != null) {
			activity.resendTimer.stop();
			activity.resendTimer = null;
		}
		// Back to 60, so the next countdown starts from full.
		activity.remainingSeconds = activity.resendSeconds;
		activity.resendText.setClickable(true);
		activity.resendText.setEnabled(true);
		activity.resendText.setText(R.string.resend_verification_code);
	}

	void showSendFailedInfo() {
		// Overwrites the account hint that onCreate set.
		infoText.setText(this.getString(R.string.sending_check_failed));
	}

	void showWaitingDialog() {
		waitingDialog = new ProgressDialog(this);
		waitingDialog.setMessageText(this.getString(R.string.active_waiting));
		// This dialog uses its own back-key listener, while the sending dialog uses the shared
		// AppConfig one.
		waitingDialog.setOnKeyListener(new DismissOnBackKeyListener(this));
		waitingDialog.show();
		// waitHandler receives this timer's messages; dismissDialogs stops the timer again.
		waitTimer = new UpdateTimer(waitHandler, 300);
		waitTimer.start();
	}

	void showSendingDialog() {
		sendingDialog = new ProgressDialog(this);
		sendingDialog.setMessageText(this.getString(R.string.sending_check_num));
		sendingDialog.setOnKeyListener(AppConfig.dismissOnBackKeyListener);
		sendingDialog.show();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ismatch = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			// Home is consumed and never reaches super. Back finishes the screen and is consumed
			// too.
			case KeyEvent.KEYCODE_HOME:
				return ismatch;

			case KeyEvent.KEYCODE_BACK:
				finish();
				return ismatch;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.quick_register_loginui);

		// The token comes from RegisterHandler's 401 reply.
		authToken = this.getIntent().getStringExtra("auth");

		codeInput = (EditText) this.findViewById(R.id.edt_verificication_code);
		nextButton = (Button) this.findViewById(R.id.btn_quicknext);
		resendText = (TextView) this.findViewById(R.id.resend_verification);
		resendText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		infoText = (TextView) this.findViewById(R.id.verify_info);
		// accountName holds the account that the register click stored before sending.
		infoText.setText(this.getString(R.string.forget_password_set_code,
				AppConfig.accountName));

		codeInput.setOnClickListener(new ShowInputOnClickListener(this));
		codeInput.addTextChangedListener(new EmptyTextWatcher(this));
		nextButton.setOnClickListener(new SubmitCodeClickListener(this));
		resendText.setOnClickListener(new ResendCodeClickListener(this));

		// The link stays disabled and unclickable until resetResendTimer turns it back on.
		resendTimer = new UpdateTimer(resendHandler, 1000);
		resendText.setClickable(false);
		resendText.setEnabled(false);
		resendTimer.start();

		((ImageView) this.findViewById(R.id.back_btn))
				.setOnClickListener(new FinishClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// Stopped and dropped so the timer is not left running on this activity's handler after
		// destroy.
		if (resendTimer != null) {
			resendTimer.stop();
			resendTimer = null;
		}
		super.onDestroy();
	}
}
