// Part of the CameraX stand-in: a ListenableFuture that is already done (as CameraX's own
// Futures.immediateFuture / immediateFailedFuture).
package androidx.camera.core.impl;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ImmediateFuture<V> implements ListenableFuture<V> {
    private final V mValue;
    private final Throwable mError;

    private ImmediateFuture(V value, Throwable error) {
        mValue = value;
        mError = error;
    }

    public static <V> ImmediateFuture<V> of(V value) {
        return new ImmediateFuture<>(value, null);
    }

    public static <V> ImmediateFuture<V> failed(Throwable error) {
        return new ImmediateFuture<>(null, error);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        // A RuntimeException thrown by execute reaches the caller here, whereas Guava's
        // ListenableFuture contract has addListener catch and log it.
        executor.execute(listener);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() throws ExecutionException {
        if (mError != null) {
            throw new ExecutionException(mError);
        }
        return mValue;
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws ExecutionException {
        return get();
    }
}
