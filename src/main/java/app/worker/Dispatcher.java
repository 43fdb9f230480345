/*
 * Runs each submitted Job on the given executor. When a job finishes without an exception, a
 * NotifyRunnable is queued on the same executor to deliver it. The listener is written under the
 * lock, and getLock and getListener give package code access to both.
 */
package app.worker;

import java.util.concurrent.Executor;

/**
 * Runs jobs on an executor and, when one completes, hands its result to the listener through
 * NotifyRunnable.
 */
public final class Dispatcher {

    public interface Listener {
        void onResult(Object result);
    }

    private final Object lock = new Object();
    private final Executor executor;
    private Listener listener;

    public Dispatcher(Executor executor) {
        this.executor = executor;
    }

    public void setListener(Listener listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

    public void submit(final Job job) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    job.run();
                } catch (Exception e) {
                    // A job that throws is dropped: no NotifyRunnable is queued for it.
                    return;
                }
                executor.execute(new NotifyRunnable(Dispatcher.this, job));
            }
        });
    }

    static Object getLock(Dispatcher dispatcher) {
        return dispatcher.lock;
    }

    static Listener getListener(Dispatcher dispatcher) {
        return dispatcher.listener;
    }
}
