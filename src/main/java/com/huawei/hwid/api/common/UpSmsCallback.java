/*
 * Handles the result of the upstream SMS access-code request. On success it stores the account
 * from the owner's smsAccessCodeRequest; an empty account gives error 8, otherwise the SMS is
 * marked sent and the helper requests the SMS code from background with the owner's handler,
 * account name and slot. On failure it reports error 5 with a localized no-network message.
 */
package com.huawei.hwid.api.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hwid.core.app.LaunchSource;
import com.huawei.hwid.core.app.ResourceHelper;
import com.huawei.hwid.core.helper.handler.CallbackHandler;

final class UpSmsCallback extends CallbackHandler {
    final QuickBackgroundLogin owner;

    UpSmsCallback(QuickBackgroundLogin quickBackgroundLogin, Context context) {
        super(context);
        owner = quickBackgroundLogin;
    }

    @Override
    public final void onSuccess(Bundle bundle) {
        owner.quickLoginHelper.setAccount(owner.smsAccessCodeRequest);
        if(TextUtils.isEmpty(owner.quickLoginHelper.getAccount())) {
            owner.notifyError(8, "not support the up sms");
        }
        else {
            // Marking the SMS as sent makes a later SmsAuthCallback failure take the retry path
            // instead of sending again.
            QuickBackgroundLogin.markSmsSent(owner);
            owner.quickLoginHelper.requestSmsCode(owner.initHandler, owner.accountName, owner.slotId,
                LaunchSource.FROMBACKGROUND);
        }
    }

    @Override
    public final void onFailure(Bundle bundle) {
        QuickBackgroundLogin quickBackgroundLogin = owner;
        int error = ResourceHelper.getResourceId(owner.context, "string", "CS_no_network_content");
        quickBackgroundLogin.notifyError(5, owner.context.getString(error));
    }
}
