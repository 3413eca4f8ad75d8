/*
 * All values are public, non-final statics. The many alias fields are separate fields copied from
 * their source when the class loads, not links to it, so assigning a new value to one name at run
 * time leaves its aliases holding the old value. Ids are kept as digit strings. formatCount, with
 * its three aliases, is the only logic.
 */
package app.media.util;

import java.util.Locale;

/**
 * Values shared by the screens: the ids sent to the content server, the cache folders the
 * category JSON is saved in (the writer and its readers use the same folder), the mode names
 * compared by the gallery and crop screens, and the counter event names.
 */
public class AppConstants {

    // Application_Id of the app-wide requests (banner/more apps, sound categories, paging).
    public static String APPLICATION_ID = "1";
    public static String LANGUAGES = "en";
    public static String BANNER_ID = "201";
    /**
     * Each alias here holds either APPLICATION_ID's "1" or LANGUAGES' "en": APP_ID, apiAppId,
     * LOAD_MORE_LIMIT, LOAD_MORE_SORT and LOAD_MORE_REQUEST_TYPE take "en", the rest take "1".
     */
    public static String API_KEY = APPLICATION_ID;
    public static String APP_ID = LANGUAGES;
    public static String apiKey = APPLICATION_ID;
    public static String apiAppId = LANGUAGES;
    public static String LOAD_MORE_TYPE = APPLICATION_ID;
    public static String LOAD_MORE_LIMIT = LANGUAGES;
    public static String LOAD_MORE_SORT = LANGUAGES;
    public static String LOAD_MORE_REQUEST_KEY = APPLICATION_ID;
    public static String LOAD_MORE_REQUEST_TYPE = LANGUAGES;

    // Parent ids: Application_Id of getAllCategoryOfFullScreenTheme / GetAllFullScreenTheme per module.
    public static String THEME_PARENT_ID = "101";
    public static String PARTICAL_PARENT_ID = "105";
    public static String PHOTO_GRID_PARENT_ID = "104";
    public static String CROP_IMAGE_PARENT_ID = "102";
    public static String DAILY_FEED_PARENT_ID = "103";
    public static String TRANSITION_PARENT_ID = "106";
    public static String VIDEO_TEMPLATE_PARENT_ID = "135";
    public static String VIDEO_EFFECT_PARENT_ID = "107";
    public static String FRAME_OVERLAY_PARENT_ID = "108";
    // The same parent ids under the names the see-all fragments send them by.
    public static String CATEGORY_QUERY_TYPE = THEME_PARENT_ID;
    public static String CATEGORY_TYPE = PARTICAL_PARENT_ID;
    public static String CATEGORY_REQUEST_KEY = PHOTO_GRID_PARENT_ID;
    public static String CATWISE_TYPE = CROP_IMAGE_PARENT_ID;
    public static String CATWISE_TYPE_RETRY = CROP_IMAGE_PARENT_ID;

    // Category ids (String of digits: sent as the "catid" extra, read with parseInt).
    public static String TRANSITION_CATEGORY_ID = "61";
    public static String VIDEO_EFFECT_CATEGORY_ID = "71";
    public static String FRAME_CATEGORY_ID = "81";
    public static String OVERLAY_CATEGORY_ID = "82";
    public static String VIDEO_TEMPLATE_CATEGORY_ID = "630";
    /**
     * Copies of the category ids; categoryId equals the video effect id "71".
     */
    public static String transitionCategoryId = TRANSITION_CATEGORY_ID;
    public static String videoEffectCategoryId = VIDEO_EFFECT_CATEGORY_ID;
    public static String categoryId = VIDEO_EFFECT_CATEGORY_ID;
    /**
     * These two take the parent ids "102" and "103", not one of the category ids listed above.
     */
    public static String cropImageCategoryId = CROP_IMAGE_PARENT_ID;
    public static String dailyFeedCategoryId = DAILY_FEED_PARENT_ID;

    // Cache folders under <dataDir>/asset_theam/.
    public static String FOLDER_THEME = "folder_theme";
    public static String FOLDER_PHOTO_GRID = "folder_photogrid";
    public static String FOLDER_PARTICAL = "folder_partical";
    public static String FOLDER_VIDEO_TEMPLATE = "folder_videotemplate";
    public static String FOLDER_CROP_IMAGE = "folder_cropimage";
    public static String FOLDER_DAILY_FEED = "folder_dailyfeed";
    public static String FOLDER_TRANSITION = "folder_transition";
    public static String FOLDER_VIDEO_EFFECT = "folder_videoeffect";
    public static String FOLDER_FRAME = "folder_frame";
    public static String FOLDER_OVERLAY = "folder_overlay";
    public static String FOLDER_SLIDER = "folder_slider";
    // The same folders under the names their readers use.
    public static String CATEGORY_FOLDER = FOLDER_THEME;
    public static String THEME_FOLDER = FOLDER_THEME;
    public static String themeFolderPath = FOLDER_PHOTO_GRID;
    public static String JSON_FOLDER = FOLDER_PHOTO_GRID;
    public static String dataPath = FOLDER_PARTICAL;
    public static String THEME_CACHE_FOLDER = FOLDER_PARTICAL;
    public static String TEMPLATE_FOLDER = FOLDER_VIDEO_TEMPLATE;
    /**
     * DEFAULT_KEY holds the video template folder name, and ART_STORY_TYPE and DAILY_POST_TYPE
     * below also hold folder names.
     */
    public static String DEFAULT_KEY = FOLDER_VIDEO_TEMPLATE;
    public static String themeFolder = FOLDER_TRANSITION;
    public static String CACHE_FOLDER = FOLDER_VIDEO_EFFECT;
    public static String ART_STORY_TYPE = FOLDER_CROP_IMAGE;
    public static String JSON_DIR = FOLDER_CROP_IMAGE;
    public static String DAILY_POST_TYPE = FOLDER_DAILY_FEED;
    public static String categoryFolder = FOLDER_THEME;
    public static String featuredCategoryFolder = FOLDER_THEME;

