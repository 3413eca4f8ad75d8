/*
 * Stand-in for Huawei's com.huawei.hmf.tasks.Task (HMS Core tasks), not served here: a task that is already
 * complete, with a result or an exception; each listener added is called on the main Looper.
 */
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        if (exception == null) mainHandler.post(() -> listener.onSuccess(result));
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) mainHandler.post(() -> listener.onFailure(exception));
        return this;
    }
}
