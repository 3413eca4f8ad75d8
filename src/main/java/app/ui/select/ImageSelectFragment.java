/*
 * Lets the user pick images from on-device folders, one tab per folder, and passes the picks
 * either straight to the Unity player or through a crop step. onViewCreated reads the creation
 * arguments and binds the views, then starts LoadImagesTask. That task loads the folders on a
 * background thread and, back on the main thread, runs init, setListeners and setupTabs in that
 * order, since each step uses what the one before it built. The picks live in selectedUris, a list
 * of fixed length in which null marks an empty slot. The done button copies the filled slots into
 * the app's gallery items, and processSelection splits them into images already cropped and new
 * ones before handing them on. Most of the shared state sits in MyApplication statics and its
 * singleton, such as selectedMode, maxImageCount, selectedImages and galleryItems, so what other
 * screens leave there changes how this fragment routes a selection.
 */
package app.ui.select;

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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.AssetExtractor;
import app.gallery.adapter.ItemClickListener;
import app.autocrop.ImageAutoCropper;
import app.media.util.AppConstants;
import app.media.util.AppLog;
import app.media.util.FileUtils;
import app.media.util.JsonFileStore;
import app.media.util.PrefsHelper;
import app.media.model2.ImageItem;
import app.media.model2.SelectedImage;
import app.media.model2.ThemeItem2;
import app.ui.adapter.SelectedImageAdapter;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.ManualCropActivity;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.PhotoCollageManualCropingActivity;
import com.qualevia.photovideomakerwithsong.view.CustomViewPager;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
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
 * Fragment voor het selecteren van afbeeldingen (zoals een fotogalerij)
 */
public class ImageSelectFragment extends Fragment {
    
    /**
     * Set in onAttach. It backs the dialogs, toasts and pager adapter, and the task callbacks
     * check it together with isAdded() before touching any UI.
     */
    public Context context; 
    public View rootView;
    public RecyclerView recyclerView;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    /**
     * Folder keys taken from app.getFolderImageMap(). init fills this list unsorted. The
     * CategoryPagerAdapter constructor then replaces it with a sorted, prioritized copy, and that
     * copy decides tab order, titles and page fragments.
     */
    public ArrayList<String> categories;
    public ImageButton doneButton;
    public MyApplication app;
    /**
     * Number of selection slots. init adds this many null entries to selectedUris.
     */
    public int maxImages;
    public static ArrayList<ImageItem> sharedSelected = new ArrayList<>();
    /**
     * Set by onPause and cleared by onResume. Folders are therefore reloaded only when the
     * fragment comes back after a pause, not on its first resume, when LoadImagesTask is already
     * loading them.
     */
    public boolean paused = false;
    /**
     * Slot list of fixed length; a null entry is an empty slot. The count of non-null entries
     * drives the done button's drawable, and the done click copies the non-null entries in slot
     * order.
     */
    public ArrayList<Uri> selectedUris = new ArrayList<>();
    public SelectedImageAdapter adapter;
    /**
     * Set in init from the number of preloaded gallery items, capped at maxImages - 1 when every
     * slot is full. Example: maxImages 5 with 3 items gives 3; with 5 items it gives 4.
     */
    public int lastPosition = 0;
    public static boolean selectionChanged = false;
    public boolean fromPreview = false;
    public boolean fromStore = false;
    public String uniqueId = "";
    /**
     * Read from the "CropSize" argument and passed on as the "Cropsize" extra and to the auto
     * cropper.
     */
    public String cropSize;
    /**
     * Falls back to 1280 when the "hight" argument is absent. It is sent together with width in
     * the "hw" extra.
     */
    public int height;
    /**
     * Falls back to 720 when the "width" argument is absent.
     */
    public int width;
    /**
     * Paths of images that are not cropped yet, joined with MyApplication.placeholderText.
     * processSelection builds it and sets it back to null after handing it on; null means nothing
     * has been added yet.
     */
    public String selectedPaths;
    /**
     * Gallery positions of the entries in selectedPaths, in the same order and with the same
     * separator.
     */
    public String seqList;
    /**
     * From the "isCut" argument. Values 0 and 1 go through the crop flow; any other value sends
     * the new paths straight to Unity.
     */
    public int cutMode;
    /**
     * Shared by RefreshTask and LoadImagesTask. It is created on first use, reused if it already
     * exists, and set to null after dismissal so the next task builds a fresh one.
     */
    public ProgressDialog progressDialog;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; values come
     * from the arguments instead.
     */
    public ImageSelectFragment() {
    }

