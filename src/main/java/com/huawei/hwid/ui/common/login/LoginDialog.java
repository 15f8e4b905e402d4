/*
 * Shows the login form inside a CustomAlertDialog rather than as the activity's own content,
 * binding the base class's login button, account list and name and password fields from one
 * inflated layout. onCreate builds, fills and shows the dialog, taking a preset account from the
 * launching intent. Later intents reach onNewIntent, where a "completed" extra ends the flow with
 * an activity result or a success or cancel broadcast, "tokenInvalidate" clears the password, and
 * "loginWithUserName" swaps in a new account name. The dialog field is created in onCreate and
 * used by every later callback.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.ui.common.DialogUtils;
import com.huawei.hwid.ui.common.LoginSource;
import com.huawei.hwid.ui.common.customctrl.CustomAlertDialog;

public class LoginDialog extends LoginBaseActivity {

    private CustomAlertDialog dialog;

    @Override
    protected final void onInitViews() {
        // Uses dialog directly, so this hook needs onCreate to have assigned it before it runs.
        dialog.setShowing(false);
        super.onInitViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature id 1 is Window.FEATURE_NO_TITLE. It is asked for before any view is set, so the
        // window behind the dialog has no title bar.
        requestWindowFeature(1);
        int styleId = getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        // getIdentifier returns 0 when the named style is missing. Theme 3 is therefore picked on
        // API levels below 16 or where that style is absent, and theme 0 otherwise.
        if (Build.VERSION.SDK_INT < 16 || styleId == 0) {
            dialog = new CustomAlertDialog(LoginDialog.this, 3);
        } else {
            dialog = new CustomAlertDialog(LoginDialog.this, 0);
        }
        View view = View.inflate(this, ResourceHelper.getResourceId(this, "layout", "cs_login_dialog"), null);
        loginButton = (Button) view.findViewById(ResourceHelper.getResourceId(this, "id", "btn_login"));
        accountListView = (ListView) view.findViewById(ResourceHelper.getResourceId(this, "id", "listview_register_reset"));
        accountNameEdit = (EditText) view.findViewById(ResourceHelper.getResourceId(this, "id", "user_name"));
        passwordEdit = (EditText) view.findViewById(ResourceHelper.getResourceId(this, "id", "user_password"));
        // Runs after accountListView is assigned above, because the base class fills that list.
        setupAccountList();
        accountListView.setDividerHeight(0);
        accountListView.setOnItemClickListener(itemClickListener);
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(clickListener);
        // Neither object is kept, so any effect comes from what their constructors do with the
        // views passed in.
        new LoginDialogFocusListener(LoginDialog.this, accountNameEdit);
        new LoginDialogTextWatcher(LoginDialog.this, LoginDialog.this, passwordEdit);
        String authAccount = getIntent().getStringExtra("authAccount");
        // An empty or missing account leaves the field blank and editable.
        if (!TextUtils.isEmpty(authAccount)) {
            accountNameEdit.setText(authAccount);
            // The field is locked only when "allowChangeAccount" is present and false; if the
            // extra is absent, or holds anything else, the default true leaves the field editable.
            if (getIntent().hasExtra("allowChangeAccount")) {
                if (!getIntent().getBooleanExtra("allowChangeAccount", true)) {
                    accountNameEdit.setFocusableInTouchMode(false);
                    accountNameEdit.setEnabled(false);
                }
            }
        }
        // Touching outside does not close the dialog; a cancel goes to LoginDialogCancelListener
        // instead.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(view);
        dialog.setIcon(0);
        dialog.setTitle(ResourceHelper.getResourceId(this, "string", "CS_log_in"));
        dialog.setOnCancelListener(new LoginDialogCancelListener(LoginDialog.this));
        // 17 is Gravity.CENTER.
        dialog.getWindow().setGravity(17);
        addManagedDialog(dialog);
        dialog.show();
        DialogUtils.setupActivityWindow(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != dialog){
            dialog.setShowing(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.e("LoginDialog", "LoginDialog onNewIntent");
        // Any "completed" extra ends the flow and finishes the activity; its boolean value only
        // chooses between a success and a cancel outcome.
        if (intent.hasExtra("completed")) {
            if (AccountHashUtil.isApkMode(this) && AccountHashUtil.isHwIdAppInstalled(this)) {
                // Here the new intent is adopted first, so getIntent() returns it and its extras
                // go back to the caller as the result with code -1, which is Activity.RESULT_OK.
                if (getLoginSource() != LoginSource.FromApp) {
                    setIntent(intent);
                    dialog.setShowing(true);
                    setResult(-1, getIntent());
                } else if (!isResultHandled()){
                    Intent broadIntent = new Intent();
                    if (intent.getBooleanExtra("completed", false)) {
                        broadIntent.setAction("com.huawei.cloudserive.loginSuccess");
                        broadIntent.putExtra("isChangeAccount", false);
                        broadIntent.putExtra("currAccount", intent.getStringExtra("accountName"));
                        broadIntent.putExtras(intent);
                        // Replaces the copied "bundle" extra with one rebuilt for the calling
                        // package.
                        broadIntent.putExtra("bundle", DialogUtils.buildResultBundle(intent.getBundleExtra("bundle"), getCallingPackageName()));
                    } else {
                        broadIntent.setAction("com.huawei.cloudserive.loginCancel");
                        Bundle bundle = new Bundle();
                        // The cancel case also carries an error code and reason in its bundle.
                        bundle.putInt("errorcode", 3002);
                        bundle.putString("errorreason", "getAuthTokenByFeatures : OperationCanceledException occur");
                        broadIntent.putExtra("bundle", bundle);
                    }
                    broadIntent.putExtra("isUseSDK", false);
                    // Only the calling package receives this broadcast; the branch below sends to
                    // this app's own package with isUseSDK true.
                    broadIntent.setPackage(getCallingPackageName());
                    sendBroadcast(broadIntent);
                }
            } else if (!isResultHandled()){
                Intent broadIntent = new Intent();
                if (intent.getBooleanExtra("completed", false)) {
                    broadIntent.setAction("com.huawei.cloudserive.loginSuccess");
                    broadIntent.putExtra("isChangeAccount", false);
                    broadIntent.putExtra("currAccount", intent.getStringExtra("accountName"));
                    broadIntent.putExtras(intent);
                } else {
                    broadIntent.setAction("com.huawei.cloudserive.loginCancel");
                }
                broadIntent.putExtra("isUseSDK", true);
                broadIntent.setPackage(getPackageName());
                sendBroadcast(broadIntent);
            }
            finish();
        } else if (intent.hasExtra("tokenInvalidate")) {
            passwordEdit.setText("");
        } else if (intent.hasExtra("loginWithUserName")) {
            // getExtras() is not null here, since hasExtra already found an extra.
            String authAccount = intent.getExtras().getString("authAccount");
            if (!TextUtils.isEmpty(authAccount)) {
                accountNameEdit.setText(authAccount);
            }
        } else {
            // Any intent without a known extra closes the login.
            dialog.setShowing(true);
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.e("LoginDialog", "onRestoreInstanceState");
        // An activity recreated from saved state is closed rather than rebuilt with the restored
        // state.
        finish();
    }

}
