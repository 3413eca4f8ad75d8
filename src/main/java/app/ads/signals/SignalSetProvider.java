/*
 * Supplies a fresh SignalSet around whatever set of signal-context holders the wrapped provider
 * returns on each get; create is a plain factory for the same constructor.
 */
package app.ads.signals;

import java.util.Set;

public final class SignalSetProvider implements Supplier {
    public final Provider<Set<ElementHolder<SignalContext>>> provider;

    public SignalSetProvider(Provider<Set<ElementHolder<SignalContext>>> provider) {
        this.provider = provider;
    }

    public static SignalSetProvider create(Provider<Set<ElementHolder<SignalContext>>> provider) {
        return new SignalSetProvider(provider);
    }

    @Override
    public final Object get() {
        Set<ElementHolder<SignalContext>> set = provider.get();
        return new SignalSet(set);
    }
}
