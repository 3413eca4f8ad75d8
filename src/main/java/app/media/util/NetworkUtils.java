/*
 * Does two jobs: checking for an active network, and writing server JSON responses into files
 * through JsonFileStore. Every connectivity method ends in isNetworkAvailable(Context), and some
 * reach it through checkConnectivity2, which can show a toast when offline. A theme response for
 * one category goes through saveCategoryData, which stores that category and merges its themes
 * into searchlist by Id. A module's full category response goes through
 * saveTrendingAndListCategories, which stores each category's themes and returns the category list
 * for the module's own file. Slider and song responses are stored as their raw data array.
 */
package app.media.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.Toast;

import com.qualevia.photovideomakerwithsong.application.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class NetworkUtils {

    public static File externalDir;
    public static File appDir;

    static {
        // Resolved once at class load from external storage. appDir joins it with
        // MyApplication.appFolderName.
        externalDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        appDir = new File(externalDir, MyApplication.appFolderName);
    }

    /**
     * Returns true as soon as a network exists. When there is none, the toast is shown only if
     * showMessage is true, and false is returned either way.
     */
    public static boolean checkConnectivity2(Context context, boolean showMessage) {
        AppLog.debug("PREE", "checkConnectivity() start");
        if (isNetworkAvailable(context)) {
            AppLog.debug("PREE", "checkConnectivity() End true");
            return true;
        }
        if (showMessage) {
            Toast.makeText(context, "Data/Wifi Not Available", 100).show();
        }
        AppLog.debug("PREE", "checkConnectivity() End false");
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        // Any active network is enough; this does not test whether the network reaches the
        // internet. A null from getActiveNetworkInfo means there is no default network.
        return ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo() != null;
    }

    /**
     * isConnected, isOnline, isInternetAvailable and hasInternet are plain aliases of this check
     * and never show a message.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isInternetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean hasInternet(Context context) {
        return isNetworkAvailable(context);
    }


    /**
     * This overload, checkInternet and checkConnection all forward showMessage to
     * checkConnectivity2.
     */
    public static boolean isNetworkAvailable(Context context, boolean showMessage) {
        return checkConnectivity2(context, showMessage);
    }

    public static boolean checkInternet(Context context, boolean showMessage) {
        return checkConnectivity2(context, showMessage);
    }

    public static boolean checkConnection(Context context, boolean showMessage) {
        return checkConnectivity2(context, showMessage);
    }

    /**
     * Saves the themes of one category (data[0].themes of GetAllFullScreenTheme) as
     * &lt;folder&gt;/&lt;categoryName&gt;.json and adds the ones not yet there to &lt;folder&gt;/searchlist.json.
     */
    public void saveCategoryData(JSONObject response, Context context, String categoryName, String folder) throws JSONException {
        JSONArray data = response.getJSONArray("data");
        // An empty data array returns before any file is touched, so both files keep their
        // previous contents.
        if (data.length() == 0) {
            return;
        }
        JSONArray themes = data.getJSONObject(0).getJSONArray("themes");
        // "What's New" is stored as WhatsNew, the same mapping saveTrendingAndListCategories uses,
        // so both writers produce one file name for that category.
        JsonFileStore.saveJsonToSubdir(themes.toString(), categoryName.equals("What's New") ? "WhatsNew" : categoryName, folder);
        String searchJson = JsonFileStore.readCategoryJsonFromFolder("searchlist", folder);
        // A missing searchlist, read as null, starts an empty list.
        JSONArray searchList = searchJson == null ? new JSONArray() : new JSONArray(searchJson);
        // A theme is appended only if no entry so far has an equal Id string. Appended themes
        // count too, so Ids repeated within themes are added once. For example, existing Ids [3,
        // 7] and themes [7, 9, 9] append a single 9.
        for (int i = 0; i < themes.length(); i++) {
            boolean found = false;
            for (int j = 0; j < searchList.length() && !found; j++) {
                found = searchList.getJSONObject(j).getString("Id").equals(themes.getJSONObject(i).getString("Id"));
            }
            if (!found) {
                searchList.put(themes.getJSONObject(i));
            }
        }
        // The whole merged list is written back and replaces the earlier searchlist file.
        JsonFileStore.saveJsonToSubdir(searchList.toString(), "searchlist", folder);
    }

    /**
     * Passes straight to saveCategoryData, as do the four methods after it.
     */
    public void saveCategoryResponse(JSONObject response, Context context, String categoryName, String folder) throws JSONException {
        saveCategoryData(response, context, categoryName, folder);
    }

    public void saveCategoryThemes(JSONObject response, Context context, String categoryName, String folder) throws JSONException {
        saveCategoryData(response, context, categoryName, folder);
    }

    public void saveCategoryJson(JSONObject response, Context context, String categoryName, String folder) throws JSONException {
        saveCategoryData(response, context, categoryName, folder);
    }

    public void cacheCategoryResponse(JSONObject response, Context context, String categoryName, String folder) throws JSONException {
        saveCategoryData(response, context, categoryName, folder);
    }

    public void parseAndSaveThemes(JSONObject response, Context context, String categoryName, String folder) throws JSONException {
        saveCategoryData(response, context, categoryName, folder);
    }


    /**
     * Splits the category list of one module (getAllCategoryOfFullScreenTheme): the themes of each
     * category go to &lt;folder&gt;/&lt;Cat_Name&gt;.json, the categories but "Trending" (the home
     * screen adds that chip itself) are returned as [{Id, Cat_Name}] for the module's category file.
     */
    public static String saveTrendingAndListCategories(JSONObject response, String folder) throws JSONException {
        JSONArray data = response.getJSONArray("data");
        JSONArray categories = new JSONArray();
        for (int i = 0; i < data.length(); i++) {
            JSONObject category = data.getJSONObject(i);
            String name = category.getString("Cat_Name");
            // A category without a themes array still appears in the returned list; only its file
            // write is skipped.
            if (category.optJSONArray("themes") != null) {
                JsonFileStore.saveJsonToSubdir(category.getJSONArray("themes").toString(), name.equals("What's New") ? "WhatsNew" : name, folder);
            }
            // The Trending test ignores case, while the What's New mapping needs an exact match.
            if (!name.equalsIgnoreCase("Trending")) {
                // Id is copied with get, so its JSON type, number or string, is kept.
                categories.put(new JSONObject().put("Id", category.get("Id")).put("Cat_Name", category.getString("Cat_Name")));
            }
        }
        return categories.toString();
    }

    /**
     * This and the module methods below differ only in which JsonFileStore file gets the category
     * list. The themes files are already written inside saveTrendingAndListCategories before that
     * list is saved.
     */
    public void saveCropImageThemes(JSONObject response, Context context, String folder) throws JSONException {
        JsonFileStore.saveCropImgCategoryFile(saveTrendingAndListCategories(response, folder));
    }

    public void saveDailyFeedThemes(JSONObject response, Context context, String folder) throws JSONException {
        JsonFileStore.saveDailyFeedCategoryFile(saveTrendingAndListCategories(response, folder));
    }

    public void savePhotoGridThemes(JSONObject response, Context context, String folder) throws JSONException {
        JsonFileStore.saveGridCategoryFile(saveTrendingAndListCategories(response, folder));
    }

    public void saveParticalThemes(JSONObject response, Context context, String folder) throws JSONException {
        JsonFileStore.saveParticalCategoryFile(saveTrendingAndListCategories(response, folder));
    }

    public void saveVideoTemplateThemes(JSONObject response, Context context, String folder) throws JSONException {
        JsonFileStore.saveVideoTemplateCategoryFile(saveTrendingAndListCategories(response, folder));
    }

    public void saveThemeCategories(JSONObject response, Context context, String folder) throws JSONException {
        JsonFileStore.saveThemeCategoryFile(saveTrendingAndListCategories(response, folder));
    }

    public void saveSliderData(JSONObject response, Context context) throws JSONException {
        // Slider data is saved whole, with no category split, under the name slider in
        // FOLDER_SLIDER.
        JsonFileStore.saveJsonToSubdir(response.getJSONArray("data").toString(), "slider", AppConstants.FOLDER_SLIDER);
    }

    public void saveCategoriesFromJson(JSONObject response, Context context) throws JSONException {
        // Unlike the theme writers, the song writers pass context on to JsonFileStore along with
        // the raw data array.
        JsonFileStore.saveSongTabFile(response.getJSONArray("data").toString(), context);
    }

    public void saveOnlineSongs(JSONObject response, String categoryName, Context context) throws JSONException {
        // categoryName goes to JsonFileStore with the array, so each song category is saved
        // through its own call.
        JsonFileStore.saveSongCategoryFile(response.getJSONArray("data").toString(), categoryName, context);
    }
}
