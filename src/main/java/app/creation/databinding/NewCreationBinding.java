/*
 * Inflates new_creation and keeps references to its tab bar, pager, buttons and ad container, so
 * the screen looks each view up only once. Callers use inflate, then getRoot for the content view,
 * then the public fields.
 */
package app.creation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.qualevia.photovideomakerwithsong.R;

/**
 * The views of layout new_creation, looked up once (what view binding would generate).
 */
public class NewCreationBinding {
    private final View root;
    public final TabLayout tabLayout;
    public final ViewPager2 viewPager;
    public final View createNow;
    public final View back;
    public final View moreApp;
    public final FrameLayout adViewContainer;

    /**
     * findViewById returns null for an id missing from the layout, so a renamed id shows up as a
     * null field, not an error. The FrameLayout type of adViewContainer must match the layout, or
     * this constructor throws ClassCastException.
     */
    private NewCreationBinding(View root) {
        this.root = root;
        tabLayout = root.findViewById(R.id.tabLayout);
        viewPager = root.findViewById(R.id.viewPager);
        createNow = root.findViewById(R.id.createNow);
        back = root.findViewById(R.id.back);
        moreApp = root.findViewById(R.id.moreApp);
        adViewContainer = root.findViewById(R.id.ad_view_container);
    }

    public static NewCreationBinding inflate(LayoutInflater inflater) {
        // A null parent means the root's layout_* attributes are not applied until the view is
        // attached, for example through setContentView.
        return new NewCreationBinding(inflater.inflate(R.layout.new_creation, null, false));
    }

    public View getRoot() {
        return root;
    }
}
