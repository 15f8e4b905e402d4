/*
 * Keeps one LoginHandler in a static field, shared process-wide. It is null until setHandler is
 * called, and each call replaces the previous handler.
 */
package com.huawei.hwid.api.common.holder;

import com.huawei.hwid.api.sdk.LoginHandler;

public final class LoginHandlerHolder
{
  private static LoginHandler handler;
  
  public static LoginHandler getHandler()
  {
    return handler;
  }
  
  public static void setHandler(LoginHandler loginHandler)
  {
    handler = loginHandler;
  }
}
