/*
 * Builds the Intent for the screen that follows a password check. createIntent turns a result
 * bundle into an Intent carrying this device's info, the user's profile fields and a copied
 * account list. submitCredentials sends a password-verify request; its PimRequestCallback builds
 * and starts that Intent. The helper shares its activity with the callback, which uses it for
 * dialogs, starting the next screen and finishing.
 */
package com.huawei.hwid.ui.common.pim;

import android.accounts.Account;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.core.datatype.DeviceInfo;
import com.huawei.hwid.core.datatype.UserAccountInfo;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request.impl.PasswordVerifyRequest;
import com.huawei.hwid.core.app.CoreConfig;
import com.huawei.hwid.ui.common.BaseActivity;

import java.util.List;

public class PimIntentHelper {

    BaseActivity activity;

    public PimIntentHelper(BaseActivity base) {
        activity = base;
    }

    /**
     * The bundle must hold "userInfo", "devicesInfo" and "accountsInfo". action is used as the
     * target class name, and account is passed through as an extra.
     */
    public Intent createIntent(Bundle bundle, Account account, String action) {
        Intent intent = new Intent();
        UserInfo userInfo = (UserInfo) bundle.getParcelable("userInfo");
        List list = bundle.getParcelableArrayList("devicesInfo");
        DeviceInfo deviceinfo = new DeviceInfo();
        String deviceID = CoreConfig.getDeviceId(activity);
        // the id the login used for this device: without a device id, its stored uuid
        if (TextUtils.isEmpty(deviceID)) {
            deviceID = CoreConfig.getUuid(activity);
        }
        // Picks the listed device whose id equals the local id. With no match, the fresh
        // DeviceInfo created above is used.
        int size = list.size();
        for (int i = 0; i < size; i++) {
            DeviceInfo deviceinfo1 = (DeviceInfo) list.get(i);
            if (deviceID.equals(deviceinfo1.getDeviceId())) {
                deviceinfo = deviceinfo1;
                break;
            }
        }

        // An unmatched device is filled from local config, so the extras still describe this
        // device.
        if (TextUtils.isEmpty(deviceinfo.getDeviceId())) {
            deviceinfo.setDeviceId(deviceID);
            deviceinfo.setTerminalType(CoreConfig.getTerminalType());
            deviceinfo.setDeviceType(CoreConfig.getDeviceType(activity, deviceID));
        }

        intent.putExtra("deviceAliasName", deviceinfo.getDeviceAliasName());
        intent.putExtra("deviceID", deviceinfo.getDeviceId());
        intent.putExtra("terminalType", deviceinfo.getTerminalType());
        intent.putExtra("deviceType", deviceinfo.getDeviceType());
        intent.putExtra("nickName", userInfo.getNickName());
        intent.putExtra("gender", userInfo.getGender());
        intent.putExtra("birthDate", userInfo.getBirthDate());
        intent.putExtra("nationalCode", userInfo.getNationalCode());

        // Each entry is copied into a new UserAccountInfo that carries only type, account and
        // state.
        List adList = bundle.getParcelableArrayList("accountsInfo");
        int length = adList.size();
        UserAccountInfo[] ad = new UserAccountInfo[length];
        for (int ii = 0; ii < length; ii++) {
            ad[ii] = new UserAccountInfo();
        }

        for (int ii = 0; ii < length; ii++) {
            ad[ii].setAccountType(((UserAccountInfo) adList.get(ii)).getAccountType());
            ad[ii].setUserAccount(((UserAccountInfo) adList.get(ii)).getUserAccount());
            ad[ii].setAccountState(((UserAccountInfo) adList.get(ii)).getAccountState());
            // Accounts of type "2" set "mobilePhone"; when there are several, the last one wins.
            if ("2".equals(ad[ii].getAccountType())) {
                intent.putExtra("mobilePhone", ad[ii].getUserAccount());
            }
        }

        intent.putExtra("accountList", ad);
        intent.setClassName(activity, action);
        intent.putExtra("account", account);
        return intent;
    }

    /**
     * The request is tagged with the current account name. The progress dialog is shown with no
     * message after the request is handed off.
     */
    public final void submitCredentials(String nickName, String pwd) {
        BaseActivity baseActivity = activity;
        PasswordVerifyRequest request = new PasswordVerifyRequest(nickName, pwd);
        BaseActivity baseActivity2 = activity;
        BaseActivity baseActivity3 = activity;
        String mTag = BaseActivity.getCurrentAccountName();
        BaseActivity baseActivity4 = activity;
        BaseActivity baseActivity5 = activity;
        PimRequestCallback pimrequestcallback = new PimRequestCallback(this, baseActivity5);
        RequestExecutor.execute(baseActivity2, request,
                mTag,
                BaseActivity.createRequestHandler(pimrequestcallback));
        activity.showProgressDialog(null);
    }
}
