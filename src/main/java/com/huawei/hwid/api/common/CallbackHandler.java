/*
 * Handler that relays messages to a CloudRequestHandler on its looper's thread: what 1 passes an
 * ErrorStatus to onError, what 2 passes a Bundle to onFinish, and other codes are ignored.
 */
package com.huawei.hwid.api.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public final class CallbackHandler extends Handler {
    private CloudRequestHandler callback;

    public CallbackHandler(CloudRequestHandler cloudRequestHandler) {
        callback = cloudRequestHandler;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
        case 1:
            callback.onError((ErrorStatus)message.obj);
            break;

        case 2:
            callback.onFinish((Bundle)message.obj);
            break;

        default:
            break;
        }

        super.handleMessage(message);
    }
}
