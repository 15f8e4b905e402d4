/*
 * Callback interface for login outcomes. onError receives an ErrorStatus and onFinish an account
 * array, while onLogin and onLogout receive the array plus an int index.
 */
package com.huawei.hwid.api.sdk;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.hwid.core.helper.handler.ErrorStatus;

public abstract interface LoginHandler
{
  public abstract void onError(ErrorStatus errorStatus);
  
  public abstract void onFinish(CloudAccount[] accounts);
  
  public abstract void onLogin(CloudAccount[] accounts, int index);
  
  public abstract void onLogout(CloudAccount[] accounts, int index);
}
