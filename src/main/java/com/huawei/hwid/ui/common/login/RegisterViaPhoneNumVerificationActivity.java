/*
 * Handles the code step of phone registration. onCreate records when the first code counts as sent
 * and starts VerificationCountdownHandler with message 0. requestVerificationCode asks for another
 * code, and validateInput enables Submit once a non-blank code is typed. register forwards a copy
 * of the caller's intent with the phone number and code to RegisterPhoneNumActivity.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.datatype.ReportData;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request.impl.GetSmsCodeRequest;
import com.huawei.hwid.ui.common.BaseRequestCallback;

/**
 * Register by phone, second step: the SMS code (a new one after 60 seconds), then the password
 * in RegisterPhoneNumActivity.
 */
public class RegisterViaPhoneNumVerificationActivity extends LoginRegisterCommonActivity {

    /**
     * Set in onCreate to the wall-clock time in milliseconds when the first code counts as sent.
     */
    long codeSentTime;
    /**
     * Message 0 drives the countdown; onDestroy removes pending ones so none arrive after the
     * activity is gone.
     */
    Handler countdownHandler = new VerificationCountdownHandler(this);
    String phoneNumber;
    Button retrieveButton;
    ReportData reportData;
    private EditText codeEdit;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(ResourceHelper.getResourceId(this, "string", "CS_register_now"),
                ResourceHelper.getResourceId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_verification_code"));
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        reportData = new ReportData();
        codeEdit = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "verify_code"));
        codeEdit.addTextChangedListener(new VerificationTextWatcher(this));
        retrieveButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_retrieve"));
        retrieveButton.setOnClickListener(new VerificationCodeClickListener(this));
        submitButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_submit"));
        submitButton.setOnClickListener(new VerificationSubmitListener(this));
        submitButton.setEnabled(false);
        // the first code was sent by the previous step
        codeSentTime = System.currentTimeMillis();
        countdownHandler.sendEmptyMessage(0);
    }

    final void requestVerificationCode(String phone) {
        // Passes 1, as the number step does; only the base callback handles the answer.
        RequestExecutor.execute(this, new GetSmsCodeRequest(this, phone, 1), null,
                createRequestHandler(new BaseRequestCallback(this, this)));
    }

    final boolean validateInput() {
        // Whitespace alone counts as empty, so "  " keeps Submit off; the result is also returned
        // to the caller.
        boolean valid = codeEdit.getText().toString().trim().length() > 0;
        submitButton.setEnabled(valid);
        return valid;
    }

    final void register() {
        // Copying the incoming intent carries the caller's extras, such as requestTokenType and
        // startActivityWay, on to the next screen.
        Intent intent = new Intent(getIntent());
        intent.putExtra("user_phone", phoneNumber);
        intent.putExtra("verifycode", codeEdit.getText().toString().trim());
        intent.setClass(this, RegisterPhoneNumActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Removes only message 0, the one the countdown uses.
        countdownHandler.removeMessages(0);
        super.onDestroy();
    }
}
