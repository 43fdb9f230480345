/*
 * Checks that FutureCallbacks.addCallback sends a future's outcome to the matching FutureCallback
 * method. A value set after registration reaches onSuccess, and an exception set later reaches
 * onFailure as the very same object. Both futures share one callback and one calls list, so the
 * order of the list shows the order of delivery.
 */
package com.google.common.util.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FutureCallbacksTest {

    private final List<Object> calls = new ArrayList<>();

    private final FutureCallback<String> callback = new FutureCallback<String>() {
        @Override
        public void onSuccess(String result) {
            calls.add("success " + result);
        }

        @Override
        public void onFailure(Throwable t) {
            calls.add(t);
        }
    };

    @Test
    public void callbackGetsValueOrCause() {
        SettableFuture<String> ok = SettableFuture.create();
        // directExecutor runs the callback inside set and setException, so calls is filled before
        // the asserts with no waiting.
        FutureCallbacks.addCallback(ok, callback, MoreExecutors.directExecutor());
        ok.set("done");

        Exception cause = new IllegalStateException("boom");
        SettableFuture<String> failed = SettableFuture.create();
        FutureCallbacks.addCallback(failed, callback, MoreExecutors.directExecutor());
        failed.setException(cause);

        assertEquals(2, calls.size());
        assertEquals("success done", calls.get(0));
        assertSame(cause, calls.get(1));
    }
}
