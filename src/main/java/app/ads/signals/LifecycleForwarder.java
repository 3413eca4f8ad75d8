/*
 * Forwards pause and resume events to the target that LifecycleHost resolves for its owner,
 * looking that target up again on each event.
 */
package app.ads.signals;

import app.ads.overlay.PauseResumeListener;

public final class LifecycleForwarder implements PauseResumeListener {

    public final LifecycleHost owner;

    public LifecycleForwarder(LifecycleHost owner) {
        this.owner = owner;
    }

    @Override
    public final void onPause2() {
        LifecycleHost.getTarget(owner).onPause();
    }

    @Override
    public final void onResume2() {
        LifecycleHost.getTarget(owner).onResume();
    }
}