    // Modes compared with MyApplication.selectedMode / selectedCategory / selectionType.
    public static String MODE_THEME = "story";
    /**
     * MODE_STORY and portraitModule equal "story", and MODE_PHOTO_COLLAGE and landscapeModule
     * equal "photogrid", so a comparison against either name matches the same mode.
     */
    public static String MODE_STORY = MODE_THEME;
    public static String portraitModule = MODE_THEME;
    public static String MODE_COLLAGE = "photogrid";
    public static String MODE_PHOTO_COLLAGE = MODE_COLLAGE;
    public static String landscapeModule = MODE_PHOTO_COLLAGE;
    public static String defaultMode = "default";
    public static String DEFAULT_THEME = "None";
    public static String CATEGORY_LANDSCAPE = "landscape";
    public static String CATEGORY_PORTRAIT = "portrait";
    /**
     * Holds "landscape", the same text as CATEGORY_LANDSCAPE, so the two cannot be told apart by
     * value.
     */
    public static String CATEGORY_NO_THEMES = CATEGORY_LANDSCAPE;
    public static String CATEGORY_TRANSITION = "transition";
    public static String singleSelectionType = "single";
    public static String multiSelectionType = "multi";
    public static String SOURCE_THEME = "theme";
    public static String SEE_ALL_THEME_SOURCE = "themeseeall";
    public static String SLIDESHOW_THEME_TYPE = "slideshow";
    public static String DAILY_FEED_THEME_TYPE = "dailyfeed";
    public static String effectThemeType = "effect";
    public static String overlayThemeType = "overlay";

    // Counter and analytics event names.
    public static String THEME_COUNTER = "theme_counter";
    /**
     * Alias names of one event: the four names here all send "theme_counter", and the
     * THEME_DOWNLOAD aliases further down all send "theme_download".
     */
    public static String THEME_COUNTER_EVENT = THEME_COUNTER;
    public static String themeCounterEvent = THEME_COUNTER;
    public static String themeCounterKey = THEME_COUNTER;
    public static String counterKey = THEME_COUNTER;
    public static String COUNT_THEME_STORIES = "count_theme_stories";
    public static String COUNT_FILTERS = "count_filters";
    public static String SLIDESHOW_EVENT = "slideshow_counter";
    public static String DAILY_FEED_EVENT = "daily_feed_counter";
    public static String COLLAGE_COUNTER_EVENT = "collage_counter";
    public static String PARTICLE_COUNTER = "particle_counter";
    public static String TRANSITION_COUNTER = "transition_counter";
    public static String THEME_DOWNLOAD = "theme_download";
    public static String EVENT_THEME_DOWNLOAD = THEME_DOWNLOAD;
    public static String downloadEvent = THEME_DOWNLOAD;
    public static String downloadCounterKey = THEME_DOWNLOAD;
    public static String PARTICLE_DOWNLOAD_EVENT = "particle_download";
    public static String bundleDownloadEvent = "bundle_download";

    /**
     * Short view count: below 1000 the whole number ("950"), else one decimal and K, M, G...
     * ("1.2K", "3.4M").
     */
    public static String formatCount(double count) {
        // Below 1000 the cast drops the fraction, so 999.9 gives "999"; negative counts also take
        // this branch.
        if (count < 1000) {
            return String.valueOf((long) count);
        }
        // exp is the whole number of thousand-powers: 1234 gives a log ratio of about 1.03, so exp
        // is 1, 1.234 becomes "1.2K"; 1,500,000 gives exp 2 and "1.5M".
        int exp = (int) (Math.log(count) / Math.log(1000));
        // Locale.US keeps the decimal separator a period on devices whose locale uses a comma;
        // charAt(exp - 1) maps exp 1 to K, 2 to M and so on.
        return String.format(Locale.US, "%.1f%c", count / Math.pow(1000, exp), "KMGTPE".charAt(exp - 1));
    }

    public static String convertViewCount(double count) {
        // convertViewCount, formatValue and getCountShortFormat all return formatCount's output
        // unchanged.
        return formatCount(count);
    }

    public static String formatValue(double count) {
        return formatCount(count);
    }

    public static String getCountShortFormat(double count) {
        return formatCount(count);
    }
}