    /**
     * Packs the options into the arguments Bundle. The image count is stored as a String, which
     * onViewCreated parses back; the keys here must match the ones read there, including "hight".
     */
    public static ImageSelectFragment newInstance(int maxImages, boolean isFromStore, String uniqueID,
                                                  boolean fromPreview, String cropSize, int height, int width, int isCut) {
        ImageSelectFragment fragment = new ImageSelectFragment();
        Bundle args = new Bundle();
        args.putString("NoOfImages", String.valueOf(maxImages));
        args.putBoolean("isFromStore", isFromStore);
        args.putString("UniqueIDNo", uniqueID);
        args.putBoolean("extra_from_preview", fromPreview);
        args.putString("CropSize", cropSize);
        args.putInt("hight", height);
        args.putInt("width", width);
        args.putInt("isCut", isCut);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the context before onCreateView and onViewCreated run, so both the views and the
     * tasks can use it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager attaches the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.image_select_activity_videogallery, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        app = MyApplication.getInstance();
        
        Bundle arg = getArguments();
        if (arg != null) {
            // Normal path: parse the count that newInstance stored as a String. If "NoOfImages"
            // was put as an int, getString returns null and parseInt throws, so the catch reads it
            // with getInt and falls back to 50 when it is absent.
            try {
                maxImages = Integer.parseInt(arg.getString("NoOfImages"));
                fromStore = arg.getBoolean("isFromStore", false);
                uniqueId = arg.getString("UniqueIDNo");
            } catch (Exception e) {
                maxImages = arg.getInt("NoOfImages", 50);
                fromStore = arg.getBoolean("isFromStore", false);
                uniqueId = arg.getString("UniqueIDNo");
            }
            // Publishes the limit to the static that processSelection compares the selection size
            // against.
            MyApplication.maxImageCount = maxImages;
            fromPreview = arg.getBoolean("extra_from_preview");
            cropSize = arg.getString("CropSize");
            AppLog.debug("sdjdahoj", ">>>>" + cropSize);
            height = arg.getInt("hight", 1280);
            width = arg.getInt("width", 720);
            cutMode = arg.getInt("isCut", 0);
        }

        // Views must be bound before the task starts, because its onPostExecute uses recyclerView,
        // doneButton, viewPager and tabLayout.
        findViews();
        new LoadImagesTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TagResume", "Val->" + paused);
        // On the first resume paused is still false, so only a resume after onPause triggers a
        // reload.
        if (paused) {
            paused = false;
            // RefreshTask reloads the folder data and refreshes the visible page only; it does not
            // rebuild the tabs.
            new RefreshTask().execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the llAdContainer view and then binds the fields. The layout must contain both
     * root_layout and llAdContainer, or setVisibility fails with a NullPointerException.
     */
    public final void findViews() {
        RelativeLayout rootLayout = rootView.findViewById(R.id.root_layout);
        View adContainer = rootView.findViewById(R.id.llAdContainer);
        adContainer.setVisibility(View.GONE);

        findViewById();
    }

    /**
     * Binds the views that init, setListeners and setupTabs use later.
     */
    private void findViewById() {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.viewpager);
        recyclerView = rootView.findViewById(R.id.rvSelectedImages);
        doneButton = rootView.findViewById(R.id.btnDone);
    }

    /**
     * Must run after the folders are loaded, because it reads the folder map and the app's current
     * gallery items, which act as the preselection.
     */
    @SuppressLint("NewApi")
    public final void init() {
        // This list is unsorted for now; setupTabs replaces it through the CategoryPagerAdapter
        // constructor.
        categories = new ArrayList<>(app.getFolderImageMap().keySet());
        
        // Filling the list with nulls first lets the next loop use set(i, ...) by index. If there
        // are more gallery items than maxImages, set throws IndexOutOfBoundsException, which
        // LoadImagesTask catches and reports as "No Images Found!".
        for (int i = 0; i < maxImages; i++) {
            selectedUris.add(null);
        }

        // Copies the preselected gallery items into the first slots, in order, and sets
        // lastPosition as the field describes.
        for (int i = 0; i < app.getGalleryItems().size(); i++) {
            Log.e("printdata", app.getGalleryItems().get(i).uri.toString());
            if (app.getGalleryItems().size() == maxImages) {
                lastPosition = maxImages - 1;
            } else {
                lastPosition = app.getGalleryItems().size();
            }
            selectedUris.set(i, app.getGalleryItems().get(i).uri);
        }

        // Counts the filled slots. A count of zero shows the disabled drawable; any other count
        // shows the active one. The same rule appears in the item-click listener and in
        // refreshDoneButton.
        int counter = 0;
        for (Uri uri : selectedUris) {
            Log.e("Couterr", "" + counter);
            if (uri != null) {
                counter++;
            }
        }

        if (counter == 0) {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
        } else {
            doneButton.setBackground(getResources().getDrawable(R.drawable.gnt_round));
        }

        // The adapter receives this fragment itself; a horizontal LinearLayoutManager lays the
        // chosen images out in one row.
        adapter = new SelectedImageAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.getLayoutManager().scrollToPosition(0);
    }

    /**
     * Needs init to have run first, because it registers a listener on the adapter that init
     * creates.
     */
    public final void setListeners() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery items are rebuilt from the slots, so empty slots are dropped and
                // slot order becomes gallery order.
                try {
                    AppLog.debug("checkdoneclick", "test : " + selectedUris);
                    app.getGalleryItems().clear();
                    for (Uri uri : selectedUris) {
                        if (uri != null) {
                            ImageItem itemImage = new ImageItem();
                            itemImage.setUri(uri);
                            app.addGalleryItem(itemImage);
                        }
                    }

                    // Photogrid and portrait modes go on with any count, and processSelection
                    // checks the count. Other modes need more than two images. Example: two images
                    // show the msg_atleast_one_img toast, three go on.
                    if (MyApplication.selectedMode.equalsIgnoreCase("photogrid")) {
                        processSelection();
                    } else if (MyApplication.selectedMode.equalsIgnoreCase(AppConstants.portraitModule)) {
                        processSelection();
                    } else {
                        if (app.getGalleryItems().size() > 2) {
                            processSelection();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // When a chosen image is tapped, the visible folder page is redrawn so its marks match
        // selectedUris, and the done button is recomputed.
        adapter.setOnItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View view, Object item) {
                // Tag under which the pager adapter keeps the fragment of the current page
                Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                // The cast holds because CategoryPagerAdapter.getItem only creates
                // ImageFolderFragment pages. A null adapter on the page means it has not built its
                // list yet.
                if (fragment != null && ((ImageFolderFragment) fragment).adapter != null) {
                    ((ImageFolderFragment) fragment).adapter.notifyDataSetChanged();
                }

                int counter = 0;
                for (Uri uri : selectedUris) {
                    Log.e("Couterr", "" + counter);
                    if (uri != null) {
                        counter++;
                    }
                }

                if (counter == 0) {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
                } else {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.gnt_round));
                }
            }
        });
    }

    /**
     * Public refresh for callers that change selectedUris from outside. It redraws the
     * chosen-images row and reapplies the same zero/non-zero button rule.
     */
    public void refreshDoneButton() {
        adapter.notifyDataSetChanged();
        int counter = 0;
        for (Uri uri : selectedUris) {
            Log.e("Couterr", "" + counter);
            if (uri != null) {
                counter++;
            }
        }

        if (counter == 0) {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));
        } else {
            doneButton.setBackground(getResources().getDrawable(R.drawable.gnt_round));
        }
    }

    /**
     * Reload run from onResume. It updates the data behind the existing tabs without rebuilding
     * the pager.
     */
    public class RefreshTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Reuses a dialog that is still held in the field and builds a new one otherwise. It
            // cannot be cancelled, so it stays up until onPostExecute dismisses it.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // Runs off the main thread, so it touches no views; all UI work waits for
            // onPostExecute.
            app.loadImageFolders();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The fragment may have been detached while loading. In that case neither the page nor
            // the dialog is touched.
            if (context != null && isAdded()) {
                try {
                    if (viewPager != null) {
                        Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                        if (fragment != null && ((ImageFolderFragment) fragment).adapter != null) {
                            ((ImageFolderFragment) fragment).adapter.notifyDataSetChanged();
                        }
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared whatever happens, so the next task shows a new dialog instead of the
                    // old instance.
                    progressDialog = null;
                }
            }
        }
    }

    /**
     * Initial load started from onViewCreated. Its onPostExecute builds the whole selection UI.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // When the host activity is gone or finishing, no dialog is shown. doInBackground
            // still runs, and onPostExecute checks isAdded() before using the UI.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
            }
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            app.loadImageFolders();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (context != null && isAdded()) {
                try {
                    // The UI is built only when at least one folder exists. An empty or null map,
                    // or any exception thrown by init, setListeners or setupTabs, shows the same
                    // "No Images Found!" toast.
                    if (app.getFolderImageMap() != null && app.getFolderImageMap().size() > 0) {
                        init();
                        setListeners();
                        setupTabs();
                    } else {
                        Toast.makeText(context, "No Images Found!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "No Images Found!", Toast.LENGTH_SHORT).show();
                    Log.d("TagError", e.getMessage());
                    e.printStackTrace();
                }

                // Kept in its own try so the dialog is dismissed even when building the UI failed
                // above.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progressDialog = null;
                }
            }
        }
    }

    /**
     * Building the pager adapter re-sorts categories. setupWithViewPager then creates one tab per
     * page in position order, which the loop relies on to swap in the custom tab views.
     */
    public final void setupTabs() {
        CategoryPagerAdapter pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), context);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(0);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(pagerAdapter.createTabView(i));
        }
    }


    /**
     * Pages are kept by the child FragmentManager under the "android:switcher:<pager
     * id>:<position>" tag that the lookups elsewhere rebuild. The pages depend on the order of
     * categories, so it must not change after the adapter is set.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        public CategoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            // Writes the outer fragment's categories field, so init's list and this adapter's list
            // are the same field.
            categories = new ArrayList<>(app.getFolderImageMap().keySet());
            Collections.sort(categories, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    // A null key counts as equal to everything, and so does a failed comparison;
                    // otherwise keys are ordered case-insensitively.
                    if (lhs == null || rhs == null) {
                        return 0;
                    }
                    try {
                        return lhs.compareToIgnoreCase(rhs);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 0;
                    }
                }
            });
            // Runs after sorting, so the priority folders come first and the remaining folders
            // stay in alphabetical order.
            prioritizeCategories();
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The title is the folderName of the first image under the key, so each key needs at
            // least one image.
            return app.getImagesForFolder(categories.get(position)).get(0).folderName;
        }

        @Override
        public Fragment getItem(int position) {
            Log.d("TAG***", "WWW" + categories.get(position));
            // Called only when the FragmentManager has no fragment stored under this position's
            // tag.
            return ImageFolderFragment.newInstance(categories.get(position));
        }

        /**
         * Inflated with no parent; the tab places the view itself. The text uses the same
         * folderName rule as getPageTitle.
         */
        public View createTabView(int position) {
            View customTab = LayoutInflater.from(context).inflate(R.layout.cat_items_dark_theme, null);
            TextView tabText = customTab.findViewById(R.id.textView1);
            tabText.setText(app.getImagesForFolder(categories.get(position)).get(0).folderName);
            return customTab;
        }
    }

    /**
     * Moves up to four folder ids from MyApplication to the front: the camera id, then the crop
     * id, then the two others, each placed after the previous one. Example: [A, cam, crop, B] with
     * only the camera and crop ids set gives [cam, crop, A, B]. The add runs even when remove
     * found nothing, so a non-null id missing from the map still gets a tab.
     */
    public void prioritizeCategories() {
        int insertIndex = 0;
        if (MyApplication.cameraFolderId != null) {
            categories.remove(MyApplication.cameraFolderId);
            categories.add(insertIndex++, MyApplication.cameraFolderId);
        }
        if (MyApplication.cropFolderId != null) {
            categories.remove(MyApplication.cropFolderId);
            categories.add(insertIndex++, MyApplication.cropFolderId);
        }
        if (MyApplication.whatsappFolderId != null) {
            categories.remove(MyApplication.whatsappFolderId);
            categories.add(insertIndex++, MyApplication.whatsappFolderId);
        }
        if (MyApplication.xenderFolderId != null) {
            categories.remove(MyApplication.xenderFolderId);
            // The last insert does not advance the index because nothing is placed after it.
            categories.add(insertIndex, MyApplication.xenderFolderId);
        }
    }

    /**
     * Splits the current gallery items into images that already have a SelectedImage entry, which
     * it keeps, and new ones, which it joins into selectedPaths. It then routes the new paths to
     * Unity, a crop dialog or the collage crop screen; when there are none it calls sendToUnity.
     */
    public void processSelection() {
        if (app.getGalleryItems().size() != 0) {
            if (app.getGalleryItems().size() <= MyApplication.maxImageCount) {
                boolean isCropped;
                // Snapshot taken before clearing, so a crop the user made earlier for the same
                // source image is carried over and not redone.
                ArrayList<SelectedImage> tempData = new ArrayList<>(MyApplication.selectedImages);
                MyApplication.selectedImages.clear();
                int index = 0;

                for (ImageItem item : app.getGalleryItems()) {
                    isCropped = false;
                    int foundAt = -1;
                    for (int i = 0; i < tempData.size(); i++) {
                        // An item counts as cropped when its image path equals an earlier entry's
                        // original path, ignoring case.
                        if (item.getImagePath().toString().equalsIgnoreCase(tempData.get(i).getOriginalPath().toString())) {
                            isCropped = true;
                            foundAt = i;
                            break;
                        }
                    }
                    Log.e("isCropped", "  " + isCropped);

                    // Example: items [p0, p1, p2] where only p0 was cropped give selectedPaths
                    // "p1<sep>p2", seqList "1<sep>2", and selectedImages holding p0's entry.
                    // selectedPaths starts this loop null only because the previous call reset it
                    // after handing off.
                    if (!isCropped) {
                        if (selectedPaths == null) {
                            selectedPaths = item.getImagePath().toString();
                            seqList = "" + index;
                        } else {
                            selectedPaths = selectedPaths + MyApplication.placeholderText + item.getImagePath();
                            seqList = seqList + MyApplication.placeholderText + index;
                        }
                    } else {
                        MyApplication.selectedImages.add(tempData.get(foundAt));
                    }
                    index++;
                }

                // With cutMode other than 0 or 1, only the new paths go to Unity's SelectImage
                // object; the kept cropped entries are not sent here.
                if (cutMode != 0 && cutMode != 1) {
                    Log.d("selectedImageCrop", "Send Images To Unity");
                    UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", selectedPaths);
                    selectedPaths = null;
                } else {
                    // Every image already has a crop, so the kept entries in selectedImages go to
                    // Unity. The return skips the reset below, which is not needed here because
                    // selectedPaths is already null or empty.
                    if (selectedPaths == null || selectedPaths.equals("")) {
                        sendToUnity();
                        return;
                    }

                    // A limit of exactly 50, or landscape mode, asks how to crop. The theme flow
                    // uses the dialog with a ratio picker and other flows use the plain dialog.
                    // Any other case opens the collage crop screen directly.
                    if (MyApplication.maxImageCount == 50) {
                        if (MyApplication.isThemeFlow) {
                            showCropRatioDialog(selectedPaths, height, width, seqList, fromStore, uniqueId);
                        } else {
                            showCropDialog(selectedPaths, height, width, seqList, fromStore, uniqueId);
                        }
                    } else {
                        if (MyApplication.selectedMode.equalsIgnoreCase(AppConstants.landscapeModule)) {
                            if (MyApplication.isThemeFlow) {
                                showCropRatioDialog(selectedPaths, height, width, seqList, fromStore, uniqueId);
                            } else {
                                showCropDialog(selectedPaths, height, width, seqList, fromStore, uniqueId);
                            }
                        } else {
                            // The host activity is finished after the crop screen starts, so
                            // returning does not come back to this picker.
                            Intent intent = new Intent(getActivity(), PhotoCollageManualCropingActivity.class);
                            intent.putExtra("NoOfImages", maxImages);
                            intent.putExtra("path", selectedPaths);
                            intent.putExtra("seq", seqList);
                            intent.putExtra("height", height);
                            intent.putExtra("width", width);
                            intent.putExtra("hw", new int[]{height, width});
                            intent.putExtra("isFromStore", fromStore);
                            intent.putExtra("UniqueIDNo", uniqueId);
                            intent.putExtra("Cropsize", cropSize);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    }
                    selectedPaths = null;
                }
            } else if (app.getGalleryItems().size() > MyApplication.maxImageCount) {
                String message = "Please Remove " + (app.getGalleryItems().size() - MyApplication.maxImageCount) + " Images";
            } else {
                Toast.makeText(context, getString(R.string.selected) + MyApplication.maxImageCount + getString(R.string.img), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Nothing was selected.
            Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Bottom sheet offering auto or manual crop for the given joined paths. It stores "9:16" as
     * the crop ratio preference before showing, so a later ratio dialog outside portrait mode
     * starts with that option highlighted.
     */
    public final void showCropDialog(final String path, final int height, final int width, String seq, boolean isFromStore, String uniqueId) {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.AppAlertDialogExit);
        View dialogView = getLayoutInflater().inflate(R.layout.dilog_croping, null);
        dialog.setContentView(dialogView);
        
        Button btnAutoCrop = dialogView.findViewById(R.id.btnAutoCropDialog);
        Button btnManualCrop = dialogView.findViewById(R.id.btnManualCropDialog);
        PrefsHelper.getInstance(getActivity()).putString("pref_key_crop_ratio", "9:16");
        
        btnAutoCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String autoCropPaths = "";
                    // Auto crop works on MyApplication.galleryItems, not on the path argument.
                    // The paths are joined with pathSeparator.
                    if (MyApplication.galleryItems.size() > 0) {
                        for (int i = 0; i < MyApplication.galleryItems.size(); i++) {
                            if (i == 0) {
                                autoCropPaths = MyApplication.galleryItems.get(i).getImagePath().toString();
                            } else {
                                autoCropPaths = autoCropPaths + MyApplication.placeholderText + MyApplication.galleryItems.get(i).getImagePath();
                            }
                        }
                        // The joined string and cropSize go to ImageAutoCropper.start2. The dialog
                        // is dismissed after success and after a caught failure alike.
                        new ImageAutoCropper().start2(getActivity(), autoCropPaths, cropSize);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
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
        
        // Landscape mode opens the collage crop screen and other modes open ManualCropActivity.
        // Both receive the joined paths plus this fragment's height and width in "hw".
        btnManualCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                
                Intent intent;
                if (MyApplication.selectedMode.equalsIgnoreCase(AppConstants.landscapeModule)) {
                    intent = new Intent(getActivity(), PhotoCollageManualCropingActivity.class);
                    intent.putExtra("NoOfImages", maxImages);
                    intent.putExtra("path", path);
                    intent.putExtra("hw", new int[]{height, width});
                } else {
                    intent = new Intent(getActivity(), ManualCropActivity.class);
                    intent.putExtra("NoOfImages", maxImages);
                    intent.putExtra("path", path);
                    intent.putExtra("hw", new int[]{height, width});
                }
                
                // The "height" and "width" extras are always 1280 and 720 here; the values passed
                // to this method travel only in "hw".
                intent.putExtra("height", 1280);
                intent.putExtra("width", 720);
                intent.putExtra("seq", seq);
                intent.putExtra("isFromStore", isFromStore);
                intent.putExtra("UniqueIDNo", uniqueId);
                intent.putExtra("Cropsize", cropSize);
                startActivity(intent);
                // Finishes the host activity so the picker is not left behind the crop screen.
                getActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * Same auto and manual crop choices as showCropDialog, plus a three-way ratio picker whose
     * choice is stored in the "pref_key_crop_ratio" preference. When the flow comes from preview,
     * the picker is hidden and the no-option panel is shown instead.
     */
    public final void showCropRatioDialog(final String path, final int height, final int width, String seq, boolean isFromStore, String uniqueId) {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), R.style.AppAlertDialogExit);
        View dialogView = getLayoutInflater().inflate(R.layout.dilog_croping_main, null);
        dialog.setContentView(dialogView);
        
        LinearLayout llSelect = dialogView.findViewById(R.id.llRation);
        LinearLayout llNoOption = dialogView.findViewById(R.id.llNoOption);
        RelativeLayout btnInstagram = dialogView.findViewById(R.id.btninstagram);
        RelativeLayout btnStatus = dialogView.findViewById(R.id.btnStatus);
        RelativeLayout btnInstaVideo = dialogView.findViewById(R.id.btnInstaVideo);
        ImageView imgSquare = dialogView.findViewById(R.id.ImgSquare);
        ImageView imgPotratit = dialogView.findViewById(R.id.Imgpotratit);
        ImageView img4 = dialogView.findViewById(R.id.Img4);
        ImageView img16 = dialogView.findViewById(R.id.Img16);
        TextView txt4BY5 = dialogView.findViewById(R.id.txt4by5);

        if (fromPreview) {
            llNoOption.setVisibility(View.VISIBLE);
            llSelect.setVisibility(View.GONE);
        } else {
            llNoOption.setVisibility(View.GONE);
            llSelect.setVisibility(View.VISIBLE);
        }

        Button btnAutoCrop = dialogView.findViewById(R.id.btnAutoCropDialog);
        Button btnManualCrop = dialogView.findViewById(R.id.btnManualCropDialog);
        String selectedRatio;
        // Portrait mode always highlights 9:16 without reading or writing the preference; other
        // modes show the stored value, defaulting to "9:16".
        if (MyApplication.selectedMode.equalsIgnoreCase(AppConstants.portraitModule)) {
            selectedRatio = "9:16";
        } else {
            selectedRatio = PrefsHelper.getInstance(getActivity()).getString("pref_key_crop_ratio", "9:16");
        }
        AppLog.debug("rrrrrrr", ">>>>>" + selectedRatio);
        
        // The third option is labelled 16:9 in landscape mode and 4:5 otherwise, but choosing it
        // always stores "4:5".
        txt4BY5.setText(MyApplication.selectedMode.equalsIgnoreCase(AppConstants.landscapeModule) ? "16:9" : "4:5");
        
        // 1:1 and 9:16 get their own highlight. Any other stored value falls through to the third
        // option, whose image follows the mode.
        if (selectedRatio.equals("1:1")) {
            btnStatus.setSelected(false);
            btnInstaVideo.setSelected(false);
            btnInstagram.setSelected(true);
            imgPotratit.setVisibility(View.GONE);
            imgSquare.setVisibility(View.VISIBLE);
            img4.setVisibility(View.GONE);
            img16.setVisibility(View.GONE);
        } else if (selectedRatio.equals("9:16")) {
            btnStatus.setSelected(true);
            btnInstaVideo.setSelected(false);
            btnInstagram.setSelected(false);
            imgPotratit.setVisibility(View.VISIBLE);
            imgSquare.setVisibility(View.GONE);
            img4.setVisibility(View.GONE);
            img16.setVisibility(View.GONE);
        } else {
            if (MyApplication.selectedMode.equalsIgnoreCase(AppConstants.landscapeModule)) {
                img16.setVisibility(View.VISIBLE);
                img4.setVisibility(View.GONE);
            } else {
                img4.setVisibility(View.VISIBLE);
                img16.setVisibility(View.GONE);
            }
            btnStatus.setSelected(false);
            btnInstaVideo.setSelected(true);
            btnInstagram.setSelected(false);
            imgPotratit.setVisibility(View.GONE);
            imgSquare.setVisibility(View.GONE);
        }
        
        // Each ratio button stores its value at once and clears the other two buttons' selected
        // state, so exactly one stays highlighted.
        btnInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(getActivity()).putString("pref_key_crop_ratio", "1:1");
                btnStatus.setSelected(false);
                btnInstaVideo.setSelected(false);
                btnInstagram.setSelected(true);
                imgSquare.setVisibility(View.VISIBLE);
                imgPotratit.setVisibility(View.GONE);
                img16.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
            }
        });

        btnStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(getActivity()).putString("pref_key_crop_ratio", "9:16");
                btnStatus.setSelected(true);
                btnInstaVideo.setSelected(false);
                btnInstagram.setSelected(false);
                imgPotratit.setVisibility(View.VISIBLE);
                imgSquare.setVisibility(View.GONE);
                img4.setVisibility(View.GONE);
                img16.setVisibility(View.GONE);
            }
        });

        btnInstaVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsHelper.getInstance(getActivity()).putString("pref_key_crop_ratio", "4:5");
                btnStatus.setSelected(false);
                btnInstaVideo.setSelected(true);
                btnInstagram.setSelected(false);

                // Decides by the label set above, which is "16:9" only in landscape mode.
                if(txt4BY5.getText().toString().equalsIgnoreCase("16:9")){
                    img4.setVisibility(View.GONE);
                    img16.setVisibility(View.VISIBLE);
                }
                else{
                    img4.setVisibility(View.VISIBLE);
                    img16.setVisibility(View.GONE);
                }

                imgPotratit.setVisibility(View.GONE);
                imgSquare.setVisibility(View.GONE);
            }
        });
        
        // Same auto-crop behavior as in showCropDialog. It reads MyApplication.galleryItems, not
        // the path argument, and the ratio reaches it only through the stored preference.
        btnAutoCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String autoCropPaths = "";
                    if (MyApplication.galleryItems.size() > 0) {
                        for (int i = 0; i < MyApplication.galleryItems.size(); i++) {
                            if (i == 0) {
                                autoCropPaths = MyApplication.galleryItems.get(i).getImagePath().toString();
                            } else {
                                autoCropPaths = autoCropPaths + MyApplication.placeholderText + MyApplication.galleryItems.get(i).getImagePath();
                            }
                        }
                        new ImageAutoCropper().start2(getActivity(), autoCropPaths, cropSize);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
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
        
        // Same routing and extras as the manual crop in showCropDialog. No ratio extra is added;
        // the choice stays in the preference.
        btnManualCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                
                Intent intent;
                if (MyApplication.selectedMode.equalsIgnoreCase(AppConstants.landscapeModule)) {
                    intent = new Intent(getActivity(), PhotoCollageManualCropingActivity.class);
                    intent.putExtra("NoOfImages", maxImages);
                    intent.putExtra("path", path);
                    intent.putExtra("hw", new int[]{height, width});
                } else {
                    intent = new Intent(getActivity(), ManualCropActivity.class);
                    intent.putExtra("NoOfImages", maxImages);
                    intent.putExtra("path", path);
                    intent.putExtra("hw", new int[]{height, width});
                }
                
                intent.putExtra("height", 1280);
                intent.putExtra("width", 720);
                intent.putExtra("seq", seq);
                intent.putExtra("isFromStore", isFromStore);
                intent.putExtra("UniqueIDNo", uniqueId);
                intent.putExtra("Cropsize", cropSize);
                startActivity(intent);
                getActivity().finish();
            }
        });
        dialog.show();
    }

    /**
     * Joins the cropped paths of selectedImages with "?", skipping files that no longer exist.
     * Example: three entries whose second file is gone give "a?c"; if none exist, null is sent. A
     * new project either reuses the existing themeString or builds a random one, while an existing
     * project just receives the images. In each case the caller screens are then closed.
     */
    public final void sendToUnity() {
        if (MyApplication.selectedImages.size() != 0) {
            String finalPaths = null;
            for (int i = 0; i < MyApplication.selectedImages.size(); i++) {
                if (new File(MyApplication.selectedImages.get(i).getCroppedPath()).exists()) {
                    if (finalPaths == null) {
                        finalPaths = MyApplication.selectedImages.get(i).getCroppedPath();
                    } else {
                        finalPaths += "?" + MyApplication.selectedImages.get(i).getCroppedPath();
                    }
                }
            }
            AppLog.debug("ArraySeq", "as : " + finalPaths);
            AppLog.info("Theme", "Path : " + finalPaths);
            
            // A new project sends the images and a theme bundle to the AssetBundle object. Outside
            // the theme flow it reuses the current themeString; in the theme flow it builds a
            // random one below.
            if (MyApplication.isNewProject) {
                boolean isQuotes = MyApplication.isThemeFlow;
                // Cleared before anything else, so later calls take the existing-project branch.
                MyApplication.isNewProject = false;

                if (!isQuotes) {
                    UnityPlayer.UnitySendMessage("AssetBundle", "ChangeImages", finalPaths);
                    UnityPlayer.UnitySendMessage("AssetBundle", "DownloadAssetBundle", MyApplication.getInstance().themeString);
                    MyApplication.currentGalleryActivity.finish();
                    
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
                        if (MyApplication.parentActivity != null) {
                            MyApplication.parentActivity.finish();
                        }
                    } catch (Exception e) {
                    }
                    // Return skips the random theme setup below, which applies only when
                    // isThemeFlow is true.
                    return;
                }
                
                // Pick a random transition and particle bundle for the new theme
                ArrayList<ThemeItem2> musicList = new ArrayList<>();
                ArrayList<ThemeItem2> particleList = new ArrayList<>();

                // Both lists come from JSON files in the app assets.
                musicList.addAll(JsonFileStore.parseThemeItemsWithPaths(readAssetText("asset_transition_bundle.json")));
                particleList.addAll(JsonFileStore.parseThemeItemsWithPaths(readAssetText("asset_particle_bundle.json")));
                
                // nextInt needs a positive bound, so an empty bundle list throws here; the
                // exception is not caught in this method.
                int randomParticleIndex = new Random().nextInt(particleList.size());
                int randomMusicIndex = new Random().nextInt(musicList.size());

                // The chosen bundle is copied from the assets to its file path when needsCopy
                // reports it; a copy failure is only logged.
                if (musicList.get(randomMusicIndex).needsCopy()) {
                    try {
                        FileUtils.copyAsset(getActivity(), musicList.get(randomMusicIndex).getAssetPath(),
                                new File(musicList.get(randomMusicIndex).getFilePath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (particleList.get(randomParticleIndex).needsCopy()) {
                    try {
                        FileUtils.copyAsset(getActivity(), particleList.get(randomParticleIndex).getAssetPath(),
                                new File(particleList.get(randomParticleIndex).getFilePath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // nextInt(1, 4) yields 1, 2 or 3, which picks one of three music asset names;
                // copyAssetIfMissing returns the path that goes into the theme string.
                int randomMusicNum = ThreadLocalRandom.current().nextInt(1, 4);
                String assetFolder = MyApplication.appDirPath + File.separator + ".asset_bundle";
                String musicFile = AssetExtractor.copyAssetIfMissing("Slideshow Music" + randomMusicNum + ".mp3", assetFolder, getActivity());

                // Five "?"-separated fields: transition name, transition file, music file,
                // particle name, particle file. It must be set before the DownloadAssetBundle
                // message below, which sends this value.
                MyApplication.getInstance().themeString = musicList.get(randomMusicIndex).getBundleName() + "?"
                        + musicList.get(randomMusicIndex).getFilePath() + "?"
                        + musicFile + "?"
                        + particleList.get(randomParticleIndex).getBundleName() + "?"
                        + particleList.get(randomParticleIndex).getFilePath();
                
                UnityPlayer.UnitySendMessage("AssetBundle", "ChangeImages", finalPaths);
                UnityPlayer.UnitySendMessage("AssetBundle", "DownloadAssetBundle", MyApplication.getInstance().themeString);

                // Stored as file path then bundle name, the reverse of the order used in
                // themeString.
                MyApplication.unityPlayerActivity.currentText = musicList.get(randomMusicIndex).getFilePath() + "?"
                        + musicList.get(randomMusicIndex).getBundleName();
                MyApplication.unityPlayerActivity.currentParticle = particleList.get(randomParticleIndex).getFilePath() + "?"
                        + particleList.get(randomParticleIndex).getBundleName();
                
                try {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                        // Both static positions are reset to 0 so the reloaded theme lists start
                        // at their first entry.
                        UnityPlayerActivity.lastPosition = 0;
                        UnityPlayerActivity.lastThemeIndex = 0;
                        MyApplication.unityPlayerActivity.showTopLayouts();
                        MyApplication.unityPlayerActivity.updateLayoutForCategory();
                        MyApplication.unityPlayerActivity.loadTransitionList();
                        MyApplication.unityPlayerActivity.loadParticleList();
                        MyApplication.unityPlayerActivity.updateMusicList();
                        MyApplication.unityPlayerActivity.loadOverlays();
                        MyApplication.unityPlayerActivity.showThemeListPanel();
                        MyApplication.unityPlayerActivity.showPanelForTab();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                // The parent and gallery activities are finished in separate try blocks, so a
                // failure in one does not skip the other.
                try {
                    if (MyApplication.parentActivity != null) {
                        MyApplication.parentActivity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                try {
                    if (MyApplication.currentGalleryActivity != null) {
                        MyApplication.currentGalleryActivity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            } else {
                // An existing project sends the cropped paths to the SelectImage object. The theme
                // flow refreshes the category layout, while other flows hide the layouts; both
                // then close the parent and gallery activities.
                boolean isOld = MyApplication.isThemeFlow;
                UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", finalPaths);
                
                if (!isOld) {
                    try {
                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.introOverlay.setVisibility(View.GONE);
                            MyApplication.unityPlayerActivity.showTopLayouts();
                            MyApplication.unityPlayerActivity.hideLayouts();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    try {
                        if (MyApplication.parentActivity != null) {
                            MyApplication.parentActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    try {
                        if (MyApplication.currentGalleryActivity != null) {
                            MyApplication.currentGalleryActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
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
                        if (MyApplication.parentActivity != null) {
                            MyApplication.parentActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    try {
                        if (MyApplication.currentGalleryActivity != null) {
                            MyApplication.currentGalleryActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // selectedImages is empty, so there are no cropped paths to send.
            Toast.makeText(getActivity(), getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads a whole asset into a buffer sized by available() and decodes it as UTF-8. On an
     * IOException it logs the error and returns null.
     */
    public String readAssetText(String fileName) {
        try {
            InputStream inputStream = getActivity().getAssets().open(fileName);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
