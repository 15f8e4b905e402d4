/*
 * Shared base for the login screens. It holds the account, password, list and login-button views
 * that subclasses set up. The login button is enabled only when the account name's format and the
 * password both pass. login sends a login-auth request handled by LoginRequestCallback with the
 * account manager helper, and shows a progress message. The login source survives activity
 * recreation as its ordinal in the saved state, and it decides which help items the list offers.
 */
package com.huawei.hwid.ui.common.login;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.huawei.hwid.core.datatype.ReportData;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.UserLoginAuthRequest;
import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.app.StringUtil;
import com.huawei.hwid.manager.AccountManagerHelper;
import com.huawei.hwid.ui.common.LoginSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base activity for the login screens.
 */
public class LoginBaseActivity extends LoginRegisterCommonActivity {

    String tag = "LoginBaseActivity";

    /**
     * Created fresh in every onCreate.
     */
    ReportData userInfo;

    protected EditText accountNameEdit;
    protected EditText passwordEdit;
    protected ListView accountListView;
    protected Button loginButton;
    protected AdapterView.OnItemClickListener itemClickListener = new LoginItemClickListener(this);
    protected View.OnClickListener clickListener = new UsernameLoginClickListener(this);

    protected final TextWatcher textWatcher = new LoginBaseTextWatcher(this);

    /**
     * The request is tagged with the user name; the progress message is shown after the request is
     * handed to RequestExecutor.
     */
    static void login(LoginBaseActivity activity, String userName, String userPassword) {
        RequestExecutor.execute(activity, new UserLoginAuthRequest(activity, userName, userPassword, activity.getTokenType()),
                userName, createRequestHandler(new LoginRequestCallback(activity, activity,
                        AccountManagerHelper.getInstance(activity))));
        activity.showProgressDialog(activity.getString(ResourceHelper.getResourceId(activity, "string",
                "CS_logining_message")));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as an ordinal, so save and restore depend on the enum keeping the same constant
        // order.
        outState.putInt("startActivityWay", getLoginSource().ordinal());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int way = savedInstanceState.getInt("startActivityWay",
                LoginSource.FromApp.ordinal());
        // An out-of-range ordinal is ignored and the current source is kept. A missing key falls
        // back to FromApp.
        if (way >= 0 && way < LoginSource.values().length) {
            setLoginSource(LoginSource.values()[way]);
        }
    }

    /**
     * Fills the list below the login form with the "forget password" item and,
     * where allowed, the "register now" item.
     */
    protected final void setupAccountList() {
        // Each row is a map whose "choose_type" text is bound to the id_txt view of
        // cs_login_list_item. The forget-password row always comes first.
        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Map<String, Object> registerItem = new HashMap<String, Object>();
        Map<String, Object> forgetPwdItem = new HashMap<String, Object>();
        registerItem.put("choose_type", getString(ResourceHelper.getResourceId(this, "string",
                "CS_register_now")));
        forgetPwdItem.put("choose_type", getString(ResourceHelper.getResourceId(this,
                "string", "CS_forget_password")));
        // FromSetup and FromSetting only display the "forget password" item
        switch (getLoginSource()) {
            case FromSetup:
            case FromSetting:
                data.add(forgetPwdItem);
                break;
            default:
                data.add(forgetPwdItem);
                data.add(registerItem);
                break;
        }
        SimpleAdapter adapter = new SimpleAdapter(this, data,
                ResourceHelper.getResourceId(this, "layout", "cs_login_list_item"),
                new String[]{"choose_type"}, new int[]{ResourceHelper.getResourceId(this, "id",
                "id_txt")});
        accountListView.setAdapter(adapter);
    }

    public final void updateLoginButton() {
        String strAccountName = accountNameEdit.getText().toString();
        // Account type "1" is checked as an email, "2" as a phone number, and anything else as a
        // user name.
        String strAccountType = AccountHashUtil.getAccountType(strAccountName);
        boolean isFormatCorrect = true;
        if ("1".equals(strAccountType)) {
            isFormatCorrect = StringUtil.isValidEmail(strAccountName);
        } else if ("2".equals(strAccountType)) {
            isFormatCorrect = StringUtil.isValidPhone(strAccountName);
        } else {
            isFormatCorrect = StringUtil.isValidUserName(strAccountName);
        }

        // All four conditions must hold: a correct format, an account name of at least 4
        // characters, a password of at least 6, and a valid password. Example: a valid email with
        // a 5-character password keeps the button disabled.
        if (isFormatCorrect && accountNameEdit.getText().length() >= 4
                && passwordEdit.getText().length() >= 6
                && StringUtil.isValidPassword(new String[]{passwordEdit.getText().toString()})) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }

    /**
     * Empty hook that subclasses can override.
     */
    protected void onInitViews() {
    }

    /**
     * Back ends the login flow through finishWithResult(false, null). The default back handling is not
     * called.
     */
    @Override
    public void onBackPressed() {
        finishWithResult(false, null);
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userInfo = new ReportData();
    }
}
