/*
 * Runs the settings screen. updateUserInfo fills the account, storage, local-password and
 * download-directory views from AppConfig and SharedPreferences, and is called from onCreate and
 * again from every onResume, so changes made on other screens show on return. One onClick handles
 * the back control, about, directory, password change, local-password and logout items. The
 * directory picked in LocalDirSelectorActivity comes back through onActivityResult and is kept in
 * AppConfig and preferences. The logout item opens a confirmation dialog from onCreateDialog, and
 * logout clears the session state and restarts at the login screen.
 */
package com.huawei.dbank.mediaq.ui.setting;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.base.service.file.FileUtils;
import com.huawei.dbank.mediaq.DBankApplication;
import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.account2.AuthManager;
import com.huawei.dbank.mediaq.request.LogoutRequest;
import com.huawei.dbank.mediaq.ui.DBankActivity;
import com.huawei.dbank.mediaq.ui.dialog.AlertDialogBuilder;
import com.huawei.dbank.mediaq.ui.dialog.BaseDialog;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.ui.dialog.DialogImageButton;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;
import com.huawei.dbank.mediaq.ui.localfile.LocalDirSelectorActivity;
import com.huawei.dbank.mediaq.ui.login.LoginActivity;
import com.huawei.dbank.mediaq.util.AesCipher;
import com.huawei.dbank.mediaq.util.MediaUtil;

import java.io.File;
import java.text.NumberFormat;

/**
 * Settings screen: account info, storage usage, download directory, password change, local
 * password, about page and logout.
 */
public class SettingActivity extends DBankActivity implements TextWatcher, View.OnClickListener
{

    public static boolean isAllowed() {
        return false;
    }

    /**
     * Dialog ids for showDialog; onCreateDialog builds a dialog only for modeLogout.
     */
    private final int modeDefault = 0;

    private final int modeLocal = 1;

    private final int modeLogout = 2;

    private final int modeCache = 3;

    /** 修改密码服务 */
    private AuthManager passwordService = null;

    ProgressDialog loadingDialog = null;

    BaseDialog confirmDialog = null;

    /** 消息处理器 */
    Handler handler = new SettingHandler(this);

    /** 保存密码用的key */
    private final String passwordKey = "password";

    private TextView accountValueView;

    private TextView levelValueView;

    private TextView capacityValueView;

    private ImageView backButton;

    private TextView aboutView;

    private DialogImageButton logoutButton;

    private TextView cacheDirDescView;

    // 密码输入框
    public EditText passwordInput;

    // 选择项初始化状态
    boolean[] checkedFlags = new boolean[3];

    // 开关状态

    public boolean wifiEnabled = false;

    public boolean localPasswordEnabled = false;

    // 设置选项的宽度
    private float itemWidth = (float)(AppConfig.densityScale / 1.5) * 32;;

    // 按钮样式
    private int buttonStyle = -1;

    /**
     * 将输入框中的密码编码后保存
     */
    void savePassword() {
        // Stores the AesCipher output of passwordInput's text under "password" in the
        // rememberPasswordKey preferences, the same entry logout blanks; commit writes it
        // synchronously.
        SharedPreferences.Editor editor = AppConfig.currentActivity
                .getSharedPreferences(AppConfig.rememberPasswordKey, MODE_PRIVATE).edit();
        editor.putString("password", AesCipher.encrypt(passwordInput.getText().toString()));
        editor.commit();
    }

