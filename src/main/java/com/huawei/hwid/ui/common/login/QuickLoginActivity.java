/*
 * Shows an intro text formatted with the app name from the "registerAppName" extra, and an OK
 * button handled by QuickLoginCancelListener. Result code 19 is set when the user presses back and
 * again in onDestroy.
 */
package com.huawei.hwid.ui.common.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.hwid.core.app.ResourceHelper;

public class QuickLoginActivity extends Activity
{
    private final String registerAppNameKey = "registerAppName";
    private Button okButton;
    private TextView introduceView;
    private String appName;
    private final int resultCode = 19;

    @Override
    public void onBackPressed()
    {
        // Set before super.onBackPressed() finishes the activity, so the caller receives 19.
        setResult(resultCode);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_quick_login"));
        okButton = (Button)findViewById(ResourceHelper.getResourceId(this, "id", "ok_btn"));
        introduceView = (TextView)findViewById(ResourceHelper.getResourceId(this, "id", "introduce_tv"));
        appName = getIntent().getStringExtra(registerAppNameKey);
        // If the extra is missing, appName is null and String formatting inserts the text "null".
        introduceView.setText(getString(ResourceHelper.getResourceId(this, "string", "CS_quickregister_login_intro"),new Object[] {appName}));
        okButton.setOnClickListener(new QuickLoginCancelListener(this));
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        setResult(resultCode);
    }

}
