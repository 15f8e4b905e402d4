/*
 * Runs login as a full activity with the same form as the login dialog. onCreate binds the form's
 * views to listeners inherited from LoginBaseActivity and can prefill the account name from the
 * intent. onNewIntent takes the answer of a register screen that comes back to this running
 * instance. It either ends the login, clears the password or fills in a name.
 */
package com.huawei.hwid.ui.common.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.huawei.hwid.core.app.ResourceHelper;

/**
 * Full-screen login with the form of the login dialog.
 */
public class LoginActivity extends LoginBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(ResourceHelper.getResourceId(this, "string", "CS_log_in"),
                ResourceHelper.getResourceId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_login_dialog"));
        loginButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_login"));
        accountListView = (ListView) findViewById(ResourceHelper.getResourceId(this, "id", "listview_register_reset"));
        accountNameEdit = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "user_name"));
        passwordEdit = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "user_password"));
        setupAccountList();
        accountListView.setOnItemClickListener(itemClickListener);
        // Starts disabled before any text is entered; both edits then report their changes to the
        // same inherited watcher.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(clickListener);
        accountNameEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        // An account name handed in by the caller is filled in for the user; a missing or empty
        // extra leaves the field blank.
        String authAccount = getIntent().getStringExtra("authAccount");
        if (!TextUtils.isEmpty(authAccount)) {
            accountNameEdit.setText(authAccount);
        }
    }

    /** A register screen came back: with an account the login is done, otherwise log in with its name. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The checks run in order, so an intent with completed and another extra is handled only
        // as completed; completed=false ends the flow as a cancel through finishWithResult.
        if (intent.hasExtra("completed")) {
            finishWithResult(intent.getBooleanExtra("completed", false), intent);
        } else if (intent.hasExtra("tokenInvalidate")) {
            // On tokenInvalidate only the password is cleared, so it must be typed again while the
            // account name stays.
            passwordEdit.setText("");
        } else if (intent.hasExtra("loginWithUserName") && !TextUtils.isEmpty(intent.getStringExtra("authAccount"))) {
            accountNameEdit.setText(intent.getStringExtra("authAccount"));
        }
    }
}
