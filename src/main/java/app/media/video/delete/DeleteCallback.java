/*
 * Static hook that reaches the fragment through its static fields and does nothing while either
 * field is null.
 */
package app.media.video.delete;

import app.facebook.fragment.FacebookLinkFragment;

/** Told when the Facebook preview deleted its video: the saved list is reloaded if it is shown. */
public class DeleteCallback {

    public static void onDeleted() {
        if (FacebookLinkFragment.appContext != null && FacebookLinkFragment.noVideoLayout != null) {
            FacebookLinkFragment.refreshVideoList();
        }
    }
}
