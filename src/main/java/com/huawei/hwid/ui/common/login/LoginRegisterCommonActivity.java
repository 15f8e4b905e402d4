package com.huawei.hwid.ui.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.core.datatype.HwAccount;
import com.huawei.hwid.manager.AccountManagerHelper;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.LoginSource;

/**
 * Base of the login and register screens: what the caller asked for (token type, origin, calling
 * package) and how the result goes back to it.
 */
public class LoginRegisterCommonActivity extends BaseActivity {

    private String tokenType;
    private LoginSource loginSource = LoginSource.FromApp;
    private boolean resultHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        tokenType = intent.getStringExtra("requestTokenType");
        int way = intent.getIntExtra("startActivityWay", LoginSource.FromApp.ordinal());
        if (way >= 0 && way < LoginSource.values().length) {
            loginSource = LoginSource.values()[way];
        }
    }

    public String getTokenType() {
        return tokenType;
    }

    public boolean hasCustomTokenType() {
        return !TextUtils.isEmpty(tokenType) && !"cloud".equals(tokenType);
    }

    public LoginSource getLoginSource() {
        return loginSource;
    }

    public void setLoginSource(LoginSource source) {
        loginSource = source;
    }

    public boolean isFromManager() {
        return getIntent().getBooleanExtra("isFromManager", false);
    }

    public boolean isFromApk() {
        return getIntent().getBooleanExtra("isFromApk", false);
    }

    /** Whether the login screen to return to is the dialog (LoginDialog) or LoginActivity. */
    public boolean isShowAsDialog() {
        return getIntent().getBooleanExtra("isShowAsDialog", true);
    }

    public String getCallingPackageName() {
        String callingPackage = getIntent().getStringExtra("callingPackage");
        if (TextUtils.isEmpty(callingPackage)) {
            callingPackage = getCallingPackage();
        }
        return TextUtils.isEmpty(callingPackage) ? getPackageName() : callingPackage;
    }

    public boolean isResultHandled() {
        return resultHandled;
    }

    public void saveHwAccount(HwAccount account) {
        AccountManagerHelper.getInstance(this).saveAccount(account);
    }

    /**
     * Ends the flow: a caller through the SDK (FromApp) gets the loginSuccess or loginCancel
     * broadcast with the data's extras, the starting activity gets the result.
     */
    public void finishWithResult(boolean success, Intent data) {
        if (!resultHandled && loginSource == LoginSource.FromApp) {
            Intent broadcast = new Intent(success ? "com.huawei.cloudserive.loginSuccess"
                    : "com.huawei.cloudserive.loginCancel");
            if (data != null) {
                broadcast.putExtras(data);
            }
            broadcast.putExtra("isUseSDK", true);
            broadcast.putExtra("completed", success);
            broadcast.setPackage(getPackageName());
            sendBroadcast(broadcast);
        }
        resultHandled = true;
        setResult(success ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
