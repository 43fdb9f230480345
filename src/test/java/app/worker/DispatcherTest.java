/*
 * With Runnable::run as the executor, submitted work runs on the test thread, so the listener must
 * already hold the job's result, 6 * 7 = 42, when submit returns.
 */
package app.worker;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DispatcherTest {

    @Test
    public void listenerGetsJobResult() {
        List<Object> results = new ArrayList<>();
        Dispatcher dispatcher = new Dispatcher(Runnable::run);
        dispatcher.setListener(results::add);

        dispatcher.submit(new Job(() -> 6 * 7));

        assertEquals(1, results.size());
        assertEquals(42, results.get(0));
    }
}
