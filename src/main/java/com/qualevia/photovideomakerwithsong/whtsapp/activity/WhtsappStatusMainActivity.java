/*
 * Hosts a three-tab pager of status media (video, photo, saved), shown only once access to the
 * status folder has been granted through the system folder picker. onCreate loads the banner,
 * finds the views and calls setupToolbarAndStart, which checks runtime permissions.
 * checkStoragePermission then either builds the pager directly (below Android Q) or goes through
 * showPermissionDialog, which skips its prompt when a tree Uri is already saved in preferences.
 * The picker result arrives in onActivityResult, which saves the Uri, takes a persistable grant
 * and builds the pager. The pager, tabs, loader and fragments are static fields, so
 * refreshFragments and onDeleteResult reach whatever fragments the latest setupViewPager call
 * installed.
 */
package com.qualevia.photovideomakerwithsong.whtsapp.activity;

import androidx.activity.result.ActivityResult;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdPrefs;
import ads.banner.BannerAd;
import app.status.adapter.StatusPagerAdapter;
import app.core.media.status.helper.ActivityHelper;
import app.core.media.status.helper.PermissionHelper;
import app.media.util.PrefsHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.whtsapp.fragments.FragmentWhtsappSaved;
import com.qualevia.photovideomakerwithsong.whtsapp.fragments.FragmentWhtsappVideo;
import com.qualevia.photovideomakerwithsong.whtsapp.fragments.WhtsappImageFragment;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

