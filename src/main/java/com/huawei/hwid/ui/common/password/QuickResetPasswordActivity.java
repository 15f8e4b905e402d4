/*
 * Lets the user set a new password after a phone-number recovery. onCreate reads the original
 * phone number and the password from the launching intent and wires the field, the checkbox and
 * the buttons to helper listeners. On submit, requestResetPassword sends a ModifyPasswordRequest
 * with the password and account encrypted. Success is shown through a dialog whose dismissal goes
 * to dismissListener, and onPause dismisses whatever dialog the dialog field holds.
 */
package com.huawei.hwid.ui.common.password;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.app.StringUtil;
import com.huawei.hwid.core.crypto.PasswordEncrypter;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request.impl.ModifyPasswordRequest;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.DialogUtils;

public class QuickResetPasswordActivity extends BaseActivity {

    /**
     * Filled from the intent extra in onCreate; requestResetPassword encrypts whatever this holds
     * at the time it is called.
     */
    String password;

    boolean isSubmitting = false;
    EditText pswdEditText;
    Button okButton;
    private Button cancelButton;
    private final int requestCode = 33;
    /**
     * Field initialisers run before onCreate, so the watcher already holds this activity when
     * onCreate attaches it to the field.
     */
    private final TextWatcher textWatcher = new PasswordLengthWatcher(this);
    private CheckBox displayPwdCheckBox;
    /**
     * Extra keys read in onCreate; the launching intent must use exactly these strings, or the
     * fields stay null.
     */
    private final String oriPhoneNumKey = "ori_phoneNum";
    private final String huaweiIdKey = "huaweiid";
    private final String passwordKey = "password";
    String oriPhoneNum;
    String huaweiId;
    String account;
    /**
     * Kept so onPause can dismiss it; null means there is nothing to dismiss.
     */
    AlertDialog dialog;

    /**
     * Returns true only when StringUtil.isValidPassword accepts the text; otherwise it puts
     * the invalid-password error on the field and returns false.
     */
    static boolean isPasswordValid(QuickResetPasswordActivity activity, String password) {
        boolean valid = false;
        // The single password is wrapped in a one-element array because that is the form
        // isValidPassword takes.
        if (!StringUtil.isValidPassword(new String[]{password})) {
            activity.pswdEditText.setError(activity.getString(ResourceHelper.getResourceId(activity, "string",
                    "CS_password_input_invalid")));
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Both the password and the account are encrypted before sending. oriPhoneNum is passed as a
     * request field and again as the execute argument.
     */
    static void requestResetPassword(QuickResetPasswordActivity activity) {
        RequestExecutor.execute(activity,
                new ModifyPasswordRequest(activity, activity.oriPhoneNum,
                        PasswordEncrypter.encryptPassword(activity, activity.password), PasswordEncrypter.encryptPassword(activity, activity.account)),
                activity.oriPhoneNum, createRequestHandler(new QuickResetSuccessCallback(activity, activity)));
        // The progress dialog opens after the request is handed off; QuickResetSuccessCallback
        // receives the reply.
        activity.showProgressDialog((String) null);
    }

    /**
     * Builds the success dialog but does not show it. Dismissing it runs dismissListener.
     */
    static AlertDialog createSuccessDialog(QuickResetPasswordActivity activity) {
        AlertDialog alertDialog = DialogUtils.createDialogBuilder(activity,
                ResourceHelper.getResourceId(activity, "string", "CS_prompt_dialog_title"),
                activity.getString(ResourceHelper.getResourceId(activity, "string", "CS_modify_pwd_succ"))).create();
        alertDialog.setOnDismissListener(activity.dismissListener);
        return alertDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_quick_resetpassword"));
        Intent intent = getIntent();
        oriPhoneNum = intent.getStringExtra(oriPhoneNumKey);
        huaweiId = intent.getStringExtra(huaweiIdKey);
        password = intent.getStringExtra(passwordKey);
        pswdEditText = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "quick_pswd_et"));
        displayPwdCheckBox = (CheckBox) findViewById(ResourceHelper.getResourceId(this, "id", "display_pwd"));
        okButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "ok_btn"));
        // OK starts disabled; enabling it is left to the listeners attached below.
        okButton.setEnabled(false);
        cancelButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "cancel_btn"));
        pswdEditText.addTextChangedListener(textWatcher);
        okButton.setOnClickListener(new PasswordSubmitListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        displayPwdCheckBox.setOnCheckedChangeListener(new PasswordToggleListener(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the reference after dismiss lets later code test for null. dismiss() also fires
        // any dismiss listener set on the dialog.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Although declared last, this field initialiser runs before onCreate, so createSuccessDialog
     * always finds it set.
     */
    DialogInterface.OnDismissListener dismissListener = new DismissResultListener(this);
}
