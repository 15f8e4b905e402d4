/*
 * Shows a newly created account id and its initial password, both taken from intent extras, with a
 * start button (QuickRegisterConfirmCancelListener) and a change-password button
 * (QuickRegisterResetPasswordListener). When a child activity started with request code 25 returns
 * 33, this screen returns 19 and closes. A back press also returns 19.
 */
package com.huawei.hwid.ui.common.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hwid.core.app.ResourceHelper;

public class QuickRegisterConfirmActivity extends Activity
{
    private Button startUseButton;
    private Button changePasswordButton;
    private TextView huaweiIdView;
    private TextView passwordView;
    private final String huaweiIdKey = "huaweiid";
    private final String passwordKey = "password";
    private final String phoneNumberKey = "ori_phoneNum";
    String phoneNumber;
    String huaweiId;
    String password;
    private final int requestCode = 25;
    private final int expectedResultCode = 33;
    private final int resultCode = 19;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // The parameters hide the fields of the same names, hence this.requestCode. Both codes
        // must match: for example, request 25 with result 33 closes the screen, while request 25
        // with any other result leaves it open.
        if ((requestCode == this.requestCode) && (resultCode == expectedResultCode))
        {
            // this.resultCode is the field value 19, not the incoming resultCode parameter.
            setResult(this.resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_quick_register_confirm"));
        phoneNumber = getIntent().getStringExtra(phoneNumberKey);
        huaweiId = getIntent().getStringExtra(huaweiIdKey);
        password = getIntent().getStringExtra(passwordKey);
        startUseButton = (Button)findViewById(ResourceHelper.getResourceId(this, "id", "start_use_btn"));
        changePasswordButton = (Button)findViewById(ResourceHelper.getResourceId(this, "id", "change_password_btn"));
        huaweiIdView = (TextView)findViewById(ResourceHelper.getResourceId(this, "id", "quickregister_hwid_tv"));
        passwordView = (TextView)findViewById(ResourceHelper.getResourceId(this, "id", "quickregister_showpswd_tv"));
        huaweiIdView.setText(huaweiId);
        // The password is appended straight after the localized label, and a missing extra shows
        // as "null".
        passwordView.setText(getString(ResourceHelper.getResourceId(this,"string","CS_quickregister_initpswd")) + password);
        startUseButton.setOnClickListener(new QuickRegisterConfirmCancelListener(this));
        changePasswordButton.setOnClickListener(new QuickRegisterResetPasswordListener(this));
    }

    @Override
    public void onBackPressed()
    {
        // Set before super.onBackPressed() finishes the activity, so the caller receives 19.
        setResult(resultCode);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        setResult(resultCode);
    }
}
