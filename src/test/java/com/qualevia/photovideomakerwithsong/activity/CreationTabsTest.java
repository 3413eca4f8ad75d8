/*
 * Checks that NewCreationActivity builds one tab per module and opens the pager on the module held
 * in MyApplication.creationType. The static value is set before the activity is built, since setup
 * reads it. Index 8 is both the tab whose text is the crop video string and the pager's expected
 * current item.
 */
package com.qualevia.photovideomakerwithsong.activity;

import static com.qualevia.photovideomakerwithsong.activity.EditorTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

/** My creations opens with one tab per module (crop video included) on the module just saved. */
@RunWith(RobolectricTestRunner.class)
public class CreationTabsTest {

    @Test
    public void tabsIncludeCropVideoAndStartOnTheSavedModule() {
        MyApplication.creationType = 8;
        NewCreationActivity creations = Robolectric.buildActivity(NewCreationActivity.class).setup().get();
        // idleFor moves the looper clock 200 ms so that delayed tab or pager work runs; the plain
        // idle afterwards runs whatever that work posts.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        idle();
        TabLayout tabs = creations.findViewById(R.id.tabLayout);
        assertEquals(10, tabs.getTabCount());
        assertEquals(creations.getString(R.string.crop_video), tabs.getTabAt(8).getText().toString());
        assertEquals(8, creations.binding.viewPager.getCurrentItem());
    }
}
