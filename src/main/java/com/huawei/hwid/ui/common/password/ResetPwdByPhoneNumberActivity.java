/*
 * Last step of the phone reset: it takes the new password and sends it to the server with the
 * account, phone number and SMS code. The submit button is enabled only while the typed password
 * passes the length and format checks. submitResetPassword builds the request from extras that the
 * verification screen copied into this activity's intent.
 */
package com.huawei.hwid.ui.common.password;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.app.StringUtil;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request.impl.ResetPwdByPhoneRequest;
import com.huawei.hwid.ui.common.BaseActivity;

/**
 * Forgotten password by phone, last step: the new password, sent with the SMS code.
 */
public class ResetPwdByPhoneNumberActivity extends BaseActivity {

    EditText passwordEditText;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(ResourceHelper.getResourceId(this, "string", "CS_input_password_title"),
                ResourceHelper.getResourceId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_register_reset_phone_number"));
        passwordEditText = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "password"));
        submitButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_submit"));
        // Stays disabled until a text change runs onPasswordTextChanged, so an empty field can't
        // be submitted.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new ResetPwdSubmitListener(this));
        ((CheckBox) findViewById(ResourceHelper.getResourceId(this, "id", "display_password")))
                .setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        // The watcher is created for passwordEditText, and the new object is not stored.
        new PhoneInputWatcher(this, this, passwordEditText);
    }

    final void onPasswordTextChanged() {
        String password = passwordEditText.getText().toString();
        // For example "abc12" (5 characters) keeps the button off whatever its content. "abc123"
        // turns it on only if StringUtil.isValidPassword accepts it, passed as a one-element
        // array.
        submitButton.setEnabled(password.length() >= 6 && StringUtil.isValidPassword(new String[]{password}));
    }

    /**
     * "hwid" and "phoneNum" came from the phone chooser, and "verifycode" was added by
     * handleResetClick on the verification screen. If any of them is missing, null goes into the
     * request. No account is passed to the executor here.
     */
    static void submitResetPassword(ResetPwdByPhoneNumberActivity activity, String encryptedPassword) {
        Intent intent = activity.getIntent();
        activity.showProgressDialog(null);
        RequestExecutor.execute(activity, new ResetPwdByPhoneRequest(activity, intent.getStringExtra("hwid"),
                intent.getStringExtra("phoneNum"), intent.getStringExtra("verifycode"), encryptedPassword), null,
                createRequestHandler(new ResetPwdSuccessCallback(activity, activity)));
    }
}
