/*
 * Round-trips cached server answers: NetworkUtils saves a category response to a folder,
 * JsonFileStore reads it back by category name and folder constant, and the parsers build
 * ThemeItem, ThemeItem2 and CategoryItem models from it. The checks pin the JSON keys the parsers
 * read and the download paths they derive from the last segment of each URL. They also pin that
 * the saver and reader reach the same data under different folder constants, and that a category
 * never cached parses to an empty list instead of failing.
 */
package app.media.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import app.media.model2.CategoryItem;
import app.media.model2.ThemeItem;
import app.media.model2.ThemeItem2;

/**
 * Server answers are cached by the NetworkUtils savers and read back by JsonFileStore, in the
 * folder the reader names under its own constant, into the models the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryCacheTest {

    @Test
    public void themesSavedByTheSaverAreParsedBackIntoTheSameModels() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The keys are spelled as the server sends them, including Is_Preimum and Thumnail_Small,
        // and the parsers look them up by these exact names.
        JSONObject theme = new JSONObject().put("Id", 7).put("Is_Preimum", "1")
                .put("Theme_Bundle", "http://media-one.example/bundles/love_one.zip")
                .put("Thumnail_Small", "http://media-one.example/thumbs/love_one.png").put("Theme_Name", "Love One")
                .put("GameobjectName", "LoveOne").put("NoOfImages", "5").put("Theme_Info", "{}")
                .put("Theme_Counter", "1200").put("App_Version", "1");
        JSONObject response = new JSONObject().put("data", new JSONArray().put(new JSONObject()
                .put("Id", 11).put("Cat_Name", "Love").put("themes", new JSONArray().put(theme))));
        // Saved under the category name Love, which is the same name the reader is given below.
        new NetworkUtils().saveCategoryData(response, context, "Love", AppConstants.FOLDER_THEME);

        // the theme see-all page reads the home's folder under its own constant
        ArrayList<ThemeItem> themes = JsonFileStore.parseThemeDetailsWithPreview(
                JsonFileStore.readCategoryJsonFromFolder("Love", AppConstants.THEME_FOLDER), "data");
        assertEquals(1, themes.size());
        ThemeItem item = themes.get(0);
        assertEquals(7, item.getId());
        assertEquals("Love One", item.getName());
        // getThemeId returns the NoOfImages value, "5", not the Id, which is 7.
        assertEquals("5", item.getThemeId());
        // The counter is kept as the raw string "1200", not as a number.
        assertEquals("1200", item.getCounter());
        assertEquals("1", item.getPremiumFlag());
        assertEquals("http://media-one.example/bundles/love_one.zip", item.getDownloadUrl());
        assertEquals("http://media-one.example/thumbs/love_one.png", item.getThumbUrl());
        // the zip downloaders save the theme in the data folder under the url's last segment
        assertEquals(new File(new FileUtils().getDataDirPath(), "love_one.zip").getPath(), item.getDownloadPath());

        // A particle bundle carries no NoOfImages or Theme_Info, and the parser still builds an
        // item from the keys that are present.
        JSONObject bundle = new JSONObject().put("Id", 3).put("Is_Preimum", "0").put("GameobjectName", "Sparkle")
                .put("Theme_Name", "Sparkle").put("Theme_Counter", "950")
                .put("Theme_Bundle", "http://media-one.example/bundles/sparkle.unity3d")
                .put("Thumnail_Small", "http://media-one.example/thumbs/sparkle.png");
        // Two categories: Trending with one theme and Hearts with an empty theme list.
        JSONObject categories = new JSONObject().put("data", new JSONArray()
                .put(new JSONObject().put("Id", 20).put("Cat_Name", "Trending").put("themes", new JSONArray().put(bundle)))
                .put(new JSONObject().put("Id", 21).put("Cat_Name", "Hearts").put("themes", new JSONArray())));
        // Writes each category's themes and also the category list that readParticalCategory reads
        // back below.
        new NetworkUtils().saveParticalThemes(categories, context, AppConstants.FOLDER_PARTICAL);

        // the particle see-all screen reads Trending under its name for the folder
        ArrayList<ThemeItem2> trending = JsonFileStore.parseThemeItemsWithPaths(
                JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.dataPath));
        assertEquals(1, trending.size());
        ThemeItem2 particle = trending.get(0);
        assertEquals(3, particle.getId());
        assertEquals("Sparkle", particle.getBundleName());
        // Both the bundle name and the key come from GameobjectName, here Sparkle.
        assertEquals("Sparkle", particle.getKey());
        assertEquals("950", particle.getLikeCount());
        assertFalse(particle.isPremium());
        // This theme is not from the app's assets, so its source path points into the asset-bundle
        // folder.
        assertFalse(particle.isFromAssets());
        // the bundle adapters download into the asset-bundle folder under the url's last segment
        assertEquals(new FileUtils().getAssetBundleDataPath() + File.separator + "sparkle.unity3d", particle.getSourcePath());

        // the category chips: Trending is added by the home itself, the others come from the file
        ArrayList<CategoryItem> chips = JsonFileStore.parseCategoryItems(JsonFileStore.readParticalCategory());
        // Only Hearts is listed, even though it has no themes, while Trending is left out of the
        // file's list.
        assertEquals(1, chips.size());
        assertEquals("Hearts", chips.get(0).getName());
        assertEquals("21", chips.get(0).getId());
        // The asset root sits inside the app's private data directory.
        assertTrue(new File(JsonFileStore.getAssetRootDir()).getPath().startsWith(context.getApplicationInfo().dataDir));
    }

    @Test
    public void whatsNewIsReadBackUnderItsFileNameAndAMissingCacheParsesToAnEmptyList() throws Exception {
        // The category name holds an apostrophe and a space and still reads back under exactly the
        // same name.
        JSONObject response = new JSONObject().put("data", new JSONArray().put(new JSONObject()
                .put("Id", 14).put("Cat_Name", "What's New").put("themes", new JSONArray()
                        .put(new JSONObject().put("Id", 9).put("GameobjectName", "Fresh").put("Is_Preimum", "0")
                                .put("Theme_Bundle", "http://media-one.example/bundles/fresh.unity3d")
                                .put("Thumnail_Small", "http://media-one.example/thumbs/fresh.png")))));
        // Saved under FOLDER_TRANSITION and read below under themeFolder, which hold the same
        // data.
        new NetworkUtils().saveCategoryData(response, RuntimeEnvironment.getApplication(), "What's New", AppConstants.FOLDER_TRANSITION);
        assertEquals(1, JsonFileStore.parseThemeItemsWithPaths(
                JsonFileStore.readCategoryJsonFromFolder("What's New", AppConstants.themeFolder)).size());
        // a category never fetched: the home and see-all screens call size() on the result
        assertEquals(0, JsonFileStore.parseThemeItemsWithPaths(
                JsonFileStore.readCategoryJsonFromFolder("Trending", AppConstants.TEMPLATE_FOLDER)).size());
    }
}
