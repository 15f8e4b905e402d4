/*
 * Adapts the internal CallbackHandler to a CloudRequestHandler. After the base handling runs,
 * success bundles are marked isSuccess=true and passed to onFinish. Error bundles have their
 * "requestError" ErrorStatus passed to onError.
 */
package com.huawei.hwid.core.model.request2;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hwid.api.common.CloudRequestHandler;
import com.huawei.hwid.core.helper.handler.CallbackHandler;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

final class CloudRequestAdapter extends CallbackHandler
{
    private CloudRequestHandler callback;
    
    public CloudRequestAdapter(Context context, CloudRequestHandler handler)
    {
        super(context);
        this.callback = handler;
    }
    
    @Override
    public final void handleSuccess(Bundle bundle)
    {
        super.handleSuccess(bundle);
        bundle.putBoolean("isSuccess", true);
        callback.onFinish(bundle);
    }
    
    @Override
    public final void handleError(Bundle bundle)
    {
        super.handleError(bundle);
        // getParcelable returns null when the key is absent, so onError may receive null.
        ErrorStatus error = bundle.getParcelable("requestError");
        callback.onError(error);
    }
}
