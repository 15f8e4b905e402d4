/*
 * Register screen, holding account and password fields, an underlined agreement link and a
 * register button. A click validates the input and sends a RegisterRequest, and the request's
 * replies arrive at RegisterHandler through handler. showSendingCheckDialog then locks the button
 * and starts an UpdateTimer on that same handler, so RegisterHandler's paths stop countdownTimer
 * and its 20001 message unlocks the button. Dialog 900 asks for a picture verification code. It is
 * built once in onCreateDialog, and onPrepareDialog fetches a new image and clears the input each
 * time it is shown.
 */
package com.huawei.dbank.mediaq.ui.register;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.image.ImageHandler;
import com.huawei.dbank.mediaq.image.VerifyCodeHelper;
import com.huawei.dbank.mediaq.ui.DBankActivity;
import com.huawei.dbank.mediaq.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;
import com.huawei.dbank.mediaq.ui.login.UpdateTimer;

public class RegisterActivity extends DBankActivity {
	public final String tag = "RegisterActivity";
	Button registerButton;
	EditText accountInput, passwordInput;
	String account, password;
	/**
	 * Stays null until showSendingCheckDialog runs. RegisterHandler stops it on most message codes
	 * with no null check, so those replies need a send to have happened first.
	 */
	UpdateTimer countdownTimer = null;
	ProgressDialog loadingDialog;
	/**
	 * RegisterHandler keeps this activity, so replies update its fields and views directly.
	 */
	Handler handler = new RegisterHandler(this);

	private TextView agreementLink;
	
	/**
	 * Static, so it is shared by every instance. RegisterHandler advances it on message 20000 and
	 * resets it on 20001.
	 */
	static int dotCount;
	
	ImageHandler captchaLoader = new ImageHandler();

	final void showSendingCheckDialog() {
		// Kept in a field so RegisterHandler can dismiss it and set it back to null.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessageText(this.getString(R.string.sending_check_num));
		loadingDialog.setOnKeyListener(AppConfig.dismissOnBackKeyListener);
		// The button stays unclickable until RegisterHandler handles message 20001.
		registerButton.setClickable(false);
		// The timer gets the same handler as the request, so its messages go to RegisterHandler
		// too.
		countdownTimer = new UpdateTimer(handler, 5 * 60);
		countdownTimer.start();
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
		this.setContentView(R.layout.quick_registerui);
		
		accountInput = (EditText) this.findViewById(R.id.aedt_register_account);
		accountInput.setOnClickListener(new ShowKeyboardListener(this));
		passwordInput = (EditText) this.findViewById(R.id.edt_register_password);
		registerButton = (Button) this.findViewById(R.id.btn_register);

		agreementLink = (TextView) findViewById(R.id.txtAgreementLink);
		agreementLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		agreementLink.setOnClickListener(new OpenAgreementListener(this));

		registerButton.setOnClickListener(new RegisterClickListener(this));

		((ImageView) this.findViewById(R.id.back_btn))
				.setOnClickListener(new RegisterBackListener(this));

		String account = this.getIntent().getStringExtra("phone");
		// A non-empty "phone" extra prefills the account field; if it is absent or empty the field
		// is left as it was.
		if (account != null && ! account.equals("")) {
			accountInput.setText(account);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// The id 900 matches the reply code on which RegisterHandler sets
		// VerifyCodeHelper.verifying. A managed dialog is created once per id and reused by later
		// showDialog calls.
		case 900:
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			builder.setTitle(R.string.verify_code_title);
			View diagView = LayoutInflater
					.from(RegisterActivity.this).inflate(R.layout.verify_code_diag_layout, null, false);
			ImageView verifyImg = (ImageView) diagView.findViewById(R.id.verify_code_bmp);
			// captchaLoader gets the image view so that the requestVerifyCode call in
			// onPrepareDialog has somewhere to show the picture.
			captchaLoader.setImageView(verifyImg);
			
			TextView retryBtn = (TextView) diagView.findViewById(R.id.verify_code_retry);
			EditText verifyCodeET = (EditText) diagView.findViewById(R.id.verify_code_input);
			final CaptchaRefreshListener refreshListener = new CaptchaRefreshListener(this);
			// The refresh listener gets the same image view, so retrying replaces the picture in
			// place.
			refreshListener.setCaptchaView(verifyImg);
			retryBtn.setOnClickListener(refreshListener);
			builder.setPositiveButton(R.string.verify_code_confirm, new VerifyCodeOkListener(this, verifyCodeET));
			builder.setOnKeyListener(new DialogBackKeyListener(this));
			builder.setView(diagView);
			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;

		}
		return dialog;
	}
	
	@Override
	public void onPrepareDialog(int id, final Dialog dialog) {
		
		switch (id) {
		case 900:
			// Runs on every show, so a reopened dialog has a new image and an empty, focused
			// input.
			VerifyCodeHelper.requestVerifyCode(captchaLoader);
			EditText verifyCodeET = (EditText) dialog.findViewById(R.id.verify_code_input);
			verifyCodeET.setText("");
			verifyCodeET.requestFocus();
			break;
		}
	}
}
