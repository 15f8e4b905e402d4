/*
 * Takes the account for a password reset. The account field feeds HwIdInputWatcher, and Next
 * starts disabled. handleCheckResult reads the server's answer and marks the field when the
 * account is unknown or has no reset way. Otherwise it opens the e-mail screen, the phone screen
 * or the chooser with the account and siteID, and closes this step.
 */
package com.huawei.hwid.ui.common.password;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.datatype.ReportData;
import com.huawei.hwid.ui.common.BaseActivity;

/**
 * Forgotten password, first step: the account. Its security e-mail and phone flags decide how the
 * password is reset.
 */
public class FindpwdByHwIdActivity extends BaseActivity {

    EditText accountInput;
    Button submitButton;
    ReportData reportInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(ResourceHelper.getResourceId(this, "string", "CS_forget_password"),
                ResourceHelper.getResourceId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_input_account"));
        reportInfo = new ReportData();
        accountInput = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "account_edit"));
        accountInput.addTextChangedListener(new HwIdInputWatcher(this));
        submitButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_next"));
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new HwIdSubmitClickListener(this));
    }

    static void prepareSubmit(FindpwdByHwIdActivity activity) {
        // Clears an earlier error before a new check.
        activity.accountInput.setError(null);
    }

    /** Opens the reset by e-mail, by phone, or the choice of both, as the account allows. */
    static void handleCheckResult(FindpwdByHwIdActivity activity, Bundle bundle) {
        String account = activity.accountInput.getText().toString().trim();
        String type = AccountHashUtil.getAccountType(account);
        // Either the server's security flag or the typed account's type counts; e.g. a typed
        // account of type "1" allows the e-mail way even when acctSecurityEmailFlag is absent.
        boolean byEmail = "1".equals(bundle.getString("acctSecurityEmailFlag")) || "1".equals(type);
        boolean byPhone = "1".equals(bundle.getString("acctSecurityPhoneFlag")) || "2".equals(type);
        // An unknown account and a known one without any way get the same error.
        if (!"1".equals(bundle.getString("isAccountExist")) || !(byEmail || byPhone)) {
            activity.handleRequestSuccess();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("hwid", account);
        intent.putExtra("siteID", bundle.getInt("siteID"));
        // With both ways the chooser opens; with one way, that way's screen opens.
        intent.setClass(activity, byEmail && byPhone ? FindpwdTypeActivity.class
                : byEmail ? FindpwdbyEmailActivity.class : FindpwdbyPhonenumberActivity.class);
        activity.startActivity(intent);
        // This step is closed, so going back from the next screen skips it.
        activity.finish();
    }

    /** The server knows no such account. */
    final void handleRequestSuccess() {
        // The field keeps its text, shows the error and selects the text, so typing replaces the
        // account.
        accountInput.setError(getString(ResourceHelper.getResourceId(this, "string", "CS_login_username_error")));
        accountInput.requestFocus();
        accountInput.selectAll();
    }
}
