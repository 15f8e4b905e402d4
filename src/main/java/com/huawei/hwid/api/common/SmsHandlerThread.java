/*
 * Worker thread for the SMS flow; once its looper is ready it installs an SmsHandler as the
 * owner's initHandler, which stays unset until then.
 */
package com.huawei.hwid.api.common;

import android.os.HandlerThread;

final class SmsHandlerThread extends HandlerThread {
    final QuickBackgroundLogin owner;

    public SmsHandlerThread(QuickBackgroundLogin quickBackgroundLogin, String s) {
        super(s);
        owner = quickBackgroundLogin;
    }

    @Override
    protected final void onLooperPrepared() {
        owner.initHandler = new SmsHandler(this);
        super.onLooperPrepared();
    }
}
