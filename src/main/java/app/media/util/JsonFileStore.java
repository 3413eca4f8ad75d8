/*
 * Stores and parses the JSON catalogs the app keeps on disk, such as category, ad, theme and song
 * lists. Writers overwrite a named file under the assetThemeDir folder in the app data directory,
 * or under the song directory from SongCopyHelper. Readers load a whole file back as one string
 * and turn any failure into null. The parse methods turn such a string, read here or fetched
 * elsewhere, into model lists and fill in local file paths built from FileUtils directories. The
 * shared state is the static file-name fields, which pair each writer with its reader, and two
 * MyApplication flags that the song writers clear once a write succeeds.
 */
package app.media.util;

import android.content.Context;
import android.util.Log;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import app.storage.SongCopyHelper;
import app.storage.SongInfo;
import app.media.model2.CategoryItem;
import app.media.model2.OnlineCategory;
import app.media.model2.SliderItem;
import app.media.model2.ThemeItem;
import app.media.model2.ThemeItem2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and keeps no instance state, so every method can be called directly
 * without setup.
 */
public class JsonFileStore {
    /**
     * Name of the song tab file inside the song directory; saveSongTabFile and readSongTab both
     * build their path from it.
     */
    public static String songTabFile = "all_song_tab.json";
    /**
     * These category file names sit directly in the assetThemeDir folder, and each one is used by
     * a matching save and read method. The fields are static but not final, so assigning one at
     * runtime moves both the writer and the reader for later calls.
     */
    public static String themeCategoryFile = "all_theame_category.json";
    public static String gridCategoryFile = "all_grid_category.json";
    public static String particalCategoryFile = "all_partical_category.json";
    /**
     * Subfolder of the app data directory that holds all category JSON. getAssetRootDir and every
     * category reader append it to dataDir, so writers and readers meet in the same folder.
     */
    public static String assetThemeDir = "asset_theam";
    public static String cropImgCategoryFile = "all_cropimg_category.json";
    public static String dailyFeedCategoryFile = "all_dailyfeed_category.json";