    /**
     * 展示账户信息和设置状态
     */
    private void updateUserInfo() {

        // 设置账号
        accountValueView.setText(AppConfig.accountName);

        // 设置用户等级
        levelValueView.setText(AppConfig.tempPath);

        // 设置容量使用情况
        if (AppConfig.lastSyncTime == -1) {
            // A lastSyncTime of -1, which logout sets, means no total is known yet, so a waiting
            // text is shown instead of figures.
            capacityValueView.setText(getResources().getText(R.string.setting_wait).toString());
        } else {

            float capacity = 0;
            String capacityText = "";
            // 所有空间
            long all = AppConfig.lastSyncTime;

            // 剩余: lastModifiedTime holds the used space
            long left = all - AppConfig.lastModifiedTime;
            // Used share in percent is 100 minus the remaining share. Example: all=1000 and
            // used=250 give left=750, then 750/1000*100=75, so 25. A negative result, which
            // happens when left exceeds all, is clamped to 0 below.
            capacity = (float)(100 - (float)left / all * 100);
            if (capacity < 0) {
                capacity = 0;
            }
            // 格式化百分比
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            // At most two decimals in the default locale's format, e.g. 33.3333 shows as 33.33.
            numberFormat.setMaximumFractionDigits(2);
            capacityText = numberFormat.format(capacity);
            capacityValueView.setText(getString(R.string.setting_all) + MediaUtil.formatSize(all) + "，"
                    + MediaUtil.formatSize(left) + getString(R.string.setting_remain) + "，" + capacityText + "%"
                    + getString(R.string.setting_amount));
        }
        // NEW标记文字
        String newStatus = " ";
        if (AppConfig.newStatus == 0) {
            newStatus = "";
        }
        if (AppConfig.newStatus == 1) {
            newStatus += getResources().getString(R.string.setting_new);
        }
        
        // 读取开关的保存状态

        SharedPreferences settings = AppConfig.currentActivity
                .getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        if (settings != null) {
            wifiEnabled = settings.getBoolean("setting_wifi", false);
            // The key ends with AppConfig.accountName, so a separate flag is kept for each value
            // of it.
            localPasswordEnabled = settings
                    .getBoolean("setting_local_password_status" + AppConfig.accountName, false);
        }
        // 本地密码: 未开启时可开启, 开启后可修改或关闭
        ((TextView)findViewById(R.id.setting_local_password)).setText(localPasswordEnabled
                ? R.string.setting_local_password_switch_close : R.string.setting_local_password_switch_open);
        // onClick reads the same localPasswordEnabled flag to choose TYPE_CLOSE or TYPE_INIT, so
        // the label and the mode always agree after each refresh.
        findViewById(R.id.setting_local_password_change).setVisibility(localPasswordEnabled ? View.VISIBLE : View.GONE);
        // 设置空间路径
        cacheDirDescView.setText(AppConfig.downloadDir);
    }

