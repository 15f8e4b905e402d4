/*
 * Drives the login screen: it restores remembered credentials, checks input, stores or clears the
 * remembered password, and hands the request to the SessionManager singleton with LoginHandler2
 * and a progress dialog attached. Login starts in three ways: the login button, which calls
 * submitLogin or opens verification dialog 900 while VerifyCodeHelper.verifying is set; onResume
 * for intents carrying "share", which loads or requests client credentials and then calls
 * autoLogin; and the CloudAccount query made in onCreate. Much of the shared state lives in
 * AppConfig statics such as accountName, password, clientId and currentActivity. Back cancels any
 * running request and either returns a result to a sharing caller or ends the process.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.dbank.base.common.log.Logger;
import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.account.SessionManager;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.model.LocalFileItem;
import com.huawei.dbank.mediaq.model.MediaItem;
import com.huawei.dbank.mediaq.image.ImageHandler;
import com.huawei.dbank.mediaq.image.VerifyCodeHelper;
import com.huawei.dbank.mediaq.request.BaseRequest;
import com.huawei.dbank.mediaq.request.CreateClientRequest;
import com.huawei.dbank.mediaq.ui.DBankActivity;
import com.huawei.dbank.mediaq.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;
import com.huawei.dbank.mediaq.ui.register.RegisterActivity;
import com.huawei.dbank.mediaq.util.AesCipher;
import com.huawei.dbank.mediaq.util.MediaUtil;

public class LoginActivity extends DBankActivity implements View.OnClickListener
{
    /**
     * Preference keys used by both submitLogin and onCreate in the file named by
     * AppConfig.rememberPasswordKey; ResetPasswordHandler writes the same "account" and "password"
     * literals.
     */
    private final String accountKey = "account";

    private final String passwordKey = "password";

    private final String rememberKey = "isremember";

    private String account;

    private String password;

    /**
     * Defaults to true; onCreate replaces it with the stored isremember flag, and submitLogin
     * reads it to decide whether the encrypted password is kept.
     */
    private boolean rememberPassword = true;

    private TextView registerText;

    private TextView forgetPasswordText;

    EditText accountInput;

    EditText passwordInput;

    Button loginButton;

    private SessionManager loginManager = null;

    /**
     * Replaced with a new dialog on every login attempt, bound to whatever
     * AppConfig.currentActivity is at that moment.
     */
    ProgressDialog waitingDialog = null;

    /**
     * Last request created by SessionManager; dispatchKeyEvent cancels it on Back, and it stays
     * null until a login has started.
     */
    BaseRequest loginTask = null;

    static int loginAttempts = 0;

    /**
     * Read from the launching intent's "share" extra in onResume; it picks autoLogin on resume,
     * sets returnResult in submitLogin, and makes Back return a result instead of killing the
     * process.
     */
    private boolean fromShare = false;

    private final int channelLoginRequest = 1;

    private final int channelShareRequest = 2;

    /**
     * Sent as the loginChannel option in onCreate's account query.
     */
    private final int channelQuickRequest = 3;

    /**
     * Used here only as the dialog id for the quick-login dialog built in onCreateDialog.
     */
    private final int channelCancelRequest = 4;

    /**
     * Must be non-null before dialog 4 is created, because its account name is read there.
     */
    CloudAccount cloudAccount = null;

    /**
     * One handler shared by autoLogin and submitLogin; each call re-registers it with
     * SessionManager and gives it the newest progress dialog.
     */
    LoginHandler2 loginHandler = new LoginHandler2();

    String logTag3 = "loginactivity";

    /**
     * Attached to loginHandler only by submitLogin, so autoLogin results do not reach it.
     */
    private Handler resultHandler = new LoginProgressHandler(this);

    /**
     * Receives the CreateClientRequest result started in onResume when no client credentials are
     * stored.
     */
    Handler callbackHandler = new LoginResultHandler(this);

    /**
     * Holds the image view of dialog 900 and is passed to VerifyCodeHelper.requestVerifyCode each
     * time that dialog is prepared.
     */
    ImageHandler verifyCodeManager = new ImageHandler();

    /**
     * submitLogin turns every input off once a request is created, and onCreate turns them on.
     */
    void setInputsEnabled(boolean enabled)
    {
        loginButton.setEnabled(enabled);
        registerText.setEnabled(enabled);
        accountInput.setEnabled(enabled);
        passwordInput.setEnabled(enabled);
        forgetPasswordText.setEnabled(enabled);
    }

    /**
     * 自动登录
     */
    final void autoLogin()
    {
        // Set before the checks below, so the flag is on even when autoLogin returns without
        // logging in.
        AppConfig.isSyncEnabled = true;
        // Any empty or null account or password, or remembering turned off, ends the call with
        // nothing shown; an account restored with an empty password, for example, stops here.
        if ((account == null || account.equals("") || (rememberPassword == false)
            || password == null || password.equals("") ))
        {
            return;
        }
        // The dialog is shown here, unlike in submitLogin, and uses LoginWaitCancelKeyListener for
        // key presses.
        waitingDialog = new ProgressDialog(AppConfig.currentActivity);
        waitingDialog.setMessageText(getText(R.string.login_waiting));
        waitingDialog.setOnKeyListener(new LoginWaitCancelKeyListener(this));
        waitingDialog.show();

        AppConfig.accountName = account;
        AppConfig.password = password;

        loginManager = SessionManager.getInstance();
        // Set before the request is created, as in the shared case of submitLogin; unlike
        // submitLogin, no UI handler is attached and the inputs stay enabled.
        loginHandler.returnResult = true;
        loginManager.setHandler(loginHandler);
        // The handler is registered before createRequest and the progress dialog is passed after
        // it, the same order submitLogin uses.
        loginTask = loginManager.createRequest();
        loginHandler.setProgressDialog(waitingDialog);

    }

    /**
     * 提交登录请求
     */

    final void submitLogin()
    {
        // Both values are trimmed, so input made only of spaces counts as empty in the check
        // below.
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (account == null || (account.equals(""))
            || password == null || (password.equals("")))
        {
            DialogHelper.showToast(AppConfig.currentActivity, R.string.login_null, 0);
            return;
        }
        // The account has to pass MediaUtil's email or phone-number check; otherwise the attempt
        // stops with a toast and nothing is sent.
        if (!MediaUtil.isEmail(account) && !MediaUtil.isPhoneNumber(account))
        {
            DialogHelper.showToast(AppConfig.currentActivity, R.string.account_type_error, 0);
            return;
        }

        // Client credentials are loaded from the "init_client" preferences only when none are in
        // memory; when that file has no client either, clientId stays empty and the login still
        // goes ahead.
        if (AppConfig.clientId.equals(""))
        {
            SharedPreferences initPreferences = AppConfig.currentActivity
                    .getSharedPreferences("init_client", Context.MODE_PRIVATE);
            if (initPreferences != null
                    && (!initPreferences.getString("client", "").equals("")))
            {
                AppConfig.clientId = initPreferences.getString("client", "");
                AppConfig.clientSecret = initPreferences.getString("secret", "");
            }
        }
        // This dialog is not shown here; it is handed to loginHandler below, and its key listener
        // differs from the one autoLogin uses.
        waitingDialog = new ProgressDialog(AppConfig.currentActivity);
        waitingDialog.setMessageText(getText(R.string.login_waiting));
        waitingDialog.setOnKeyListener(new LoginCancelKeyListener(this));
        // The login button stops taking clicks here; setInputsEnabled below also disables it.
        loginButton.setClickable(false);

        // These are the same trimmed values as account and password above, re-read from the
        // fields.
        AppConfig.accountName = accountInput.getText().toString().trim();
        AppConfig.password = passwordInput.getText().toString().trim();

        boolean isRemmberPw = rememberPassword;

        SharedPreferences preferences = AppConfig.currentActivity
                .getSharedPreferences(AppConfig.rememberPasswordKey, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // With remembering on, the password is stored encrypted and "imei" records
        // AppConfig.imei. onCreate restores values only while that entry still matches.
        // The else branch clears the password, keeps the account and leaves "imei" untouched.
        if (isRemmberPw)
        {
            editor.putString(accountKey, accountInput.getText().toString().trim());
            editor.putString(passwordKey, AesCipher.encrypt(passwordInput.getText().toString().trim()));
            editor.putBoolean(rememberKey, true);
            editor.putString("imei", AppConfig.imei);
            editor.commit();
        }
        else
        {
            editor.putString(accountKey, accountInput.getText().toString().trim());
            editor.putString(passwordKey, "");
            editor.putBoolean(rememberKey, false);
            editor.commit();
        }

        // 执行登录请求
        loginManager = SessionManager.getInstance();
        // When fromShare is false, returnResult keeps whatever value an earlier autoLogin left on
        // this shared handler.
        loginManager.setHandler(loginHandler);
        if (fromShare)
        {
            loginHandler.returnResult = true;
        }
        loginTask = loginManager.createRequest();
        loginHandler.setProgressDialog(waitingDialog);
        loginHandler.attachUiHandler(resultHandler);
        // Inputs are disabled only after the request exists, so every check that returns early
        // above leaves them editable.
        setInputsEnabled(false);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only key-down events are handled, so the Back branch runs once per press rather than
        // again on release.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            switch (event.getKeyCode())
            {
                case KeyEvent.KEYCODE_BACK:
                    Logger.log(logTag3, "killDbankProcess");
                    if (loginTask != null)
                        loginTask.cancel();
                    // Message 1022 goes to loginHandler after the task is cancelled, and before
                    // the activity finishes or the process ends.
                    if (loginHandler !=null)
                        loginHandler.sendEmptyMessage(1022);
                    if (fromShare == true)
                    {
                        // A sharing caller receives RESULT_OK with "login" set to false, and only
                        // this activity finishes.
                        Intent shareIntent = new Intent();
                        shareIntent.putExtra("login", false);
                        setResult(RESULT_OK, shareIntent);
                        finish();
                        return true;
                    }
                    // Without a sharing caller, the stacked activities are finished and then the
                    // whole process is killed, so code after this never runs.
                    DBankApplication.getInstance().finishStackedActivities();
                    Process.killProcess(Process.myPid());
                    return true;
                // Home presses reaching this activity are consumed and not passed to the
                // superclass.
                case KeyEvent.KEYCODE_HOME:
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.register:
                launchActivity(RegisterActivity.class, null, false, 0, false);
                // The login screen adds itself to the application's activities collection after
                // each launch; ForgetPasswordHandler does the same for its own screen.
                DBankApplication.getInstance().activities.add(this);
                break;
            case R.id.forget_password:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                DBankApplication.getInstance().activities.add(this);
                break;
            case R.id.login:
                // The flag is set by ForgetPasswordHandler on codes 900 and 901; while it holds,
                // login goes through verification dialog 900 instead of straight to submitLogin.
                if (VerifyCodeHelper.verifying)
                {
                    this.showDialog(900);
                }
                else
                {
                    submitLogin();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginui);
        // RGBA_8888 is set on the window right after the content view is attached.
        this.getWindow().setFormat(PixelFormat.RGBA_8888);

        loginButton = (Button) this.findViewById(R.id.login);
        registerText = (TextView) this.findViewById(R.id.register);
        accountInput = (EditText) this.findViewById(R.id.account);
        passwordInput = (EditText) this.findViewById(R.id.password);
        forgetPasswordText = (TextView) this.findViewById(R.id.forget_password);

        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        // Setting these flags replaces the paint's existing flags rather than adding to them.
        forgetPasswordText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // The local variable shadows the rememberPassword field, which is why the field is written
        // as this.rememberPassword below.
        SharedPreferences rememberPassword = AppConfig.currentActivity
                .getSharedPreferences(AppConfig.rememberPasswordKey, Context.MODE_PRIVATE);
        // Values are restored only when the stored "imei" equals AppConfig.imei,
        // ignoring case. submitLogin writes that entry only when remembering is on.
        boolean needSetPassword = rememberPassword.getString("imei", "")
                .equalsIgnoreCase(AppConfig.imei);
        if (rememberPassword != null && needSetPassword)
        {
            account = rememberPassword.getString(accountKey, "");
            AppConfig.accountName = account;
            // Per-account settings use the account name plus a suffix as key: for account "user1"
            // the Wi-Fi setting is read from "user1NetdiskList", defaulting to true.
            this.rememberPassword = rememberPassword.getBoolean(rememberKey, true);
            AppConfig.isWifiOnly = rememberPassword.getBoolean(AppConfig.accountName
                    + "NetdiskList", true);
            MediaItem.sortMode = rememberPassword.getInt(AppConfig.accountName
                    + "FileModelsortType", 1);
            LocalFileItem.sortAscending = rememberPassword.getBoolean(AppConfig.accountName
                    + "FileInfoisAsc", true);
            accountInput.setText(account);
            // The password is decrypted and filled in only when the stored flag is on; with it
            // off, submitLogin has already stored an empty password.
            if (this.rememberPassword)
            {
                password = AesCipher.decrypt(rememberPassword.getString(
                        passwordKey, ""));
                passwordInput.setText(password);
            }
        }
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT);
        // The account field gets a click listener that holds this activity, and the window asks
        // for the soft keyboard to be visible when the screen opens.
        accountInput.setOnClickListener(new LoginShowKeyboardListener(this));
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        setInputsEnabled(true);

        boolean isAccountExist = CloudAccount.hasLoginAccount(this);
        // The account query runs only when CloudAccount reports both the account app installed and
        // a signed-in account; its result goes to LoginAccountHandler.
        if (CloudAccount.checkIsInstallHuaweiAccount(this) && isAccountExist)
        {
            Bundle options = new Bundle();
            options.putInt("loginChannel", channelQuickRequest);
            CloudAccount.getAccountsByType(this, "com.huawei.dbank.mediaq", options,
                    new LoginAccountHandler(this));
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id)
    {
        Dialog dialog = null;
        // 验证码

        if (id == 900)
        {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle(R.string.verify_code_title);
            View verifyCodeLayout = LayoutInflater.from(this).inflate(
                    R.layout.verify_code_diag_layout, null, false);
            ImageView imageContent = (ImageView) verifyCodeLayout
                    .findViewById(R.id.verify_code_bmp);
            verifyCodeManager.setImageView(imageContent);
            TextView retry = (TextView) verifyCodeLayout.findViewById(R.id.verify_code_retry);
            final EditText verifyCodeInput = (EditText) verifyCodeLayout
                    .findViewById(R.id.verify_code_input);
            LoginCaptchaRefreshListener captchaRefreshListener = new LoginCaptchaRefreshListener(
                    this);
            captchaRefreshListener.captchaImage = imageContent;
            retry.setOnClickListener(captchaRefreshListener);

            // 点击验证码输入框确定按钮
            builder.setPositiveButton(R.string.verify_code_confirm, new LoginVerifyConfirmListener(this, verifyCodeInput));
            builder.setOnKeyListener(new LoginBackKeyListener(this));
            builder.setView(verifyCodeLayout);
            dialog = builder.create();

        }

        // 快速登录对话框
        else if (id == channelCancelRequest)
        {
            View view = LayoutInflater.from(this).inflate(R.layout.qucik_login, null, false);
            TextView name = (TextView) view.findViewById(R.id.account_name);
            name.setText(cloudAccount.getAccountName());
            dialog = new AlertDialogBuilder(AppConfig.currentActivity).setTitle(R.string.hwid_title)
                    .setView(view, MediaUtil.dpToPx())
                    .setPositiveButton(R.string.hwid_confirm, new AuthLoginClickListener(this))
                    .setNegativeButton(R.string.hwid_cancel, new LoginDismissClickListener(this))
                    .setOnKeyListener(new LoginBackDismissListener(this)).create();
        }
        else
        {
            // Other ids, such as 2 and 1, go to the superclass.
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * 重置
     * 
     * @param id
     *            id
     * @param dialog
     *            dialog
     */
    @Override
    public void onPrepareDialog(int id, Dialog dialog)
    {

        switch (id)
        {
            // Managed dialogs are created once but prepared on every show, so each showing asks
            // for a fresh code image and clears the old input.
            case 900:

                VerifyCodeHelper.requestVerifyCode(verifyCodeManager);
                EditText verifyCodeInput = (EditText) dialog.findViewById(R.id.verify_code_input);
                verifyCodeInput.setText("");
                verifyCodeInput.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Intent intent = getIntent();
        // The extra is read on every resume, so fromShare follows the intent the activity
        // currently holds.
        fromShare = intent.getBooleanExtra("share", false);
        if (fromShare)
        {

            SharedPreferences preferences = AppConfig.currentActivity
                    .getSharedPreferences("init_client", Context.MODE_PRIVATE);
            // With stored client credentials the login starts at once through autoLogin, which
            // still needs a remembered account and password.
            if (preferences != null
                    && (!preferences.getString("client", "").equals("")))
            {
                AppConfig.clientId = preferences.getString("client", "");
                AppConfig.clientSecret = preferences.getString("secret", "");
                autoLogin();
            }
            else
            {
                // Without stored credentials, a client is requested first (request id 1100, result
                // to callbackHandler) while a loading dialog with LoginFinishKeyListener is shown.
                CreateClientRequest request = new CreateClientRequest(
                        callbackHandler, "https://api.storage.example/rest.php");
                request.setRequestId(1100);
                request.execute();
                waitingDialog = new ProgressDialog(AppConfig.currentActivity);
                waitingDialog.setMessageText(getText(R.string.loading));
                waitingDialog.setOnKeyListener(new LoginFinishKeyListener(this));
                waitingDialog.show();
            }
        }
        else 
        {
            // In the non-share path an existing session is only logged; no navigation happens
            // here.
            if (AppConfig.session!=null && !AppConfig.session.equals(""))
            {
                Log.e("login", "onResume get session");
            }
        }
    }

}
