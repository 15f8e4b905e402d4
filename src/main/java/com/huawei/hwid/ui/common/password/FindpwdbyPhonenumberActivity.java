package com.huawei.hwid.ui.common.password;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request.impl.SecurityInfoRequest;
import com.huawei.hwid.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Forgotten password by phone: choose one of the account's security numbers; the SMS code goes
 * to it (ResetPwdByPhoneNumberVerificationActivity).
 */
public class FindpwdbyPhonenumberActivity extends BaseActivity {

    String phoneNum;
    String countryCode = "";
    ArrayList<HashMap<String, String>> phoneList = new ArrayList<HashMap<String, String>>();
    Spinner countrySpinner;
    DialogInterface.OnDismissListener dismissListener = new DismissFinishListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(ResourceHelper.getResourceId(this, "string", "CS_forget_password"),
                ResourceHelper.getResourceId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_findpwd_choose"));
        phoneNum = getIntent().getStringExtra("hwid");
        countrySpinner = (Spinner) findViewById(ResourceHelper.getResourceId(this, "id", "choose_spinner"));
        findViewById(ResourceHelper.getResourceId(this, "id", "btn_next")).setOnClickListener(new PhoneNextClickListener(this));
        showProgressDialog(null);
        RequestExecutor.execute(this, new SecurityInfoRequest(this, phoneNum), phoneNum,
                createRequestHandler(new PhoneListCallback(this, this)));
    }

    static void sendSmsCode(FindpwdbyPhonenumberActivity activity, String phone) {
        Intent intent = new Intent(activity, ResetPwdByPhoneNumberVerificationActivity.class);
        intent.putExtra("hwid", activity.phoneNum);
        intent.putExtra("phoneNum", phone);
        activity.startActivity(intent);
        activity.finish();
    }
}
