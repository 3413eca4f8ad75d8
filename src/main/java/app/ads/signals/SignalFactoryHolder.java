/*
 * Shares one SignalFactory, created when the class loads, with all callers.
 */
package app.ads.signals;

public final class SignalFactoryHolder {
    public static final SignalFactory instance = new SignalFactory();

    public static SignalFactory getInstance() {
        return instance;
    }
}
