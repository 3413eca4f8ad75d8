/*
 * Lets the user fill a fixed number of image slots from the device's folders, then sends the
 * choice on to auto crop, manual crop or the Unity scene. onCreate reads the slot count, output
 * size, crop size and cut mode from the intent. LoadImagesTask then loads the folders in the
 * background before setupRecyclers and setListeners run, in that order, because the listeners
 * attach to adapters made in setupRecyclers. The done button copies the filled slots into the
 * application's gallery items and calls proceedToCrop, which keeps earlier crops and passes only
 * new images on. Static fields of MyApplication, among them maxImageCount, selectedImages and
 * isNewProject, carry the shared state.
 */
package com.qualevia.photovideomakerwithsong.foldergallery.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdPrefs;
import ads.banner.BannerAd;
import app.storage.AssetExtractor;
import app.autocrop.ImageAutoCropper;
import app.gallery.adapter.AlbumAdapter;
import app.gallery.adapter.ImageGridAdapter;
import app.gallery.adapter.ItemClickListener;
import app.gallery.adapter.SelectedImageAdapter;
import app.media.model2.ImageItem;
import app.media.model2.SelectedImage;
import app.media.model2.ThemeItem2;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.FileUtils;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The activity registers itself as MyApplication.mainGalleryActivity in onCreate, so launchTheme
 * can finish it through that static reference even when launchTheme runs from another instance.
 */
public class MainGallaryActivity extends AppCompatActivity {
    public static ArrayList<ImageItem> sharedImageList = new ArrayList<>();
    public static boolean sharedFlag = false;
    /**
     * Application singleton, assigned in onCreate before initViews and LoadImagesTask need it. It
     * owns the gallery item list and the folder-to-images map that the adapters display.
     */
    public MyApplication app;

    public ImageButton doneButton;
    /**
     * albumRecycler is the horizontal folder strip, imageAlbumRecycler the four-column grid of the
     * current folder, and selectedRecycler the horizontal strip of slots.
     */
    public RecyclerView albumRecycler, selectedRecycler,imageAlbumRecycler;
    /**
     * Paths of images that have no earlier crop, joined by MyApplication.placeholderText. null
     * means no new image has been added yet, which is why proceedToCrop resets it to null after
     * each dispatch.
     */
    public String selectedPaths;
    /**
     * Created by whichever task's onPreExecute runs first and then reused by both tasks. It can't
     * be cancelled, so each onPostExecute must dismiss it.
     */
    public ProgressDialog progressDialog;
    public AlbumAdapter albumAdapter;
    public ImageGridAdapter imageGridAdapter;
    public SelectedImageAdapter selectedAdapter;

    /**
     * Used only inside setupRecyclers to pick the done button's look. After that method it is 0 in
     * both branches.
     */
    public int selectedCount = 0;
    public TextView counterText;
    public Toolbar toolbar;
    public FrameLayout adContainer;
    public Context context;
    /**
     * Used as the preference key for the banner status read in initAds, not as a log tag.
     */
    public String TAG = "tag_alish_gallery_banner";
    /**
     * Set by initAds when bannerLoadMode isn't "0". onResume then attaches the shared banner from
     * MyApplication instead of building one here.
     */
    public boolean adPending;
    /**
     * Lets onResume tell a return from the background apart from the first resume after onCreate,
     * when LoadImagesTask is already loading.
     */
    public boolean wasPaused = false;
    /**
     * Number of slots. It comes from the "NoOfImages" extra, sizes selectedUris and is copied into
     * MyApplication.maxImageCount.
     */
    public int imageCount;
    /**
     * Defaults are replaced in onCreate by the "hight" and "width" extras. proceedToCrop passes
     * them on to the crop dialogs and the collage crop screen.
     */
    public int outHeight = 1280;
    public int outWidth = 720;
    /**
     * True when the intent has the "extra_from_preview" key with any value. In showCropRatioDialog
     * it shows the llNoOption block instead of the ratio row.
     */
    public boolean fromPreview = false;
    /**
     * Slot index the selected strip scrolls to after a grid click. It is set once in
     * setupRecyclers to the first empty slot, or to the last slot when all are filled.
     */
    public int scrollPosition = 0;
    public String cropSize;
    /**
     * One entry per slot in slot order, with null for an empty slot. The click listeners count the
     * non-null entries to update the counter and the done button.
     */
    public ArrayList<Uri> selectedUris = new ArrayList<>();
    public boolean fromStore = false;
    public String uniqueId = "";
    /**
     * Positions of the new images within the whole selection, joined by
     * MyApplication.placeholderText. It is built together with selectedPaths.
     */
    public String sequenceString;
    /**
     * Read from the "isCut" extra, default 0. In proceedToCrop, any value other than 0 and 3 sends
     * the new paths to Unity without any cropping.
     */
    public int cutMode;

    /**
     * The context field is this activity. initAds uses it for the preferences and the banner.
     */
    public MainGallaryActivity() {
        this.context = this;
    }

