/*
 * Wraps a single Runtime reference, fixed when the object is constructed.
 */
package com.huawei.dbank.mediaq.ui.localfile;

public final class RuntimeHolder
{
  public final Runtime runtime;

  public RuntimeHolder(Runtime runtime)
  {
    this.runtime = runtime;
  }
}
