/*
 * Single-method interface for a unit of work run through execute(), with no arguments or result.
 */
package com.huawei.hwid.api.common;

public abstract interface Task
{
  public abstract void execute();
}
