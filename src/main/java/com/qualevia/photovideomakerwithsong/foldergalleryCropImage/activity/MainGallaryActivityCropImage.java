/*
 * Runs an image picker that lets the user choose up to a set number of device images and then
 * hands them to a crop screen. onCreate reads the limit and crop settings from the intent, binds
 * the views and starts LoadImagesTask, which loads the folder map on a background thread and then
 * builds the three lists and their listeners. selectedUris is a fixed-length slot list, and the
 * listeners recount it after selection events to update the counter and the done button. Pressing
 * done copies the filled slots into the application's gallery items, and validateSelection reuses
 * earlier crops and sends the remaining paths to the crop dialog. Each return after a pause
 * reloads the folders through RefreshGalleryTask.
 */
package com.qualevia.photovideomakerwithsong.foldergalleryCropImage.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdPrefs;
import ads.banner.BannerAd;
import app.gallery.adapter2.CategoryAdapter;
import app.gallery.adapter2.GalleryImageAdapter;
import app.gallery.adapter2.ItemSelectListener;
import app.gallery.adapter2.SelectedImageAdapter;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import app.media.model2.ImageItem;
import app.media.model2.SelectedImage;
import app.media.util.PrefsHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.cropper.CropImageActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MainGallaryActivityCropImage extends AppCompatActivity {
    /**
     * albumRecycler is a horizontal list backed by CategoryAdapter, imageAlbumRecycler is a
     * four-column grid backed by GalleryImageAdapter, and imagesRecycler is a horizontal strip
     * backed by SelectedImageAdapter that starts hidden.
     */
    public RecyclerView albumRecycler, imagesRecycler, imageAlbumRecycler;
    public CategoryAdapter albumAdapter;
    public GalleryImageAdapter imageAlbumAdapter;
    public SelectedImageAdapter imagesAdapter;

    /**
     * Padded with maxImages null entries in initRecyclerViews; the done button keeps only the
     * non-null entries, in slot order.
     */
    public ArrayList<Uri> selectedUris = new ArrayList<>();
    public TextView counterText;
    public ImageButton doneButton;

    /**
     * Read from the "NoOfImages" extra in onCreate and copied into MyApplication.maxImageCount,
     * which the counter text and validateSelection use as the limit.
     */
    public int maxImages;

    public ProgressDialog progressDialog;
    public MyApplication app;
    public Toolbar toolbar;
    /**
     * Compared against the incoming request code in onActivityResult.
     */
    public int requestCode = 2121;
    public boolean isFromStore = false;
    public String uniqueId = "";
    public String json;
    public Uri outputUri;
    public Context context = this;
    public static ArrayList<ImageItem> selectedItems = new ArrayList<>();
    public FrameLayout adContainer;


    public boolean fromPreview = false;





    public static boolean galleryOpen = false;


    /**
     * Scratch counter used only in initRecyclerViews, where it ends back at zero.
     */
    public int selectedCount = 0;
    /**
     * Set in onPause and cleared in onResume, so the first onResume after onCreate does not
     * refresh; LoadImagesTask does the first load.
     */
    public boolean wasPaused = false;
    /**
     * True only when loadBannerAd found a non-"0" load mode, which tells onResume to attach the
     * shared application banner.
     */
    public boolean bannerShown;
    public String cropSize;
    /**
     * Defaults used when the "hight" and "width" extras are absent; they are passed to the crop
     * dialog.
     */
    public int cropHeight = 1280;
    public int cropWidth = 720;
    /**
     * From the "isCut" extra, default 0; validateSelection opens the crop flow only for 0 or 3.
     */
    public int cutMode;
    /**
     * selectedPaths and sequence accumulate joined strings inside validateSelection; sequence
     * restarts whenever selectedPaths is null.
     */
    public String selectedPaths;
    public String sequence;
    /**
     * Strip position scrolled to after each grid selection, set from how many slots were
     * pre-filled.
     */
    public int scrollPosition = 0;

    /**
     * Runs from LoadImagesTask.onPostExecute after bindViews, because it needs the views and the
     * loaded folders. It fills the slots from the application's current gallery items, sets the
     * done button look, then creates and attaches the three adapters.
     */
    @SuppressLint("NewApi")
    public final void initRecyclerViews() {
        imagesRecycler.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        counterText.setVisibility(View.GONE);

        // selectedUris always holds exactly maxImages slots, and an empty slot is null. Shared
        // picks beyond maxImages get no slot.
        for (int i = 0; i < maxImages; i++) {
            selectedUris.add(null);
        }
        // Example: maxImages 5 and 3 gallery items fill slots 0..2 and set scrollPosition 3; with
        // 7 items, slots 0..4 are filled and scrollPosition becomes 4. When maxImages is 0 the
        // loop is skipped and scrollPosition stays 0.
        for (int i = 0; i < app.getGalleryItems().size() && i < maxImages; i++) {
            if (app.getGalleryItems().size() >= maxImages) {
                scrollPosition = maxImages - 1;
            } else {
                scrollPosition = app.getGalleryItems().size();
            }
            selectedUris.set(i, app.getGalleryItems().get(i).uri);

        }
        for (Uri selectedUri : selectedUris) {
            if (selectedUri != null) {
                selectedCount++;
            }
        }
        // Any filled slot gives the done button its active drawable, otherwise the disabled one;
        // the count is zeroed again so later use starts clean.
        if (selectedCount != 0) {
            doneButton.setBackground(getResources().getDrawable(R.drawable.gnt_round));
            selectedCount = 0;
        } else {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
        }


        albumAdapter = new CategoryAdapter(this);
        // The grid adapter also receives the done button; the other two receive only the activity.
        imageAlbumAdapter = new GalleryImageAdapter( this, doneButton);
        imagesAdapter = new SelectedImageAdapter(this);


        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(RecyclerView.HORIZONTAL);
        imagesRecycler.setLayoutManager(layoutManager2);
        imagesRecycler.setAdapter(imagesAdapter);


        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false);
        albumRecycler.setLayoutManager(layoutManager1);
        albumRecycler.setItemAnimator(new DefaultItemAnimator());
        albumRecycler.setAdapter(albumAdapter);

        imagesRecycler.getLayoutManager().scrollToPosition(0);

        // Four columns of thumbnails for the current folder's images.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 4);
        imageAlbumRecycler.setLayoutManager(layoutManager);
        imageAlbumRecycler.setItemAnimator(new DefaultItemAnimator());
        imageAlbumRecycler.setAdapter(imageAlbumAdapter);


    }

    /**
     * Must run after initRecyclerViews, because it registers on the three adapters it creates;
     * calling it earlier dereferences null adapters.
     */
    public final void setListeners() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("checkdoneclick", "test : " + selectedUris);
                // The gallery list is rebuilt from scratch, so empty slots drop out: slots [u1,
                // null, u3] become two items, u1 then u3.
                app.getGalleryItems().clear();
                for (Uri selectedUri : selectedUris) {
                    if (selectedUri != null) {
                        ImageItem imageItem = new ImageItem();
                        imageItem.setUri(selectedUri);
                        app.addGalleryItem(imageItem);
                    }
                }
                validateSelection();
            }
        });

        // Choosing an album only redraws the image grid.
        albumAdapter.setListener(new ItemSelectListener<Object>() {
            @Override
            public void onItemSelected(View v, Object obj) {
                imageAlbumAdapter.notifyDataSetChanged();
            }
        });
        // After a grid pick, the strip is redrawn and scrolled, the filled slots are recounted,
        // the counter shows "filled/limit" and the done button look follows the count.
        imageAlbumAdapter.setListener(new ItemSelectListener<Object>() {
            @Override
            public void onItemSelected(View v, Object obj) {
                imagesAdapter.notifyDataSetChanged();
                imagesRecycler.getLayoutManager().scrollToPosition(scrollPosition);
                int selected_count = 0;
                for (Uri selectedUri : selectedUris) {
                    if (selectedUri != null) {
                        selected_count++;
                    }
                }
                counterText.setText(selected_count + "/" + MyApplication.maxImageCount);
                if (selected_count != 0) {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.gnt_round));
                } else {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
                }
            }
        });

        // Picks in the selected strip redraw the grid and repeat the same recount, counter and
        // button update.
        imagesAdapter.setListener(new ItemSelectListener<Object>() {
            @Override
            public void onItemSelected(View v, Object obj) {
                imageAlbumAdapter.notifyDataSetChanged();
                int selected_count = 0;
                for (Uri selectedUri : selectedUris) {
                    if (selectedUri != null) {
                        selected_count++;
                    }
                }
                counterText.setText(selected_count + "/" + MyApplication.maxImageCount);
                if (selected_count != 0) {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.gnt_round));
                } else {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
                }
            }
        });

    }

    /**
     * Needs app already set, since the counter reads its gallery item count; onCreate assigns app
     * first.
     */
    public final void bindViews() {
        albumRecycler = findViewById(R.id.rvAlbum);
        counterText = findViewById(R.id.tvCounter);
        imageAlbumRecycler = findViewById(R.id.rvImageAlbum);
        imagesRecycler = findViewById(R.id.rvImages);
        RelativeLayout root_layout = findViewById(R.id.root_layout);
        doneButton = findViewById(R.id.btnDone);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Toolbar navigation goes through onBackPressed, so it takes the same Unity or
        // MainActivity route as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        counterText.setText(app.getGalleryItems().size() + "/" + MyApplication.maxImageCount);
    }

    /**
     * Three gates decide the banner: a non-empty banner id, a "tag_alish_gallery_banner"
     * preference (default "0") that is not "off", and the load mode. Mode "0" builds a BannerAd
     * here and shows its view; any other mode defers to onResume. If a gate fails, the container
     * is hidden.
     */
    public void loadBannerAd() {
        bannerShown = false;
        try {
            adContainer = findViewById(R.id.ad_view_container);
            if(!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) {
                String bannerAdPlacement = AdPrefs.getInstance(context).getString("tag_alish_gallery_banner", "0");
                if (!bannerAdPlacement.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                        BannerAd bannerAd = new BannerAd(context, MyApplication.getInstance().bannerId, MyApplication.getInstance().fbBannerId, bannerAdPlacement);
                        View bannerAdView = bannerAd.detachBannerView();
                        if (bannerAdView != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(bannerAdView);
                        }
                    } else {
                        // the banner is attached later in onResume
                        if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
                            bannerShown = true;
                        }
                    }
                    // Returning here keeps the container visible; only a failed gate reaches the
                    // hide below.
                    return;
                }
            }
            adContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Shows a non-cancelable progress dialog while the folder map loads off the main thread, then
     * sets up the lists on the main thread.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is created once and kept in a field shared with RefreshGalleryTask, so
            // later runs reuse the same instance.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MainGallaryActivityCropImage.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            app.loadImageFolders();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // An empty or null folder map, or any exception during setup, shows the same toast
                // and leaves through onBackPressed.
                if (app.getFolderImageMap() != null && app.getFolderImageMap().size() > 0) {
                    initRecyclerViews();
                    setListeners();
                } else {
                    Toast.makeText(MainGallaryActivityCropImage.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            } catch (Exception e) {
                Toast.makeText(MainGallaryActivityCropImage.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                onBackPressed();
                e.printStackTrace();
            }

            progressDialog.dismiss();
        }
    }

    /**
     * Reloads folders after the activity resumes and refreshes any adapters that exist, keeping
     * the current selection slots.
     */
    public class RefreshGalleryTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MainGallaryActivityCropImage.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            app.loadImageFolders();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                if (albumAdapter != null) {
                    albumAdapter.categories = new ArrayList<>(app.getFolderImageMap().keySet());
                    // Case-insensitive order by folder key; a null key compares equal to anything,
                    // so its place depends on the sort's stable ordering.
                    Collections.sort(albumAdapter.categories, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            if (lhs != null && rhs != null) {
                                try {
                                    return lhs.compareToIgnoreCase(rhs);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return 0;
                                }
                            }
                            return 0;
                        }
                    });

                    // After sorting, the adapter's moveFixedToTop call is applied. If the active
                    // folder disappeared, the first remaining folder becomes the camera folder id;
                    // an empty list throws there and is caught.
                    albumAdapter.moveFixedToTop();
                    if (!albumAdapter.categories.contains(app.getActiveFolderId())) {
                        try {
                            app.setCameraFolderId(albumAdapter.categories.get(0));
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
                if (imageAlbumAdapter != null) {
                    imageAlbumAdapter.notifyDataSetChanged();
                } else {
                    imageAlbumAdapter = new GalleryImageAdapter(MainGallaryActivityCropImage.this, doneButton);
                    imageAlbumAdapter.notifyDataSetChanged();
                }

                if (imagesAdapter != null) {
                    imagesAdapter.notifyDataSetChanged();
                } else if (imagesAdapter != null) {
                    imagesAdapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
                Intent intent = new Intent(this, CropImageActivity.class);
                intent.putExtra("path", this.outputUri.toString());
                intent.putExtra("json", this.json);
                intent.putExtra("extra_from_preview", this.fromPreview);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wasPaused) {
            wasPaused = false;
            new RefreshGalleryTask().execute();
        }

        if(bannerShown) {
            try {
                if ((MyApplication.getInstance().bannerAd != null) && (!MyApplication.getInstance().bannerId.equalsIgnoreCase("")) ) {
                    View bannerAdView = MyApplication.getInstance().bannerAd.detachBannerView();
                    if (bannerAdView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerAdView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (!MyApplication.isNewProject) {
            UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
        } else {
            MyApplication.getInstance().getGalleryItems().clear();
            MyApplication.getInstance().getGalleryItems().clear();
            MyApplication.selectedImages.clear();

            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
        }
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_gallary);
        MyApplication.cropImageGalleryActivity = this;
        app = MyApplication.getInstance();

        loadBannerAd();

        ArrayList<String> imageIds = new ArrayList<>(app.getFolderImageMap().keySet());
        // "NoOfImages" may arrive as a String or an int. A String such as "10" parses directly; an
        // int extra makes getStringExtra return null, parseInt throws, and the catch reads it as
        // an int with default 50.
        try {
            maxImages = Integer.parseInt(getIntent().getStringExtra("NoOfImages"));
            isFromStore = getIntent().getBooleanExtra("isFromStore", false);
            uniqueId = getIntent().getStringExtra("UniqueIDNo");
            json = getIntent().getStringExtra("json");
        } catch (Exception e) {
            maxImages = getIntent().getIntExtra("NoOfImages", 50);
            isFromStore = getIntent().getBooleanExtra("isFromStore", false);
            uniqueId = getIntent().getStringExtra("UniqueIDNo");
            json = getIntent().getStringExtra("json");
        }
        MyApplication.maxImageCount = maxImages;
        // Only the presence of the extra is checked, not its value.
        fromPreview = getIntent().hasExtra("extra_from_preview");

        cropSize = getIntent().getStringExtra("CropSize");
        Log.e("sdjdahoj", ">>>>" + cropSize);
        cropHeight = getIntent().getIntExtra("hight", 1280);
        cropWidth = getIntent().getIntExtra("width", 720);
        cutMode = getIntent().getIntExtra("isCut", 0);

        bindViews();
        new LoadImagesTask().execute();
    }

    /**
     * Paths of crops whose files still exist are joined with "?", the first existing one leading.
     * The result is not stored.
     */
    public final void collectSelectedPaths() {
        if (MyApplication.selectedImages.size() != 0) {
            String pathsStr = null;
            int i = 0;
            for (; i < MyApplication.selectedImages.size(); i++) {
                // Example: selected paths a (exists), b (missing), c (exists) give "a?c".
                File file = new File(MyApplication.selectedImages.get(i).getPath());
                if (file.exists()) {
                    if (pathsStr == null) {
                        pathsStr = MyApplication.selectedImages.get(i).getPath();
                    } else {
                        pathsStr = pathsStr + "?" + MyApplication.selectedImages.get(i).getPath();
                    }
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the crop button gets a click handler here. It sends the joined paths, the [hight,
     * width] pair, fixed 1280 and 720 sizes, the sequence, the store flags, json and the preview
     * flag to CropImageActivity, then closes the dialog and this activity.
     */
    public final void showCropDialog(final String path, final int hight, final int width, final String seq, final boolean isFromStore, final String uniqueIDNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialogExit);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dilog_bg_croping, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        Button btnAutoCropDialog = (Button) dialogView.findViewById(R.id.btnAutoCropDialog);
        Button btnCropDialog = (Button) dialogView.findViewById(R.id.btnCropDialog);

        PrefsHelper.getInstance(this).getString("pref_key_crop_ratio", "9:16");

        btnCropDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainGallaryActivityCropImage.this, CropImageActivity.class);
                intent.putExtra("NoOfImages", maxImages);
                intent.putExtra("path", path);
                intent.putExtra("hw", new int[]{hight, width});
                intent.putExtra("height", 1280);
                intent.putExtra("width", 720);
                intent.putExtra("seq", seq);
                intent.putExtra("isFromStore", isFromStore);
                intent.putExtra("UniqueIDNo", uniqueIDNo);
                intent.putExtra("Cropsize", cropSize);
                intent.putExtra("json", json);
                intent.putExtra("extra_from_preview", fromPreview);
                startActivity(intent);
                dialog.dismiss();
                finish();
            }

        });

        dialog.show();
    }

    /**
     * Only selections within the limit go on. Earlier crops whose source path matches a current
     * item (ignoring case) are kept in selectedImages and all other crops are dropped. Uncropped
     * items are joined with MyApplication.placeholderText into selectedPaths, and their positions
     * go into sequence.
     */
    public void validateSelection() {

        if (app.getGalleryItems().size() != 0) {
            if (app.getGalleryItems().size() <= MyApplication.maxImageCount) {

                ArrayList<SelectedImage> croppedImage = new ArrayList<>(MyApplication.selectedImages);
                MyApplication.selectedImages.clear();
                // index counts every item, cropped or not, so sequence records positions within
                // the whole selection. Example: items A, B, C with B already cropped give paths
                // "A"+sep+"C" and sequence "0"+sep+"2".
                int index = 0;
                for (ImageItem item : app.getGalleryItems()) {

                    // look for an already cropped copy of this image
                    boolean isCropped = false;
                    int pos = -1;
                    for (int j = 0; j < croppedImage.size(); j++) {
                        SelectedImage image = croppedImage.get(j);
                        if (item.getPath().toString().equalsIgnoreCase(image.getSourcePath().toString())) {
                            isCropped = true;
                            pos = j;
                            break;
                        }
                    }
                    Log.e("isCropped", "  " + isCropped);
                    if (!isCropped) {
                        if (selectedPaths == null) {
                            sequence = index + "";
                            selectedPaths = item.getPath().toString();
                        } else {
                            sequence += MyApplication.placeholderText + index;
                            selectedPaths += MyApplication.placeholderText + item.getPath();
                        }
                    } else {
                        MyApplication.selectedImages.add(croppedImage.get(pos));
                    }

                    index++;
                }

                // If any path still needs cropping, the dialog opens and selectedPaths is reset
                // for the next call; if every item was already cropped, collectSelectedPaths runs
                // instead.
                if (cutMode == 0 || cutMode == 3) {
                    if (selectedPaths != null && !selectedPaths.equals("")) {
                        // The crop dialog opens whatever the limit; it passes maxImages on.
                        showCropDialog(selectedPaths, cropHeight, cropWidth, sequence, isFromStore, uniqueId);
                        selectedPaths = null;
                    } else {
                        collectSelectedPaths();
                    }
                }


            } else if (app.getGalleryItems().size() > MyApplication.maxImageCount) {

            } else {
                String message = getString(R.string.selected) + "" + MyApplication.maxImageCount + getString(R.string.img);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Pressing done with no filled slots ends here with a prompt.
            String message = getString(R.string.please_select_image);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

}
