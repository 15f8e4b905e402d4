package com.huawei.dbank.base.service.receiver;

/**
 * <p>
 * Implemented by components that refresh when notified through RefreshRegistry.
 * </p>
 */
public interface Refreshable
{
  /**
   * Invoked by RefreshRegistry.refreshAll().
   */
  void refresh();

}
