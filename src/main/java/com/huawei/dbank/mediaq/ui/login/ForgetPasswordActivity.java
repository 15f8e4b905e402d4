/*
 * Screen where a user enters an email address or phone number to request a password reset.
 * submitAccount validates the input, stores it in AppConfig.accountName and starts a
 * ForgotPasswordRequest. startSendingCode then shows a progress dialog and starts a countdown.
 * handler is passed to both the request and the countdown, and cancelSending undoes that waiting
 * state. Managed dialogs cover the outcomes: id 1 for an unregistered account, id 2 for a sent
 * reset, and 900 for a verification-code prompt whose image is refreshed in onPrepareDialog.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.app.Dialog;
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
import com.huawei.dbank.mediaq.request.ForgotPasswordRequest;
import com.huawei.dbank.mediaq.ui.DBankActivity;
import com.huawei.dbank.mediaq.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;
import com.huawei.dbank.mediaq.util.MediaUtil;

public class ForgetPasswordActivity extends DBankActivity
{
  static int counter = 0;
  /**
   * Loads the verification-code image into the 900 dialog. It is created in the constructor, so it
   * exists before any dialog is built.
   */
  ImageHandler verifyCodeLoader;
  public String accountName;
  EditText accountInput;
  Button nextButton;
  /**
   * Null until startSendingCode runs. cancelSending calls stop on it without a null check, so
   * cancelSending must follow a send.
   */
  UpdateTimer countdownTimer = null;
  /**
   * Shared by the outgoing request and the countdown timer.
   */
  Handler handler = new ForgetPasswordHandler(this);
  ProgressDialog progressDialog;

  public ForgetPasswordActivity()
  {
	 this.verifyCodeLoader = new ImageHandler();
  }

  static void goToActivity(ForgetPasswordActivity paramActivity, Class paramClass)
  {
    paramActivity.launchActivity(paramClass, null, false, 0, true);
  }

  /**
   * Leaves the waiting state. It dismisses and forgets the progress dialog if one is showing,
   * stops the countdown and restores the button label to the "next" string.
   */
  static void cancelSending(ForgetPasswordActivity paramActivity)
  {
    if (paramActivity.progressDialog != null)
    {
      paramActivity.progressDialog.dismiss();
      paramActivity.progressDialog = null;
    }
    paramActivity.countdownTimer.stop();
    String str = paramActivity.getResources().getString(R.string.next);
    paramActivity.nextButton.setText(str);
  }

  // Validates the entered account and requests a verification code for it.
  static void submitAccount(ForgetPasswordActivity paramActivity)
  {
    // A null Editable is treated as an empty string, so the checks below always have a string to
    // test.
    paramActivity.accountName = paramActivity.accountInput.getText() == null ? "" : paramActivity.accountInput.getText().toString();
    if ((paramActivity.accountName != null) && (!paramActivity.accountName.equals("")))
    {
      // The input must pass either the email check or the phone check. Anything else only shows a
      // toast and leaves the button enabled.
      if ((!MediaUtil.isEmail(paramActivity.accountName)) && (!MediaUtil.isPhoneNumber(paramActivity.accountName)))
      {
        DialogHelper.showToast(AppConfig.appContext, R.string.account_type_error, 0);
      }
      else
      {
        // Disabled before sending, so further taps cannot start a second request while the button
        // stays disabled.
        paramActivity.nextButton.setEnabled(false);
        if (MediaUtil.isEmail(paramActivity.accountName))
        {
          // Both branches store the account in AppConfig.accountName, where the reset screen reads
          // it, and send the same request. They differ only in which check matched.
          AppConfig.accountName = paramActivity.accountName;
          ForgotPasswordRequest localTask = new ForgotPasswordRequest(paramActivity.handler, "https://api.service.example/rest.php");
          localTask.account = AppConfig.accountName;
          localTask.execute();
          paramActivity.startSendingCode();
        }
        else if (MediaUtil.isPhoneNumber(paramActivity.accountName))
        {
          AppConfig.accountName = paramActivity.accountName;
          ForgotPasswordRequest localTask = new ForgotPasswordRequest(paramActivity.handler, "https://api.service.example/rest.php");
          localTask.account = AppConfig.accountName;
          localTask.execute();
          paramActivity.startSendingCode();
        }
      }
    }
    else
    {
      DialogHelper.showToast(AppConfig.appContext, R.string.account_null, 0);
    }
  }

  /**
   * Shows a sending-progress dialog with AppConfig.dismissOnBackKeyListener as its key listener,
   * then starts an UpdateTimer on handler with the value 300. It replaces any earlier
   * progressDialog and countdownTimer references.
   */
  final void startSendingCode()
  {
		this.progressDialog = new ProgressDialog(this);
	    this.progressDialog.setMessageText(getString(R.string.sending_verification_code));
	    this.progressDialog.setOnKeyListener(AppConfig.dismissOnBackKeyListener);      
		
		this.progressDialog.show();
		this.countdownTimer = new UpdateTimer(this.handler,300);
		countdownTimer.start();
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
	  // Only key-down events are intercepted. Home is swallowed and Back finishes the activity at
	  // once; all other events take the default path.
	  switch (event.getAction()) { 
		case KeyEvent.ACTION_DOWN: 
			switch (event.getKeyCode()) { 
			
			case KeyEvent.KEYCODE_HOME: 
				return true; 
				
			case KeyEvent.KEYCODE_BACK: 
				finish(); 
				return true; 
			} 
			break; 
		} 
		return super.dispatchKeyEvent(event); 
	}  

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.forget_passwordui);
    this.accountInput = ((EditText)findViewById(R.id.account_info));
    this.nextButton = ((Button)findViewById(R.id.fgtpass_next));
    this.accountInput.setOnClickListener(new ForgetShowKeyboardListener(this));
    this.nextButton.setOnClickListener(new ForgetSubmitClickListener(this));
    
    ImageView localImageView=(ImageView)findViewById(R.id.back_btn);
    localImageView.setOnClickListener(new ForgetFinishClickListener(this));
  }

  @Override
  protected Dialog onCreateDialog(int paramInt)
  {
    Dialog localDialog;
    // Ids 1 and 2 show their message directly instead of building a managed dialog. The value
    // returned for them comes from the superclass, since only id 900 creates its Dialog here.
    if (paramInt == 1)
    {
      // An unregistered phone number gets an alert that offers registration, while an email
      // address only gets a toast.
      if (MediaUtil.isPhoneNumber(this.accountName))
        new AlertDialogBuilder(this).setMessage(R.string.phone_num_not_register).setNegativeButton(R.string.dialog_cancel, new ForgetDismissClickListener(this)).setPositiveButton(R.string.dialog_ok, new ForgetRegisterClickListener(this)).create().show();
      else
        DialogHelper.showToast(this, R.string.email_not_register, 0);
    }
    
    if (paramInt == 2)
      new AlertDialogBuilder(this).setMessage(R.string.resetPasswordTipmsg).setTitle(R.string.resetPasswordhadSend).setPositiveButton(R.string.dialog_ok, new ForgetLoginClickListener(this)).create().show();
    
    // Builds the verification-code dialog. The retry link reloads the image into verifyCodeBmp,
    // and the confirm button's listener is given the input field to read the code from.
    if (paramInt == 900)
    {
      AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(this);
      localAlertDialogBuilder.setTitle(R.string.verify_code_title);
      LayoutInflater layoutInflater=LayoutInflater.from(this);
      View verifyDiagLayout=layoutInflater.inflate(R.layout.verify_code_diag_layout,null, false);
  
      TextView verifyCodeRetry =(TextView)verifyDiagLayout.findViewById(R.id.verify_code_retry);
      ImageView verifyCodeBmp=(ImageView)verifyDiagLayout.findViewById(R.id.verify_code_bmp);
      EditText verifyCodeInput=(EditText)verifyDiagLayout.findViewById(R.id.verify_code_input);
      
      this.verifyCodeLoader.setImageView(verifyCodeBmp);
      ForgetCaptchaRefreshListener forgetCaptchaRefreshListener =new ForgetCaptchaRefreshListener(this);
      forgetCaptchaRefreshListener.setImageView(verifyCodeBmp);
      verifyCodeRetry.setOnClickListener(forgetCaptchaRefreshListener);
      
      ForgetPasswordActivity forgetPasswordActivity=this;
      ForgetVerifyConfirmListener forgetVerifyConfirmListener=new ForgetVerifyConfirmListener(forgetPasswordActivity,verifyCodeInput);
      localAlertDialogBuilder.setPositiveButton(R.string.verify_code_confirm, forgetVerifyConfirmListener);
      
      // ForgetBackKeyListener receives key events while this dialog is open.
      localAlertDialogBuilder.setOnKeyListener(new ForgetBackKeyListener(this));
      localAlertDialogBuilder.setView(verifyDiagLayout);
      localDialog = localAlertDialogBuilder.create();
    }
    else
    {
      localDialog = super.onCreateDialog(paramInt);
    }
    
    return localDialog;
  }

  @Override
  public void onPrepareDialog(int paramInt, Dialog paramDialog)
  {
    // Runs before every display of a managed dialog. Each time the 900 dialog opens, a fresh code
    // image is requested and the previous entry is cleared and focused.
    switch (paramInt)
    {
    case 900:
    	VerifyCodeHelper.requestVerifyCode(this.verifyCodeLoader);
    	EditText verifyCodeInput = (EditText)paramDialog.findViewById(R.id.verify_code_input);
    	verifyCodeInput.setText("");
    	verifyCodeInput.requestFocus();
    	break;
    default:
    	break;
    }
  }
}
