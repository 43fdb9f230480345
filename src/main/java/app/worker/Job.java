package app.worker;

import java.util.concurrent.Callable;

/**
 * A piece of work whose result the Dispatcher hands to its listener once it has run.
 */
public final class Job {
    private final Callable<?> task;
    /**
     * Null until run returns, and still null if the task throws.
     */
    private Object result;

    public Job(Callable<?> task) {
        this.task = task;
    }

    void run() throws Exception {
        result = task.call();
    }

    public Object getResult() {
        return result;
    }
}
