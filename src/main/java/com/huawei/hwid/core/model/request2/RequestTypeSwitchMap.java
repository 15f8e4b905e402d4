/*
 * Maps each AuthFlowType ordinal to a case number: REGISTER_LOGIN to 1, REGISTER_VERIFY to 2 and
 * FINDPASSWORD_VERIFY to 3.
 */
package com.huawei.hwid.core.model.request2;

// Ordinal lookup table for switches over AuthFlowType.
final class RequestTypeSwitchMap
{
  static final int[] authFlowTypeOrdinals = new int[AuthFlowType.values().length];

  static
  {
    // Each assignment is guarded separately, so a constant missing at run time leaves only its own
    // slot at 0.
    try
    {
      authFlowTypeOrdinals[AuthFlowType.REGISTER_LOGIN.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      authFlowTypeOrdinals[AuthFlowType.REGISTER_VERIFY.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      authFlowTypeOrdinals[AuthFlowType.FINDPASSWORD_VERIFY.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
  }
}
