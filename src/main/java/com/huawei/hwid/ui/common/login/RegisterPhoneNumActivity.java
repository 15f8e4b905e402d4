/*
 * Collects a password for a phone-number account and offers two request paths: a phone
 * registration, preceded by a prepare request and carrying the verification code from the
 * launching intent, and a login by phone. onCreate reads the phone, code and flags from the
 * intent. It then wires the submit button, the show-password box and a text watcher to the
 * password field. The static helpers act on the fields of the activity passed to them, and the
 * listener and callback classes built here are each handed that activity. Submit stays disabled
 * until updateSubmitButtonState accepts the typed password.
 */
package com.huawei.hwid.ui.common.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.StringUtil;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.datatype.ReportData;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.crypto.PasswordEncrypter;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.UserLoginAuthRequest;
import com.huawei.hwid.core.model.http.request.PhoneRegisterRequest;
import com.huawei.hwid.core.model.http.request.RegisterPrepareRequest;
import com.huawei.hwid.manager.AccountManagerHelper;
import com.huawei.hwid.ui.common.DialogUtils;

/**
 * Fields have package access, so the static helpers below and other classes in this package can
 * reach them.
 */
public class RegisterPhoneNumActivity extends LoginRegisterCommonActivity {
    /**
     * Bound in onCreate to the view with id "password"; every request below reads and encrypts the
     * password from it.
     */
    EditText phoneNumberInput;

    Button submitButton = null;

    /**
     * Phone number from the "user_phone" extra; loginByPhone rewrites this field in place, so
     * later reads see the rewritten form.
     */
    String userPhone;

    /**
     * Taken from the "verifycode" extra and sent only with the phone register request; it stays
     * null when the extra is absent.
     */
    String verifyCode;

    ReportData accountInfo;

    boolean isHotTalkAccount = false;

    boolean isEmotionIntroduce = false;

    private CheckBox displayPasswordBox;

    /**
     * Enables submit only when the field holds at least six characters and
     * StringUtil.isValidPassword accepts the text; with five characters the length test fails
     * first and the button stays disabled.
     */
    static void updateSubmitButtonState(RegisterPhoneNumActivity activity) {
        if (activity.phoneNumberInput.getText().length() >= 6
                && StringUtil.isValidPassword(new String[]{activity.phoneNumberInput.getText().toString()})) {
            activity.submitButton.setEnabled(true);
        } else {
            activity.submitButton.setEnabled(false);
        }
    }

    /**
     * String.replace swaps every '+', so "+4412345" becomes "004412345". The request carries that
     * name, the encrypted password, requestType, the token type and verifyCode, and its outcome
     * goes to RegisterPhoneNumCallback2.
     */
    static void registerByPhone(RegisterPhoneNumActivity activity, String phone, int requestType) {
        // a leading '+' of the international prefix is sent as "00"
        String accountName = !TextUtils.isEmpty(phone) && phone.contains("+") ? phone.replace("+", "00") : phone;
        new UserInfo().setDeviceInfo(AccountHashUtil.getDeviceInfo(activity));
        RequestExecutor.execute(activity,
                new PhoneRegisterRequest(activity, accountName,
                        PasswordEncrypter.encryptPassword(activity, activity.phoneNumberInput.getText().toString()),
                        requestType, activity.getTokenType(), activity.verifyCode),
                null, createRequestHandler(new RegisterPhoneNumCallback2(activity, activity)));
    }

    /**
     * setDialogCancelable(false) is called before the prepare request goes out; the "registering"
     * progress dialog is shown after the request is handed to the executor, and
     * RegisterPhoneNumPrepareCallback receives the result.
     */
    static void startRegister(RegisterPhoneNumActivity activity) {
        activity.setDialogCancelable(false);
        RequestExecutor.execute(activity, new RegisterPrepareRequest(activity), null,
                createRequestHandler(new RegisterPhoneNumPrepareCallback(activity, activity)));
        activity.showProgressDialog(activity.getString(
                ResourceHelper.getResourceId(activity, "string", "CS_registering_message")));
    }

    /**
     * The encrypted password is passed twice, inside the UserLoginAuthRequest and as the
     * executor's third argument; the result goes to RegisterPhoneNumCallback3 along with the
     * AccountManagerHelper instance.
     */
    static void loginByPhone(RegisterPhoneNumActivity activity) {
        // a leading '+' of the international prefix is sent as "00"
        if (!TextUtils.isEmpty(activity.userPhone) && activity.userPhone.contains("+")) {
            // The field itself is changed, so the activity keeps the "00" form after this call.
            activity.userPhone = activity.userPhone.replace("+", "00");
        }
        RequestExecutor.execute(activity,
                new UserLoginAuthRequest(activity, activity.userPhone,
                        PasswordEncrypter.encryptPassword(activity, activity.phoneNumberInput.getText().toString()),
                        activity.getTokenType()),
                PasswordEncrypter.encryptPassword(activity, activity.phoneNumberInput.getText().toString()),
                createRequestHandler(new RegisterPhoneNumCallback3(activity, activity,
                        AccountManagerHelper.getInstance(activity))));
    }

    /** The server refused the registration: tell the user and let the password be typed again. */
    void showRegisterError() {
        AlertDialog dialog = DialogUtils.buildAlertDialog(this,
                ResourceHelper.getResourceId(this, "string", "CS_server_unavailable_message"),
                ResourceHelper.getResourceId(this, "string", "CS_server_unavailable_title")).create();
        addManagedDialog(dialog);
        dialog.show();
        // Emptying the field leaves fewer than six characters, so the next run of
        // updateSubmitButtonState disables submit.
        clearPasswordInput(this);
    }

    static void clearPasswordInput(RegisterPhoneNumActivity activity) {
        activity.phoneNumberInput.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(ResourceHelper.getResourceId(this, "string", "CS_input_password_title"),
                ResourceHelper.getResourceId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_register_reset_phone_number"));
        // Extras are read only when an intent exists; otherwise userPhone and verifyCode stay null
        // and both flags stay false.
        Intent intent = getIntent();
        if (intent != null) {
            userPhone = intent.getStringExtra("user_phone");
            isHotTalkAccount = intent.getBooleanExtra("is_hottalk_account", false);
            verifyCode = intent.getStringExtra("verifycode");
            isEmotionIntroduce = intent.getBooleanExtra("isEmotionIntroduce", false);
        }
        accountInfo = new ReportData();
        submitButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_submit"));
        
        displayPasswordBox = (CheckBox)findViewById(ResourceHelper.getResourceId(this, "id", "display_password"));
        phoneNumberInput = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "password"));
        submitButton.setOnClickListener(submitClickListener);
        // Submit starts disabled, whatever the field holds at this point.
        submitButton.setEnabled(false);
        displayPasswordBox.setOnCheckedChangeListener(passwordCheckListener);
        
        // The watcher receives the activity and the password field; no reference to it is kept in
        // this class.
        new RegisterPhoneNumTextWatcher(this, this, phoneNumberInput);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // After the framework restores view state, the checkbox label is set again from the
        // CS_display_password resource.
        displayPasswordBox.setText(ResourceHelper.getResourceId(this, "string", "CS_display_password"));
    }

    /**
     * Field initializers run when the activity object is constructed, before onCreate, so both
     * listeners exist when onCreate attaches them.
     */
    private CompoundButton.OnCheckedChangeListener passwordCheckListener = new RegisterPhoneNumCheckedListener(
    		RegisterPhoneNumActivity.this);

    /**
     * Listener of submitButton
     */
    private View.OnClickListener submitClickListener = new RegisterPhoneNumClickListener(
    		RegisterPhoneNumActivity.this);

}
