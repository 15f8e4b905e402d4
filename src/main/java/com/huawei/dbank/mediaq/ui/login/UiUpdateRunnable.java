/*
 * Posts what=2 to the login handler's UI handler every 200 ms until stopped is set or the thread
 * is interrupted, then posts what=3 once and detaches that handler.
 */
package com.huawei.dbank.mediaq.ui.login;

import android.os.Message;
import android.util.Log;

final class UiUpdateRunnable
  implements Runnable
{
  final LoginHandler2 loginHandler;

  UiUpdateRunnable(LoginHandler2 handler)
  {
    loginHandler = handler;
  }

  @Override
  public final void run()
  {
    // Ticks the UI handler every 200 ms until the login handler is stopped
    while ((!Thread.currentThread().isInterrupted()) && (!loginHandler.stopped))
      try {
        Thread.sleep(200L);
        Message message = new Message();
        message.what = 2;
        if (loginHandler.uiHandler != null)
          loginHandler.uiHandler.sendMessage(message);
      }
      catch (InterruptedException e) {
        // Restoring the flag makes the loop condition fail, so the thread goes on to the final
        // message.
        Thread.currentThread().interrupt();
        e.printStackTrace();
      }
    // Wrapped in try because the UI handler may already be null.
    try
    {
      Message finishMessage = new Message();
      finishMessage.what = 3;
      loginHandler.uiHandler.sendMessage(finishMessage);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Once this is null, sendResultCode posts nothing.
    loginHandler.uiHandler = null;
    Log.i(loginHandler.logTag, "UpdateUI thread terminate!");
  }
}
