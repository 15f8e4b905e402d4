/*
 * Takes the SMS code sent to the number in "phoneNum" and passes it on to the new-password screen.
 * When the screen opens, it calls the resend listener once, the same path as a tap on the send
 * button, so a code is requested straight away. Submit stays disabled until the code field holds
 * non-blank text. The reset click copies this screen's intent, so "hwid" and "phoneNum" travel on
 * with the new "verifycode".
 */
package com.huawei.hwid.ui.common.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request.impl.GetSmsCodeRequest;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.BaseRequestCallback;

/**
 * Forgotten password by phone: the SMS code (sent on opening, again after 60 seconds), then the
 * new password.
 */
public class ResetPwdByPhoneNumberVerificationActivity extends BaseActivity {

    final String tag = "ResetPwdByPhoneNumberVerificationActivity";
    long lastSendTime;
    Button sendButton;
    /**
     * Created with the field initialisers, before onCreate runs. onDestroy clears its pending
     * messages.
     */
    Handler countdownHandler = new CountdownHandler(this);
    String phoneNum;
    EditText codeEditText;
    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(ResourceHelper.getResourceId(this, "string", "CS_forget_password"),
                ResourceHelper.getResourceId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_verification_code"));
        phoneNum = getIntent().getStringExtra("phoneNum");
        codeEditText = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "verify_code"));
        codeEditText.addTextChangedListener(new VerificationCodeWatcher(this));
        sendButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_retrieve"));
        ResendCodeClickListener resendListener = new ResendCodeClickListener(this);
        sendButton.setOnClickListener(resendListener);
        submitButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_submit"));
        // Enabled only by updateSubmitState, which the code watcher drives.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new ResetPhoneClickListener(this));
        // The first request goes through the same listener a tap would, so whatever state that
        // listener keeps also covers the automatic send.
        resendListener.onClick(sendButton);
    }

    static void requestVerificationCode(ResetPwdByPhoneNumberVerificationActivity activity) {
        RequestExecutor.execute(activity, new GetSmsCodeRequest(activity, activity.phoneNum, 2), null,
                createRequestHandler(new BaseRequestCallback(activity, activity)));
    }

    final void updateSubmitState() {
        // Trimmed first, so a field of spaces only keeps submit disabled.
        submitButton.setEnabled(codeEditText.getText().toString().trim().length() > 0);
    }

    final void handleResetClick() {
        // A copy of this screen's intent, so the extras it already holds ("hwid", "phoneNum")
        // reach the next screen unchanged.
        Intent intent = new Intent(getIntent());
        intent.putExtra("verifycode", codeEditText.getText().toString().trim());
        intent.setClass(this, ResetPwdByPhoneNumberActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages with what 2, so none of them is delivered to this activity once
        // it is destroyed.
        countdownHandler.removeMessages(2);
        super.onDestroy();
    }
}
