/*
 * Checks TaskPool with Job, a listener whose onStart signals a latch and then blocks on a release
 * latch for up to 5 s. The first test fills a one-worker pool, queues a second job and runs its
 * handle: that job completes without ever starting, even after the worker is freed. The second
 * test frees three busy workers, lets them go idle and sends one more job, then checks that the
 * pool still counts three threads.
 */
package com.huawei.dbank.base.service.taskpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The pool that runs every request: tasks run on its workers; a waiting task can be cancelled. */
public class TaskPoolTest {

    /**
     * Every callback other than onStart and onComplete is left empty. started shows whether a
     * worker called onStart, and completed whether onComplete ran.
     */
    static class Job implements TaskListener {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release;
        volatile boolean completed;

        Job(CountDownLatch release) {
            this.release = release;
        }

        public void onPrepare() {
        }

        public void onStart() {
            started.countDown();
            try {
                // A job built with a zero latch passes straight through. Any other job holds its
                // worker until release counts down or 5 s pass.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so the worker thread still sees the interruption
                // after the wait ends.
                Thread.currentThread().interrupt();
            }
        }

        public void onComplete() {
            completed = true;
        }

        public void onRelease() {
        }

        public void setTimeoutTask(TimerTask newTask) {
        }

        public void setStatus(int status) {
        }
    }

    @Test
    public void runsTasksOnWorkersAndCancelsOneStillWaiting() throws Exception {
        TaskPool pool = new TaskPool(1);
        CountDownLatch release = new CountDownLatch(1);
        Job running = new Job(release);
        Job waiting = new Job(new CountDownLatch(0));

        pool.submit(running);
        assertTrue(running.started.await(5, TimeUnit.SECONDS));
        // With the single worker blocked in running.onStart, this job can only wait in the queue.
        TaskHandle handle = pool.submit(waiting);
        assertEquals(1, pool.getThreadCount());

        // execute returns true, and completed is set while started is still unsignalled, so
        // onComplete ran without onStart.
        assertTrue(handle.execute());
        assertTrue(waiting.completed);
        release.countDown();
        // Once the worker is free, 300 ms pass with no onStart for the handled job, so it never
        // reaches a worker.
        assertFalse(waiting.started.await(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void idleWorkersStayWhenOneTakesTheNextTask() throws Exception {
        TaskPool pool = new TaskPool(3);
        CountDownLatch release = new CountDownLatch(1);
        Job[] busy = { new Job(release), new Job(release), new Job(release) };
        for (Job job : busy) {
            pool.submit(job);
            assertTrue(job.started.await(5, TimeUnit.SECONDS));
        }
        release.countDown();
        // Gives the three freed workers time to return from onStart and go idle.
        Thread.sleep(300);

        Job next = new Job(new CountDownLatch(0));
        pool.submit(next);
        assertTrue(next.started.await(5, TimeUnit.SECONDS));
        Thread.sleep(300);
        // After the new job ran, the pool still counts three threads: none of the idle ones left
        // when one of them took the task.
        assertEquals(3, pool.getThreadCount());
    }
}
