/*
 * Runs the change-password form with old, new and confirm boxes. afterTextChanged, registered on
 * all three boxes, shows each box's clear control only while it has text and enables submit only
 * when all three have text. Tapping submit runs the checks in onClick. If they pass, a progress
 * dialog is shown and the new password is handed to the shared AuthManager together with this
 * screen's UpdatePassHandler, which receives the reply. savePassword stores the text of the new
 * box.
 */
package com.huawei.dbank.mediaq.ui.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.account2.AuthManager;
import com.huawei.dbank.mediaq.ui.DBankActivity;
import com.huawei.dbank.mediaq.ui.dialog.DialogHelper;
import com.huawei.dbank.mediaq.ui.dialog.ProgressDialog;
import com.huawei.dbank.mediaq.util.AesCipher;

public class UpdatePassActivity extends DBankActivity implements TextWatcher, View.OnClickListener
{
    public Button submitButton;

    public EditText oldPassInput;

    public EditText newPassInput;

    public EditText reviewPassInput;

    // 清空第一编辑框
    public TextView oldPassClear;

    // 清空第二编辑框
    public TextView newPassClear;

    // 清空第三个编辑框
    public TextView reviewPassClear;

    // 密码,原
    public String oldPassText;
    // 密码,新
    public String newPassText;
    // 密码,确认
    public String reviewPassText;
    // 密码显示/隐藏;
    ImageButton showPasswordButton;

    // 密码显示方式，缺省为隐藏
    boolean showPassword = false;

    /** 保存密码用的key */
    private final String passwordKey = "password";

    /** 修改密码服务 */
    private AuthManager passwordService;
    ProgressDialog loadingDialog=null;

    /** 消息处理器 */
    Handler handler = new UpdatePassHandler(this);

    /**
     * 将新密码编码后保存
     */
    void savePassword() {
        // Reads the new box at call time and stores its AesCipher output under "password" in the
        // rememberPasswordKey preferences, the same entry SettingActivity writes and logout
        // clears.
        SharedPreferences.Editor editor = AppConfig.currentActivity
                .getSharedPreferences(AppConfig.rememberPasswordKey, MODE_PRIVATE).edit();
        editor.putString("password", AesCipher.encrypt(newPassInput.getText().toString()));
        editor.commit();
    }

    /**
     * 输入编辑框的事件监听
     */
    @Override
    public void afterTextChanged(Editable s) {

        // All three boxes are checked on each change to any one of them, since the same watcher is
        // attached to each, e.g. typing into the confirm box alone shows only its clear control
        // and keeps submit disabled.
        if (oldPassInput.getText().length() > 0) {
            oldPassClear.setVisibility(View.VISIBLE);
        } else {
            oldPassClear.setVisibility(View.GONE);
        }
        if (newPassInput.getText().length() > 0) {
            newPassClear.setVisibility(View.VISIBLE);
        } else {
            newPassClear.setVisibility(View.GONE);
        }
        if (reviewPassInput.getText().length() > 0) {
            reviewPassClear.setVisibility(View.VISIBLE);
        } else {
            reviewPassClear.setVisibility(View.GONE);
        }

        if (oldPassInput.getText().length() > 0 && newPassInput.getText().length() > 0
                && reviewPassInput.getText().length() > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_updatepass:

                oldPassText   = oldPassInput.getText().toString();
                newPassText = newPassInput.getText().toString();
                reviewPassText = reviewPassInput.getText().toString();

                // The checks run in a fixed order, and the first failure shows its toast and
                // stops: a box is empty, new and confirm differ, the old password is wrong, or the
                // new length is out of range.
                if ((oldPassText == null || oldPassText.equals(""))
                        || (newPassText == null || newPassText.equals(""))
                        || (reviewPassText == null || reviewPassText.equals(""))) {
                    DialogHelper.showToast(AppConfig.currentActivity,
                            R.string.updatepass_null,
                            Toast.LENGTH_SHORT);
                    break;
                }

                if (!newPassText.equals(reviewPassText)) {
                    DialogHelper.showToast(AppConfig.currentActivity,
                            R.string.newpass_is_not_match,
                            Toast.LENGTH_SHORT);
                    break;
                }

                // The old password is accepted only when it equals AppConfig.password.
                if (!oldPassText.equals(AppConfig.password)) {
                    DialogHelper.showToast(AppConfig.currentActivity,
                            R.string.oldpass_edit_error,
                            Toast.LENGTH_SHORT);
                    break;
                }

                // The 6 to 32 range is measured on the trimmed text, e.g. "  abcde  " counts 5 and
                // is refused; the text passed on afterwards is the untrimmed one.
                if (newPassText.trim().length() < 6 || newPassText.trim().length() > 32) {
                    DialogHelper.showToast(AppConfig.currentActivity,
                            R.string.newpass_length_check,
                            Toast.LENGTH_SHORT);
                    break;
                }

                loadingDialog = new ProgressDialog(this);
                loadingDialog.setMessageText(getText(
                        R.string.updatepass_loading));
                loadingDialog.setOnKeyListener(new UpdatePassKeyListener(this));
                loadingDialog.show();

                // AuthManager.getInstance returns a shared object, so setHandler is called on each
                // submit to route its reply to this screen's handler before login is called with
                // the new password.
                passwordService = AuthManager.getInstance();
                passwordService.setHandler(handler);
                passwordService.login(newPassText);

                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatepassword);

        submitButton = (Button)this.findViewById(R.id.btn_updatepass);
        oldPassInput   = (EditText)this.findViewById(R.id.old_pass_text);
        oldPassInput.addTextChangedListener(this);
        newPassInput = (EditText)this.findViewById(R.id.new_pass_text);
        newPassInput.addTextChangedListener(this);
        reviewPassInput = (EditText)this.findViewById(R.id.review_pass_text);
        reviewPassInput.addTextChangedListener(this);
        // Submit starts disabled, the same state afterTextChanged gives for empty boxes, and only
        // that method enables it.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);

        oldPassClear = (TextView)findViewById(R.id.oldpassword_clear);
        newPassClear = (TextView)findViewById(R.id.password_clear);
        reviewPassClear = (TextView)findViewById(R.id.password_clear2);

        // Each clear control has its own listener class holding this activity; the controls keep
        // the layout's visibility until afterTextChanged first runs.
        oldPassClear.setOnClickListener(new ClearFirstInputListener(this));

        newPassClear.setOnClickListener(new ClearSecondInputListener(this));

        reviewPassClear.setOnClickListener(new ClearThirdInputListener(this));

        Button cancel = (Button)findViewById(R.id.back_btn);
        cancel.setOnClickListener(new UpdatePassCancelListener(this));


        // 密码默认为隐藏显示
        showPasswordButton = (ImageButton)findViewById(R.id.show_option);
        // The toggle's selected state starts equal to showPassword, which is false (hidden);
        // PasswordVisibilityToggleListener handles later taps.
        showPasswordButton.setSelected(showPassword);

        showPasswordButton.setOnClickListener(new PasswordVisibilityToggleListener(this));

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
