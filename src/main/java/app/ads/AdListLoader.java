/*
 * Fetches a remote catalogue of ad categories and their items, caches it as JSON files under the
 * app's private data directory, and turns those files into category labels and AdItem lists.
 * loadAdsIfNeeded chooses between reusing the cache and calling doGetParticles. A successful
 * response records the fetch time, and saveResponse splits it into one index file plus one file
 * per category. refreshCachedList then rebuilds the categories field from the index. Later,
 * getAdsForCategory reads the matching per-category file, and parseAds appends its entries to the
 * shared ads list.
 */
package app.ads;

import android.content.Context;

import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mbitadsdk.retrofit.APIClient;

import app.media.util.PrefsHelper;
import app.ui.model.LabelState;
import app.ui.model.TitleState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdListLoader {
    /**
     * Used for every directory lookup and passed to the static file helpers.
     */
    public Context context;
    /**
     * Filled only by parseAds, which appends; nothing in this class clears it, so entries from
     * successive getAdsForCategory calls accumulate.
     */
    public ArrayList<AdItem> ads;
    /**
     * Stays null until refreshCachedList or getAdsForCategory parses the index file;
     * getAdsForCategory treats null as "not parsed yet".
     */
    public ArrayList<LabelState> categories;
    public String searchKey;
    public PrefsHelper prefs;

    /**
     * Only a true isFromMain starts loading; otherwise categories is filled lazily by the first
     * getAdsForCategory call.
     */
    public AdListLoader(Context context, boolean isFromMain) {
        this.context = context;
        prefs = PrefsHelper.getInstance(context);
        ads = new ArrayList<>();

        if (isFromMain) {
            loadAdsIfNeeded();
        }
    }

    /**
     * There are three outcomes. With no index file and no network it returns without loading. With
     * an index younger than 720 minutes it only re-parses the cache. Otherwise it starts a fetch.
     * Example: a fetch stored 5 hours ago gives diff = 18,000,000 ms, which is 300 minutes, so the
     * cache is reused.
     */
    public final void loadAdsIfNeeded() {
        if (readAllAdsJson(context) == null) {
            if (!AdRequestBuilder.isNetworkAvailable(context)) {
                return;
            }
        } else {
            String currentTimeStamp = String.valueOf(System.currentTimeMillis());
            // If no fetch time was ever stored, this fixed default is used as the last load time.
            String loadedTimeStamp = prefs.getString("pref_last_load_time_banner_ads", "1570007491990");
            // The Date round trip yields the same millisecond values, so diff is simply now minus
            // the stored time.
            Date dd1 = new Date(Long.parseLong(currentTimeStamp));
            Date dd2 = new Date(Long.parseLong(loadedTimeStamp));
            long diff = dd1.getTime() - dd2.getTime();
            long min1 = TimeUnit.MILLISECONDS.toMinutes(diff);
            // Reuse the cached data if it was fetched less than 12 hours ago
            if (min1 < 720) {
                refreshCachedList();
                return;
            }
        }
        doGetParticles();
    }

    /**
     * Matches categoryName against category names ignoring case, so "games" finds "Games", and
     * returns the shared ads list. It returns null when there is no index file, when the category
     * list is empty, or when any exception occurs. A name with no match returns the list
     * unchanged.
     */
    public ArrayList<AdItem> getAdsForCategory(String categoryName) {
        try {
            searchKey = categoryName;

            if (categories == null) {
                String response = readAllAdsJson(context);
                if (response != null) {
                    categories = parseCategories(context, response);
                } else {
                    return null;
                }
            }
            // An empty category list falls through to return null, not an empty list.
            if (categories.size() > 0) {
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getText().equalsIgnoreCase(searchKey)) {
                        // The stored category text is used as the file name, not searchKey, so its
                        // case matches the file saveResponse wrote.
                        String resonse = AdListLoader.readParticleJson(context, categories.get(i).getText());
                        parseAds(resonse);
                    }
                }
                return ads;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * If the index file is absent, categories keeps its previous value.
     */
    public final void refreshCachedList() {
        String response = AdListLoader.readAllAdsJson(context);
        if (response != null) {
            categories = AdListLoader.parseCategories(context, response);

        }
    }

    /**
     * The call is asynchronous, so categories is not updated when this method returns. Both a
     * successful response and a network failure end in refreshCachedList. An unsuccessful HTTP
     * status does nothing at all.
     */
    public final void doGetParticles() {
        APIClient.ApiInterface apiService = APIClient.getClient().create(APIClient.ApiInterface.class);
        Call<JsonObject> call = apiService.doGetParticles(MyApplication.particleUrl);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson tree is serialized back to text so that the org.json classes
                        // used by saveResponse can parse it.
                        JSONObject resultsObject = new JSONObject(new Gson().toJson(response.body()));
                        String currentTimeStamp = String.valueOf(System.currentTimeMillis());
                        // The time is stored before saving, so if saveResponse stops partway the
                        // cache still counts as fresh for the next 720 minutes.
                        AdListLoader.getPrefs(AdListLoader.this).put("pref_last_load_time_banner_ads", currentTimeStamp);
                        saveResponse(resultsObject);
                        refreshCachedList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Logger.logError("GetAdsData", "onFailure");
                Logger.logError("GetAdsData", "Error :  " + t.getMessage());
                refreshCachedList();
            }
        });
    }

    /**
     * Expects a JSON array of item objects. pcat_id, part_json and part_name are required, and a
     * missing one ends the whole parse with earlier items already added. Each field inside
     * part_json is read in its own try, so a missing key leaves only that field unset. Only bean's
     * text is read back; the rest of bean is dropped after each item.
     */
    public final void parseAds(String response) {
        if (response != null) {
            try {
                JSONArray jArray = new JSONArray(response);
                for (int i = 0; i < jArray.length(); i++) {
                    TitleState bean = new TitleState();
                    AdItem adItem = new AdItem();
                    JSONObject jObj = jArray.getJSONObject(i);
                    // A non-numeric pcat_id throws NumberFormatException, which is not caught
                    // here; getAdsForCategory's catch receives it.
                    bean.setIconRes(Integer.parseInt(jObj.getString("pcat_id")));
                    bean.setText(jObj.getString("part_json"));
                    // isNull is true both for a missing key and for an explicit JSON null.
                    if (!jObj.isNull("part_filepath")) {
                        bean.setSubtitle(jObj.getString("part_filepath"));
                        adItem.setPartFilepath(jObj.getString("part_filepath"));
                    }
                    bean.setTooltip(jObj.getString("part_name"));
                    if (!jObj.isNull("part_image")) {
                        bean.setHint(jObj.getString("part_image"));
                        adItem.setPartImage(jObj.getString("part_image"));
                    }
                    // part_json is itself a JSON object encoded as a string; if it is not valid,
                    // the JSONException ends the whole loop.
                    JSONObject adJsonObject = new JSONObject(bean.getText());
                    try {
                        adItem.setType(adJsonObject.getString("type"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        adItem.setOnlyImage(adJsonObject.getString("is_only_img"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        adItem.setName(adJsonObject.getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        adItem.setActionButtonText(adJsonObject.getString("action_btn_text"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        adItem.setCloseButtonText(adJsonObject.getString("close_btn_text"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        adItem.setActionButtonLink(adJsonObject.getString("action_btn_link"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        adItem.setDescTextOne(adJsonObject.getString("desc_text_one"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        adItem.setDescTextTwo(adJsonObject.getString("desc_text_two"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        adItem.setPkgName(adJsonObject.getString("pkg_name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        adItem.setRating(adJsonObject.getString("rating"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        adItem.setDownloads(adJsonObject.getString("downloads"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // An item is added only after every required step above has succeeded.
                    ads.add(adItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets the anonymous callback in doGetParticles reach the prefs field.
     */
    public static PrefsHelper getPrefs(AdListLoader pager) {
        return pager.prefs;
    }

    public static void refreshCachedList(AdListLoader pager) {
        pager.refreshCachedList();
    }

    /**
     * Builds dataDir/AdDetails and creates it on demand; every read and write goes through here.
     * The mkdirs result is not checked.
     */
    public static String getAdDetailsDir(Context context) {
        String AssetRootPath = context.getApplicationInfo().dataDir + "/AdDetails";
        File dir = new File(AssetRootPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        Logger.logDebug("GetAdsData", "AssetRootPath = " + AssetRootPath);
        return dir.getAbsolutePath().toString();
    }

    /**
     * Writes tabName + ".json". For example, "Games" becomes AdDetails/Games.json. resolveInDir
     * rejects names that resolve outside the directory; any failure is only printed.
     */
    public static void saveParticleJson(Context c, String json, String tabName) {
        try {
            String directory = getAdDetailsDir(c);
            FileWriter file = new FileWriter(resolveInDir(directory, tabName + ".json"));
            file.write(json);
            file.flush();
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The presence of this fixed-name index file is what loadAdsIfNeeded and getAdsForCategory
     * test for cached data.
     */
    public static void saveAllAdsJson(Context c, String json) {
        try {
            String directory = getAdDetailsDir(c);
            FileWriter file = new FileWriter(directory + "/" + "all_our_ads_data.json");
            file.write(json);
            file.flush();
            file.close();
            Logger.logDebug("GetAdsData", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is absent or reading fails. The content is read with a single
     * read of available() bytes and decoded with the platform default charset.
     */
    public static String readAllAdsJson(Context context) {
        try {
            String json = "";
            String directory = getAdDetailsDir(context);
            File file = new File(directory + "/" + "all_our_ads_data.json");
            if (file.exists()) {
                InputStream is = new FileInputStream(file);
                int size = is.available();
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                json = new String(buffer);
                return json;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * There is no existence check: a missing file throws inside the try and yields null, and
     * parseAds ignores null.
     */
    public static String readParticleJson(Context context, String tabName) {
        try {
            String json = "";
            String directory = getAdDetailsDir(context);
            Logger.logDebug("GetAdsData", "onRead : " + directory + "/" + tabName + ".json");
            File file = resolveInDir(directory, tabName + ".json");
            InputStream is = new FileInputStream(file);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The result must start with base plus a
     * separator, so "../x.json", the base itself or a sibling such as AdDetails2 all throw
     * IOException.
     */
    private static File resolveInDir(String directory, String fileName) throws IOException {
        File base = new File(directory).getCanonicalFile();
        File file = new File(base, fileName).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("File is outside of " + base.getPath() + ": " + fileName);
        }
        return file;
    }

    /**
     * Builds one LabelState per index entry. pcat_name, pcat_id, category_image_path and
     * particle_path are required; a JSONException stops the parse and returns the entries
     * collected so far. Null input returns an empty list, and NumberFormatException from pcat_id
     * is not caught here.
     */
    public static ArrayList<LabelState> parseCategories(Context context, String response) {
        ArrayList<LabelState> categories = new ArrayList<>();
        if (response != null) {
            try {
                JSONArray jArray = new JSONArray(response);
                String catNames = "";
                for (int i = 0; i < jArray.length(); i++) {
                    LabelState label = new LabelState();
                    JSONObject obj = jArray.getJSONObject(i);
                    String catName = obj.getString("pcat_name");
                    if (catNames.equals("")) {
                        catNames = catName;
                    } else {
                        catNames = catNames + "?" + catName;
                    }
                    // The numeric id goes into iconRes, the category image path into subtitle and
                    // the item path into hint.
                    label.setIconRes(Integer.parseInt(obj.getString("pcat_id")));
                    label.setText(obj.getString("pcat_name"));
                    label.setSubtitle(obj.getString("category_image_path"));
                    label.setHint(obj.getString("particle_path"));
                    categories.add(label);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return categories;
    }

    /**
     * Needs top-level category_image_path, particle_path, particle_image_path and data. The three
     * paths are stored in prefs and copied into every index entry. Each category's particle array
     * gets its paths prefixed and is written to its own file. The index file is written last.
     */
    public void saveResponse(JSONObject resultsObject) {
        try {
            String oldList = "";
            JSONArray particleArray = null;
            Logger.logError("GetAdsData", resultsObject.toString());
            String category_image_path = resultsObject.getString("category_image_path");
            String particle_path = resultsObject.getString("particle_path");
            String particle_image_path = resultsObject.getString("particle_image_path");
            prefs.put("category_image_path", category_image_path);
            prefs.put("particle_path", particle_path);
            prefs.put("particle_image_path", particle_image_path);
            JSONArray dataArray = resultsObject.getJSONArray("data");
            if (dataArray != null) {
                int len = dataArray.length();
            }
            JSONArray mainArray = new JSONArray();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject obj = dataArray.getJSONObject(i);
                String catName = obj.getString("pcat_name");
                String catId = obj.getString("pcat_id");
                if (oldList.equals("")) {
                    oldList = catName;
                } else {
                    oldList = oldList + "?" + catName;
                }
                JSONObject jObj = new JSONObject();
                jObj.put("pcat_id", catId);
                jObj.put("pcat_name", catName);
                jObj.put("category_image_path", category_image_path);
                jObj.put("particle_path", particle_path);
                jObj.put("particle_image_path", particle_image_path);
                mainArray.put(jObj);
                // The particle array is edited in place before saving. For example, particle_path
                // "p/" with part_filepath "a.zip" becomes "p/a.zip".
                particleArray = obj.getJSONArray("particle");
                for (int j = 0; j < particleArray.length(); j++) {
                    JSONObject particleObject = particleArray.getJSONObject(j);
                    if (!particleObject.isNull("part_filepath")) {
                        particleObject.put("part_filepath", particle_path + particleObject.getString("part_filepath"));
                    }
                    if (!particleObject.isNull("part_image")) {
                        particleObject.put("part_image", particle_image_path + particleObject.getString("part_image"));
                    }
                }
                // The category name becomes the file name that getAdsForCategory later finds
                // through the index text.
                saveParticleJson(context, particleArray.toString(), catName);
            }
            // Reached only if every category succeeded; on an earlier JSONException some category
            // files may already be overwritten while the old index stays.
            saveAllAdsJson(context, mainArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
