/*
 * Activity for editing the nickname, mobile phone and device alias name. onCreate builds an
 * original copy and an editable copy of each info object from the intent extras. The watchers
 * update the editable copies and enable Done when they differ. Done, or back while Done is enabled
 * and the network is up, calls checkAndSave. checkAndSave sends a user-info request, a device-info
 * request or both in sequence, or simply finishes. The request callbacks then finish the activity
 * or chain the device save.
 */
package com.huawei.hwid.ui.common.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.hwid.core.app.AccountHashUtil;
import com.huawei.hwid.core.app.CoreConfig;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.app.StringUtil;
import com.huawei.hwid.core.datatype.DeviceInfo;
import com.huawei.hwid.core.datatype.UserAccountInfo;
import com.huawei.hwid.core.datatype.UserInfo;
import com.huawei.hwid.core.model.request.RequestExecutor;
import com.huawei.hwid.core.model.request2.UpdateDeviceInfoRequest;
import com.huawei.hwid.core.model.request2.UpdateUserInfoRequest;
import com.huawei.hwid.ui.common.BaseActivity;
import com.huawei.hwid.ui.common.DialogUtils;

import java.util.Locale;

public class PIMSettings extends BaseActivity {

    /**
     * Snapshot taken from the intent. isSameAs against userInfo detects an edit.
     */
    UserInfo originalUserInfo;
    UserInfo userInfo;
    UserAccountInfo originalAccountInfo;
    UserAccountInfo accountInfo;
    private final TextWatcher deviceNameWatcher = new DeviceNameWatcher(this);
    Button doneButton;
    EditText nameEdit;
    DeviceInfo deviceInfo = null;
    DeviceInfo originalDeviceInfo = null;
    /**
     * Stays null unless the account info differs from its original. It is then sent in
     * UpdateUserInfoRequest.
     */
    String phoneNumber = null;
    private View.OnClickListener doneClickListener = new DoneClickListener(this);
    EditText deviceNameEdit;
    private View.OnClickListener cancelClickListener = new CancelClickListener(this);

    final void checkAndSave() {
        if (deviceInfo != null) {
            String deviceAliasName = deviceNameEdit.getText().toString().trim();
            // An empty alias is replaced by CoreConfig.getDeviceAliasName() before the comparison
            // below, so clearing the field saves the default name if that differs from the
            // original.
            if (TextUtils.isEmpty(deviceAliasName)) {
                deviceInfo.setDeviceAliasName(CoreConfig.getDeviceAliasName());
            }
        }
        // Mode 1 saves the user info only, mode 13 saves the user info and then the device info
        int updateUserInfo = 1;
        // 12 is added to 1 to form mode 13. For example, if both the name and the alias changed,
        // saveUserInfo(13) runs and UserInfoSaveCallback then calls saveDeviceInfo.
        int updateDeviceInfo = 12;
        // User info counts as unchanged only when userInfo and accountInfo are each null or equal
        // to their originals. A changed phone alone triggers the user-info save.
        if ((userInfo == null || userInfo.isSameAs(originalUserInfo)) && (accountInfo == null || accountInfo.isSameAs(originalAccountInfo))) {
            updateUserInfo = 0;
        }
        if (deviceInfo == null || deviceInfo.isSameAs(originalDeviceInfo)) {
            updateDeviceInfo = 0;
        }
        if (updateUserInfo != 0 && updateDeviceInfo == 12) {
            saveUserInfo(updateUserInfo + updateDeviceInfo);
        } else if (updateUserInfo != 0) {
            saveUserInfo(updateUserInfo);
        } else if (updateDeviceInfo == 12) {
            saveDeviceInfo(getCurrentUserId(), deviceInfo);
        } else {
            // Nothing differs, so the screen closes without a request.
            finish();
        }
    }

    /**
     * resultCode goes to UserInfoSaveCallback, which uses it to choose between finishing and
     * chaining the device save.
     */
    private void saveUserInfo(int resultCode) {
        if (!accountInfo.isSameAs(originalAccountInfo)) {
            phoneNumber = accountInfo.getMobilePhone();
        }
        RequestExecutor.execute(this, new UpdateUserInfoRequest(getCurrentUserId(), phoneNumber, userInfo), getCurrentAccountName(), createRequestHandler(new UserInfoSaveCallback(this, this, resultCode)));
        // The dialog appears right after the request is dispatched. DeviceSaveCallback dismisses
        // it on its failure path.
        showProgressDialog(getString(ResourceHelper.getResourceId(this, "string", "CS_saving")));
    }

