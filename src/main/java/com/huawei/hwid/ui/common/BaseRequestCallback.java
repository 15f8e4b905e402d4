package com.huawei.hwid.ui.common;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.helper.handler.CallbackHandler;

/**
 * Request callback of an account screen: closes the screen's progress dialog, and on a failure
 * the server never answered (no "isRequestSuccess") tells the user the network is unavailable.
 */
public class BaseRequestCallback extends CallbackHandler {

    private final BaseActivity owner;

    public BaseRequestCallback(BaseActivity owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onSuccess(Bundle bundle) {
        owner.dismissProgressDialog();
    }

    @Override
    public void onFailure(Bundle bundle) {
        onFail(bundle);
    }

    public void onFail(Bundle bundle) {
        owner.dismissProgressDialog();
        if (bundle == null || !bundle.getBoolean("isRequestSuccess", false)) {
            DialogUtils.showToast(owner, owner.getString(ResourceHelper.getResourceId(owner, "string",
                    "CS_no_network_content")), 0);
        }
    }
}
