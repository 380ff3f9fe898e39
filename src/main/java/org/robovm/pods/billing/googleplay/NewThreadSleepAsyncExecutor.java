/*
 * Runs each task on its own newly started thread. A nonzero delay is spent sleeping on that thread
 * before the task runs.
 */
package org.robovm.pods.billing.googleplay;

public class NewThreadSleepAsyncExecutor implements AsyncExecutor {

    @Override
    public void executeAsync(Runnable runnable) {
        new Thread(runnable).start();
    }

    @Override
    public void executeAsync(Runnable runnable, long delayMillis) {
        if(delayMillis == 0) {
            executeAsync(runnable);
        } else {
            Runnable delayedRunnable = () -> {
                try {
                    Thread.sleep(delayMillis);

                } catch (InterruptedException e) {
                    // If the sleep is interrupted, the task is dropped without running.
                    return;
                }
                runnable.run();
            };
            new Thread(delayedRunnable).start();
        }
    }
}
