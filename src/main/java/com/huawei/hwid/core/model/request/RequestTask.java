/*
 * Runs one BaseCloudRequest through RequestExecutor for an account on its own thread. It sends the
 * resulting Bundle to the handler as a message with what 0. Delivery is skipped when the context
 * is a finishing Activity. Any exception is logged and nothing is sent.
 */
package com.huawei.hwid.core.model.request;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.hwid.core.report.LogUtil;

final class RequestTask extends Thread {
    private BaseCloudRequest request;
    private String accountName;
    private Context context;
    private Handler handler;

    public RequestTask(Context context, BaseCloudRequest request, Handler handler, String accountName) {
        this.request = request;
        this.accountName = accountName;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public final void run() {
        try {
            // With no handler the request is not executed at all.
            if (handler != null) {
                Bundle result = RequestExecutor.execute(context, request, accountName);
                Message obtainMessage = handler.obtainMessage(0);
                // Checked after execution because the activity may finish while the request runs;
                // the obtained message is then dropped unsent.
                if ((context instanceof Activity) && ((Activity) context).isFinishing()) {
                    LogUtil.debug("RequestManager", "context is finished !!");
                    return;
                }
                obtainMessage.obj = result;
                handler.sendMessage(obtainMessage);
            }
        } catch (Exception e) {
            LogUtil.e("RequestManager", e.toString(), e);
        }
    }
}
