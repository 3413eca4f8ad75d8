package app.theme.category;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * Runs onLazyLoad once per fragment view, the first time the view exists while the
 * user-visible hint is true. This covers both orders: view created before or after becoming
 * visible.
 */
public abstract class LazyLoadFragment extends Fragment {

    public void onLazyLoad() {}

    public boolean useSavedView;

    public View rootView;
    public boolean dataLoaded;
    public boolean pendingLazyLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.resetLazyState();
    }

    /**
     * This is called from onCreate, onDestroyView and onDestroy, so a recreated view loads again.
     */
    public final void resetLazyState() {
        pendingLazyLoad = true;
        dataLoaded = false;
        rootView = null;
        useSavedView = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.resetLazyState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.resetLazyState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is cleared in onDestroyView, so each newly created view runs this block and is
        // passed up.
        if (this.rootView == null) {
            this.rootView = view;
            if (getUserVisibleHint()) {
                if (this.pendingLazyLoad) {
                    this.onLazyLoad();
                    this.pendingLazyLoad = false;
                }
                onVisibilityChanged(true);
                this.dataLoaded = true;
            }
        }
        super.onViewCreated(useSavedView ? this.rootView : view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists are ignored here. onViewCreated checks the hint
        // itself.
        if (this.rootView == null) return;
        if (this.pendingLazyLoad && isVisibleToUser) {
            this.onLazyLoad();
            this.pendingLazyLoad = false;
        }
        if (isVisibleToUser) {
            onVisibilityChanged(true);
            this.dataLoaded = true;
        } else if (this.dataLoaded) {
            this.dataLoaded = false;
            onVisibilityChanged(false);
        }
    }

    public void onVisibilityChanged(boolean visible) {
    }
}
