/*
 * Builds a SignalCollector from the application context of the given context, the ad config and
 * the current signal collector flag value read from ConfigManager's shared instance.
 */
package app.ads.signals;

import android.content.Context;

import java.util.ArrayList;
import java.util.WeakHashMap;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class SignalsInitializer {
    public SignalsInitializer(Context applicationContext, AdConfig adConfig) {
        new WeakHashMap<>();
        new ArrayList<>();
        applicationContext.getApplicationContext();
        new SignalCollector(applicationContext.getApplicationContext(), adConfig, ConfigManager.getInstance().getValue(ConfigFlags.signalCollectorFlag));
    }
}
