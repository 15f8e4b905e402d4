/*
 * Phone branch of the password reset. openChooser builds the screen and requests the security
 * numbers for the account in "hwid", handing this activity to PhoneListCallback and
 * PhoneNextClickListener. sendSmsCode then carries the account and the chosen number on to the
 * SMS-code screen.
 */
package com.huawei.hwid.ui.common.password;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;

import com.huawei.hwid.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Forgotten password by phone: choose one of the account's security numbers; the SMS code goes
 * to it (ResetPwdByPhoneNumberVerificationActivity).
 */
public class FindpwdbyPhonenumberActivity extends BaseActivity {

    String phoneNum;
    /**
     * Starts as an empty string, never null.
     */
    String countryCode = "";
    ArrayList<HashMap<String, String>> phoneList = new ArrayList<HashMap<String, String>>();
    Spinner countrySpinner;
    DialogInterface.OnDismissListener dismissListener = new DismissFinishListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneNum = getIntent().getStringExtra("hwid");
        countrySpinner = FindpwdTypeActivity.openChooser(this, phoneNum, new PhoneNextClickListener(this),
                new PhoneListCallback(this, this));
    }

    /**
     * The account goes on as "hwid" and the chosen number as "phoneNum", the two extras the
     * verification screen reads. finish drops this chooser from the back stack.
     */
    static void sendSmsCode(FindpwdbyPhonenumberActivity activity, String phone) {
        Intent intent = new Intent(activity, ResetPwdByPhoneNumberVerificationActivity.class);
        intent.putExtra("hwid", activity.phoneNum);
        intent.putExtra("phoneNum", phone);
        activity.startActivity(intent);
        activity.finish();
    }
}
