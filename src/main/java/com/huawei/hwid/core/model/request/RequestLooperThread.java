/*
 * Creates a RequestHandler, built around the given CallbackHandler, on this thread once its looper
 * is ready, and lets other threads wait for that handler. The handler is created only after the
 * thread starts, so start() must come before getRequestHandler(). The wait can end with null.
 */
package com.huawei.hwid.core.model.request;

import android.os.HandlerThread;

import com.huawei.hwid.core.helper.handler.CallbackHandler;
import com.huawei.hwid.core.report.LogUtil;

final class RequestLooperThread extends HandlerThread {
    /**
     * volatile so the waiting thread sees the write made on the looper thread.
     */
    private volatile RequestHandler requestHandler = null;
    private CallbackHandler callback = null;

    public RequestLooperThread(String name, CallbackHandler callbackHandler) {
        super(name);
        callback = callbackHandler;
    }

    public final RequestHandler getRequestHandler() {
        // Polls up to 1000 times, 4 ms apart, until the looper has created the handler.
        int i = 1000;
        while (requestHandler == null) {
            int next = i - 1;
            // After 1000 failed checks, about 4 seconds, the loop ends and null is returned.
            if (i <= 0) {
                break;
            }
            try {
                sleep(4L);
                i = next;
            } catch (InterruptedException e) {
                LogUtil.e("RequestManager", e.toString(), e);
                i = next;
            }
        }
        return requestHandler;
    }

    @Override
    protected final void onLooperPrepared() {
        // Runs on this thread once its looper exists, before the loop starts.
        requestHandler = new RequestHandler(callback);
        super.onLooperPrepared();
    }
}
