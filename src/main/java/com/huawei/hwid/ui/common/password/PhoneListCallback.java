/*
 * Handles the security-phone query for the phone-number recovery screen. On success it appends one
 * map per usable returned phone to the activity's phoneList, each with phonenumber and
 * display-formatted countrycode keys. It then binds that list to countrySpinner through a
 * two-field adapter; PhoneNextClickListener later reads the same list by spinner position. On
 * failure it may show a no-network dialog that uses the activity's dismissListener.
 */
package com.huawei.hwid.ui.common.password;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.SimpleAdapter;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.core.crypto.LogSanitizer;
import com.huawei.hwid.core.datatype.PhoneNumInfo;
import com.huawei.hwid.ui.common.BaseRequestCallback;
import com.huawei.hwid.ui.common.DialogUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Populates the country-code/phone-number spinner from the returned security
 * phones, skipping the entered number. If none remain and the entered account
 * is a phone number, the entered number is used instead.
 */
final class PhoneListCallback extends BaseRequestCallback {

    final FindpwdbyPhonenumberActivity activity;

    public PhoneListCallback(FindpwdbyPhonenumberActivity activity, Context ctx) {
        super(activity, ctx);
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        super.onSuccess(bundle);
        List<PhoneNumInfo> securityPhone = bundle.getParcelableArrayList("securityPhone");
        // Rows are appended to whatever phoneList already holds; nothing here clears it.
        int len = securityPhone.size();
        for (int i = 0; i < len; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            LogUtil.debug("FindpwdbyPhonenumberActivity", LogSanitizer.maskEvenChars(securityPhone.get(i).toString()));
            String phonenumber = securityPhone.get(i).getPhoneNumber();
            String countryCode = securityPhone.get(i).getCountryCode();
            // Empty numbers and the number the user entered are skipped, so the spinner offers
            // only other phones. For example, an entered 123 with returned 123 and 456 yields one
            // row, 456.
            if (TextUtils.isEmpty(phonenumber) || activity.phoneNum.equals(phonenumber)) {
                continue;
            }
            map.put("phonenumber", phonenumber);
            map.put("countrycode", AccountHashUtil.toDisplayCountryCode(countryCode));
            activity.phoneList.add(map);
        }
        // When nothing remains, the entered number is offered with the activity's countryCode only
        // if its account type is "2". Otherwise the method returns without setting an adapter.
        if (activity.phoneList.isEmpty()) {
            if (!"2".equals(AccountHashUtil.getAccountType(activity.phoneNum))) {
                return;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("phonenumber", activity.phoneNum);
            map.put("countrycode", activity.countryCode);
            activity.phoneList.add(map);
        }

        // The from and to arrays pair countrycode with id_country_code and phonenumber with id_txt
        // in the spinner row layout.
        SimpleAdapter adapter = new SimpleAdapter(activity,
            activity.phoneList,
            ResourceHelper.getResourceId(activity, "layout", "cs_reset_by_phone_spinner_item"),
            new String[] {"countrycode",
                "phonenumber"},
            new int[] {ResourceHelper.getResourceId(activity, "id", "id_country_code"),
                ResourceHelper.getResourceId(activity, "id", "id_txt")});

        activity.countrySpinner.setAdapter(adapter);
    }

    @Override
    public final void onFail(Bundle bundle) {
        if (bundle.getBoolean("isRequestSuccess")) {
            AlertDialog showNoNetworkDialog = DialogUtils
                .buildAlertDialog(activity, ResourceHelper.getResourceId(activity, "string",
                        "CS_no_network_content"),
                    ResourceHelper.getResourceId(activity, "string",
                        "CS_no_network_title"))
                .create();
            activity.addManagedDialog(showNoNetworkDialog);
            showNoNetworkDialog.setOnDismissListener(activity.dismissListener);
            showNoNetworkDialog.show();
        }
        super.onFail(bundle);
    }
}
