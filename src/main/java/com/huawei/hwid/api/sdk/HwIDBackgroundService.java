/*
 * Concrete subclass of BackgroundServiceBase that adds no members of its own.
 */
package com.huawei.hwid.api.sdk;

import com.huawei.hwid.api.common.BackgroundServiceBase;

public class HwIDBackgroundService
  extends BackgroundServiceBase
{}