    @SuppressLint("NewApi")
    public final void setupRecyclers() {

        // one slot per requested image, filled with the images already selected
        for (int i = 0; i < imageCount; i++) {
            // Reserve every slot first so the set calls below can index into it.
            selectedUris.add(null);
        }
        // Copies at most imageCount gallery items into the slots in order. Example: with
        // imageCount 5 and 3 items, slots 0 to 2 are filled and 3 and 4 stay null. With 7 items,
        // only the first 5 are copied.
        for (int i = 0; i < app.getGalleryItems().size() && i < imageCount; i++) {
            // The value is the same on every pass. With 3 items of 5 slots it is 3, the first
            // empty slot. With 7 items it is 4, the last slot. With no items the loop never runs
            // and it stays 0.
            if (app.getGalleryItems().size() >= imageCount) {
                scrollPosition = imageCount-1;
            } else {
                scrollPosition = app.getGalleryItems().size();
            }

            selectedUris.set(i, app.getGalleryItems().get(i).uri);
        }
        // Counts the filled slots only to choose the done button's drawable below.
        for (Uri uri : selectedUris) {
            if (uri != null) {
                selectedCount++;
            }

        }

        // A non-zero count gives the enabled drawable, and the counter is zeroed again. Zero gives
        // the disabled drawable.
        if (selectedCount != 0) {
            doneButton.setBackground(getResources().getDrawable(R.drawable.gnt_round));
            selectedCount = 0;
        } else {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
        }
        albumAdapter = new AlbumAdapter(this);
        // The grid adapter gets the done button as well as the activity.
        imageGridAdapter = new ImageGridAdapter(this, doneButton);
        selectedAdapter = new SelectedImageAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the selected strip scrolls sideways
        // like the album strip below.
        linearLayoutManager.setOrientation(0);
        selectedRecycler.setLayoutManager(linearLayoutManager);
        selectedRecycler.setAdapter(selectedAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        albumRecycler.setLayoutManager(layoutManager);
        albumRecycler.setItemAnimator(new DefaultItemAnimator());
        albumRecycler.setAdapter(albumAdapter);
        // Starts the selected strip at its first slot. Later grid clicks move it to
        // scrollPosition.
        selectedRecycler.getLayoutManager().scrollToPosition(0);

        // Four columns for the image grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
        imageAlbumRecycler.setLayoutManager(gridLayoutManager);
        imageAlbumRecycler.setItemAnimator(new DefaultItemAnimator());
        imageAlbumRecycler.setAdapter(imageGridAdapter);
    }

    /**
     * Must run after setupRecyclers. albumAdapter, imageGridAdapter and selectedAdapter are null
     * until then, and setting their listeners would throw.
     */
    public final void setListeners() {
        // Rebuilds the gallery item list from the filled slots in slot order and drops the gaps.
        // Example: slots [a, null, b] become gallery items [a, b]. It then decides whether the
        // selection may go on.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {


                    AppLog.debug("checkdoneclick", "test : " + selectedUris);
                    app.getGalleryItems().clear();

                    for (Uri uri : selectedUris) {

                        if (uri != null) {
                            ImageItem imageItem = new ImageItem();
                            imageItem.setUri(uri);
                            app.addGalleryItem(imageItem);
                        }
                    }

                    // Photogrid and story modes go on with any count. Other modes need more than
                    // two images, that is at least three, or they get a toast. proceedToCrop
                    // itself shows a toast for an empty list.
                    if (MyApplication.selectedMode.equalsIgnoreCase("photogrid")) {

                        proceedToCrop();

                    } else if (MyApplication.selectedMode.equalsIgnoreCase(AppConstants.MODE_STORY)) {

                        proceedToCrop();

                    } else if (app.getGalleryItems().size() > 2) {

                        proceedToCrop();
                    } else {
                        Toast.makeText(MainGallaryActivity.this, getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // An album click only redraws the grid. It doesn't touch the slots, the counter or the
        // done button.
        this.albumAdapter.setListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                imageGridAdapter.notifyDataSetChanged();
                AppLog.verbose("VVVB", "albumAdapter : ");

            }
        });
        // After a grid click the selected strip is redrawn and scrolled to scrollPosition, which
        // isn't recomputed here. The filled slots are counted again to update the "count/max" text
        // and the done button's look.
        this.imageGridAdapter.setListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {

                selectedAdapter.notifyDataSetChanged();
                selectedRecycler.getLayoutManager().scrollToPosition(scrollPosition);


                int imgCount = 0;
                for (Uri uri : selectedUris) {
                    if (uri != null) {
                        imgCount++;
                    }

                }
                // Example: 3 filled slots with maxImageCount 5 shows "3/5".
                counterText.setText(imgCount+"/"+MyApplication.maxImageCount);

                if (imgCount!=0) {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.gnt_round));
                } else {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
                }

            }
        });
        // A click in the selected strip redraws the grid and updates the counter and done button
        // the same way as a grid click, but it doesn't scroll.
        this.selectedAdapter.setListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                imageGridAdapter.notifyDataSetChanged();
                int imgCount = 0;
                for (Uri uri : selectedUris) {
                    if (uri != null) {
                        imgCount++;
                    }

                }
                counterText.setText(imgCount+"/"+MyApplication.maxImageCount);

                if (imgCount!=0) {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.gnt_round));
                } else {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
                }
            }
        });
    }

    /**
     * Needs app to be set, because the counter is first filled from the gallery item count and not
     * from the slots. onCreate assigns app before calling this.
     */
    public final void initViews() {
        albumRecycler = findViewById(R.id.rvAlbum);
        counterText = findViewById(R.id.tvCounter);
        imageAlbumRecycler = findViewById(R.id.rvImageAlbum);
        selectedRecycler = findViewById(R.id.rvImages);
        RelativeLayout root = findViewById(R.id.root_layout);
        doneButton = findViewById(R.id.btnDone);
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // The toolbar becomes the action bar with its title hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toolbar's back arrow goes through onBackPressed, so it does the same cleanup as the
        // system back key.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainGallaryActivity.this.onBackPressed();
            }
        });

        counterText.setText(app.getGalleryItems().size()+"/"+MyApplication.maxImageCount);

    }

    @Override
    public void onBackPressed() {

        MyApplication.isGalleryOpen = false;
        AppLog.info("TagDefault", "Is Default->" + MyApplication.isNewProject);
        if (!MyApplication.isNewProject) {
            // The message goes to the "SelectMusic" object's "GetNullSong" method with an empty
            // argument.
            UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
        } else {
            MyApplication.getInstance().getGalleryItems().clear();
            MyApplication.selectedImages.clear();

            if (MyApplication.unityPlayerActivity != null) {
                MyApplication.getInstance().showHomeThemeAd();
            }
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: views and ads are set up before LoadImagesTask, whose onPostExecute
        // uses the recyclers and the done button.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_gallary);
        // Stored so that launchTheme can finish this screen through MyApplication.
        MyApplication.mainGalleryActivity = this;
        // The interstitial preload and the isGalleryOpen flag are set only when a Unity activity
        // exists.
        if (MyApplication.unityPlayerActivity != null) {
            MyApplication.getInstance().loadPhotoCropInterstitial(MyApplication.unityPlayerActivity);
            MyApplication.isGalleryOpen = true;
        }
        this.app = MyApplication.getInstance();
        AppLog.debug("NO_of", " : " + getIntent().getStringExtra("NoOfImages"));
        // "NoOfImages" may arrive as a string or an int. A string like "12" parses to 12. If the
        // extra is an int or missing, getStringExtra gives null, parseInt throws, and the catch
        // reads the int instead, with 50 as the default.
        try {
            this.imageCount = Integer.parseInt(getIntent().getStringExtra("NoOfImages"));
            this.fromStore = getIntent().getBooleanExtra("isFromStore", false);
            this.uniqueId = getIntent().getStringExtra("UniqueIDNo");
        } catch (Exception e) {
            this.imageCount = getIntent().getIntExtra("NoOfImages", 50);
            this.fromStore = getIntent().getBooleanExtra("isFromStore", false);
            this.uniqueId = getIntent().getStringExtra("UniqueIDNo");
        }
        // Published so the adapters, the counters and proceedToCrop all see the same limit.
        MyApplication.maxImageCount = this.imageCount;
        // Only the key's presence counts, not its value.
        this.fromPreview = getIntent().hasExtra("extra_from_preview");
        this.cropSize = getIntent().getStringExtra("CropSize");
        AppLog.debug("sdjdahoj", ">>>>" + this.cropSize);
        this.outHeight = getIntent().getIntExtra("hight", 1280);
        this.outWidth = getIntent().getIntExtra("width", 720);

        // 0 when the extra is absent, which keeps the normal crop path in proceedToCrop.
        this.cutMode = getIntent().getIntExtra("isCut", 0);


        initAds();
        initViews();

        // The task is started last so the progress dialog and the setup run after all fields are
        // read.
        new LoadImagesTask().execute(new Void[0]);
    }

    /**
     * There are four outcomes. An empty bannerId hides the container. A stored status of "off"
     * under the TAG key hides it too. A bannerLoadMode of "0" builds a BannerAd now and shows its
     * view. Any other mode sets adPending so onResume attaches the shared banner. Errors are
     * printed and the screen goes on without an ad.
     */
    public void initAds() {
        this.adPending = false;
        try {
            this.adContainer = findViewById(R.id.ad_view_container);
            if (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                // The stored status defaults to "0" and is also passed into the BannerAd
                // constructor.
                String get_admob_banner_keys_status = AdPrefs.getInstance(this.context).getString(this.TAG, "0");
                if (get_admob_banner_keys_status.equalsIgnoreCase("off")) {
                    this.adContainer.setVisibility(View.GONE);
                } else if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                    View portrait = new BannerAd(this.context, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId, get_admob_banner_keys_status).detachBannerView();
                    // A null view leaves the container as it is.
                    if (portrait != null) {
                        this.adContainer.removeAllViews();
                        this.adContainer.addView(portrait);
                    }
                } else {
                    if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        this.adPending = true;
                    }
                }
            } else {
                this.adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // No cleanup of its own. The static reference in MyApplication.mainGalleryActivity is not
        // cleared here.
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the pause so the next onResume reloads the albums.
        this.wasPaused = true;
    }


    @Override
    public void onResume() {
        super.onResume();
        if (this.wasPaused) {
            this.wasPaused = false;
            // Rereads the folders each time the screen returns from the background, but not on the
            // first resume, while LoadImagesTask is still running.
            new RefreshAlbumsTask().execute(new Void[0]);
        }
        try {
            // The shared banner is fetched again on every resume while adPending holds.
            if (this.adPending) {
                try {
                    // Goes on only when the shared banner exists and a banner id is set.
                    if (!(MyApplication.getInstance().bannerAd == null || MyApplication.getInstance().bannerId.equalsIgnoreCase(""))) {

                        View detachBannerView = MyApplication.getInstance().bannerAd.detachBannerView();
                        if (detachBannerView != null) {
                            // The container is emptied first so it holds a single banner view.
                            this.adContainer.removeAllViews();
                            this.adContainer.addView(detachBannerView);
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bottom sheet with an auto crop and a manual crop button. Its arguments are passed through to
     * the manual crop screen. Opening it also stores "9:16" as the crop ratio, so a later
     * showCropRatioDialog starts on 9:16.
     */
    public final void showCropDialog(final String path, final int w, final int h, final String seq, final boolean isStore, final String uniqueId) {

        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.AppAlertDialogExit);
        View view = getLayoutInflater().inflate(R.layout.dilog_croping, null);
        dialog.setContentView(view);
        Button btnAutoCrop = (Button) view.findViewById(R.id.btnAutoCropDialog);
        Button btnManuCrop = (Button) view.findViewById(R.id.btnManualCropDialog);
        PrefsHelper.getInstance(this).putString("pref_key_crop_ratio", "9:16");

        btnAutoCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    String isSelectImagesPath = "";
                    // Joins the auto-crop paths with MyApplication.placeholderText and no trailing
                    // separator. An empty list shows a toast instead.
                    if (MyApplication.galleryItems.size() > 0) {
                        for (int i = 0; i < MyApplication.galleryItems.size(); i++) {


                            // The first path has no separator in front of it.
                            if (i == 0) {
                                isSelectImagesPath = MyApplication.galleryItems.get(i).getPath().toString();
                            } else {
                                isSelectImagesPath = isSelectImagesPath + MyApplication.placeholderText + MyApplication.galleryItems.get(i).getPath();
                            }
                        }

                        // Auto crop gets this activity, the joined paths and cropSize. The sheet
                        // is then dismissed whether the crop started or the list was empty.
                        ImageAutoCropper iac = new ImageAutoCropper();
                        iac.start2(MainGallaryActivity.this, isSelectImagesPath, cropSize);
                    } else {
                        Toast.makeText(MainGallaryActivity.this, MainGallaryActivity.this.getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
                    }


                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                } catch (Exception e) {

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                }

            }
        });

        // The collage mode opens PhotoCollageManualCropingActivity and every other mode opens
        // ManualCropActivity, with the same extras. The activity then finishes, so going back from
        // the cropper doesn't return here.
        btnManuCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent in;
                if (MyApplication.selectedMode.equalsIgnoreCase(AppConstants.MODE_PHOTO_COLLAGE)) {
                    in = new Intent(MainGallaryActivity.this, PhotoCollageManualCropingActivity.class);
                    in.putExtra("NoOfImages", MainGallaryActivity.this.imageCount);
                    in.putExtra("path", path);
                    in.putExtra("hw", new int[]{w, h});
                } else {
                    in = new Intent(MainGallaryActivity.this, ManualCropActivity.class);
                    in.putExtra("NoOfImages", MainGallaryActivity.this.imageCount);
                    in.putExtra("path", path);
                    in.putExtra("hw", new int[]{w, h});
                }
                // Height and width are fixed at 1280 and 720 here, not taken from outHeight and
                // outWidth. Only the "hw" extra carries the passed values.
                in.putExtra("height", 1280);
                in.putExtra("width", 720);
                in.putExtra("seq", seq);
                in.putExtra("isFromStore", isStore);
                in.putExtra("UniqueIDNo", uniqueId);
                // The crop size goes out under the key "Cropsize".
                in.putExtra("Cropsize", cropSize);
                startActivity(in);

                finish();
            }
        });


        dialog.show();

    }

    /**
     * Works like showCropDialog but adds a choice of three ratios, stored as "1:1", "9:16" or
     * "4:5" under pref_key_crop_ratio. The stored value sets which button starts selected and
     * which preview image is visible.
     */
    public final void showCropRatioDialog(final String path, final int w, final int h, final String seq, final boolean isStore, final String uniqueId) {


        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.AppAlertDialogExit);
        View view = getLayoutInflater().inflate(R.layout.dilog_croping_main, null);
        dialog.setContentView(view);
        LinearLayout llautio = (LinearLayout) view.findViewById(R.id.llRation);
        LinearLayout llNo = (LinearLayout) view.findViewById(R.id.llNoOption);
        RelativeLayout btninstagram = (RelativeLayout) view.findViewById(R.id.btninstagram);
        RelativeLayout btnStatus = (RelativeLayout) view.findViewById(R.id.btnStatus);
        RelativeLayout btnInstaVideo = (RelativeLayout) view.findViewById(R.id.btnInstaVideo);
        ImageView squer = (ImageView) view.findViewById(R.id.ImgSquare);
        ImageView potrate = (ImageView) view.findViewById(R.id.Imgpotratit);
        ImageView potrate4 = (ImageView) view.findViewById(R.id.Img4);
        ImageView potrate16 = (ImageView) view.findViewById(R.id.Img16);
        TextView txt4by5 = (TextView) view.findViewById(R.id.txt4by5);
        // From the preview screen, the llNoOption block replaces the ratio row.
        if (fromPreview) {
            llNo.setVisibility(View.VISIBLE);
            llautio.setVisibility(View.GONE);
        } else {
            llNo.setVisibility(View.GONE);
            llautio.setVisibility(View.VISIBLE);
        }
        Button btnAutoCrop = (Button) view.findViewById(R.id.btnAutoCropDialog);
        Button btnManuCrop = (Button) view.findViewById(R.id.btnManualCropDialog);
        // Defaults to "9:16" when nothing is stored. Story mode forces "9:16" for display only.
        // The preference itself isn't rewritten.
        String cropRatio = PrefsHelper.getInstance(this).getString("pref_key_crop_ratio", "9:16");
        if (MyApplication.selectedMode.equalsIgnoreCase(AppConstants.MODE_STORY)) {
            cropRatio = "9:16";
        }
        AppLog.debug("rrrrrrr", ">>>>>" + cropRatio);
        // The third button reads "16:9" in collage mode and "4:5" otherwise. Its stored value is
        // "4:5" either way.
        txt4by5.setText(MyApplication.selectedMode.equalsIgnoreCase(AppConstants.MODE_PHOTO_COLLAGE) ? "16:9" : "4:5");

        // "1:1" selects the square button and "9:16" the portrait button. Any other value, "4:5"
        // included, selects the third button and shows the 16:9 or 4:5 preview according to the
        // mode.
        if (cropRatio.equals("1:1")) {
            btnStatus.setSelected(false);
            btnInstaVideo.setSelected(false);
            btninstagram.setSelected(true);
            potrate.setVisibility(View.GONE);
            squer.setVisibility(View.VISIBLE);
            potrate4.setVisibility(View.GONE);
            potrate16.setVisibility(View.GONE);
        } else if (cropRatio.equals("9:16")) {

            btnStatus.setSelected(true);
            btnInstaVideo.setSelected(false);
            btninstagram.setSelected(false);
            potrate.setVisibility(View.VISIBLE);
            squer.setVisibility(View.GONE);
            potrate4.setVisibility(View.GONE);
            potrate16.setVisibility(View.GONE);
        } else {

            if (MyApplication.selectedMode.equalsIgnoreCase(AppConstants.MODE_PHOTO_COLLAGE)) {
                potrate16.setVisibility(View.VISIBLE);
                potrate4.setVisibility(View.GONE);
            } else {
                potrate4.setVisibility(View.VISIBLE);
                potrate16.setVisibility(View.GONE);
            }
            btnStatus.setSelected(false);
            btnInstaVideo.setSelected(true);
            btninstagram.setSelected(false);
            potrate.setVisibility(View.GONE);
            squer.setVisibility(View.GONE);
        }


        // Stores "1:1" and shows only the square preview.
        btninstagram.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                PrefsHelper.getInstance(MainGallaryActivity.this).putString("pref_key_crop_ratio", "1:1");
                btnStatus.setSelected(false);
                btnInstaVideo.setSelected(false);
                btninstagram.setSelected(true);
                potrate.setVisibility(View.GONE);
                squer.setVisibility(View.VISIBLE);
                potrate4.setVisibility(View.GONE);
                potrate16.setVisibility(View.GONE);

            }
        });

        // Stores "9:16" and shows only the portrait preview.
        btnStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PrefsHelper.getInstance(MainGallaryActivity.this).putString("pref_key_crop_ratio", "9:16");
                btnStatus.setSelected(true);
                btnInstaVideo.setSelected(false);
                btninstagram.setSelected(false);
                potrate.setVisibility(View.VISIBLE);
                squer.setVisibility(View.GONE);
                potrate4.setVisibility(View.GONE);
                potrate16.setVisibility(View.GONE);

            }

        });


        // Stores "4:5" and picks the preview from the label text, so in collage mode the 16:9
        // preview appears even though "4:5" is stored.
        btnInstaVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                PrefsHelper.getInstance(MainGallaryActivity.this).putString("pref_key_crop_ratio", "4:5");

                btnStatus.setSelected(false);
                btnInstaVideo.setSelected(true);
                btninstagram.setSelected(false);
                if (txt4by5.getText().toString().equalsIgnoreCase("16:9")) {
                    potrate4.setVisibility(View.GONE);
                    potrate16.setVisibility(View.VISIBLE);
                } else {
                    potrate4.setVisibility(View.VISIBLE);
                    potrate16.setVisibility(View.GONE);
                }
                potrate.setVisibility(View.GONE);
                squer.setVisibility(View.GONE);

            }

        });


        // Same auto crop path as in showCropDialog: paths joined by placeholderText, a toast if
        // nothing is selected, and the sheet closed afterwards.
        btnAutoCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    String isSelectImagesPath = "";
                    if (MyApplication.galleryItems.size() > 0) {
                        for (int i = 0; i < MyApplication.galleryItems.size(); i++) {


                            if (i == 0) {
                                isSelectImagesPath = MyApplication.galleryItems.get(i).getPath().toString();
                            } else {
                                isSelectImagesPath = isSelectImagesPath + MyApplication.placeholderText + MyApplication.galleryItems.get(i).getPath();
                            }
                        }

                        ImageAutoCropper iac = new ImageAutoCropper();
                        iac.start2(MainGallaryActivity.this, isSelectImagesPath, cropSize);
                    } else {
                        Toast.makeText(MainGallaryActivity.this, MainGallaryActivity.this.getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
                    }


                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }

                } catch (Exception e) {

                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    e.printStackTrace();
                }

            }
        });

        // Same manual crop routing and extras as in showCropDialog, ending with finish().
        btnManuCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent in;
                if (MyApplication.selectedMode.equalsIgnoreCase(AppConstants.MODE_PHOTO_COLLAGE)) {
                    in = new Intent(MainGallaryActivity.this, PhotoCollageManualCropingActivity.class);
                    in.putExtra("NoOfImages", MainGallaryActivity.this.imageCount);
                    in.putExtra("path", path);
                    in.putExtra("hw", new int[]{w, h});
                } else {
                    in = new Intent(MainGallaryActivity.this, ManualCropActivity.class);
                    in.putExtra("NoOfImages", MainGallaryActivity.this.imageCount);
                    in.putExtra("path", path);
                    in.putExtra("hw", new int[]{w, h});
                }
                in.putExtra("height", 1280);
                in.putExtra("width", 720);
                in.putExtra("seq", seq);
                in.putExtra("isFromStore", isStore);
                in.putExtra("UniqueIDNo", uniqueId);
                in.putExtra("Cropsize", cropSize);
                startActivity(in);

                finish();
            }
        });


        dialog.show();
    }

    /**
     * Loads the image folders off the main thread. onPostExecute builds the screen only when the
     * folder map is non-null and non-empty. Otherwise, or on any error, it shows "No Images
     * Found!" and goes through onBackPressed.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        public LoadImagesTask() {
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            MainGallaryActivity.this.app.loadImageFolders();
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            try {
                if (MainGallaryActivity.this.app.getFolderImageMap() != null && MainGallaryActivity.this.app.getFolderImageMap().size() > 0) {
                    // setupRecyclers creates the adapters that setListeners needs, so the two
                    // calls must stay in this order.
                    MainGallaryActivity.this.setupRecyclers();
                    MainGallaryActivity.this.setListeners();
                } else {
                    Toast.makeText(MainGallaryActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                    MainGallaryActivity.this.onBackPressed();
                }
            } catch (Exception e) {
                Toast.makeText(MainGallaryActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                MainGallaryActivity.this.onBackPressed();
                e.printStackTrace();
            }
            // Dismissed in every case, including after onBackPressed has finished the activity.
            MainGallaryActivity.this.progressDialog.dismiss();
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is built once and shared with RefreshAlbumsTask.
            if (MainGallaryActivity.this.progressDialog == null) {
                MainGallaryActivity.this.progressDialog = new ProgressDialog(MainGallaryActivity.this);
                MainGallaryActivity.this.progressDialog.setCancelable(false);
                MainGallaryActivity.this.progressDialog.setMessage(MainGallaryActivity.this.getString(R.string.please_wait));
            }
            MainGallaryActivity.this.progressDialog.show();
        }
    }

    /**
     * Rereads the folders after a resume and refreshes the adapters that already exist without
     * rebuilding the screen.
     */
    public class RefreshAlbumsTask extends AsyncTask<Void, Void, Void> {
        public RefreshAlbumsTask() {
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            MainGallaryActivity.this.app.loadImageFolders();
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            try {

                // albumAdapter is still null if LoadImagesTask found no images, and then the album
                // list is left alone.
                if (albumAdapter != null) {
                    albumAdapter.albumKeys = new ArrayList<>(app.getFolderImageMap().keySet());
                    // Case-insensitive alphabetical order. A null key compares equal to anything,
                    // and any error counts as equal.
                    Collections.sort(albumAdapter.albumKeys, new Comparator<String>() {
                        @Override
                        public int compare(String first, String second) {
                            if (first == null || second == null) {
                                return 0;
                            }
                            try {
                                return first.compareToIgnoreCase(second);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return 0;
                            }
                        }
                    });
                    // Called after the sort. Sorting afterwards would move the fixed albums out of
                    // their top places again.
                    albumAdapter.moveFixedAlbumsToTop();
                    // If the active folder is gone, the first key is passed to setCameraFolderId.
                    // With no keys at all, get(0) throws and the error is only printed.
                    if (!albumAdapter.albumKeys.contains(MainGallaryActivity.this.app.getActiveFolderId())) {
                        try {
                            app.setCameraFolderId(albumAdapter.albumKeys.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    albumAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                RecyclerView.Adapter gridAdapter;
                // Missing adapters are created here only so notifyDataSetChanged has an object to
                // run on.
                if (imageGridAdapter != null) {
                    gridAdapter = imageGridAdapter;
                } else {
                    imageGridAdapter = new ImageGridAdapter(MainGallaryActivity.this, doneButton);
                    gridAdapter = imageGridAdapter;
                }
                gridAdapter.notifyDataSetChanged();
                if (selectedAdapter != null) {
                    selectedAdapter.notifyDataSetChanged();
                } else if (selectedAdapter != null) {
                    selectedAdapter.notifyDataSetChanged();
                }
            } catch (Exception e3) {
                AppLog.debug("ImageSelectionActivity", "errorCode : " + e3.getMessage());
                e3.printStackTrace();
            }
            // Dismissed even when the refreshes above threw.
            MainGallaryActivity.this.progressDialog.dismiss();
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (MainGallaryActivity.this.progressDialog == null) {
                MainGallaryActivity.this.progressDialog = new ProgressDialog(MainGallaryActivity.this);
                MainGallaryActivity.this.progressDialog.setCancelable(false);
                MainGallaryActivity.this.progressDialog.setMessage(MainGallaryActivity.this.getString(R.string.please_wait));
            }
            MainGallaryActivity.this.progressDialog.show();
        }
    }

    /**
     * Reads a whole asset into a buffer sized by available(), filled by one read and decoded as
     * UTF-8. Returns null if the asset can't be opened or read.
     */
    public String readAssetText(String fileName) {
        try {
            InputStream is = getAssets().open(fileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Joins the cropped paths that still exist on disk with "?" and hands them to Unity. The next
     * step depends on MyApplication.isNewProject and MyApplication.isThemeFlow. If no
     * cropped images exist, only a toast is shown.
     */
    public final void launchTheme() {
        // An empty selection shows a toast and nothing is sent to Unity.
        if (MyApplication.selectedImages.size() != 0) {
            String getSelectedImgPath = null;


            int index = 0;
            while (index < MyApplication.selectedImages.size()) {
                // Files that are missing on disk are skipped, so the first path that exists
                // starts the list.
                if (new File(MyApplication.selectedImages.get(index).getCroppedPath()).exists()) {
                    // getSelectedImgPath stays null if none of the cropped files exist. That null
                    // is then sent in the Unity messages below.
                    if (getSelectedImgPath == null) {
                        getSelectedImgPath = MyApplication.selectedImages.get(index).getCroppedPath();
                    } else {
                        getSelectedImgPath = getSelectedImgPath + "?" + MyApplication.selectedImages.get(index).getCroppedPath();
                    }
                }
                index = index + 1;
            }
            AppLog.debug("ArraySeq", "as : " + getSelectedImgPath);
            AppLog.info("Theme", "Path : " + getSelectedImgPath);


            // A new project clears isNewProject before it messages Unity, so the next call takes
            // the existing-project path below.
            if (MyApplication.isNewProject) {

                boolean isSingleCategory = MyApplication.isThemeFlow;
                MyApplication.isNewProject = false;
                // Outside the theme flow, the theme string already held in MyApplication is sent
                // unchanged with the images, the theme list panel is shown, and the method
                // returns.
                if (!isSingleCategory) {
                    UnityPlayer.UnitySendMessage("AssetBundle", "ChangeImages", getSelectedImgPath);
                    UnityPlayer.UnitySendMessage("AssetBundle", "DownloadAssetBundle", MyApplication.getInstance().themeString);
                    // Not null-checked, unlike the other themeActivity.finish calls.
                    MyApplication.themeActivity.finish();

                    try {
                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                            MyApplication.unityPlayerActivity.showTopLayouts();
                            MyApplication.unityPlayerActivity.hideLayouts();
                            MyApplication.unityPlayerActivity.showThemeListPanel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (MyApplication.mainGalleryActivity != null) {
                            MyApplication.mainGalleryActivity.finish();
                        }
                    } catch (Exception e) {
                    }
                    return;
                }

                // In the theme flow, one transition and one particle bundle are picked at random
                // from the JSON lists in the assets.
                ArrayList<ThemeItem2> transitionList = new ArrayList<>();
                ArrayList<ThemeItem2> particalList = new ArrayList<>();
                String transitionJson =
                        readAssetText("asset_transition_bundle.json");
                transitionList.addAll(JsonFileStore.parseThemeItemsWithPaths(transitionJson));
                String particalJson =
                        readAssetText("asset_particle_bundle.json");
                particalList.addAll(JsonFileStore.parseThemeItemsWithPaths(particalJson));
                Random rand = new Random();
                // nextInt needs a positive bound, so an empty list throws here. When launchTheme
                // runs from proceedToCrop, that catch takes the exception.
                int randParticles = rand.nextInt(particalList.size());
                Random rand2 = new Random();
                int randTransition = rand2.nextInt(transitionList.size());


                // Bundled items are copied from the assets to their file path before the path goes
                // to Unity. A failed copy is printed and the path is still used.
                if (transitionList.get(randTransition).isBundled()) {
                    try {
                        FileUtils.copyAsset(MainGallaryActivity.this, transitionList.get(randTransition).getAssetName(), new File(transitionList.get(randTransition).getFilePath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (particalList.get(randParticles).isBundled()) {
                    try {
                        FileUtils.copyAsset(MainGallaryActivity.this, particalList.get(randParticles).getAssetName(), new File(particalList.get(randParticles).getFilePath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                int min = 1;
                int max = 3;
                String folderexample = MyApplication.appDirPath + File.separator + ".asset_bundle";
                // nextInt's upper bound is exclusive, so max + 1 gives 1, 2 or 3. For example, 2
                // selects "Slideshow Music2.mp3", copied into the hidden .asset_bundle folder
                // under appDirPath if it isn't there yet.
                int random = ThreadLocalRandom.current().nextInt(min, max + 1);
                String MusicPath = AssetExtractor.copyAssetIfMissing("Slideshow Music" + random + ".mp3", folderexample, MainGallaryActivity.this);
                // transition name ? transition path ? song path ? particle name ? particle path
                MyApplication.getInstance().themeString = transitionList.get(randTransition).getBundleName() + "?" + transitionList.get(randTransition).getFilePath() +
                        "?" + MusicPath +
                        "?" + particalList.get(randParticles).getBundleName() + "?" + particalList.get(randParticles).getFilePath();
                // Images are sent before the bundle string, the same order as in the non-theme
                // branch.
                UnityPlayer.UnitySendMessage("AssetBundle", "ChangeImages", getSelectedImgPath);
                UnityPlayer.UnitySendMessage("AssetBundle", "DownloadAssetBundle", MyApplication.getInstance().themeString);
                // The pair is stored as path then name, the reverse of the order used in
                // assetBundleData. It is stored only when unityActivity is set.
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.currentText = transitionList.get(randTransition).getFilePath() + "?" + transitionList.get(randTransition).getBundleName();
                    MyApplication.unityPlayerActivity.currentParticle = particalList.get(randParticles).getFilePath() + "?" + particalList.get(randParticles).getBundleName();
                }
                try {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                        // Resets the static list positions so the theme and list panels start at
                        // their first entries.
                        UnityPlayerActivity.lastPosition = 0;
                        UnityPlayerActivity.lastThemeIndex = 0;
                        MyApplication.unityPlayerActivity.showTopLayouts();
                        MyApplication.unityPlayerActivity.updateLayoutForCategory();
                        MyApplication.unityPlayerActivity.loadThemeList();
                        MyApplication.unityPlayerActivity.loadParticleList();
                        MyApplication.unityPlayerActivity.loadTransitionList();
                        MyApplication.unityPlayerActivity.loadOverlays();
                        MyApplication.unityPlayerActivity.showThemeListPanel();
                        MyApplication.unityPlayerActivity.showPanelForTab();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (MyApplication.mainGalleryActivity != null) {
                        MyApplication.mainGalleryActivity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (MyApplication.themeActivity != null) {
                        MyApplication.themeActivity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                // For an existing project Unity gets only the new image list through "SelectImage"
                // and "GetSelectedImgPath". The theme and bundles stay as they are.
                boolean isSingleCategory = MyApplication.isThemeFlow;
                UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", getSelectedImgPath);
                // In the theme flow the category layout is refreshed. Every path in this block
                // returns after finishing the screens.
                if (isSingleCategory) {
                    try {
                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                            MyApplication.unityPlayerActivity.showTopLayouts();
                            MyApplication.unityPlayerActivity.updateLayoutForCategory();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (MyApplication.mainGalleryActivity != null) {
                            MyApplication.mainGalleryActivity.finish();
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }

                    try {
                        if (MyApplication.themeActivity != null) {
                            MyApplication.themeActivity.finish();
                            return;
                        }
                        return;
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        return;
                    }
                }
                // Outside the theme flow the side layouts are hidden instead of the category
                // layout being refreshed.
                try {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                        MyApplication.unityPlayerActivity.showTopLayouts();
                        MyApplication.unityPlayerActivity.hideLayouts();
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                }

                try {
                    if (MyApplication.mainGalleryActivity != null) {
                        MyApplication.mainGalleryActivity.finish();
                    }
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                try {
                    if (MyApplication.themeActivity != null) {
                        MyApplication.themeActivity.finish();
                    }
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves the gallery selection into MyApplication.selectedImages and decides where to go next.
     * Images whose original path matches an earlier cropped entry keep that entry. Every other
     * image is added to selectedPaths, and its position in the selection is added to
     * sequenceString, both joined by MyApplication.placeholderText. For example, if images 0 and 2
     * of three are new, the sequence is "0", the separator, then "2".
     */
    public void proceedToCrop() {

        try {
            // An empty selection shows the please-select toast at the end.
            if (app.getGalleryItems().size() != 0) {
                if (app.getGalleryItems().size() <= MyApplication.maxImageCount) {
                    // Earlier crops are copied aside and the shared list is cleared. Only those
                    // still in the selection are added back, in selection order. Crops of images
                    // the user removed are dropped.
                    ArrayList<SelectedImage> tempList = new ArrayList<>(MyApplication.selectedImages);
                    MyApplication.selectedImages.clear();
                    boolean isCropped = false;
                    int index = 0;
                    for (ImageItem fileName : app.getGalleryItems()) {
                        int matchingIndex = -1;
                        for (int i = 0; i < tempList.size(); i++) {
                            SelectedImage imagePath = tempList.get(i);
                            // Paths are compared without regard to case, and the first matching
                            // earlier crop wins.
                            if (fileName.getPath().toString().equalsIgnoreCase(imagePath.getOriginalPath().toString())) {
                                isCropped = true;
                                matchingIndex = i;
                                break;
                            } else {
                                isCropped = false;
                            }
                        }
                        AppLog.debug("isCropped", "  " + isCropped);
                        if (!isCropped) {
                            // selectedPaths being null marks the first new image, and it also
                            // restarts sequenceString. This works because every dispatch below
                            // resets selectedPaths to null.
                            if (selectedPaths == null) {
                                sequenceString = "" + index;
                                selectedPaths = fileName.getPath().toString();
                            } else {
                                sequenceString = sequenceString + MyApplication.placeholderText + index;
                                selectedPaths = selectedPaths + MyApplication.placeholderText + fileName.getPath();
                            }
                        } else {
                            // The matched crop is reused as is, so that image isn't cropped again.
                            MyApplication.selectedImages.add(tempList.get(matchingIndex));
                        }
                        // index counts every image, matched or not, so the sequence holds
                        // positions in the whole selection.
                        index = index + 1;
                    }


                    // Cut modes other than 0 and 3 send the new paths straight to Unity without a
                    // crop step.
                    if (cutMode != 0 && cutMode != 3) {
                        UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", selectedPaths);
                        selectedPaths = null;
                    } else if (selectedPaths == null || selectedPaths.equals("")) {
                        launchTheme();
                    } else {
                        // A count of 50, which is also onCreate's fallback, and the collage mode
                        // both open a sheet: the ratio sheet in the theme flow, the plain crop
                        // sheet otherwise. Other modes go straight to
                        // PhotoCollageManualCropingActivity with the intent's output size.
                        if (MyApplication.maxImageCount == 50) {
                            if (MyApplication.isThemeFlow) {
                                showCropRatioDialog(selectedPaths, outHeight, outWidth, sequenceString, fromStore, uniqueId);
                            } else {
                                showCropDialog(selectedPaths, outHeight, outWidth, sequenceString, fromStore, uniqueId);
                            }
                        } else {
                            if (MyApplication.selectedMode.equalsIgnoreCase(AppConstants.MODE_PHOTO_COLLAGE)) {

                                if (MyApplication.isThemeFlow) {
                                    showCropRatioDialog(selectedPaths, outHeight, outWidth, sequenceString, fromStore, uniqueId);
                                } else {
                                    showCropDialog(selectedPaths, outHeight, outWidth, sequenceString, fromStore, uniqueId);
                                }

                            } else {
                                Intent in = new Intent(this, PhotoCollageManualCropingActivity.class);
                                in.putExtra("NoOfImages", imageCount);
                                in.putExtra("path", selectedPaths);
                                in.putExtra("seq", sequenceString);
                                in.putExtra("height", outHeight);
                                in.putExtra("width", outWidth);
                                in.putExtra("hw", new int[]{outHeight, outWidth});
                                in.putExtra("isFromStore", fromStore);
                                in.putExtra("UniqueIDNo", uniqueId);
                                in.putExtra("Cropsize", cropSize);
                                this.startActivity(in);

                                finish();
                            }
                        }
                        // Resets the marker so the next done tap builds a fresh list.
                        // sequenceString is overwritten when the next new image is found.
                        selectedPaths = null;
                        return;
                    }
                    return;
                }
                if (app.getGalleryItems().size() > MyApplication.maxImageCount) {
                    int extraImages = app.getGalleryItems().size() - MyApplication.maxImageCount;
                    String message = "Please Remove " + extraImages + " Images";
                    return;
                }
                Toast.makeText(this, getString(R.string.selected) + MyApplication.maxImageCount + getString(R.string.img), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
