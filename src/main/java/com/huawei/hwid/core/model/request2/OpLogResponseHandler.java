/*
 * Callback for the op-log upload. On success, it replaces the upload list in ConfigStore's shared
 * instance with a new empty list. onFailure is not overridden, so failures keep the base
 * CallbackHandler behaviour and leave the list as it is.
 */
package com.huawei.hwid.core.model.request2;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.ConfigStore;
import com.huawei.hwid.core.helper.handler.CallbackHandler;

import java.util.ArrayList;

/**
 * Drops the op-log records once the server took them.
 */
final class OpLogResponseHandler extends CallbackHandler {
    OpLogResponseHandler(Context context) {
        super(context);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        ConfigStore.getInstance().setUploadLogInfos(new ArrayList());
    }
}
