/*
 * Names three authentication flows; RequestTypeSwitchMap numbers them 1 to 3.
 */
package com.huawei.hwid.core.model.request2;

public enum AuthFlowType
{
  REGISTER_LOGIN,
  REGISTER_VERIFY,
  FINDPASSWORD_VERIFY
}