    void saveDeviceInfo(String userId, DeviceInfo deviceInfo1) {
        RequestExecutor.execute(this, new UpdateDeviceInfoRequest(this, userId, deviceInfo1), getCurrentAccountName(), createRequestHandler(new DeviceSaveCallback(this, this)));
        showProgressDialog(getString(ResourceHelper.getResourceId(this, "string", "CS_saving")));
    }

    @Override
    public void onBackPressed() {
        // Back saves pending changes only when Done is enabled and the network is available.
        // Otherwise the default back action leaves without saving.
        if (doneButton.isEnabled() && AccountHashUtil.isNetworkAvailable(this)) {
            checkAndSave();
        } else {
            super.onBackPressed();
        }
    }


    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        initActionBar(ResourceHelper.getResourceId(this, "string", "CS_base_info_setting"), ResourceHelper.getResourceId(this, "drawable", "cs_actionbar_icon"));
        setContentView(ResourceHelper.getResourceId(this, "layout", "cs_pim_settings"));
        // The original and editable copies are built from the same extras, so every isSameAs
        // comparison starts out equal.
        originalUserInfo = new UserInfo();
        String nickName = intent.getStringExtra("nickName");
        originalUserInfo.setNickName(nickName);
        userInfo = new UserInfo();
        userInfo.setNickName(nickName);
        // The language code is set only on the editable copy, not on originalUserInfo.
        userInfo.setLanguageCode(Locale.getDefault().getLanguage());
        originalAccountInfo = new UserAccountInfo();
        String mobilePhone = intent.getStringExtra("mobilePhone");
        originalAccountInfo.setMobilePhone(mobilePhone);
        accountInfo = new UserAccountInfo();
        accountInfo.setMobilePhone(mobilePhone);
        deviceInfo = new DeviceInfo();
        originalDeviceInfo = new DeviceInfo();
        deviceInfo.setTerminalType(intent.getStringExtra("terminalType"));
        deviceInfo.setDeviceId(intent.getStringExtra("deviceID"));
        deviceInfo.setDeviceType(intent.getStringExtra("deviceType"));
        deviceInfo.setDeviceAliasName(intent.getStringExtra("deviceAliasName"));
        originalDeviceInfo.setTerminalType(intent.getStringExtra("terminalType"));
        originalDeviceInfo.setDeviceId(intent.getStringExtra("deviceID"));
        originalDeviceInfo.setDeviceType(intent.getStringExtra("deviceType"));
        originalDeviceInfo.setDeviceAliasName(intent.getStringExtra("deviceAliasName"));
        nameEdit = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "edit_name"));
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        boolean isTitleSet = !StringUtil.isEmpty(originalUserInfo.getNickName());
        if (isTitleSet) {
            // The nickname is shown trimmed, so the NameEditWatcher whitespace check passes on the
            // initial text.
            nameEdit.setText(originalUserInfo.getNickName().trim());
        }
        new NameEditWatcher(this, nameEdit);
        doneButton = (Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_done"));
        doneButton.setOnClickListener(doneClickListener);
        ((Button) findViewById(ResourceHelper.getResourceId(this, "id", "btn_cancel"))).setOnClickListener(cancelClickListener);
        deviceNameEdit = (EditText) findViewById(ResourceHelper.getResourceId(this, "id", "devicename_edit"));
        // The watcher is added before setText below, so setting the initial alias fires
        // onTextChanged and sets the starting state of Done.
        deviceNameEdit.addTextChangedListener(deviceNameWatcher);
        deviceNameEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        String deviceNameText = intent.getStringExtra("deviceAliasName");
        deviceNameEdit.setText(deviceNameText);
    }

    /** The account is no longer bound to this device and was removed: say so and leave. */
    void handleAccountRemoved() {
        DialogUtils.showToast(this, getString(ResourceHelper.getResourceId(this, "string", "CS_account_change")), 1);
        finish();
    }
}
