/*
 * Callback pair for a cloud request: a failure with its ErrorStatus or a success with a Bundle.
 */
package com.huawei.hwid.api.common;

import android.os.Bundle;

import com.huawei.hwid.core.helper.handler.ErrorStatus;

public interface CloudRequestHandler {
    public abstract void onError(ErrorStatus errorStatus);

    public abstract void onFinish(Bundle bundle);
}
