/*
 * Posts a fixed message code to the activity's handler when the timer fires, moving a delayed step
 * from the timer thread to the handler's thread.
 */
package com.huawei.dbank.mediaq.ui.setting;

import java.util.TimerTask;

final class SendMessageTask extends TimerTask
{
    /** 当前对象 */
    final LocalPassWordInitActivity activity;

    /** 消息类型 */
    private final int what;

    SendMessageTask(LocalPassWordInitActivity current, int whatMessage)
    {
        activity = current;
        what = whatMessage;
    }

    @Override
    public void run()
    {
        activity.handler.sendEmptyMessage(what);
    }
}
