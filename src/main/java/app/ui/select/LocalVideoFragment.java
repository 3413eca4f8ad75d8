/*
 * Lists the device's videos grouped by folder, one tab per folder. loadVideos shows the loading
 * layout and starts LoadVideosTask. In the background, the task runs one of two MediaStore
 * queries, chosen by SDK level. Each query rebuilds the folders and videosByFolder maps, keyed by
 * folderHash, and returns the flat videos list. The task then fills folderIds with the folder
 * keys. On the UI thread, showFolders builds a VideoFolderPagerAdapter whose page count, titles
 * and tab views all read folders through folderIds. Each page is a VideoFolderFragment given its
 * folder key and position.
 */
package app.ui.select;

import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.media.model2.SongItem;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.view.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class LocalVideoFragment extends Fragment {
    /**
     * Columns requested from the video MediaStore table; "resolution" is passed as a raw column
     * name.
     */
    public static String[] projection = new String[]{MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION, "resolution", MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATE_TAKEN};
    public Context context;
    public TabLayout tabLayout;
    public TextView emptyText;
    public RelativeLayout loadingLayout;
    public CustomViewPager viewPager;
    public VideoFolderPagerAdapter pagerAdapter;
    /**
     * Folder key to tab title; replaced with a new map at the start of each query.
     */
    public Map<Integer, FolderInfo> folders;
    /**
     * Folder key to that folder's videos, in cursor order.
     */
    public Map<Integer, List<SongItem>> videosByFolder;
    /**
     * Formats with "mm:ss" in GMT, so a millisecond duration becomes minutes and seconds with no
     * time zone shift; for example 95000 ms gives "01:35".
     */
    public SimpleDateFormat dateFormat;
    public List<SongItem> videos;
    /**
     * Page order for the pager: page i shows folder folderIds.get(i).
     */
    public ArrayList<Integer> folderIds = null;
    /**
     * Folder key that is moved to the first tab when folderIds is built; -1 by default.
     */
    public int selectedId = -1;

    public LocalVideoFragment() {
    }


    public class FolderInfo {
        public String name;


        public FolderInfo(String name, String videoPath) {
            this.name = name;

        }

        public String getName() {
            return this.name;
        }
    }

    public class VideoFolderPagerAdapter extends FragmentPagerAdapter {
        public VideoFolderPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);

        }

        public int getCount() {
            // The page count comes from folders. folderIds has the same size because the task
            // builds it from the keys of folders.
            return LocalVideoFragment.this.folders.size();
        }

        public CharSequence getPageTitle(int i) {
            return ((FolderInfo) LocalVideoFragment.this.folders.get(LocalVideoFragment.this.folderIds.get(i))).getName();
        }

        public Fragment getItem(int position) {
            // The page receives the folder key as its dir id and its own position as its tab
            // index.
            return VideoFolderFragment.newInstance(LocalVideoFragment.this.folderIds.get(position), position);
        }

        public View getTabView(int i) {
            // A fresh tab view is inflated for each tab. A folder named ".Statuses", in any letter
            // case, is shown under a fixed label instead of its name.
            View inflate = LayoutInflater.from(LocalVideoFragment.this.context).inflate(R.layout.cat_items_dark_theme, null);
            ((TextView) inflate.findViewById(R.id.textView1)).setText(((FolderInfo) LocalVideoFragment.this.folders.get(LocalVideoFragment.this.folderIds.get(i))).getName().equalsIgnoreCase(".Statuses") ? "Whatsapp Status" : ((FolderInfo) LocalVideoFragment.this.folders.get(LocalVideoFragment.this.folderIds.get(i))).getName());
            return inflate;
        }
    }

    public static LocalVideoFragment newInstance() {
        return new LocalVideoFragment();
    }

    /**
     * Reads the DATA column of the first row for the given uri; the cursor is closed before
     * returning.
     */
    public static String getDataPath(Context context, Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        try {
            int columnIndexOrThrow = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();

            return cursor.getString(columnIndexOrThrow);
        } finally {
            cursor.close();
        }
    }

    /**
     * Used only on API 29. For each row it resolves a DocumentFile from the content uri and
     * derives the folder key from the DATA path with the file name stripped, plus the bucket
     * display name.
     */
    public List<SongItem> queryVideosSlow() {
        this.folders = new ConcurrentHashMap();
        this.videosByFolder = new ConcurrentHashMap();
        List<SongItem> arrayList = new ArrayList<>();
        try {
            // Rows are sorted by file path, descending.
            Cursor query = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "_data" + " DESC");
            if (query == null) {
                return arrayList;
            }
            // An empty cursor returns null, not an empty list, and leaves both maps empty, so
            // showFolders shows the empty message.
            if (query.getCount() == 0) {
                query.close();
                return null;
            }
            while (query.moveToNext()) {
                int i = query.getInt(query.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                String string = query.getString(query.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
                String string2 = query.getString(query.getColumnIndex(MediaStore.MediaColumns.DATA));
                int columnIndex = query.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int columnIndex2 = query.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                String string3 = query.getString(columnIndex);
                String string4 = query.getString(columnIndex2);
                String string5 = query.getString(query.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                Log.i("STORAGE", "duration : " + string5);
                String string6 = query.getString(query.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
                // The content uri is built from the row's _ID, for example ".../video/media/42"
                // for id 42.
                Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, (long) i);
                DocumentFile fictionalFile = DocumentFile.fromSingleUri(getActivity(), withAppendedId);
                if (fictionalFile != null && fictionalFile.exists()) {
                    Log.i("STORAGE", "Fictional file exists");
                }
                Log.i("viewDiewctory", "fictionalFile.getUri().getPath():::: " + fictionalFile.getUri().getPath());
                Log.i("viewDiewctory", "fictionalFile.getName():::: " + fictionalFile.getName());
                Log.i("viewCursourCount", query.getCount() + "::" + string3 + "::" + string2 + "::" + string4 + "::" + string6);

                String dataPath = getDataPath(getActivity(), withAppendedId);
                // Strips the file name out of the path, leaving the directory with a trailing
                // separator; "/storage/emulated/0/Movies/a.mp4" with name "a.mp4" becomes
                // "/storage/emulated/0/Movies/".
                String replace = dataPath.replace(fictionalFile.getName(), "");
                Log.i("viewDiewctory", "::VVV:: " + replace);
                // A row is kept only if the file exists on disk, its DocumentFile name ends with
                // ".mp4" (case-sensitive) and its duration is present; the duration string is then
                // parsed as a long.
                if (new File(dataPath).exists() && fictionalFile.getName().endsWith(".mp4") && string5 != null) {
                    SongItem buildVideo = buildVideo(i, string, string, withAppendedId, Long.parseLong(string5), string2, string2);
                    arrayList.add(buildVideo);
                    int folderHash = folderHash(replace, string3);
                    // Both branches insert only when the key is absent, since get returns null on
                    // an empty map. The first video seen in a folder fixes that folder's name.
                    if (this.folders.size() == 0) {
                        this.folders.put(folderHash, new FolderInfo(string3, string2));
                    } else if (this.folders.get(folderHash) == null) {
                        this.folders.put(folderHash, new FolderInfo(string3, string2));
                    }

                    // Creates the folder's list on its first video and then appends, so every
                    // video in the list ends up under its folder key.
                    if (this.videosByFolder.size() == 0) {
                        this.videosByFolder.put(folderHash, new ArrayList<>());
                        this.videosByFolder.get(folderHash).add(buildVideo);
                    } else if (this.videosByFolder.get(folderHash) == null) {
                        this.videosByFolder.put(folderHash, new ArrayList<>());
                        this.videosByFolder.get(folderHash).add(buildVideo);
                    } else {
                        this.videosByFolder.get(folderHash).add(buildVideo);
                    }

                }
            }
            Log.e("getAllAudio", "close");
            query.close();
            return arrayList;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return arrayList;
    }

    /**
     * Used on every SDK level except 29. The folder key comes from the parent directory of the
     * DATA path, with no DocumentFile lookup.
     */
    public List<SongItem> queryVideosFast() {
        this.folders = new ConcurrentHashMap();
        this.videosByFolder = new ConcurrentHashMap();
        List<SongItem> arrayList = new ArrayList<>();
        try {

            Cursor query = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "_data DESC");
            if (query == null) {
                return arrayList;
            }
            if (query.getCount() == 0) {
                query.close();
                return null;
            }
            while (query.moveToNext()) {
                int i = query.getInt(query.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
                String string = query.getString(query.getColumnIndexOrThrow(MediaStore.MediaColumns.TITLE));
                String string2 = query.getString(query.getColumnIndex(MediaStore.MediaColumns.DATA));
                int columnIndex = query.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                query.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                int columnIndex4 = query.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                String string3 = query.getString(columnIndex);
                String string6 = query.getString(columnIndex4);
                String string7 = query.getString(query.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                String string8 = query.getString(query.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID));
                Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, (long) i);
                // Queries the provider a second time, once per row, to read that video's DATA
                // path.
                String dataPath = getDataPath(getActivity(), withAppendedId);
                Log.i("viewDiewctory", "::::");
                // Here the ".mp4" suffix is checked on the DATA path from the cursor itself.
                if (new File(dataPath).exists() && string2.endsWith(".mp4") && string7 != null) {

                    SongItem buildVideo = buildVideo(i, string, string, withAppendedId, Long.parseLong(string7), string2, string2);
                    arrayList.add(buildVideo);
                    Log.i("viewCursourCount", query.getCount() + "::" + string3 + "::" + string2 + "::" + string6 + "::" + string8);
                    File parentFile = new File(string2).getParentFile();
                    // For "/sdcard/DCIM/Camera/v.mp4" the parent is "/sdcard/DCIM/Camera" with
                    // name "Camera", so the hashed string is "/sdcard/DCIM/Camera/Camera" and the
                    // tab title is "Camera".
                    int hashCode = folderHash(parentFile.getAbsolutePath(), parentFile.getName());
                    Log.i("viewDiewctory", this.folders.size() + "::::");
                    if (this.folders.size() == 0) {
                        this.folders.put(hashCode, new FolderInfo(parentFile.getName(), string2));
                    } else if (this.folders.get(hashCode) == null) {
                        this.folders.put(hashCode, new FolderInfo(parentFile.getName(), string2));
                    }

                    if (this.videosByFolder.size() == 0) {
                        this.videosByFolder.put(hashCode, new ArrayList<>());
                        this.videosByFolder.get(hashCode).add(buildVideo);
                    } else if (this.videosByFolder.get(hashCode) == null) {
                        this.videosByFolder.put(hashCode, new ArrayList<>());
                        this.videosByFolder.get(hashCode).add(buildVideo);
                    } else {
                        this.videosByFolder.get(hashCode).add(buildVideo);
                    }

                }


            }
            Log.e("getAllAudio", "close");
            query.close();
            return arrayList;
        } catch (
                Exception e) {
            e.printStackTrace();
            // Unlike the empty-cursor case, an exception returns the partly filled list.
            return arrayList;
        }
    }

    /**
     * data goes to data and path to path; every item starts unselected.
     */
    public final SongItem buildVideo(int id, String title, String displayName, Uri uri, long duration, String data, String path) {
        // Both query methods pass TITLE as title and displayName, and the DATA path as both data
        // and path.
        SongItem videoItem = new SongItem();
        videoItem.setId(id);
        videoItem.setTitle(title);
        videoItem.setPath(path);
        videoItem.setDisplayName(displayName);
        videoItem.setUri(uri);
        videoItem.setDuration(duration);
        videoItem.setData(data);
        videoItem.setSelected(false);
        return videoItem;
    }

    public void loadVideos() {
        // The loading layout stays visible until showFolders hides it after the task finishes.
        this.loadingLayout.setVisibility(View.VISIBLE);
        new LoadVideosTask().execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.activity_local_music_video, viewGroup, false);

        this.dateFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        // Without the GMT zone, the local offset would be added to the formatted durations.
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        this.viewPager = inflate.findViewById(R.id.viewpager);
        this.tabLayout = inflate.findViewById(R.id.tab_layout);
        this.loadingLayout = inflate.findViewById(R.id.rl_load_sound_activity);
        this.emptyText = inflate.findViewById(R.id.tv_no_music_found);
        // Started only after all four views are assigned, because showFolders uses them once the
        // task completes.
        loadVideos();

        return inflate;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Runs on the UI thread from onPostExecute. No folders shows the empty text and a toast;
     * otherwise it binds the pager and tabs. The loading layout is hidden on every path, including
     * after an exception.
     */
    public void showFolders() {

        try {

            if (this.folders == null || this.folders.size() <= 0) {
                this.emptyText.setVisibility(View.VISIBLE);
                Toast.makeText(context, "No Video found on mobile", Toast.LENGTH_SHORT).show();
            } else {
                this.emptyText.setVisibility(View.GONE);
                this.pagerAdapter = new VideoFolderPagerAdapter(getChildFragmentManager(), this.context);
                this.viewPager.setAdapter(this.pagerAdapter);
                this.tabLayout.setupWithViewPager(this.viewPager);
                // Keeps every page alive; with 5 folders, up to 5 pages on each side of the
                // current page stay loaded.
                this.viewPager.setOffscreenPageLimit(this.tabLayout.getTabCount());
                for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
                    // Tabs are created by setupWithViewPager first, then each one gets its
                    // inflated custom view.
                    this.tabLayout.getTabAt(i).setCustomView(this.pagerAdapter.getTabView(i));
                }
                this.loadingLayout.setVisibility(View.GONE);
            }
            this.loadingLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            this.loadingLayout.setVisibility(View.GONE);
        }
    }


    // Folder key: hashCode of the MD5 hex digest of "parentPath/name"
    public static int folderHash(String parentPath, String name) {
        String s = parentPath + File.separator + name;
        return getStringHash(s).hashCode();
    }

    /**
     * Returns the 16-byte MD5 digest of the UTF-8 bytes. A missing algorithm is rethrown as an
     * unchecked exception.
     */
    private static byte[] getBytesHash(String s) {
        try {
            byte[] input = s.getBytes(StandardCharsets.UTF_8);
            MessageDigest md;
            md = MessageDigest.getInstance("MD5");
            return md.digest(input);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
    }

    private static String getStringHash(String input) {
        byte[] hash = getBytesHash(input);
        // Capacity is two hex characters per byte, 32 characters for MD5.
        StringBuilder hexString = new StringBuilder(2 * hash.length);
        for (byte hashByte : hash) {
            // Masks the signed byte to 0–255; byte -1 becomes 255, giving "ff".
            int hex = 0xFF & hashByte;
            // Pads single-digit values so each byte stays two characters; 0x0a gives "0a", not
            // "a".
            if (hex < 0x10) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(hex));
        }
        return hexString.toString();
    }

    public class LoadVideosTask extends AsyncTask {


        @Override
        public Object doInBackground(Object[] objArr) {
            LocalVideoFragment localVideoFragment = LocalVideoFragment.this;
            // Only API level 29 takes the DocumentFile-based query; every other level takes the
            // parent-directory query.
            if (Build.VERSION.SDK_INT == 29) {
                localVideoFragment.videos = localVideoFragment.queryVideosSlow();
            } else {
                localVideoFragment.videos = localVideoFragment.queryVideosFast();
            }

            // Rebuilt on each run, so it always matches the folders produced by the query just
            // before.
            LocalVideoFragment.this.folderIds = new ArrayList<>();

            if (LocalVideoFragment.this.folders != null) {
                // Keys are taken in the map's iteration order, which is not sorted by name or
                // path.
                Integer[] numArr = LocalVideoFragment.this.folders.keySet().toArray(new Integer[LocalVideoFragment.this.folders.size()]);
                for (int intValue : numArr) {

                    // The key equal to selectedId is inserted at index 0 so it becomes the first
                    // tab; all other keys are appended in iteration order.
                    if (intValue == LocalVideoFragment.this.selectedId) {
                        LocalVideoFragment.this.folderIds.add(0, intValue);

                    } else {
                        LocalVideoFragment.this.folderIds.add(intValue);
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // onPostExecute runs on the UI thread, so showFolders can touch the views.
            LocalVideoFragment.this.showFolders();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
