package com.huawei.hwid.api.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.core.app.LaunchSource;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.helper.handler.RequestCallback;

final class UpSmsCallback extends RequestCallback {
    final QuickBackgroundLogin owner;

    UpSmsCallback(QuickBackgroundLogin quickBackgroundLogin, Context context) {
        super(context);
        owner = quickBackgroundLogin;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        owner.authCodeManager.setAccount(owner.smsSender);
        if(TextUtils.isEmpty(owner.authCodeManager.getAccount())) {
            owner.notifyError(8, "not support the up sms");
        }
        else {
            // Owner state is prepared first, then the SMS code request is made with initHandler as
            // its target.
            QuickBackgroundLogin.prepareUpSms(owner);
            owner.authCodeManager.requestSmsCode(owner.initHandler, owner.accountName, owner.simSlot,
                LaunchSource.FROMBACKGROUND);
        }
    }

    @Override
    public final void onFail(Bundle bundle) {
        QuickBackgroundLogin quickBackgroundLogin = owner;
        int error = ResourceHelper.getResourceId(owner.context, "string", "CS_no_network_content");
        quickBackgroundLogin.notifyError(5, owner.context.getString(error));
    }
}
