package com.huawei.dbank.base.service.receiver;

import java.util.Vector;

public final class CallbackRegistry
{
  private static CallbackRegistry instance;
  /**
   * Each callback is held at most once; register compares with equals.
   */
  private Vector                  callbacks = new Vector();

  /**
   * Get the singleton instance
   *
   * @return instance
   */
  public synchronized static CallbackRegistry getInstance()
  {
    if (CallbackRegistry.instance == null)
      {
        CallbackRegistry.instance = new CallbackRegistry(); // New
      }
    return CallbackRegistry.instance;
  }

  /**
   * Set constructor to be private in order to prevent external creation
   */
  private CallbackRegistry()
  {
  }

  /**
   * A new callback will only be added into array containing the current callback when it does not exist in array
   * containing the current callback
   *
   * @param callback
   *            New callback
   */
  public final synchronized void register(final Callback callback)
  {
    // Null and already registered callbacks are ignored.
    if ((callback != null) && (CallbackRegistry.this.callbacks != null)
        && (!CallbackRegistry.this.callbacks.contains(callback)))
      {
        CallbackRegistry.this.callbacks.addElement(callback);
      }
  }

  /**
   * Execute callback function statement
   */
  public final void notifyCallbacks()
  {
    // The lock is held while callbacks run, so register and unregister from other threads wait.
    synchronized (CallbackRegistry.this)
      {
        // Iterating from the end lets a callback unregister itself on this thread without others
        // being skipped.
        for (int i = CallbackRegistry.this.callbacks.size() - 1; i >= 0; i--)
        	((Callback) CallbackRegistry.this.callbacks.elementAt(i)).onNotify();
      }
  }

  /**
   * Unregister callback
   *
   * @param callback
   *            Removed callback
   */
  public final synchronized void unregister(final Callback callback)
  {
    // Unregistering a null or unknown callback does nothing.
    if ((callback != null) && (CallbackRegistry.this.callbacks != null)
        && (!CallbackRegistry.this.callbacks.isEmpty()) && (CallbackRegistry.this.callbacks.contains(callback)))
      {
        CallbackRegistry.this.callbacks.removeElement(callback);
      }
  }
}
