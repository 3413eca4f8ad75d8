/*
 * Wraps a ListenableFuture together with an extra value and a name. Every listener, cancel, get
 * and state call goes straight to the wrapped future, so this wrapper's state is always the
 * wrapped future's state.
 */
package app.ads.signals;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class NamedFuture<E, V> implements ListenableFuture<V> {
    public final ListenableFuture<V> delegate;
    /**
     * Carried only for callers through getValue; it plays no part in how the future behaves.
     */
    public final E value;
    public final String name;

    public NamedFuture(E value, String name, ListenableFuture<V> delegate) {
        this.delegate = delegate;
        this.value = value;
        this.name = name;
    }

    @Override
    public final void addListener(Runnable listener, Executor executor) {
        delegate.addListener(listener, executor);
    }

    public final E getValue() {
        return value;
    }

    public final String getName() {
        return name;
    }

    @Override
    public final boolean cancel(boolean v) {
        return delegate.cancel(v);
    }

    @Override
    public final V get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public final V get(long l, TimeUnit tu) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(l, tu);
    }

    @Override
    public final boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public final String toString() {
        String name = getName();
        int ih = System.identityHashCode(this);
        // Capacity is the name's length plus room for '@' and an int of up to 11 characters; a
        // null name counts as "null", four characters, which append also writes.
        StringBuilder sb = new StringBuilder(String.valueOf(name).length() + 12);
        sb.append(name);
        sb.append("@");
        sb.append(ih);
        return sb.toString();
    }
}
