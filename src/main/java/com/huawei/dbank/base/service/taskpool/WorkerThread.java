package com.huawei.dbank.base.service.taskpool;

/**
 * Worker thread that takes tasks from a TaskPool and runs them.
 */
public final class WorkerThread extends Thread
{

  private TaskPool pool = null;
  private boolean running = true;
  
  /**
   * Constructor
   *
   * @param pool
   *            <code>TaskPool</code> object
   */
  protected WorkerThread(final TaskPool pool)
  {
    this.pool = pool;
  }

  /**
   * Return running state for whether current thread is available
   *
   * @return Whether current thread is available
   */
  private synchronized boolean isRunning()
  {
    return this.running;
  }

  /**
   * Set the thread state as not available
   */
  public final void stopRunning()
  {
    synchronized (this)
      {
        this.running = false;
      }
  }

  /**
   * Override function run
   */
  @Override
public final void run()
  {
    // Counted as idle from the start until a task is taken.
    this.pool.markBlocked();

    PoolTask task; // Task queue
    while (true)
      {
        try
          {
            if (!this.isRunning() || this.pool.getThreadCount() > this.pool.getMaxThreads())
              {
                // Leaves when more threads are registered than the pool's cap.
                break; // Exceed preset thread
              }

            task = this.pool.takeTask(this); // Take a task
            if (task == null)
              {
                // Null means the idle wait ended with an empty queue, so the thread ends;
                // takeTask has already uncounted and unregistered it.
                return; // Task does not exist
              }

            this.pool.markUnblocked(); // Task minus 1

            // Execute task
            TaskListener listener = task.getListener();
            if (listener != null)
              {
                listener.onPrepare();
                listener.onStart(); // Start task

                task.setState(3);

                // After starting task, calculate blocked task number plus 1
                this.pool.markBlocked();

                listener.setStatus(0); // Set task state as
                // "normal"

                task.execute(); // Execute task
              }
          }
        catch (final InterruptedException ex)
          {
            // Only takeTask throws this. A stop from stopWorker clears running first, so the loop
            // ends; otherwise the worker keeps serving.
            if (this.isRunning())
              {
              	this.pool.markBlocked();
              }
            else
              {
                break;
              }
          }
      }

    // Every other exit path leaves exactly one idle count outstanding; it is removed here before
    // unregistering.
    this.pool.markUnblocked();
    this.pool.unregisterWorker(this); // Unregistration
  }
}
