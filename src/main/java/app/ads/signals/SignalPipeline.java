/*
 * Starts collecting two signal results in the background when built, and later hands them out
 * without blocking. create runs both collections on the given executor, replacing the primary one
 * with its default when the config disables it. The getters return a task's result only once it
 * has succeeded, and the provider's default otherwise. Failed collections are reported to the
 * signal store.
 */
package app.ads.signals;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class SignalPipeline {
    public final Context context;
    public final Executor executor;
    public final SignalStore signalStore;
    public final RequestConfig requestConfig;
    public final SignalProvider primaryProvider;
    public final SignalProvider secondaryProvider;
    /**
     * Assigned only in create, so the getters need a pipeline made through create rather than the
     * constructor alone.
     */
    public Task<SignalResult> primaryTask;
    public Task<SignalResult> secondaryTask;

    public SignalPipeline(
            Context context,
            Executor executor,
            SignalStore signalStore,
            RequestConfig requestConfig,
            PrimarySignalProvider primaryProvider,
            SecondarySignalProvider secondaryProvider
    ) {
        this.context = context;
        this.signalStore = signalStore;
        this.executor = executor;
        this.requestConfig = requestConfig;
        this.primaryProvider = primaryProvider;
        this.secondaryProvider = secondaryProvider;
    }

    public static SignalPipeline create(Context context, Executor executor, SignalStore signalStore, RequestConfig requestConfig) {
        SignalPipeline pipeline = new SignalPipeline(
                context,
                executor,
                signalStore,
                requestConfig,
                new PrimarySignalProvider(),
                new SecondarySignalProvider()
        );

        if (pipeline.requestConfig.isPrimarySignalEnabled()) {
            pipeline.primaryTask = pipeline.submit(() -> pipeline.primaryProvider.collect(pipeline.context));
        } else {
            // A disabled primary signal still gets an already finished task, so getPrimaryResult
            // needs no null check and yields the default.
            pipeline.primaryTask = Tasks.forResult(pipeline.primaryProvider.getDefault());
        }

        pipeline.secondaryTask = pipeline.submit(() ->
                pipeline.secondaryProvider.collect(pipeline.context)
        );
        return pipeline;
    }

    public final SignalResult getPrimaryResult() {
        return resultOrDefault(primaryTask, primaryProvider.getDefault());
    }

    public final SignalResult getSecondaryResult() {
        return resultOrDefault(secondaryTask, secondaryProvider.getDefault());
    }

    public static SignalResult resultOrDefault(
            Task<SignalResult> task,
            SignalResult fallback
    ) {
        // isSuccessful is false while the task is still running as well as after failure, so a
        // call made before collection ends gets the fallback instead of waiting.
        if (task.isSuccessful()) {
            return task.getResult();
        }
        return fallback;
    }

    public final Task<SignalResult> submit(
            Callable<SignalResult> callable
    ) {
        return Tasks.call(executor, callable)
                .addOnFailureListener(executor, exception -> {
                    // Restores the interrupt status on the thread running this listener before the
                    // error is recorded.
                    if (exception instanceof InterruptedException) {
                        Thread.currentThread().interrupt();
                    }
                    // Both collections go through here, so each failure is reported with code 2025
                    // and -1 as the second value.
                    signalStore.reportError(2025, -1L, exception);
                });
    }
}
