/*
 * Shows ten creation pages in a tabbed pager, fills a banner slot and decides where the back
 * action leads. onCreate inflates the binding first, because the banner, tab and button setup all
 * reach views through it. The tab title list feeds both the pager adapter and the tab text
 * callback. A static index copied from MyApplication.creationType picks the page shown after a
 * short posted delay. Banner loading either attaches a view at once or sets pendingBannerLoad so
 * onResume attaches the app-wide banner view.
 */
package com.qualevia.photovideomakerwithsong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.AdPrefs;
import app.media.util.MediaHelper;
import android.net.Uri;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import ads.banner.BannerAd;
import app.creation.databinding.NewCreationBinding;
import app.ui.adapters.PreviewPagerAdapter;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public class NewCreationActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate; it is null until then, so no view work can run before that point.
     */
    public NewCreationBinding binding;
    public ArrayList<String> tabTitles;
    /**
     * Read from the "isDrawer" extra in setupTabs; onBackPressed uses it to choose between
     * DrawerActivity and MainActivity.
     */
    public boolean fromDrawer = false;
    /**
     * True only when loadBannerAd deferred the banner; onResume never resets it, so the shared
     * banner is re-attached on every resume.
     */
    public boolean pendingBannerLoad = false;
    /**
     * Passed to MediaHelper by launchWithImage so it can run the system delete-confirmation intent
     * sender.
     */
    public ActivityResultLauncher<IntentSenderRequest> deleteLauncher;

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, and
     * registering in the constructor meets that rule.
     */
    public NewCreationActivity() {
        // The result of this launcher is ignored
        deleteLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), result -> {
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = NewCreationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Failures inside loadBannerAd are caught there, so a banner error cannot stop the tab and
        // button setup that follows.
        loadBannerAd();
        setupTabs();
        setupClickListeners();
    }

    public final void setupTabs() {
        ArrayList<String> arrayList = new ArrayList<>();

        // Defaults to false when the extra is missing, and back then goes to MainActivity.
        fromDrawer = getIntent().getBooleanExtra("isDrawer", false);
        this.tabTitles = new ArrayList<>();
        // The order of this list fixes the tab positions, from 0 for the video template tab to 9
        // for the daily feed. creationTabIndex and the selectTab methods refer to these positions.
        this.tabTitles.add(getString(R.string.video_template));
        this.tabTitles.add(getString(R.string.create_video));

        tabTitles.add(getString(R.string.photo_collage));
        tabTitles.add(getString(R.string.photo_slideshow));
        tabTitles.add(getString(R.string.video_effect_template));
        this.tabTitles.add(getString(R.string.StorySaver));
        this.tabTitles.add(getString(R.string.StatusSaver));
        this.tabTitles.add(getString(R.string.photo));
        this.tabTitles.add(getString(R.string.crop_video));
        this.tabTitles.add(getString(R.string.daily_feed));


        // 0 is TabLayout.GRAVITY_FILL, so the tabs share the available width.
        binding.tabLayout.setTabGravity(0);
        PreviewPagerAdapter previewPagerAdapter =
                new PreviewPagerAdapter(this, this.tabTitles);
        binding.viewPager.setAdapter(previewPagerAdapter);

        // The mediator creates one tab for each adapter page and calls bindTabTitle with that
        // page's position to label it.
        new TabLayoutMediator(binding.tabLayout, binding.viewPager, this::bindTabTitle).attach();

        // Moves the pager to the tapped tab's position using the default smooth scroll; the posted
        // selectTab jumps below skip the animation instead.
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabReselected(TabLayout.Tab tab) {
            }

            public void onTabSelected(TabLayout.Tab tab) {
                binding.viewPager.setCurrentItem(tab.getPosition());
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        // creationTabIndex values 1 to 9 pick a starting page. 0 or any other value leaves the
        // pager on page 0. The jump is posted 100 ms later on the main looper, so it runs after
        // onCreate has returned.
        // The tab of the module of the last saved creation (moveFile/moveFileImage set creationType).
        MyApplication.creationTabIndex = MyApplication.creationType;
        // Example: creationType 3 posts selectTab3, and 100 ms later the pager shows page 3, the
        // photo slideshow tab.
        if (MyApplication.creationTabIndex == 1) {
            new Handler().postDelayed(this::selectTab1, 100);
        }
        else if (MyApplication.creationTabIndex == 2) {
            new Handler().postDelayed(this::selectTab2, 100);
        }
        else if (MyApplication.creationTabIndex == 3) {
            new Handler().postDelayed(this::selectTab3, 100);
        }
        else if (MyApplication.creationTabIndex == 4) {
            new Handler().postDelayed(this::selectTab4, 100);
        }
        else if (MyApplication.creationTabIndex == 5) {
            new Handler().postDelayed(this::selectTab5, 100);
        }
        else if (MyApplication.creationTabIndex == 6) {
            new Handler().postDelayed(this::selectTab6, 100);
        }
        else if (MyApplication.creationTabIndex == 7) {
            new Handler().postDelayed(this::selectTab7, 100);
        }
        else if (MyApplication.creationTabIndex == 8) {
            new Handler().postDelayed(this::selectTab8, 100);
        }
        else if (MyApplication.creationTabIndex == 9) {
            new Handler().postDelayed(this::selectTab9, 100);
        }
    }

    /**
     * Reads tabTitles by position, so the adapter must not report more pages than the list holds,
     * or get throws IndexOutOfBoundsException.
     */
    private void bindTabTitle(TabLayout.Tab tab, int position) {
        tab.setText(tabTitles.get(position));
    }

    /**
     * Each selectTab method jumps straight to one fixed page with the animation off; ViewPager2
     * clamps an index past its last page to that last page.
     */
    private void selectTab1() {
        binding.viewPager.setCurrentItem(
                1,
                false);
    }
    private void selectTab2() {
        binding.viewPager.setCurrentItem(
                2,
                false);
    }

    private void selectTab3() {
        binding.viewPager.setCurrentItem(
                3,
                false);
    }

    private void selectTab4() {
        binding.viewPager.setCurrentItem(
                4,
                false);
    }

    private void selectTab5() {
        binding.viewPager.setCurrentItem(
                5,
                false);
    }

    private void selectTab6() {
        binding.viewPager.setCurrentItem(
                6,
                false);
    }


    private void selectTab7() {
        binding.viewPager.setCurrentItem(
                7,
                false);
    }

    private void selectTab8() {
        binding.viewPager.setCurrentItem(
                8,
                false);
    }
    private void selectTab9() {
        binding.viewPager.setCurrentItem(
                9,
                false);
    }

    public final void setupClickListeners() {
        // Create Now Button
        binding.createNow.setOnClickListener(this::onHomeClick);

        // Back Button
        binding.back.setOnClickListener(this::onBackClick);

        // More Apps Button
        binding.moreApp.setOnClickListener(this::onMoreAppsClick);
    }

    private void onHomeClick(View view) {

        openMainActivity();
    }

    /**
     * Goes through the onBackPressed override, so the back button and the system back action
     * follow the same drawer or main route.
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * CLEAR_TOP only removes activities above an existing MoreAppActivity in the task; this
     * activity is not finished here.
     */
    private void onMoreAppsClick(View view) {
        Intent intent = new Intent(NewCreationActivity.this, MoreAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * CLEAR_TOP removes the activities stacked above an existing MainActivity, and the explicit
     * finish also ends this one when no MainActivity is on the stack.
     */
    public final void openMainActivity() {
        Intent intent = new Intent(NewCreationActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        NewCreationActivity.this.finish();
    }

    /**
     * No flags are set here, so any activities below this one stay in the back stack; only this
     * activity is finished.
     */
    public final void returnToMain() {
        Intent intent = new Intent(NewCreationActivity.this, MainActivity.class);
        startActivity(intent);
        NewCreationActivity.this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, and each branch finishes this activity itself. From
        // the drawer, the "unity" extra is added only when the static drawerActivity exists and
        // its fromUnity flag is set.
        if (!fromDrawer) {
            returnToMain();
        } else {
            Intent intent;
            if (MyApplication.drawerActivity != null && MyApplication.drawerActivity.fromUnity) {
                intent = new Intent(NewCreationActivity.this, DrawerActivity.class).putExtra("unity", true);
            } else {
                intent = new Intent(NewCreationActivity.this, DrawerActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Example: with a non-empty bannerId, a preference of "0" and bannerLoadMode "0", a BannerAd
     * is built and its view attached now. If bannerLoadMode is "1", nothing is attached and
     * onResume takes over. A null bannerId throws NullPointerException, which the catch prints,
     * leaving the container visible and empty.
     */
    public void loadBannerAd() {
        pendingBannerLoad = false;
        try {
            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {

                // Falls back to "0" when the key is missing; the value is compared
                // case-insensitively with "off" and is otherwise passed to BannerAd as its type.
                String bannerType = AdPrefs.getInstance(NewCreationActivity.this).getString("tag_alish_my_creation_banner", "0");

                if (!bannerType.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        BannerAd banner = new BannerAd(
                                NewCreationActivity.this,
                                MyApplication.getInstance().bannerId,
                                MyApplication.getInstance().fbBannerId,
                                bannerType);
                        View view = banner.detachBannerView();
                        if (view != null) {
                            // Clearing first keeps repeated loads from stacking several banner
                            // views in the container.
                            binding.adViewContainer.removeAllViews();
                            binding.adViewContainer.addView(view);
                        }
                    } else if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        pendingBannerLoad = true;
                    }

                } else {
                    binding.adViewContainer.setVisibility(View.GONE);
                }
            } else {
                binding.adViewContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingBannerLoad) {
            try {
                // Nothing changes while the app-wide bannerAd is still null, and the next resume
                // tries again.
                if (MyApplication.getInstance().bannerAd != null && !MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                    View view = MyApplication.getInstance().bannerAd.detachBannerView();

                    if (view != null) {
                        binding.adViewContainer.removeAllViews();
                        binding.adViewContainer.addView(view);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes a saved creation with the user's consent (VideoDeleteConfirmListener), as
     * CreationActivity.startPickedVideo does.
     */
    public void launchWithImage(Uri uri) {
        // The launcher's callback is empty, so the outcome of the deletion does not update this
        // screen.
        MediaHelper.create().setContext(this).deleteWithRequest(deleteLauncher, uri);
    }
}
