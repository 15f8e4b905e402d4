package com.huawei.dbank.base.service.taskpool;

import java.util.TimerTask;

/**
 * Timer task that cancels or stops a PoolTask when it times out.
 */
public final class TaskTimeout extends TimerTask
{

  private TaskPool pool = null;
  private PoolTask task = null;

  /**
   * Constructor
   *
   * @param pool
   *            TaskPool object
   * @param task
   *            <code>Task</code> object
   */
  protected TaskTimeout(final TaskPool pool, final PoolTask task)
  {
    this.pool = pool;
    this.task = task;
  }

  /**
   * Override Timer class function
   */
  @Override
public final void run()
  {
    if ((this.task != null) && (this.pool != null))
      {
        // Only waiting (1) and taken (2) tasks are acted on. Started, cancelled and timed-out
        // tasks are left alone.
        switch (this.task.getState()) // Judge the state of the task
        {
          case 2:
            TaskPool.stopWorker(this.task.getWorker(), this.task); // The task
            // is in
            // "running"
            // state
            this.task.getListener().setStatus(2); // Report
            // timeout
            // while
            // running
            break;
          case 1:
            // The task is removed from the queue and its state becomes 4.
            this.pool.cancelTask(this.task); // The task is in "waiting" state,
            // which is used to cancel the
            // task
            this.task.getListener().setStatus(1); // Report
            // timeout
            // while
            // waiting
            break;
          default:
            break;
        }
      }
  }
}
