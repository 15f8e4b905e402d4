/*
 * Handles the password-verify result for PimIntentHelper. On success it saves the returned account
 * list for the current user. It then starts the Intent the helper builds from the same result data
 * and finishes the activity. On the failures it handles, it shows a network toast and finishes.
 */
package com.huawei.hwid.ui.common.pim;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;
import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.report.LogUtil;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.BaseRequestCallback;
import com.huawei.hwid.ui.common.DialogUtils;

import java.util.ArrayList;

final class PimRequestCallback extends BaseRequestCallback {
    final PimIntentHelper helper;

    public PimRequestCallback(PimIntentHelper helper, BaseActivity activity) {
        super(activity, activity);
        this.helper = helper;
    }

    @Override
    public final void onSuccess(Bundle data) {
        super.onSuccess(data);
        helper.activity.dismissProgressDialog();
        // createIntent reads this same "accountsInfo" list again.
        ArrayList accountInfoList = data.getParcelableArrayList("accountsInfo");
        BaseActivity baseActivity = helper.activity;
        BaseActivity baseActivity2 = helper.activity;
        AccountHashUtil.saveAccountsInfo(baseActivity, accountInfoList, BaseActivity.getCurrentUserId());
        // Called with a null account and a null action.
        Intent in = helper.createIntent(data, null, null);
        helper.activity.startActivity(in);
        helper.activity.finish();
    }

    @Override
    public final void onFail(Bundle data) {
        // Only failures whose data has isRequestSuccess set to true log the error and close the
        // screen. The base onFail runs in every case, after this handling.
        if (data.getBoolean("isRequestSuccess", false)) {
            LogUtil.e("RequestUserInfoTask", "goto PIM error !error = " + ((ErrorStatus) data
                    .getParcelable("requestError"))
                    + "++++");
            helper.activity.dismissProgressDialog();
            DialogUtils.showToast(helper.activity, helper.activity.getString(ResourceHelper.getResourceId(helper.activity,
                    "string", "CS_no_network_content")), 0);
            helper.activity.finish();
        }
        super.onFail(data);
    }
}