    /**
     * Keeps only entries whose Is_Icon is "0", ignoring case, and fills name, link and image URL
     * for them. It returns null for null input, for text that is not a JSON array, or when a kept
     * entry lacks Name, Link or Img_url, so one bad entry discards the whole list. "[]" gives an
     * empty list.
     */
    public static ArrayList<SliderItem> parseBannerItems(String json) {
        ArrayList<SliderItem> arrayList = new ArrayList();
        if (json != null) {
            try {
                JSONArray jSONArray = new JSONArray(json);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    SliderItem sliderItem = new SliderItem();
                    // Is_Icon is read for every entry before filtering, so an entry without it
                    // fails the whole parse even if it would have been skipped.
                    String isIcon = jSONObject.getString("Is_Icon");
                    String bannerFlag = "0";
                    // For example, "0" is kept and "1" is skipped, since those entries are the
                    // ones parseIconItems collects. " 0" with a space is also skipped because the
                    // value is not trimmed.
                    if (isIcon.equalsIgnoreCase(bannerFlag)) {
                        sliderItem.setName(jSONObject.getString("Name"));
                        sliderItem.setLink(jSONObject.getString("Link"));
                        sliderItem.setImageUrl(jSONObject.getString("Img_url"));
                        sliderItem.setIsIcon(jSONObject.getString("Is_Icon"));
                        arrayList.add(sliderItem);
                    }
                }
                return arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    /**
     * Maps each entry's Id and Cat_Name to a CategoryItem. getString turns numeric ids into text,
     * so 7 and "7" give the same result. Null input, malformed text or a missing key gives null
     * rather than a partial list.
     */
    public static ArrayList<CategoryItem> parseCategoryItems(String json) {
        ArrayList<CategoryItem> arrayList = new ArrayList();
        if (json != null) {
            try {
                JSONArray jSONArray = new JSONArray(json);
                for (int i = 0; i < jSONArray.length(); i++) {
                    CategoryItem categoryItem = new CategoryItem();
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    categoryItem.setId(jSONObject.getString("Id"));
                    categoryItem.setCategoryName(jSONObject.getString("Cat_Name"));
                    arrayList.add(categoryItem);
                }
                return arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Reads the whole file into one buffer sized by available() and decodes it with the platform
     * default charset. Any failure, including a file that has never been saved, is printed and
     * turned into null, so null here means no cached data.
     */
    public static String readCropImgCategory() {
        try {
            // The path is built from dataDir without creating the folder. It is the same folder
            // getAssetRootDir returns, so it finds what saveCropImgCategoryFile wrote.
            String dirPath = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + assetThemeDir;
            File file = new File(dirPath + "/" + cropImgCategoryFile);
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Reads the daily feed catalog written by saveDailyFeedCategoryFile, with the same whole-file
     * read and null on any failure.
     */
    public static String readDailyFeedCategory() {
        try {
            String dirPath = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + assetThemeDir;
            File file = new File(dirPath + "/" + dailyFeedCategoryFile);
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the grid catalog written by saveGridCategoryFile and returns null if it is missing or
     * unreadable.
     */
    public static String readGridCategory() {
        try {
            String dirPath = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + assetThemeDir;
            File file = new File(dirPath + "/" + gridCategoryFile);
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the particle catalog written by saveParticalCategoryFile and returns null if it is
     * missing or unreadable.
     */
    public static String readParticalCategory() {
        try {
            String dirPath = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + assetThemeDir;
            File file = new File(dirPath + "/" + particalCategoryFile);
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds its path through getAssetRootDir, unlike the other readers, so even a read creates
     * the folder when it is absent and logs the path. Null means ads_json.json could not be read.
     */
    public static String readAdsJson() {
        try {
            File file = new File(JsonFileStore.getAssetRootDir() + "/ads_json.json");
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the theme category catalog written by saveThemeCategoryFile and returns null on any
     * failure.
     */
    public static String readThemeCategory() {
        try {
            String dirPath = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + assetThemeDir;
            File file = new File(dirPath + "/" + themeCategoryFile);
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the same path as readDailyFeedCategory, with the same result and the same null on
     * failure.
     */
    public static String readDailyFeedCategoryAlt() {
        try {
            String themeDir = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + assetThemeDir;
            File file = new File(themeDir + "/" + dailyFeedCategoryFile);
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the same path as readCropImgCategory, with the same result and the same null on
     * failure.
     */
    public static String readCropImgCategoryAlt() {
        try {
            String themeDir = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + assetThemeDir;
            File file = new File(themeDir + "/" + cropImgCategoryFile);
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites rather than appends, because FileWriter truncates. getAssetRootDir creates the
     * folder first, so the first save on a fresh install succeeds. Failures are only printed, so
     * the caller gets no signal, and the log line runs only after a successful close.
     */
    public static void saveCropImgCategoryFile(String json) {
        try {
            FileWriter fileWriter = new FileWriter(JsonFileStore.getAssetRootDir() + "/" + cropImgCategoryFile);
            fileWriter.write(json);
            fileWriter.flush();
            fileWriter.close();
            AppLog.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the daily feed catalog that both daily feed readers load. Errors are printed and
     * not returned.
     */
    public static void saveDailyFeedCategoryFile(String json) {
        try {
            FileWriter fileWriter = new FileWriter(JsonFileStore.getAssetRootDir() + "/" + dailyFeedCategoryFile);
            fileWriter.write(json);
            fileWriter.flush();
            fileWriter.close();
            AppLog.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the grid catalog read by readGridCategory. Errors are printed and not returned.
     */
    public static void saveGridCategoryFile(String json) {
        try {
            FileWriter fileWriter = new FileWriter(JsonFileStore.getAssetRootDir() + "/" + gridCategoryFile);
            fileWriter.write(json);
            fileWriter.flush();
            fileWriter.close();
            AppLog.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears MyApplication.songTabUpdatePending only after the write and close succeed, so on
     * failure the flag keeps its value. No folder is created here; if the song directory is
     * absent, the FileWriter throws and the exception is only printed.
     */
    public static void saveSongTabFile(String json, Context context) {
        try {
            FileWriter fileWriter = new FileWriter(SongCopyHelper.getSongDir(context) + "/" + songTabFile);
            fileWriter.write(json);
            fileWriter.flush();
            fileWriter.close();
            MyApplication.songTabUpdatePending = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the particle catalog read by readParticalCategory. Errors are printed and not
     * returned.
     */
    public static void saveParticalCategoryFile(String json) {
        try {
            FileWriter fileWriter = new FileWriter(JsonFileStore.getAssetRootDir() + "/" + particalCategoryFile);
            fileWriter.write(json);
            fileWriter.flush();
            fileWriter.close();
            AppLog.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file name is a literal rather than a field. It must stay identical to the literal in
     * readVideoTemplateCategory, or the reader will not find the file.
     */
    public static void saveVideoTemplateCategoryFile(String json) {
        try {
            FileWriter fileWriter = new FileWriter(JsonFileStore.getAssetRootDir() + "/" + "all_videoTemplate_category.json");
            fileWriter.write(json);
            fileWriter.flush();
            fileWriter.close();
            AppLog.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the theme category catalog read by readThemeCategory. Errors are printed and not
     * returned.
     */
    public static void saveThemeCategoryFile(String json) {
        try {
            FileWriter fileWriter = new FileWriter(JsonFileStore.getAssetRootDir() + "/" + themeCategoryFile);
            fileWriter.write(json);
            fileWriter.flush();
            fileWriter.close();
            AppLog.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes into a subfolder of the asset root, creating it if needed, and always appends
     * ".json". For example, ("[...]", "WhatsNew", "cats") writes <root>/cats/WhatsNew.json, which
     * readCategoryJsonFromFolder("What's New", "cats") reads back. The name is not renamed here,
     * unlike in that reader.
     */
    public static void saveJsonToSubdir(String json, String fileName, String subDir) {
        try {
            String dirPath = JsonFileStore.getAssetRootDir() + "/" + subDir;
            File file = new File(dirPath);
            // The mkdirs result is not checked; if the folder cannot be made, the FileWriter below
            // throws and the catch only prints it.
            if (!file.exists()) {
                file.mkdirs();
            }
            FileWriter fileWriter = new FileWriter(dirPath + "/" + fileName + ".json");
            fileWriter.write(json);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the file name as categoryName + ".json", matching saveSongCategoryFile, but takes the
     * song directory from MyApplication.appContext instead of a passed context. Returns null when
     * the file is missing or unreadable.
     */
    public static String readSongCategory(String categoryName) {
        try {
            File file = new File(SongCopyHelper.getSongDir(MyApplication.appContext) + "/" + categoryName + ".json");
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Checks existence first, so a missing file logs its absolute path under ERR instead of
     * printing a stack trace. Other read errors still give null.
     */
    public static String readSongTab(Context context) {
        try {
            File file = new File(SongCopyHelper.getSongDir(context) + "/" + songTabFile);
            if(file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                byte[] bytes = new byte[fileInputStream.available()];
                fileInputStream.read(bytes);
                fileInputStream.close();
                return new String(bytes);
            }else {
                AppLog.e("ERR","FileNotFoundException = "+file.getAbsolutePath());
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Records "false" for this category in MyApplication.songCategoryUpdateMap only after the file
     * is written. It is keyed by the same categoryName used for the file name. A failed write
     * leaves the map unchanged.
     */
    public static void saveSongCategoryFile(String json, String categoryName, Context context) {
        try {
            FileWriter fileWriter = new FileWriter(SongCopyHelper.getSongDir(context) + "/" + categoryName + ".json");
            fileWriter.write(json);
            fileWriter.flush();
            fileWriter.close();
            MyApplication.songCategoryUpdateMap.put(categoryName, "false");
            AppLog.d("QWW", "saveSingleCatSongJsonFile( " + categoryName + " ) Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the literal all_videoTemplate_category.json that saveVideoTemplateCategoryFile writes
     * and returns null on any failure.
     */
    public static String readVideoTemplateCategory() {
        try {
            String themeDir = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + assetThemeDir;
            File file = new File(themeDir + "/all_videoTemplate_category.json");
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    /**
     * Null input gives an empty list, not null, while malformed text or a missing required key
     * gives null. Theme_Name and Theme_Counter are optional with defaults "name" and "50". Id,
     * GameobjectName, Is_Preimum, Theme_Bundle and Thumnail_Small are required.
     */
    public static ArrayList<ThemeItem2> parseThemeItemsWithPaths(String json) {
        FileUtils fileUtils;
        String resourceDir;
        String premiumLog;
        ArrayList<ThemeItem2> arrayList = new ArrayList();
        fileUtils = new FileUtils();
        new File(fileUtils.getDownloadDir()).getAbsolutePath();
        fileUtils.getZipDir();
        resourceDir = fileUtils.getResourceDir();
        String bundleDir = fileUtils.getBundleDir();
        if (json == null) {
            AppLog.d("ReadDataFromjson::", "NULLL - > ");
            return arrayList;
        }
            try {
                JSONArray jSONArray = new JSONArray(json);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    ThemeItem2 newTheme = new ThemeItem2();
                    newTheme.setId(jSONObject.getInt("Id"));
                    newTheme.setGameobjectName(jSONObject.getString("GameobjectName"));
                    // Compares exactly with "1", so "1" or the number 1 marks a theme premium.
                    // "0", "true" and " 1" all count as not premium.
                    if (jSONObject.getString("Is_Preimum").equals("1")) {
                        newTheme.setPremium(true);
                        premiumLog = "Is_Preimum : True";
                    }else{
                        newTheme.setPremium(false);
                        premiumLog = "Is_Preimum : false";
                    }
                    Log.i("VVV", premiumLog);
                    // These inner catches let an entry without a name or counter still be added
                    // with defaults instead of aborting the whole list.
                    try {
                        newTheme.setThemeName(jSONObject.getString("Theme_Name"));
                    } catch (JSONException e) {
                        newTheme.setThemeName("name");
                        e.printStackTrace();
                    }
                    try {
                        newTheme.setThemeCounter(jSONObject.getString("Theme_Counter"));
                    } catch (JSONException e) {
                        newTheme.setThemeCounter("50");
                        e.printStackTrace();
                    }
                    newTheme.setThemeBundle(jSONObject.getString("Theme_Bundle"));
                    // has() checks only that the key is present, so "is_From_Asset": false still
                    // marks the theme as from asset. In that case the thumbnail path is the
                    // Theme_Bundle value itself.
                    if (jSONObject.has("is_From_Asset")) {
                        newTheme.setFromAsset(true);
                        newTheme.setThumbnailPath(jSONObject.getString("Theme_Bundle"));
                        newTheme.setThumbnailUrl(jSONObject.getString("Thumnail_Small"));
                    } else {
                        newTheme.setFromAsset(false);
                        newTheme.setThumbnailUrl(jSONObject.getString("Thumnail_Small"));
                        // The local thumbnail path is resourceDir plus the last path segment, via
                        // MyApplication.lastPathSegment, of the item's download URL. It is set
                        // after the thumbnail URL.
                        newTheme.setThumbnailPath(resourceDir + File.separator + MyApplication.lastPathSegment(newTheme.getDownloadUrl()));
                    }
                    // The bundle path is set last, after Theme_Bundle is stored, and is built from
                    // getBundleName plus ".unity3d" inside the bundle directory.
                    newTheme.setBundlePath(bundleDir + File.separator + newTheme.getBundleName() + ".unity3d");
                    arrayList.add(newTheme);
                }
                return arrayList;
            } catch (JSONException e) {
                AppLog.d("ReadDataFromjson::", "EXXX - > " + e.getMessage());
                e.printStackTrace();
                return null;
            }

    }


    /**
     * Creates the directory on first use, so callers can write into it straight away. The path is
     * built in the app's data directory.
     */
    public static String getAssetRootDir() {
        // Logs the path on every call. Because the folder is created here, save methods that go
        // through this method never fail on a missing parent folder.
        String s = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + assetThemeDir;
        File dir = new File(s);
        if (!dir.exists())
            dir.mkdirs();
        AppLog.d("WWW", "AssetRootPath = " + s);
        return dir.getAbsolutePath().toString();
    }

    /**
     * Null input or malformed JSON gives null. Sound_Size must parse as a long, but a
     * NumberFormatException there is not a JSONException, so it escapes to the caller instead of
     * giving null. Each song starts unselected and not playing.
     */
    public static ArrayList<SongInfo> parseSongList(String json, Context context) {
        ArrayList<SongInfo> arrayList = new ArrayList();
        if (json != null) {
            try {
                JSONArray jSONArray = new JSONArray(json);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    SongInfo songInfo = new SongInfo();
                    songInfo.isSelected = false;
                    songInfo.isPlaying = false;
                    // the size is only checked to be a number, its value is not kept
                    Long.parseLong(jSONObject.getString("Sound_Size"));
                    songInfo.path = jSONObject.getString("Sound_Name");
                    songInfo.url = jSONObject.getString("Sound_full_url");
                    String string = jSONObject.getString("Sound_Name");
                    // Uses only the last path segment of Sound_Name and always appends ".mp3",
                    // while path keeps the full value. For example, "pop/happy" gives
                    // <downloadDir>/happy.mp3, and "pop/happy.mp3" gives happy.mp3.mp3.
                    songInfo.setFilePath(new FileUtils().getDownloadDir() + File.separator + new File(string).getName() + ".mp3");
                    arrayList.add(songInfo);
                }
                return arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Builds the same ThemeItem2 fields, defaults and paths as parseThemeItemsWithPaths. Null
     * input gives an empty list and a parse error gives null.
     */
    public static ArrayList<ThemeItem2> parseThemeItemsWithLocalFiles(String json) {
        ArrayList<ThemeItem2> arrayList = new ArrayList();
        FileUtils fileUtils = new FileUtils();
        new File(fileUtils.getDownloadDir()).getAbsolutePath();
        fileUtils.getZipDir();
        String resourceDir = fileUtils.getResourceDir();
        String bundleDir = fileUtils.getBundleDir();
        if (json != null) {
            try {
                JSONArray jSONArray = new JSONArray(json);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    ThemeItem2 themeItemNew = new ThemeItem2();
                    themeItemNew.setId(jSONObject.getInt("Id"));
                    themeItemNew.setGameobjectName(jSONObject.getString("GameobjectName"));
                    if (jSONObject.getString("Is_Preimum").equals("1")) {
                        themeItemNew.setPremium(true);
                        // json is reused only as the log text after the array was already parsed
                        // from it, so reassigning it does not affect later entries.
                        json = "Is_Preimum : True";
                    } else {
                        themeItemNew.setPremium(false);
                        json = "Is_Preimum : false";
                    }
                    Log.i("VVV", json);
                    try {
                        themeItemNew.setThemeName(jSONObject.getString("Theme_Name"));
                    } catch (JSONException e) {
                        themeItemNew.setThemeName("name");
                        e.printStackTrace();
                    }
                    try {
                        themeItemNew.setThemeCounter(jSONObject.getString("Theme_Counter"));
                    } catch (JSONException e) {
                        themeItemNew.setThemeCounter("50");
                        e.printStackTrace();
                    }
                    themeItemNew.setThemeBundle(jSONObject.getString("Theme_Bundle"));
                    if (jSONObject.has("is_From_Asset")) {
                        themeItemNew.setFromAsset(true);
                        themeItemNew.setThumbnailPath(jSONObject.getString("Theme_Bundle"));
                        themeItemNew.setThumbnailUrl(jSONObject.getString("Thumnail_Small"));
                    } else {
                        themeItemNew.setFromAsset(false);
                        themeItemNew.setThumbnailUrl(jSONObject.getString("Thumnail_Small"));
                        themeItemNew.setThumbnailPath(resourceDir + File.separator + MyApplication.lastPathSegment(themeItemNew.getDownloadUrl()));
                    }
                    themeItemNew.setBundlePath(bundleDir + File.separator + themeItemNew.getBundleName() + ".unity3d");
                    arrayList.add(themeItemNew);
                }
                return arrayList;
            } catch (JSONException e) {
                AppLog.d("ReadjSONdATA::", "Ex --- > " + e.getMessage());
                e.printStackTrace();
                return null;
            }
        }
        AppLog.d("ReadjSONdATA::", "NULL --- > ");
        return arrayList;
    }

    /**
     * Never returns null. Null input gives an empty list, and on a JSON error it returns the items
     * added before the failing entry. For example, if entries 0 and 1 parse and entry 2 lacks Id,
     * the result holds two items.
     */
    public static ArrayList<ThemeItem2> parseThemeItemsLenient(String json) {
        ArrayList<ThemeItem2> arrayList = new ArrayList();
        FileUtils fileUtils = new FileUtils();
        new File(fileUtils.getDownloadDir()).getAbsolutePath();
        fileUtils.getZipDir();
        String resourceDir = fileUtils.getResourceDir();
        String bundleDir = fileUtils.getBundleDir();
        if (json != null) {
            try {
                JSONArray jSONArray = new JSONArray(json);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    ThemeItem2 themeItemNew = new ThemeItem2();
                    themeItemNew.setId(jSONObject.getInt("Id"));
                    themeItemNew.setGameobjectName(jSONObject.getString("GameobjectName"));
                    if (jSONObject.getString("Is_Preimum").equals("1")) {
                        themeItemNew.setPremium(true);
                        json = "Is_Preimum : True";
                    } else {
                        themeItemNew.setPremium(false);
                        json = "Is_Preimum : false";
                    }
                    Log.i("VVV", json);
                    try {
                        themeItemNew.setThemeName(jSONObject.getString("Theme_Name"));
                    } catch (JSONException e) {
                        themeItemNew.setThemeName("name");
                        e.printStackTrace();
                    }
                    try {
                        themeItemNew.setThemeCounter(jSONObject.getString("Theme_Counter"));
                    } catch (JSONException e) {
                        themeItemNew.setThemeCounter("50");
                        e.printStackTrace();
                    }
                    themeItemNew.setThemeBundle(jSONObject.getString("Theme_Bundle"));
                    if (jSONObject.has("is_From_Asset")) {
                        themeItemNew.setFromAsset(true);
                        themeItemNew.setThumbnailPath(jSONObject.getString("Theme_Bundle"));
                        themeItemNew.setThumbnailUrl(jSONObject.getString("Thumnail_Small"));
                    } else {
                        themeItemNew.setFromAsset(false);
                        themeItemNew.setThumbnailUrl(jSONObject.getString("Thumnail_Small"));
                        themeItemNew.setThumbnailPath(resourceDir + File.separator + MyApplication.lastPathSegment(themeItemNew.getDownloadUrl()));
                    }
                    themeItemNew.setBundlePath(bundleDir + File.separator + themeItemNew.getBundleName() + ".unity3d");
                    arrayList.add(themeItemNew);
                }
                return arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return arrayList;
            }
        }
        return arrayList;
    }

    /**
     * Every key except SoundFile is required, and any missing key makes the whole call return
     * null. Null input gives an empty list. The file paths are all derived from the Theme_Bundle
     * value.
     */
    public static ArrayList<ThemeItem> parseThemeDetails(String json) {
        ArrayList<ThemeItem> arrayList = new ArrayList();
        FileUtils fileUtils = new FileUtils();
        String absolutePath = new File(fileUtils.getDownloadDir()).getAbsolutePath();
        String zipDir = fileUtils.getZipDir();
        String resourceDir = fileUtils.getResourceDir();
        String bundleDir = fileUtils.getBundleDir();
        if (json != null) {
            try {
                JSONArray jSONArray = new JSONArray(json);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    ThemeItem themeItem = new ThemeItem();
                    themeItem.setId(jSONObject.getInt("Id"));
                    themeItem.setPremium(jSONObject.getString("Is_Preimum"));
                    themeItem.setThemeBundle(jSONObject.getString("Theme_Bundle"));
                    themeItem.setThumbnailUrl(jSONObject.getString("Thumnail_Small"));
                    themeItem.setThemeName(jSONObject.getString("Theme_Name"));
                    themeItem.setGameobjectName(jSONObject.getString("GameobjectName"));
                    themeItem.setNoOfImages(jSONObject.getString("NoOfImages"));
                    themeItem.setThemeInfo(jSONObject.getString("Theme_Info"));
                    themeItem.setThemeCounter(jSONObject.getString("Theme_Counter"));
                    themeItem.setAppVersion(jSONObject.getString("App_Version"));
                    themeItem.setDownloadUrl(jSONObject.getString("Theme_Bundle"));
                    if (jSONObject.has("SoundFile")) {
                        themeItem.setSoundFile(jSONObject.getString("SoundFile"));
                    }
                    // Example trace: a Theme_Bundle of "themes/abc.zip" gives a file name
                    // "abc.zip" and a download path <downloadDir>/abc.zip. It gives a stem "abc"
                    // and a zip path <zipDir>/abc.zip. With no "/", lastIndexOf returns -1, so the
                    // whole value becomes the file name.
                    String bundleUrl = jSONObject.getString("Theme_Bundle");
                    String substring = bundleUrl.substring(bundleUrl.lastIndexOf("/") + 1);
                    themeItem.setBundleFileName(substring);
                    themeItem.setDownloadPath(absolutePath + File.separator + substring);
                    // If the file name has no ".", lastIndexOf returns -1 and substring throws
                    // StringIndexOutOfBoundsException. That is not a JSONException, so it escapes
                    // to the caller.
                    String substring2 = substring.substring(0, substring.lastIndexOf("."));
                    themeItem.setExtractDir(fileUtils.getExtractDir());
                    themeItem.setZipPath(zipDir + File.separator + substring2 + ".zip");
                    // The resource and bundle paths use getBundleName rather than the stem above,
                    // with FileUtils.resourceDirSuffix and ".unity3d" appended.
                    themeItem.setResourcePath(resourceDir + File.separator + themeItem.getBundleName() + FileUtils.resourceDirSuffix);
                    themeItem.setBundlePath(bundleDir + File.separator + themeItem.getBundleName() + ".unity3d");
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Local   ");
                    stringBuilder.append(themeItem.getZipPath());
                    Log.e("zipname", stringBuilder.toString());
                    arrayList.add(themeItem);
                }
                return arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return arrayList;
    }

    /**
     * Produces the same fields and paths as parseThemeDetails, including the
     * StringIndexOutOfBoundsException for a file name without a dot. It differs only in returning
     * null, not an empty list, for null input.
     */
    public static ArrayList<ThemeItem> parseThemeDetailsAlt(String json) {
        ArrayList<ThemeItem> arrayList = new ArrayList();
        FileUtils fileUtils = new FileUtils();
        String absolutePath = new File(fileUtils.getDownloadDir()).getAbsolutePath();
        String zipDir = fileUtils.getZipDir();
        String resourceDir = fileUtils.getResourceDir();
        String bundleDir = fileUtils.getBundleDir();
        if (json != null) {
            try {
                JSONArray jSONArray = new JSONArray(json);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    ThemeItem themeItem = new ThemeItem();
                    themeItem.setId(jSONObject.getInt("Id"));
                    themeItem.setPremium(jSONObject.getString("Is_Preimum"));
                    themeItem.setThemeBundle(jSONObject.getString("Theme_Bundle"));
                    themeItem.setThumbnailUrl(jSONObject.getString("Thumnail_Small"));
                    themeItem.setThemeName(jSONObject.getString("Theme_Name"));
                    themeItem.setGameobjectName(jSONObject.getString("GameobjectName"));
                    themeItem.setNoOfImages(jSONObject.getString("NoOfImages"));
                    themeItem.setThemeInfo(jSONObject.getString("Theme_Info"));
                    themeItem.setThemeCounter(jSONObject.getString("Theme_Counter"));
                    themeItem.setAppVersion(jSONObject.getString("App_Version"));
                    themeItem.setDownloadUrl(jSONObject.getString("Theme_Bundle"));
                    if (jSONObject.has("SoundFile")) {
                        themeItem.setSoundFile(jSONObject.getString("SoundFile"));
                    }
                    String string = jSONObject.getString("Theme_Bundle");
                    String substring = string.substring(string.lastIndexOf("/") + 1);
                    themeItem.setBundleFileName(substring);
                    themeItem.setDownloadPath(absolutePath + File.separator + substring);
                    String substring2 = substring.substring(0, substring.lastIndexOf("."));
                    themeItem.setExtractDir(fileUtils.getExtractDir());
                    themeItem.setZipPath(zipDir + File.separator + substring2 + ".zip");
                    themeItem.setResourcePath(resourceDir + File.separator + themeItem.getBundleName() + FileUtils.resourceDirSuffix);
                    themeItem.setBundlePath(bundleDir + File.separator + themeItem.getBundleName() + ".unity3d");
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Local   ");
                    stringBuilder.append(themeItem.getZipPath());
                    Log.e("zipname", stringBuilder.toString());
                    arrayList.add(themeItem);
                }
                return arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Unlike parseThemeDetails, it does not read SoundFile, and it sets the thumbnail last. The
     * thumbnail prefers the VideoPreview value. Null input gives an empty list and a missing
     * required key gives null.
     */
    public static ArrayList<ThemeItem> parseThemeDetailsWithPreview(String json, String category) {
        ArrayList<ThemeItem> arrayList = new ArrayList();
        FileUtils fileUtils = new FileUtils();
        String absolutePath = new File(fileUtils.getDownloadDir()).getAbsolutePath();
        String zipDir = fileUtils.getZipDir();
        String resourceDir = fileUtils.getResourceDir();
        String bundleDir = fileUtils.getBundleDir();
        if (json != null) {
            try {
                JSONArray jSONArray = new JSONArray(json);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    ThemeItem themeItem = new ThemeItem();
                    themeItem.setId(jSONObject.getInt("Id"));
                    themeItem.setPremium(jSONObject.getString("Is_Preimum"));
                    themeItem.setThemeBundle(jSONObject.getString("Theme_Bundle"));
                    themeItem.setThemeName(jSONObject.getString("Theme_Name"));
                    themeItem.setGameobjectName(jSONObject.getString("GameobjectName"));
                    themeItem.setNoOfImages(jSONObject.getString("NoOfImages"));
                    themeItem.setThemeInfo(jSONObject.getString("Theme_Info"));
                    themeItem.setThemeCounter(jSONObject.getString("Theme_Counter"));
                    themeItem.setAppVersion(jSONObject.getString("App_Version"));
                    themeItem.setDownloadUrl(jSONObject.getString("Theme_Bundle"));
                    String string = jSONObject.getString("Theme_Bundle");
                    String substring = string.substring(string.lastIndexOf("/") + 1);
                    themeItem.setBundleFileName(substring);
                    themeItem.setDownloadPath(absolutePath + File.separator + substring);
                    String substring2 = substring.substring(0, substring.lastIndexOf("."));
                    themeItem.setExtractDir(fileUtils.getExtractDir());
                    themeItem.setZipPath(zipDir + File.separator + substring2 + ".zip");
                    themeItem.setResourcePath(resourceDir + File.separator + themeItem.getBundleName() + FileUtils.resourceDirSuffix);
                    themeItem.setBundlePath(bundleDir + File.separator + themeItem.getBundleName() + ".unity3d");
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("Local   ");
                    stringBuilder.append(themeItem.getZipPath());
                    Log.e("zipname", stringBuilder.toString());
                    try {
                        // Uses VideoPreview when it is non-empty and falls back to Thumnail_Small
                        // when it is "". For example, "" gives the small thumbnail and "clip.mp4"
                        // gives clip.mp4.
                        themeItem.setThumbnailUrl(jSONObject.getString("VideoPreview").equals("") ? jSONObject.getString("Thumnail_Small") : jSONObject.getString("VideoPreview"));
                    } catch (JSONException e) {
                        // If Thumnail_Small is also missing, the JSONException thrown here goes to
                        // the outer catch, and the whole method returns null.
                        themeItem.setThumbnailUrl(jSONObject.getString("Thumnail_Small"));
                        e.printStackTrace();
                    }
                    arrayList.add(themeItem);
                }
                return arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return arrayList;
    }

    /**
     * The counterpart of parseBannerItems: it keeps only entries whose Is_Icon is "1", ignoring
     * case. It leaves the name unset because Name is not read. Null input, malformed text or a
     * missing key on a kept entry gives null.
     */
    public static ArrayList<SliderItem> parseIconItems(String json) {
        ArrayList<SliderItem> arrayList = new ArrayList();
        if (json != null) {
            try {
                JSONArray jSONArray = new JSONArray(json);
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    SliderItem sliderItem = new SliderItem();
                    if (jSONObject.getString("Is_Icon").equalsIgnoreCase("1")) {
                        sliderItem.setLink(jSONObject.getString("Link"));
                        sliderItem.setImageUrl(jSONObject.getString("Img_url"));
                        sliderItem.setIsIcon(jSONObject.getString("Is_Icon"));
                        arrayList.add(sliderItem);
                    }
                }
                return arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Reads Category_Name and Sound_Category_Id as strings for each entry. Malformed text or a
     * missing key gives null rather than a partial list.
     */
    public static ArrayList<OnlineCategory> parseCategoryNames(String json) {
        ArrayList<OnlineCategory> arrayList = new ArrayList();
        try {
            JSONArray jSONArray = new JSONArray(json);
            for (int i = 0; i < jSONArray.length(); i++) {
                OnlineCategory onlineCategory = new OnlineCategory();
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                onlineCategory.setCategoryName(jSONObject.getString("Category_Name"));
                onlineCategory.setCategoryId(jSONObject.getString("Sound_Category_Id"));
                arrayList.add(onlineCategory);
            }
            return arrayList;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the file <root>/subDir/categoryName.json as a string, or null on any failure. A null
     * categoryName throws NullPointerException in equals, which the catch also turns into null.
     */
    public static String readCategoryJsonFromFolder(String categoryName, String subDir) {
        try {
            // The match is exact and case-sensitive, so only "What's New" becomes WhatsNew.
            // "what's new" is looked up unchanged.
            if (categoryName.equals("What's New")) {
                categoryName = "WhatsNew";
            }
            String dirPath = MyApplication.getInstance().getApplicationInfo().dataDir + "/" + assetThemeDir + "/" + subDir;
            File file = new File(dirPath + "/" + categoryName + ".json");
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}
