/*
 * Asks for the password of an account that is already signed in, using a dialog shown over this
 * activity. onCreate builds the dialog from a layout and fills the read-only user name from the
 * "authAccount" extra. It also reads the "account" extra and shows the dialog with OK disabled.
 * updateOkButtonState decides whether OK may be pressed. verifyPassword sends a login-auth request
 * whose result goes to LoginedPasswordCheckCallback. The view fields are package-private so the
 * static methods here can reach them, and onDestroy dismisses the dialog through setShowing(true).
 */
package com.huawei.hwid.ui.common.login;

import android.accounts.Account;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.huawei.hwid.core.crypto.LogSanitizer;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.UserLoginAuthRequest;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.app.StringUtil;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.ui.common.DialogUtils;
import com.huawei.hwid.ui.common.customctrl.CustomAlertDialog;

/**
 * Activity showing a dialog that asks for the password of the already
 * logged-in account.
 */
public class CheckLoginedPassword extends LoginRegisterCommonActivity {

    CustomAlertDialog dialog;
    EditText userNameEdit;
    EditText passwordEdit;
    Button okButton;
    Account account;
    String accountName;
    private int themeId;

    private CheckBox displayPasswordCheckBox;

    private DialogInterface.OnClickListener cancelListener = new ConfirmCheckLoginedListener(this);
    private DialogInterface.OnClickListener okListener = new CheckLoginedPasswordConfirmListener(this);
    private CompoundButton.OnCheckedChangeListener checkedListener = new ShowPasswordListener(this);

    /** Enables the OK button only for a valid password of at least six characters. */
    static void updateOkButtonState(CheckLoginedPassword password) {
        // Does nothing until the dialog's OK button has been fetched. A password shorter than six
        // characters only disables OK. Six or more characters that fail isValidPassword also get
        // an inline error. Example: "abc" disables OK with no error, while a valid six-character
        // password enables OK and returns early.
        if (password.okButton != null) {
            if (password.passwordEdit.getText().length() >= 6) {
                if (StringUtil.isValidPassword(new String[]{password.passwordEdit.getText().toString()})) {
                    password.okButton.setEnabled(true);
                    return;
                }
                password.passwordEdit.setError(password.getString(ResourceHelper.getResourceId(password, "string",
                        "CS_password_input_invalid")));
            }
            password.okButton.setEnabled(false);
        }
    }

    /**
     * Sends the user name, password and token type as a login-auth request tagged with the user
     * name, then shows the waiting progress. LoginedPasswordCheckCallback handles the result.
     */
    static void verifyPassword(CheckLoginedPassword password, String userName, String userPassword) {
        RequestExecutor.execute(password, new UserLoginAuthRequest(password, userName, userPassword, password.getTokenType()),
                userName, createRequestHandler(new LoginedPasswordCheckCallback(password, password)));
        password.showProgressDialog(password.getString(ResourceHelper.getResourceId(password, "string",
                "CS_verify_waiting_progress_message")));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looks up the EMUI theme by name; 0 means it does not exist on this device.
        themeId = getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // api version >= 16
        if (Build.VERSION.SDK_INT >= 16 && 0 != themeId) {
            dialog = new CustomAlertDialog(this, 0);
        } else {
            dialog = new CustomAlertDialog(this, 0x03);
        }

        // Inflate the dialog layout
        View dialogView = View.inflate(this, ResourceHelper.getResourceId(this, "layout", "cs_check_logined_dialog"),
                null);
        displayPasswordCheckBox = (CheckBox) dialogView.findViewById(ResourceHelper.getResourceId(this, "id",
                "display_password"));
        displayPasswordCheckBox.setOnCheckedChangeListener(checkedListener);
        userNameEdit = (EditText) dialogView.findViewById(ResourceHelper.getResourceId(this, "id",
                "user_name"));
        passwordEdit = (EditText) dialogView.findViewById(ResourceHelper.getResourceId(this, "id",
                "user_password"));
        // The created watcher is not stored here; it is given this activity and the password
        // field.
        new CheckLoginedPasswordTextWatcher(this, this, passwordEdit);
        String authAccount = getIntent().getStringExtra("authAccount");
        userNameEdit.setText(authAccount);
        // The account name comes from the caller's extra and cannot be edited.
        userNameEdit.setFocusableInTouchMode(false);
        userNameEdit.setEnabled(false);
        account = (Account) getIntent().getParcelableExtra("account");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(dialogView);
        dialog.setIcon(0);
        dialog.setTitle(ResourceHelper.getResourceId(this, "string", "CS_input_password_title"));
        dialog.setOnDismissListener(new CheckLoginedPasswordDismissListener(this));
        // -2 and -1 are DialogInterface's negative and positive button ids, used here for Cancel
        // and OK.
        dialog.setButton(-2, getText(android.R.string.cancel), cancelListener);
        dialog.setButton(-1, getText(android.R.string.ok), okListener);
        dialog.getWindow().setGravity(Gravity.CENTER);
        addManagedDialog(dialog);
        dialog.show();
        // Read only after show(), because AlertDialog creates its buttons then. OK starts disabled
        // until updateOkButtonState enables it.
        okButton = dialog.getButton(-1);
        if (okButton != null) {
            okButton.setEnabled(false);
        }
        DialogUtils.setupActivityWindow(this);
        LogUtil.info("CheckLoginedPassword", "enter CheckLoginedPassword:onCreate(bundle:"
                + LogSanitizer.describeIntent(getIntent()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forcing mShowing to true dismisses the dialog, so it does not outlive the activity.
        if (dialog != null) {
            dialog.setShowing(true);
        }
    }
}
