/*
 * Connects a FutureCallback to a ListenableFuture. addCallback registers a listener that runs on
 * the given executor once the future completes, reads the result without blocking and calls one of
 * onSuccess or onFailure. getDone makes sure the future is already done before it reads.
 */
package com.google.common.util.concurrent;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class FutureCallbacks extends GwtFuturesCatchingSpecialization {
    public static <V> void addCallback(ListenableFuture<V> futureDelegate, FutureCallback<? super V> callback, Executor executor) {
        // Checked at registration, so a null callback fails right away instead of later on the
        // executor thread.
        Preconditions.checkNotNull(callback);
        futureDelegate.addListener(new CallbackListener<>(futureDelegate, callback), executor);
    }

    private static final class CallbackListener<V> implements Runnable {
        final Future<V> future;
        final FutureCallback<? super V> callback;

        CallbackListener(Future<V> future, FutureCallback<? super V> callback) {
            this.future = future;
            this.callback = callback;
        }

        @Override
        public void run() {
            V value;
            try {
                value = FutureCallbacks.getDone(this.future);
            } catch (ExecutionException e) {
                this.callback.onFailure(e.getCause());
                return;
            } catch (RuntimeException | Error e) {
                this.callback.onFailure(e);
                return;
            }

            this.callback.onSuccess(value);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this).addValue(this.callback).toString();
        }
    }

    public static <V> V getDone(Future<V> future) throws ExecutionException {
        // Fails with IllegalStateException rather than blocking when the future is still running.
        Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return Uninterruptibles.getUninterruptibly(future);
    }
}