public class WhtsappStatusMainActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Tree Uri returned by the folder picker; it stays null until onActivityResult accepts a pick.
     */
    public Uri storageUri = null;
    public Context context = this;
    /**
     * Receives IntentSender delete requests, and their results go to onDeleteResult. The
     * constructor registers it because result launchers must be registered before the activity
     * reaches STARTED.
     */
    public androidx.activity.result.ActivityResultLauncher<androidx.activity.result.IntentSenderRequest> deleteResultLauncher;
    public FrameLayout adContainer;
    /**
     * Preference key under which AdPrefs stores the banner timing value; the value "off" hides the
     * banner.
     */
    public String bannerTag = "tag_alish_local_song_banner";
    /**
     * loadBannerAd sets this when bannerLoadMode is not "0", and onResume then attaches the
     * application-wide banner.
     */
    public boolean showAd;

    public WhtsappStatusMainActivity() {
        this.deleteResultLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult(), this::onDeleteResult);
    }

    /**
     * These views are static, so every instance shares them and findViews overwrites them on each
     * onCreate.
     */
    public static ViewPager viewPager;
    public static TabLayout tabLayout;
    public static LinearLayout loaderLayout;


    public Toolbar toolbar;
    public ImageView whatsappButton;
    public ImageView backButton;

    /**
     * setupViewPager fills these; they are null until it runs, which is why refreshFragments and
     * onDeleteResult check for null first.
     */
    public static WhtsappImageFragment imageFragment;
    public static FragmentWhtsappVideo videoFragment;
    public static FragmentWhtsappSaved savedFragment;

    public static StatusPagerAdapter pagerAdapter;


    public static void openFolderPicker(WhtsappStatusMainActivity mainActivity) {
        mainActivity.openDocumentTree();

    }

    /**
     * Only RESULT_OK shows the success toast and reloads the saved tab; a cancelled or denied
     * delete leaves the list as it was.
     */
    private void onDeleteResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Toast.makeText(this, getString(R.string.deleteMessage_sucess), Toast.LENGTH_SHORT).show();
            if (savedFragment != null) {
                savedFragment.refresh();
            }

        }
    }


    /**
     * Sets the toolbar as the action bar with an up arrow and no title, then branches. If
     * PermissionHelper reports the permissions as held, it moves on to the storage check.
     * Otherwise it requests CAMERA with code 201, and onRequestPermissionsResult calls
     * checkStoragePermission once that request is granted.
     */
    public final void setupToolbarAndStart() {
        ActivityHelper.prepare(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0F);
        if (PermissionHelper.hasPermissions(this)) {
            checkStoragePermission();
        } else {
            requestCameraPermission();
        }


    }

    /**
     * Must run after findViews, because both listeners are set on ImageView fields that findViews
     * assigns.
     */
    public final void setClickListeners() {

        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch is only tried on Android N and later; on older versions the tap does
                // nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        // getLaunchIntentForPackage returns null when the package is absent or has
                        // no launcher activity, so that case is handled alongside the exception.
                        Intent intent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(WhtsappStatusMainActivity.this, "Whatsapp not install", Toast.LENGTH_SHORT).show();
                        }
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(WhtsappStatusMainActivity.this, "Whatsapp not install", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Must run before setupToolbarAndStart, which may reach setupViewPager and use viewPager,
     * tabLayout and loaderLayout.
     */
    public final void findViews() {
        toolbar = findViewById(R.id.mainToolbar);
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tbLayout);
        loaderLayout = findViewById(R.id.lltLoader);
        whatsappButton = findViewById(R.id.ivWhatsapp);
        backButton = findViewById(R.id.ivBack);

    }

    /**
     * The argument is not read. A non-empty saved tree Uri counts as an existing grant and goes
     * straight to setupViewPager. Otherwise a dialog offers Open, which launches the picker, or
     * Cancel, which closes the activity.
     */
    public final void showPermissionDialog(boolean show_on_true) {
        String storagePermission = PrefsHelper.getInstance(this).getString("pref_key_whatsapp_storage_permission", "");
        if (!TextUtils.isEmpty(storagePermission)) {
            setupViewPager();
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        // Non-cancelable, so the back key or a tap outside cannot dismiss it; the user has to pick
        // one of the two buttons.
        builder.setCancelable(false);
        View inflate = View.inflate(this, R.layout.dialog_permission, null);
        TextView textView = (TextView) inflate.findViewById(R.id.tvTitle);
        textView.setText(R.string.title_choose_whatsapp_folder);
        TextView textView2 = (TextView) inflate.findViewById(R.id.tvMsg);
        textView2.setText(R.string.message_whatsapp_folder_path);

        textView.setVisibility(View.VISIBLE);
        textView2.setVisibility(View.VISIBLE);

        builder.setView(inflate);
        builder.setPositiveButton(R.string.button_open, (dialog, which) -> {
            openFolderPicker(WhtsappStatusMainActivity.this);
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
            onBackPressed();
        });
        Dialog create = builder.create();

        // The show step is skipped while the activity is finishing, because showing a dialog on a
        // closing window can fail.
        if (!isFinishing())
            create.show();
    }

    /**
     * Builds the three fragments, reusing any the fragment manager already holds, and stores them
     * in the static fields that refreshFragments and onDeleteResult read.
     */
    public void setupViewPager() {
        loaderLayout.setVisibility(View.GONE);
        // mkdir creates only the last path segment, so the parent folder must already exist for
        // the output folder to be created here.
        File writeDir = new File(Environment.getExternalStorageDirectory().toString() + "/MBit Video Status/" + MyApplication.statusFolderName);

        if (!writeDir.exists()) {
            writeDir.mkdir();
        }
        // Fresh instances are made first and then replaced by any fragment of the same type the
        // fragment manager restored, for example after rotation. This way the pager uses the
        // restored fragments instead of adding duplicates.
        imageFragment = new WhtsappImageFragment();
        videoFragment = new FragmentWhtsappVideo();
        savedFragment = new FragmentWhtsappSaved();
        for (androidx.fragment.app.Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof WhtsappImageFragment) {
                imageFragment = (WhtsappImageFragment) f;
            } else if (f instanceof FragmentWhtsappVideo) {
                videoFragment = (FragmentWhtsappVideo) f;
            } else if (f instanceof FragmentWhtsappSaved) {
                savedFragment = (FragmentWhtsappSaved) f;
            }
        }
        // With three pages, a limit of 2 keeps every tab alive from any position, so switching
        // tabs does not rebuild them and refresh calls reach live fragments.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new StatusPagerAdapter(getSupportFragmentManager(), this);
        // Tab order is Video, Photo, Saved, which are positions 0 to 2 as passed to createTabView
        // below.
        pagerAdapter.addFragment(getString(R.string.Video), videoFragment);
        pagerAdapter.addFragment(getString(R.string.Photo), imageFragment);
        pagerAdapter.addFragment(getString(R.string.save), savedFragment);

        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager recreates the tabs from the adapter, so the custom views have to be
        // applied afterwards, as the loop does.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
        }
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * From Android Q on, access goes through the folder grant in showPermissionDialog; earlier
     * versions build the pager at once.
     */
    public void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            showPermissionDialog(true);
        } else {
            setupViewPager();
        }
    }

    /**
     * An empty bannerId or a stored "off" value hides the container. Load mode "0" builds a
     * BannerAd here and attaches its view. Any other mode sets showAd so that onResume attaches
     * the application's shared banner. An exception is printed and leaves the container as it was
     * laid out.
     */
    public void loadBannerAd() {
        showAd = false;
        try
        {

            // This lookup needs the inflated layout, so the method must run after setContentView.
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            if (MyApplication.getInstance().bannerId.equalsIgnoreCase(""))
            {
                adContainer.setVisibility(View.GONE);
            }
            else
            {   String time = AdPrefs.getInstance(context).getString(bannerTag,"0");
                if(time.equalsIgnoreCase("off"))
                {
                    adContainer.setVisibility(View.GONE);
                }
                else
                {
                    if(MyApplication.bannerLoadMode.equalsIgnoreCase("0"))
                    {
                        BannerAd bannerAd = new BannerAd(context, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId,time);
                        View banner = bannerAd.detachBannerView();
                        if(banner != null)
                        {
                            adContainer.removeAllViews();
                            adContainer.addView(banner);
                        }
                    }
                    else
                    {
                        if(!MyApplication.bannerLoadMode.equalsIgnoreCase("0"))
                        {
                            // the banner is attached later in onResume
                            showAd = true;
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system folder picker and suggests the .Statuses folder under Android/media as the
     * starting location; the picker may ignore EXTRA_INITIAL_URI. The result comes back to
     * onActivityResult with request code 1.
     */
    public final void openDocumentTree() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        Uri priorUri = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia%2Fcom.whatsapp%2FWhatsApp%2FMedia%2F.Statuses");
        androidx.documentfile.provider.DocumentFile file = androidx.documentfile.provider.DocumentFile.fromTreeUri(this, priorUri);
        if (file != null) {
            Log.e(" INITIAL_URI", file.getUri().toString());
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, file.getUri());
        }

        startActivityForResult(intent, 1);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        Log.e("sadsadas", " > : " + resultCode);
        // request code 1: result of the status folder picker
        if (requestCode == 1) {
            Log.e("sadsadas", "if > : " + requestCode);

            if (resultData != null) {
                if (resultCode == RESULT_OK) {
                    if (resultData.getData() != null) {
                        storageUri = resultData.getData();
                        Log.e(" openStorageAccess", storageUri.toString());
                        if (storageUri.getPath().toLowerCase().contains("WhatsApp/Media/.Statuses".toLowerCase())) {

                            // The saved value is the picked folder's tree Uri, from which the status
                            // tabs list their files; showPermissionDialog only tests that it is not empty.
                            PrefsHelper.getInstance(this).putString("pref_key_whatsapp_storage_permission", storageUri.toString());
                            // Only the read and write bits the picker actually granted are kept,
                            // because takePersistableUriPermission throws when asked for a grant
                            // that was not offered. Persisting the grant keeps the saved Uri
                            // usable after restarts.
                            int takeFlags = resultData.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION |
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
                            getContentResolver().takePersistableUriPermission(storageUri,takeFlags);
                            Log.e("WStatus>onActResult", "" + storageUri);
                            setupViewPager();
                        } else {
                            // showPermissionDialog checks the saved preference again, so a grant
                            // stored earlier still opens the pager; otherwise the prompt
                            // reappears.
                            showPermissionDialog(false);
                            Toast.makeText(this, getString(R.string.incorrect_folder), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        showPermissionDialog(false);
                    }
                } else {
                    showPermissionDialog(false);
                }
            } else {
                showPermissionDialog(false);
            }
        }
        // This check runs for every request code, including 1 after the picker handling above.
        if (resultCode != RESULT_OK || resultData == null || !resultData.hasExtra("keyName")) {
            return;
        }
        String keyName = resultData.getStringExtra("keyName");

        if (keyName != null && keyName.equals("100")) {
            refreshFragments();
        }
    }


    /**
     * Reloads each tab that setupViewPager has created; it is reached when a result carries
     * keyName "100".
     */
    public void refreshFragments() {
        if (videoFragment != null) {
            videoFragment.refresh();
        }
        if (imageFragment != null) {
            imageFragment.refresh();
        }
        if (savedFragment != null) {
            Log.e("savedFragment","call");
            savedFragment.refresh();
        }
    }

    public final void requestCameraPermission() {
        // Code 201 is matched in onRequestPermissionsResult, which goes on to the storage check
        // once the request is granted.
        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 201);
    }

    @Override
    public void onBackPressed() {

        // Closes the activity directly without calling super; the toolbar's up arrow and the back
        // button also come here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wts_activity_main);
        // An empty builder installs a VM policy with no checks and replaces any policy set earlier
        // in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // Stores this activity in a static field on MyApplication so it can be reached from
        // elsewhere.
        MyApplication.currentActivity = this;
        Log.e("resultsss", ">>>" + getIntent().getStringExtra("keyName"));
        // loadBannerAd needs only setContentView. findViews must come before setupToolbarAndStart,
        // which may build the pager from the static views.
        loadBannerAd();
        findViews();
        setupToolbarAndStart();
        setClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 123:
            case 201: {

                // grantResults can be empty when the request was interrupted, so its length is
                // checked before index 0 is read.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Toast.makeText(getApplicationContext(), R.string.perm_granted, Toast.LENGTH_SHORT).show();
                break;
            }

            case 11001: {
                if (grantResults.length <= 0) {
                    return;
                }
                boolean result = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                if (!result) {
                    if (!PermissionHelper.canRequestAgain(this)) {
                        showMessageDialog("You need to allow access permissions", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissionAgain(WhtsappStatusMainActivity.this);
                                }
                            }
                        });
                        return;
                    }
                    PermissionHelper.requestPermissions(this, 11001);
                    return;
                }
                break;
            }

            default:
                return;
        }
        checkStoragePermission();
    }

    public static void requestPermissionAgain(WhtsappStatusMainActivity callingActivity) {
        callingActivity.requestCameraPermission();
    }

    /**
     * A null listener on the negative button means it only dismisses the dialog.
     */
    public final void showMessageDialog(String message, DialogInterface.OnClickListener okListener) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.btn_ok, okListener);
        builder.setNegativeButton(R.string.cancel_btn, null);
        builder.create().show();
    }


    @Override
    public void onResume() {
        super.onResume();

        try {
            if (showAd) {
                try {
                    if (MyApplication.getInstance().bannerAd != null && !MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                        BannerAd bannerAd = MyApplication.getInstance().bannerAd;
                        View banner = bannerAd.detachBannerView();
                        if (banner != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(banner);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
