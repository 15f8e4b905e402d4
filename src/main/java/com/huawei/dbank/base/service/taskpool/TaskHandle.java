package com.huawei.dbank.base.service.taskpool;

/**
 * Handle to a task submitted to a TaskPool.
 */
public interface TaskHandle
{
	/**
	 * Execute one task.
	 *
	 * @return Run result
	 */
	public boolean execute();

	/**
	 * Get the TaskListener
	 * @return TaskListener
	 */
	public TaskListener getListener();
}
