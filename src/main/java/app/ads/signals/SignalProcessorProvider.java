/*
 * Supplies a new SignalProcessor on each get, taking the signal config and the executor from their
 * providers at that moment rather than caching them.
 */
package app.ads.signals;

import java.util.concurrent.Executor;

public final class SignalProcessorProvider implements Supplier {
    public final Provider<SignalConfig> signalProvider;
    public final Provider<Executor> executor;

    public SignalProcessorProvider(Provider<SignalConfig> provider, Provider<Executor> executor) {
        this.signalProvider = provider;
        this.executor = executor;
    }

    @Override
    public final Object get() {
        SignalConfig config = signalProvider.get();
        Executor callbackExecutor = executor.get();

        return new SignalProcessor(config, callbackExecutor);
    }
}
