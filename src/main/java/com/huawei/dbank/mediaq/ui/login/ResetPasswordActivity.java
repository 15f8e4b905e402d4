/*
 * Collects the emailed or texted code and a new password typed twice, checks them on the device,
 * and sends a ResetPasswordRequest while a progress dialog is showing. Results arrive in
 * ResetPasswordHandler, which reads progressDialog and newPasswordInput from this activity.
 * ResetPasswordKeyListener clears progressDialog when a key dismisses the dialog, so the handler's
 * null checks skip it afterwards.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.request.ResetPasswordRequest;
import com.huawei.dbank.mediaq.ui.DBankActivity;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;

/**
 * Sets a new password using the code sent to the account in AppConfig.accountName. The
 * old-password field carries that code, which is sent as verifyCode.
 */
public class ResetPasswordActivity extends DBankActivity implements TextWatcher, View.OnClickListener
{
    private final String accountKey = "account";

    private final String passwordKey = "password";

    public EditText oldPasswordInput;

    /**
     * Public because ResetPasswordHandler reads this field again to store the new password after
     * success.
     */
    public EditText newPasswordInput;

    public EditText confirmPasswordInput;

    public Button updateButton;

    TextView messageText;
    
    /**
     * Holds the code typed into the old-password field, not a password.
     */
    public String oldPassword;
    
    public String newPassword;
    
    public String confirmPassword; 
    
    /**
     * Null until a request is sent, and set back to null by ResetPasswordKeyListener, so readers
     * have to check for null.
     */
    ProgressDialog progressDialog = null;

    /**
     * Created with the activity, so every request from this screen reports to the same handler.
     */
    Handler resultHandler = new ResetPasswordHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_passui);
        
        messageText=(TextView) this.findViewById(R.id.error_message);
        // The account name from AppConfig is formatted into the message, so it has to be set
        // before this screen opens.
        String message=getString(R.string.forget_password_set_code,AppConfig.accountName);
        messageText.setText(message);
          
        updateButton = (Button) this.findViewById(R.id.btn_updatepass);
        oldPasswordInput = (EditText) this.findViewById(R.id.old_pass_text);
        oldPasswordInput.addTextChangedListener(this);
        newPasswordInput = (EditText) this.findViewById(R.id.new_pass_text);
        newPasswordInput.addTextChangedListener(this);
        confirmPasswordInput = (EditText) this.findViewById(R.id.review_pass_text);
        confirmPasswordInput.addTextChangedListener(this);
        updateButton.setOnClickListener(this);

        ImageView backButton = (ImageView) this.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new ResetPasswordBackListener(this));
    }

    public void afterTextChanged(Editable s)
    {

    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_updatepass:
                oldPassword = oldPasswordInput.getText().toString();

                newPassword = newPasswordInput.getText().toString();

                confirmPassword = confirmPasswordInput.getText().toString();

                // Checks run in order and the first failure shows one toast and leaves the switch;
                // getText().toString() does not return null, so the empty-string tests are the
                // ones that apply.
                if ((oldPassword == null) || (oldPassword.equals(""))
                    || (newPassword == null) || (newPassword.equals(""))
                    || (confirmPassword == null) || (confirmPassword.equals("")))
                {
                    DialogHelper.showToast(AppConfig.currentActivity, R.string.updatepass_null,
                            Toast.LENGTH_SHORT);
                    break;
                }

                // The two new-password fields are compared exactly, spaces included.
                if (!newPassword.equals(confirmPassword))
                {
                    DialogHelper.showToast(AppConfig.currentActivity,
                            R.string.newpass_is_not_match, Toast.LENGTH_SHORT);
                    break;
                }
                // The length is measured after trimming but the untrimmed text is sent: "abcdef  "
                // passes at 6, while "  abc  " fails at 3.
                if (newPassword.trim().length() < 6 || newPassword.trim().length() > 32)
                {
                    DialogHelper.showToast(AppConfig.currentActivity,
                            R.string.newpass_length_check, Toast.LENGTH_SHORT);
                    break;
                }
                // Every character has to appear in AppConfig.charTable, otherwise the
                // passwordInvalid toast is shown.
                if (!AppConfig.containsOnly(newPassword, AppConfig.charTable))
                {
                    DialogHelper.showToast(AppConfig.currentActivity,
                            R.string.passwordInvalid, Toast.LENGTH_SHORT);
                    break;
                }

                // The dialog is shown before the request runs, so a fast result still finds it to
                // dismiss.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessageText(getText(R.string.updatepass_loading));
                progressDialog.setOnKeyListener(new ResetPasswordKeyListener(this));
                progressDialog.show();

                ResetPasswordRequest request = new ResetPasswordRequest(resultHandler, "https://api.storage.example/rest.php");
                // The account comes from AppConfig, not from this screen's fields.
                request.account = AppConfig.accountName;
                request.verifyCode = oldPassword;
                request.password = newPassword;
                request.execute();
                break;
        }
    }

}
