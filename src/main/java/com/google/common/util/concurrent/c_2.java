package com.google.common.util.concurrent;

import base.MoreObjects;
import base.Preconditions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class c_2 extends d_2 {
    public static <V> void a(e_2<V> futureDelegate, b_2<? super V> callback, Executor executor) {
        Preconditions.checkNotNull(callback);
        futureDelegate.c(new a_2<>(futureDelegate, callback), executor);
    }

    private static final class a_2<V> implements Runnable {
        final Future<V> k;
        final b_2<? super V> l;

        a_2(Future<V> future, b_2<? super V> callback) {
            this.k = future;
            this.l = callback;
        }

        @Override
        public void run() {
            Object value;
            try {
                value = c_2.b(this.k);
            } catch (ExecutionException e) {
                this.l.b(e.getCause());
                return;
            } catch (RuntimeException | Error e) {
                this.l.b(e);
                return;
            }

            this.l.a((V) value);
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(this).addValue(this.l).toString();
        }
    }

    public static <V> V b(Future<V> future) throws ExecutionException {
        Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return g_2.a(future);
    }
}
