package com.huawei.hwid.core.helper.handler;

import android.content.Context;
import android.os.Bundle;

/**
 * Receives a request's result bundle: handleSuccess leads to onSuccess, handleError to onFailure.
 * A failure bundle holds "isRequestSuccess" (true when the server answered with an error code it
 * registered) and "requestError" (ErrorStatus).
 */
public abstract class CallbackHandler {
    protected Context context;

    public CallbackHandler(Context context) {
        this.context = context;
    }

    public void handleSuccess(Bundle bundle) {
        onSuccess(bundle);
    }

    public void handleError(Bundle bundle) {
        onFailure(bundle);
    }

    public void onSuccess(Bundle bundle) {
    }

    public void onFailure(Bundle bundle) {
    }
}
