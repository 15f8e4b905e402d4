package com.huawei.dbank.base.service.receiver;

/**
 * <p>
 * Action interface
 * </p>
 */
public interface Action
{
  /**
   * When action is executed, notify action instance
   */
  void perform();
}