    /**
     * 注销并跳转登录
     */
    public final void logout() {

        // The old session's work is cancelled first, so that the logout below is not.
        MediaUtil.initServices();

        // 发送注销请求
        LogoutRequest request = new LogoutRequest(
                null,
                "http://login.service.example/logout.php",
                AppConfig.session,
                true);
        // The request is built with AppConfig.session before that field is blanked further down,
        // so this order must be kept.
        request.setRequestId(1105);
        request.execute();

        // 设置isremember标记; the stored password is dropped, so the next start does not log in
        // by itself
        SharedPreferences settings = AppConfig.currentActivity
                .getSharedPreferences(AppConfig.rememberPasswordKey, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isremember", true);
        editor.putString("password", "");
        editor.commit();

        // 将通知栏的提示消息清空掉
        NotificationManager nm = (NotificationManager)AppConfig.currentActivity
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only those tied to the
        // account.
        nm.cancelAll();

        AppConfig.session = "";
        AppConfig.isSyncEnabled = true;
        AppConfig.isLoggedIn = false;
        AppConfig.isAutoLogin = false;
        AppConfig.isLoggingIn = false;
        // -1 makes updateUserInfo show the waiting text for storage the next time it runs.
        AppConfig.lastSyncTime= -1L;
        AppConfig.isBusy = false;
        DBankApplication.getInstance().finishActivities();
        DBankApplication.getInstance().finishStackedActivities();

        this.launchActivity(LoginActivity.class, null, false, 0, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {

        // Only requestCode 0, the value also given to launchActivity for the directory selector,
        // with RESULT_OK is handled; a cancelled pick changes nothing. The path is read from the
        // "target_dir" extra, the same key onClick uses to pass the current directory in.
        if(resultCode== Activity.RESULT_OK && requestCode==0){
            Bundle bundle = intent.getExtras();
            String resultStr = bundle.getString("target_dir");
            if(resultStr!=null && !resultStr.equals("")){
                File dirFile= new File(resultStr);

                // A missing directory is created before it is stored; the path is kept in both
                // AppConfig.downloadDir and the "local_root_default" preferences. Since
                // onActivityResult runs before onResume, updateUserInfo then shows the new path.
                if (!FileUtils.exists(dirFile)){
                    dirFile.mkdirs();
                }
                AppConfig.downloadDir = resultStr;

                // 将目录保存在SharePreference中
                SharedPreferences settings = AppConfig.currentActivity.getSharedPreferences("local_root_default", MODE_PRIVATE);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("downloadDIR",resultStr);
                editor.commit();

                DialogHelper.showToast(
                        AppConfig.currentActivity,
                        this.getString(
                                R.string.settingDownloadLocation,
                                resultStr),
                        Toast.LENGTH_SHORT);

            }else{
                // A null or empty path leaves the current directory unchanged.
                DialogHelper.showToast(
                        AppConfig.currentActivity,
                        "Setting failed!",
                        Toast.LENGTH_SHORT);
            }
        }
    }
    
    public void onClick(View v) {

        switch (v.getId()) {

            // 返回
            case R.id.leave_btn:
                finish();
                break;
            // 关于界面
            case R.id.setting_app_about:
                Intent intent = new Intent();
                intent.setClass(this, AboutSettingActivity.class);
                startActivity(intent);
                break;
            // 高级设置
            case R.id.setting_adv_cache_dir:
            case R.id.setting_adv_cache_dir_btn:
                Bundle bundle = new Bundle();
                // The selector always gets a "target_dir" entry: the current download directory,
                // or an empty string when that is null or empty.
                if(AppConfig.downloadDir!=null && !AppConfig.downloadDir.equals("")){
                    bundle.putString("target_dir", AppConfig.downloadDir);
                }else{
                    bundle.putString("target_dir", "");
                }
                this.launchActivity(LocalDirSelectorActivity.class, bundle, true, 0, false);
                break;
            // 修改密码
            case R.id.setting_update_password:
                this.launchActivity(UpdatePassActivity.class, null, false, 0, false);
                break;
            // 本地密码: 开启, 关闭, 修改
            case R.id.setting_local_password:
            case R.id.setting_local_password_change:
                Bundle type = new Bundle();
                // The separate change item always gives TYPE_CHANGE; the main item gives
                // TYPE_CLOSE when localPasswordEnabled is set and TYPE_INIT otherwise, e.g. with
                // the password off, tapping it opens the turn-on flow.
                type.putInt(LocalPassWordInitActivity.EXTRA_ENTER_TYPE,
                        v.getId() == R.id.setting_local_password_change ? LocalPassWordInitActivity.TYPE_CHANGE
                                : localPasswordEnabled ? LocalPassWordInitActivity.TYPE_CLOSE : LocalPassWordInitActivity.TYPE_INIT);
                this.launchActivity(LocalPassWordInitActivity.class, type, false, 0, false);
                break;
            // 账号注销

            case R.id.setting_logout_btn:
                // With showDialog the activity builds this dialog once through onCreateDialog and
                // reuses it on later taps.
                showDialog(modeLogout);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // 返回按钮
        this.backButton = (ImageView)this.findViewById(R.id.leave_btn);
        backButton.setOnClickListener(this);

        // 账户信息:名称
        this.accountValueView = (TextView)this.findViewById(R.id.setting_user_account_value);

        // 账户信息:状态
        this.levelValueView = (TextView)this.findViewById(R.id.setting_user_level_value);

        // 账户信息:容量
        this.capacityValueView = (TextView)this.findViewById(R.id.setting_user_capacity_value);

        // 高级设置:缓存位置
        this.cacheDirDescView = (TextView)this.findViewById(R.id.setting_adv_cache_dir_desc);

        // 其他:关于
        this.aboutView = (TextView)this.findViewById(R.id.setting_app_about);
        aboutView.setOnClickListener(this);
        
        // 其他:账户注销
        logoutButton = (DialogImageButton)this.findViewById(R.id.setting_logout_btn);
        logoutButton.setOnClickListener(this);
        // 设置注销按钮的文字、宽度和样式
        String localeLogout = getResources().getString(R.string.setting_logout);
        this.logoutButton.setLabel(localeLogout);
        // itemWidth is AppConfig.densityScale / 1.5 * 32, so a scale of 1.5 gives 32 and 2.0 gives
        // about 42.67.
        this.logoutButton.setWidth(itemWidth);
        logoutButton.setStyle(buttonStyle);

        ((TextView)findViewById(R.id.setting_adv_cache_dir)).setOnClickListener(this);
        findViewById(R.id.setting_update_password).setOnClickListener(this);
        findViewById(R.id.setting_local_password).setOnClickListener(this);
        findViewById(R.id.setting_local_password_change).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.setting_adv_cache_dir_btn)).setOnClickListener(this);
        // First fill of the views; onResume calls updateUserInfo again right after onCreate, so
        // the values are read twice on start.
        this.updateUserInfo();
    }

    @Override
    protected Dialog onCreateDialog(final int id) {

        Dialog dialog = null;

        switch (id) {
            case modeLogout:
                // The OK button gets SettingConfirmListener and cancel gets DialogDismissListener,
                // both holding this activity; any id other than modeLogout returns null.
                dialog = new AlertDialogBuilder(this)
                        .setTitle(R.string.logout)
                        .setMessage(R.string.logout_current_account)
                        .setPositiveButton(R.string.dialog_ok,
                                new SettingConfirmListener(SettingActivity.this))
                        .setNegativeButton(R.string.dialog_cancel,
                                new DialogDismissListener(SettingActivity.this))
                        .create();

            default:
                break;
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    @Override
    protected void onPause() {

        super.onPause();

    }


    @Override
    public void onResume() {

        super.onResume();
        // Refreshes the views after returning from the password, local-password and directory
        // screens.
        updateUserInfo();

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    
}
