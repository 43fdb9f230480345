package com.google.common.util.concurrent;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class c_2 extends GwtFuturesCatchingSpecialization {
    public static <V> void a(ListenableFuture<V> futureDelegate, FutureCallback<? super V> callback, Executor executor) {
        Preconditions.checkNotNull(callback);
        futureDelegate.addListener(new a_2<>(futureDelegate, callback), executor);
    }

    private static final class a_2<V> implements Runnable {
        final Future<V> k;
        final FutureCallback<? super V> l;

        a_2(Future<V> future, FutureCallback<? super V> callback) {
            this.k = future;
            this.l = callback;
        }

        @Override
        public void run() {
            Object value;
            try {
                value = c_2.b(this.k);
            } catch (ExecutionException e) {
                this.l.onFailure(e.getCause());
                return;
            } catch (RuntimeException | Error e) {
                this.l.onFailure(e);
                return;
            }

            this.l.onSuccess((V) value);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this).addValue(this.l).toString();
        }
    }

    public static <V> V b(Future<V> future) throws ExecutionException {
        Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return Uninterruptibles.getUninterruptibly(future);
    }
}
