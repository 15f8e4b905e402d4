package com.huawei.dbank.base.service.receiver;

import java.util.Vector;

public final class ActionRegistry
{
  private static ActionRegistry instance;
  /**
   * Each action is held at most once; register compares with equals.
   */
  private Vector                actions = new Vector();

  /**
   * Get the singleton instance
   *
   * @return instance
   */
  public static synchronized ActionRegistry getInstance()
  {
    if (ActionRegistry.instance == null)
      {
        ActionRegistry.instance = new ActionRegistry(); // New
      }
    return ActionRegistry.instance;
  }

  /**
   * Set constructor to be private in order to prevent external creation
   */
  private ActionRegistry()
  {
  }

  /**
   * A new action will only be added into array containing the current action when it does not exist in array containing
   * the current action
   *
   * @param action
   *            New action
   */
  public final synchronized void register(final Action action)
  {
    // Null and already registered actions are ignored.
    if ((action != null) && (ActionRegistry.this.actions != null)
        && (!ActionRegistry.this.actions.contains(action)))
      {
        ActionRegistry.this.actions.addElement(action);
      }
  }

  /**
   * Execute perform function statement
   */
  public final void performAll()
  {
    // The lock is held while actions run, so register on another thread waits until all are done.
    synchronized (ActionRegistry.this)
      {
        // Actions run in reverse order of registration.
        for (int i = ActionRegistry.this.actions.size() - 1; i >= 0; i--)
          ((Action) ActionRegistry.this.actions.elementAt(i)).perform();
      }
  }

}
