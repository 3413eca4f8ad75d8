/*
 * Lets a remote ad shower act as a local full-screen shower: show wraps the activity in an
 * ObjectWrapper for the binder call and passes results back through a ShowCallback around
 * adCallback.
 */
package app.ads.signals;

import android.app.Activity;
import android.os.RemoteException;

import app.ads.AdCallback;
import app.ads.fullscreen.AdShowerBase;

import com.google.android.gms.dynamic.ObjectWrapper;

public final class AdShowerAdapter extends AdShowerBase {

    public final AdShower delegate;

    public AdShowerAdapter(AdShower delegate) {
        this.delegate = delegate;
    }


    @Override
    public final void show(Activity activity, AdCallback adCallback) {
        try {
            delegate.showAd(ObjectWrapper.wrap(activity), new ShowCallback(adCallback));
        } catch (RemoteException e) {
            Log2.e("#007 Could not call remote method.", e);
            return;
        }
    }
}
