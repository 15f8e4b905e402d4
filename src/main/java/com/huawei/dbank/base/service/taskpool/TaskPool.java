package com.huawei.dbank.base.service.taskpool;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Pool of worker threads that run submitted tasks.
 */
public final class TaskPool
{

  private Queue pendingTasks = null;
  private List workers = null;
  private int threadCount = 0;
  /**
   * Cap on worker threads; the constructor always replaces this default.
   */
  private int runningThread = 10;
  /**
   * Idle wait in takeTask in milliseconds: 100 * 1000 = 100 seconds before an idle worker gives
   * up.
   */
  private int waitTimeout = 100 * 1000;
  private Object lock = null;

  /**
   * Constructor
   *
   * @param initialLimit
   *            Maximum number of worker threads
   */
  public TaskPool(final int initialLimit)
  {
    this.pendingTasks = new LinkedList();
    this.workers = new ArrayList();
    this.lock = new Object();

    this.runningThread = initialLimit;
  }

  /**
   * Stop worker thread
   *
   * @param worker
   *            <code>Worker</code> object
   * @param task
   *            <code>Task</code> object
   * @return Execution result
   */
  protected static boolean stopWorker(final WorkerThread worker,
      final PoolTask task)
  {
    boolean success = true;
    if (worker != null)
      {
        if (task != null)
          {
            // State 5 is set before the worker is stopped, so TaskTimeout ignores the task from
            // then on.
            task.setState(5); // Set task state as
            // "timeout"
          }

        // running is set false before the interrupt, so the worker's InterruptedException handler
        // leaves its loop.
        worker.stopRunning(); // Stop worker
        worker.interrupt(); // Interrupt worker
      }
    else
      {
        success = false;
      }

    return success;
  }

  /**
   * Get the preset maximum running threads
   *
   * @return preset maximum running threads
   */
  public final int getMaxThreads()
  {
    return this.runningThread;
  }

  /**
   * Add task into pool
   *
   * @param listener
   *            <code>TaskListener</code> object
   * @return <code>Task</code> object
   */
  public final TaskHandle submit(final TaskListener listener)
  {
    PoolTask task = null;

    if (listener != null)
      {
        task = new PoolTask(this, listener); // Create task

        final TaskTimeout taskTimeout = new TaskTimeout(this, task); // Create
        // task
        // timer
        listener.setTimeoutTask(taskTimeout); // Set task timeout

        synchronized (this.pendingTasks)
          {
            // Waiting before it is queued, so a worker that takes it at once keeps its state 2.
            task.setState(1);
            this.pendingTasks.add(task); // Add task into queue
          }

        boolean disparity = false;
        synchronized (this.lock)
          {
            // A new thread is started only when no worker is counted as idle and the cap is not
            // reached. Otherwise idle workers are woken.
            if ((this.blockedCount <= 0) && (this.threadCount < this.runningThread))
              {
                // The count is raised under the lock before the thread exists, so concurrent
                // submits cannot go past the cap.
                this.threadCount++;
                disparity = true;
              }
          }

        if (disparity)
          {
            WorkerThread worker = new WorkerThread(this); // Create a worker
            // thread

            synchronized (this.workers)
              {
                this.workers.add(worker); // Add to a specified list
              }

            worker.start(); // Start worker
          }
        else
          {
            synchronized (this.pendingTasks)
              {
                // Wakes one worker waiting in takeTask.
                this.pendingTasks.notify(); // Activate
              }
          }
      }

    return task;
  }

  /**
   * Take a task from pool
   *
   * @return <code>Task</code> object
   */
  protected final PoolTask takeTask(WorkerThread worker)
      throws InterruptedException
  {
    PoolTask task = null;

    synchronized (this.pendingTasks)
      {
        // A single timed wait: after a timeout or an early wake on an empty queue, the method
        // returns null and the worker exits.
        if (this.pendingTasks.isEmpty())
          {
            this.pendingTasks.wait(this.waitTimeout); // wait
          }

        if (!this.pendingTasks.isEmpty())
          {
            task = (PoolTask) this.pendingTasks.poll(); // Remove an element
          }
        else
          {
            // The leaving worker is uncounted before the queue is released, so a later submit
            // starts a new thread instead of waking this one.
            this.markUnblocked();
            this.unregisterWorker(worker);
          }
      }

    if (task != null)
      {
        task.setWorker(worker);
        task.setState(2); // Set task state as "running"
      }

    return task;
  }

  /**
   * Cancel the task
   *
   * @param task
   *            <code>Task</code> object
   * @return Boolean result
   */
  protected final boolean cancelTask(final PoolTask task)
  {
    boolean success = false;

    if (task != null)
      {
        synchronized (this.pendingTasks)
          {
            if (!this.pendingTasks.isEmpty())
              {
                // Returns false when a worker has already taken the task. The state still becomes
                // 4.
                success = this.pendingTasks.remove(task); // Remove a task
              }
          }
        task.setState(4); // Set task state as "cancelled"
      }

    return success;
  }

  /**
   * Number of workers counted as idle, changed only under lock.
   */
  private int blockedCount = 0;

  /**
   * Mark blocked task number plus 1
   */
  protected final void markBlocked()
  {
    synchronized (this.lock)
      {
        this.blockedCount++;
      }
  }

  /**
   * Unregister worker
   *
   * @param worker
   *            <code>Worker</code> object
   */
  protected final void unregisterWorker(final WorkerThread worker)
  {
    synchronized (this.lock)
      {
        // The count is lowered first, so a later submit may start a replacement thread.
        this.threadCount--; // Thread number minus 1
      }

    synchronized (this.workers)
      {
        this.workers.remove(worker); // Remove the thread from array
      }
  }

  /**
   * Mark task minus 1
   */
  protected final void markUnblocked()
  {
    synchronized (this.lock)
      {
        this.blockedCount--;
      }
  }

  /**
   * Get the thread number
   *
   * @return thread number
   */
  public final int getThreadCount()
  {
    return this.threadCount;
  }
}
