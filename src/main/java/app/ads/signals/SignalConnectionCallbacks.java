/*
 * On the first successful connection, submits a signal task for the owner's current session to the
 * shared executor service, then attaches a CallbackRunnable for that future to the client, run on
 * the callback executor.
 */
package app.ads.signals;

import android.os.Bundle;

import com.google.android.gms.common.internal.BaseGmsClient;

public final class SignalConnectionCallbacks implements BaseGmsClient.BaseConnectionCallbacks {
    public final SessionManager owner;
    public final SignalCallbacks callbacks;
    public final ApiClient client;

    public SignalConnectionCallbacks(SessionManager owner, SignalCallbacks callbacks, ApiClient client) {
        this.owner = owner;
        this.callbacks = callbacks;
        this.client = client;
    }

    @Override
    public final void onConnected(Bundle bundle) {
        SessionData session;
        synchronized (SessionManager.getLock(owner)) {
            // The flag is set under the owner's lock before the session check, so only the first
            // onConnected call can do work, even if no session exists at that moment.
            if (!SessionManager.isConnected(owner)) {
                SessionManager.setConnected(owner, true);
                session = SessionManager.getSession(owner);
                if (session == null) {
                    return;
                }
                ApiClient target = client;
                ListenableFuture future = AsyncExecutors.executorService.submit(new SignalTaskCallable(this, session, callbacks, target));
                client.addListener(new CallbackRunnable(client, future), AsyncExecutors.callbackExecutor);
            }
        }
    }

    /**
     * Suspension is ignored; the connected flag stays set, so a later onConnected does nothing.
     */
    @Override
    public final void onConnectionSuspended(int i) {
    }
}
