package com.huawei.dbank.base.service.taskpool;

/**
 * Task queued in a TaskPool and bound to a TaskListener.
 */
public final class PoolTask implements TaskHandle
{
  /**
   * The shared fields are volatile, so states set by a worker or the timer are seen at once by
   * another thread.
   */
  private TaskPool pool = null;
  private volatile TaskListener listener = null;
  private volatile WorkerThread worker = null;
  private volatile int state = 0;

  /**
   * Constructor
   *
   * @param pool
   *            <code>TaskPool</code> object
   * @param listener
   *            <code>TaskListener</code> object
   */
  protected PoolTask(final TaskPool pool, final TaskListener listener)
  {
    this.pool = pool;
    this.listener = listener;
  }

  /**
   * Set task state: 1 waiting, 2 taken by a worker, 3 started,
   * 4 cancelled, 5 timed out
   *
   * @param state
   *            Task state
   */
  protected final void setState(final int state)
  {
    this.state = state;
  }

  /**
   * Set worker object
   *
   * @param worker
   *            <code>Worker</code> object
   */
  protected final void setWorker(final WorkerThread worker)
  {
    this.worker = worker;
  }

  /**
   * Execute task
   *
   * @return Run result
   */
  public final boolean execute()
  {
    boolean success = true;
    boolean result = false;

    if (this.pool != null)
      {
        if (this.listener != null)
          {
            // Release happens before the state check, so the listener is released even when the
            // call ends up returning false.
            this.listener.onRelease(); // Release task
          }

        // States 3 (started) and 5 (timed out) fall to default and return false.
        switch (this.state)
          {
            case 4:
              break; // The task has already been cancelled
            case 2:
              // stopWorker sets state 5 and then stops and interrupts the worker that took this
              // task.
              TaskPool.stopWorker(this.worker, this); // The task is in
              // "running" state

              if (this.listener != null)
                this.listener.onComplete();
              break;
            case 1: // The task is in "waiting" state
              success = this.pool.cancelTask(this); // Cancel the current task

              if (this.listener != null)
                this.listener.onComplete();
              break;
            default:
              success = false;
          }

        // Cleared on every path, so getListener returns null afterwards.
        this.listener = null;
        result = success;
      }

    return result;
  }

  /**
   * Get TaskListener
   * @return TaskListener
   */
  public final TaskListener getListener()
  {
    return this.listener;
  }

  /**
   * Get worker object
   *
   * @return <code>Worker</code> object
   */
  protected final WorkerThread getWorker()
  {
    return this.worker;
  }

  /**
   * Get task state
   *
   * @return Task state
   */
  public final int getState()
  {
    return this.state;
  }
}
