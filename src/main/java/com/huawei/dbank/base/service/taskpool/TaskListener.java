package com.huawei.dbank.base.service.taskpool;

import java.util.TimerTask;

/**
 * Listener for a task run by TaskPool.
 */
public interface TaskListener
{

    /**
     * Method to perform any pre-execution task
     */
    public void onPrepare();

    /**
     * Method to perform any initialization while task starts
     */
    public void onStart();

    /**
     * Method to perform any cleanup while task is complete
     */
    public void onComplete();

    /**
     * Method to perform any cleanup of resources currently in use
     */
    public void onRelease();

    /**
     * Set a timeout task for the task
     *
     * @param newTask
     *            New timeout task for the task
     */
    public void setTimeoutTask(final TimerTask newTask);

    /**
     * Set the current status of task execution
     *
     * @param status
     *            Status code
     */
    public void setStatus(final int status);
}
