/*
 * Routes a finished request's result to a CallbackHandler, choosing handleError when the bundle
 * holds a "requestError" key and handleSuccess otherwise.
 */
package com.huawei.hwid.core.model.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.hwid.core.helper.handler.CallbackHandler;

/**
 * Hands a request's result (message 0, a Bundle) to its callback on this handler's looper.
 */
final class RequestHandler extends Handler {
    private final CallbackHandler callback;

    RequestHandler(CallbackHandler callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // The message's obj must be a Bundle; any other non-null object throws ClassCastException
        // at this cast.
        Bundle bundle = (Bundle) msg.obj;
        // Without a callback or a bundle, the message is dropped and neither path runs.
        if (callback == null || bundle == null) {
            return;
        }
        if (bundle.containsKey("requestError")) {
            callback.handleError(bundle);
        } else {
            callback.handleSuccess(bundle);
        }
    }
}
