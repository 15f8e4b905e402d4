/*
 * Click handler for the phone recovery Next button. It looks up the spinner's selected row in
 * phoneList, builds the full number from that row's country code and phone number, and passes it
 * to sendSmsCode. Any Throwable from this path is logged and not rethrown.
 */
package com.huawei.hwid.ui.common.password;

import android.view.View;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.report.LogUtil;

/**
 * Combines the selected country code and phone number and triggers OTP dispatch.
 */
final class PhoneNextClickListener implements View.OnClickListener {

    final FindpwdbyPhonenumberActivity activity;

    PhoneNextClickListener(FindpwdbyPhonenumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        try {
            int postion = activity.countrySpinner.getSelectedItemPosition();
            // A selection outside phoneList, including -1 for no selection, finishes the activity
            // instead of sending.
            if (postion < 0 || postion >= activity.phoneList.size()) {
                LogUtil.warn("FindpwdbyPhonenumberActivity", "click Err, maybe not init failed");
                activity.finish();
                return;
            }
            String countrycode = activity.phoneList.get(postion).get("countrycode");
            String code = "";
            // Only a country code containing "+" is converted by toPhonePrefix; otherwise the
            // number is sent with no prefix.
            if (countrycode != null && countrycode.contains("+")) {
                code = AccountHashUtil.toPhonePrefix(countrycode);
            }
            String phoneNumber = code
                + (activity.countrySpinner.getSelectedItem() != null ? activity.phoneList
                .get(postion).get("phonenumber") : "");
            FindpwdbyPhonenumberActivity.sendSmsCode(activity, phoneNumber);
        } catch (Throwable error) {
            LogUtil.e("FindpwdbyPhonenumberActivity", error.toString(), error);
        }
    }
}
