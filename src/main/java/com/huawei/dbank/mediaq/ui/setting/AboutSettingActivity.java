/*
 * Builds the about screen from the about_setting layout: the back control closes it, a text view
 * shows the client version label followed by AppConfig.versionName, and the service description,
 * drawn underlined, opens AgreementActivity when tapped.
 */
package com.huawei.dbank.mediaq.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.dbank.mediaq.R;
import com.huawei.dbank.mediaq.config.AppConfig;
import com.huawei.dbank.mediaq.ui.DBankActivity;
import com.huawei.dbank.mediaq.ui.register.AgreementActivity;

public class AboutSettingActivity extends DBankActivity
{
    ImageView backButton;

    TextView serviceDescView;

    TextView versionView;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_setting);

        backButton = (ImageView)findViewById(R.id.leave_btn);

        // Only the back control is null-checked; the version and description views are used
        // directly, so the layout must contain both of them.
        if (backButton != null)
        {
            backButton.setOnClickListener(new android.view.View.OnClickListener()
            {

                public final void onClick(View v)
                {
                    finish();
                }
            });
        }

        versionView = (TextView)findViewById(R.id.about_version);
        // Label text, a space and a full-width colon, then AppConfig.versionName, e.g.
        // "<client_version> ：<versionName>".
        versionView.setText((new StringBuilder(String.valueOf(getResources().getText(R.string.client_version).toString()))).append(" \uFF1A").append(AppConfig.versionName).toString());
        serviceDescView = (TextView)findViewById(R.id.about_service_desc);
        // Flag value 8 is Paint.UNDERLINE_TEXT_FLAG; setFlags replaces all paint flags at once,
        // which is why anti-aliasing has to be switched on again right after.
        serviceDescView.getPaint().setFlags(8);
        serviceDescView.getPaint().setAntiAlias(true);
        serviceDescView.setOnClickListener(new android.view.View.OnClickListener()
        {

            public final void onClick(View view)
            {
                Intent intent = new Intent(AboutSettingActivity.this, AgreementActivity.class);
                startActivity(intent);
            }
        });
    }
}
