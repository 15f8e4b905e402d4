/*
 * Handles the number step of phone registration. The Next button follows the typed number. A click
 * asks the server about the number with AccountPasswordCheck, whose answer goes to
 * RegisterViaPhoneNumberCallback. requestVerificationCode sends an SMS code request and, when it
 * succeeds, opens the code screen with the number added to a copy of this activity's intent.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.datatype.ReportData;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request.impl.GetSmsCodeRequest;
import com.huawei.hwid.core.model.request2.AccountPasswordCheck;
import com.huawei.hwid.core.report.ReportHelper;
import com.huawei.hwid.ui.common.BaseRequestCallback;
import com.huawei.hwid.ui.common.validation.InputValidator;

/**
 * Register by phone, first step: the number. A number not yet registered gets an SMS code and goes
 * on to RegisterViaPhoneNumVerificationActivity.
 */
public class RegisterViaPhoneNumberActivity extends LoginRegisterCommonActivity implements View.OnClickListener {

    ReportData reportData;
    boolean accountExists = false;
    EditText phoneEdit;
    Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(ResourceHelper.getResourceId(this, "string", "CS_register_now"),
                ResourceHelper.getResourceId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_input_account"));
        reportData = new ReportData();
        phoneEdit = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "account_edit"));
        phoneEdit.setHint(ResourceHelper.getResourceId(this, "string", "CS_register_reset_phone_number"));
        nextButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_next"));
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        // Next follows the number: enabled while one is typed, again after a taken one is changed.
        new InputValidator(phoneEdit) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Uses the normalized number, so text of only spaces counts as empty and leaves
                // Next disabled.
                nextButton.setEnabled(getPhoneNumber().length() > 0);
            }
        };
    }

    /** The typed number, a leading '+' of the international prefix written "00" as the server keeps it. */
    final String getPhoneNumber() {
        // Trims first, then replace changes every '+' in the text; e.g. " +44 20 " becomes "0044
        // 20".
        return phoneEdit.getText().toString().trim().replace("+", "00");
    }

    @Override
    public void onClick(View view) {
        // The report field takes whatever fillNetworkInfo returns for type "3" and the normalized
        // number on each click.
        reportData = ReportHelper.fillNetworkInfo(this, reportData, "3", getPhoneNumber());
        showProgressDialog(null);
        RequestExecutor.execute(this, new AccountPasswordCheck(this, getPhoneNumber()), null,
                createRequestHandler(new RegisterViaPhoneNumberCallback(this, this)));
    }

    final void requestVerificationCode(final String phone) {
        // phone is final because the anonymous callback uses it when the answer arrives, after
        // this method has returned.
        RequestExecutor.execute(this, new GetSmsCodeRequest(this, phone, 1), null,
                createRequestHandler(new BaseRequestCallback(this, this) {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        super.onSuccess(bundle);
                        // A copy of this activity's intent keeps the caller's extras, such as
                        // requestTokenType and startActivityWay; the code screen reads phoneNumber
                        // from it.
                        Intent intent = new Intent(getIntent());
                        intent.putExtra("phoneNumber", phone);
                        intent.setClass(RegisterViaPhoneNumberActivity.this, RegisterViaPhoneNumVerificationActivity.class);
                        startActivity(intent);
                    }
                }));
    }
}
