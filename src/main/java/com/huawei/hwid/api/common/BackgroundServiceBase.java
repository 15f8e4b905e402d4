/*
 * Empty abstract base class, extended by HwIDBackgroundService, with only a no-argument
 * constructor.
 */
package com.huawei.hwid.api.common;

public abstract class BackgroundServiceBase
{
  public BackgroundServiceBase() {}
}
