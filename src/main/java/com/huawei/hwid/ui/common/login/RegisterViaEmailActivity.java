/*
 * Runs registration by e-mail as a chain of requests. Typing in either field recomputes whether
 * Next is enabled. submitRegister sends an AccountPasswordCheck for the stored address, with
 * RegisterViaEmailSiteCallback taking the answer, and registerAccount sends RegisterByEmailRequest
 * with the site id it is given. loginAfterRegister then logs in with email and encryptedPassword,
 * so both fields must be set before it runs, and RegisterViaEmailCompleteCallback handles that
 * answer.
 */
package com.huawei.hwid.ui.common.login;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.app.StringUtil;
import com.huawei.hwid.core.datatype.ReportData;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.UserLoginAuthRequest;
import com.huawei.hwid.core.model.request.impl.RegisterByEmailRequest;
import com.huawei.hwid.core.model.request2.AccountPasswordCheck;
import com.huawei.hwid.manager.AccountManagerHelper;
import com.huawei.hwid.ui.common.customctrl.AutoCompleteEmailEdit;
import com.huawei.hwid.ui.common.validation.InputValidator;

/**
 * Register with an e-mail address and a password, then log in with them.
 */
public class RegisterViaEmailActivity extends LoginRegisterCommonActivity {

    EditText emailEdit;
    EditText passwordEdit;
    /**
     * email and encryptedPassword are read by submitRegister and loginAfterRegister instead of the
     * edits, so they must be filled in before those run.
     */
    String email;
    String encryptedPassword;
    ReportData reportData;
    boolean fromIntroduce = false;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(ResourceHelper.getResourceId(this, "string", "CS_register_now"),
                ResourceHelper.getResourceId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_register_via_email"));
        fromIntroduce = getIntent().getBooleanExtra("isEmotionIntroduce", false);
        reportData = new ReportData();
        emailEdit = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "email_edit"));
        passwordEdit = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "password"));
        nextButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_next"));
        // Stays disabled until updateNextButtonState finds a valid address and password.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new RegisterViaEmailClickListener(this));
        ((CheckBox) findViewById(ResourceHelper.getResourceId(this, "id", "display_password")))
                .setOnCheckedChangeListener(new RegisterViaEmailCheckedListener(this));
        new RegisterViaEmailTextWatcher(this, this, passwordEdit);
        // The e-mail field's validator passes each new text to the auto-complete edit as its
        // prefix and re-checks Next; the layout's email_edit must be an AutoCompleteEmailEdit, or
        // the cast throws on the first change.
        new InputValidator(emailEdit) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                ((AutoCompleteEmailEdit) emailEdit).setEmailPrefix(s.toString());
                updateNextButtonState();
            }
        };
    }

    final void updateNextButtonState() {
        String password = passwordEdit.getText().toString();
        // All three conditions must hold: a valid address, at least 6 characters and
        // StringUtil.isValidPassword; e.g. "abc12" fails on length alone, whatever the address.
        nextButton.setEnabled(StringUtil.isValidEmail(emailEdit.getText().toString()) && password.length() >= 6
                && StringUtil.isValidPassword(new String[]{password}));
    }

    /** Asks the server for the site of the address; the registration follows (RegisterViaEmailSiteCallback). */
    final void submitRegister() {
        showProgressDialog(getString(ResourceHelper.getResourceId(this, "string", "CS_registering_message")));
        // Sends the stored email, not the edit's current text.
        RequestExecutor.execute(this, new AccountPasswordCheck(this, email), null,
                createRequestHandler(new RegisterViaEmailSiteCallback(this, this)));
    }

    final void registerAccount(String address, String password, int siteId) {
        // The address is also passed as the third argument of execute, as loginAfterRegister does
        // with email.
        RequestExecutor.execute(this, new RegisterByEmailRequest(this, address, password, siteId), address,
                createRequestHandler(new RegisterViaEmailRequestCallback(this, this)));
    }

    final void loginAfterRegister() {
        showProgressDialog(getString(ResourceHelper.getResourceId(this, "string", "CS_logining_message")));
        // getTokenType is the requestTokenType the caller asked for and may be null; the answer
        // goes to RegisterViaEmailCompleteCallback with the shared account store.
        RequestExecutor.execute(this, new UserLoginAuthRequest(this, email, encryptedPassword, getTokenType()), email,
                createRequestHandler(new RegisterViaEmailCompleteCallback(this, this,
                        AccountManagerHelper.getInstance(this))));
    }
}
