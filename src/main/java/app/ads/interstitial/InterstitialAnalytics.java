/*
 * Maps an interstitial placement id to a named analytics event and logs it through MyApplication's
 * logEvent with an empty Bundle. Both methods compare the id against the same thirteen string
 * resources in a fixed order and log the event for the first match. Close events have names
 * starting with fb_close_ and load events have names starting with fb_load_. An id that matches
 * none of the resources logs nothing. The Context is used only to read those resources, so it must
 * stay usable for as long as this object is used.
 */
package app.ads.interstitial;

import android.content.Context;
import android.os.Bundle;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

/**
 * Holds no state besides the Context, so each call is independent of earlier ones.
 */
public class InterstitialAnalytics {

    private Context context;

    /**
     * Stores the Context only; no resources are read until a log method runs.
     */
    public InterstitialAnalytics(Context context) {
        this.context = context;
    }

    //fb
    public void logInterstitialClosed(String id){
        // The id must be non-null, since equals is called on it. Each branch fetches its resource
        // again, so one call can take up to thirteen lookups, and if two resources held the same
        // value only the earlier branch would ever log.
        if (id.equals(context.getString(R.string.fb_interstitial_after_create_video_id))){
            MyApplication.getInstance().logEvent("fb_close_after_video_creation", new Bundle());
        }else if (id.equals(context.getString(R.string.fb_interstitial_whatsapp_saver_id))){
            MyApplication.getInstance().logEvent("fb_close_whatsapp_saver", new Bundle());
        }else if (id.equals(context.getString(R.string.fb_interstitial_video_to_mp_id))){
            MyApplication.getInstance().logEvent("fb_close_video_to_mp3", new Bundle());
        }else if (id.equals(context.getString(R.string.fb_interstitial_mp_cutter_id))){
            MyApplication.getInstance().logEvent("fb_close_mp3_cutter", new Bundle());
        }else if (id.equals(context.getString(R.string.fb_interstitial_insta_saver_id))){
            MyApplication.getInstance().logEvent("fb_close_insta_saver", new Bundle());
        }else if (id.equals( context.getString( R.string.fb_interstitial_search_theme_id ) )) {
            MyApplication.getInstance().logEvent( "fb_close_search_theme_screen", new Bundle() );
        }else if (id.equals( context.getString(R.string.fb_interstitial_crop_photo_id) )) {
            MyApplication.getInstance().logEvent( "fb_close_crop_photo_done", new Bundle() );
        }else if (id.equals( context.getString( R.string.fb_interstitial_notification_id ) )) {
            MyApplication.getInstance().logEvent( "fb_close_notification_screen", new Bundle() );
        }else if (id.equals( context.getString( R.string.fb_interstitial_main_theme_id ) )) {
            MyApplication.getInstance().logEvent( "fb_close_main_screen_theme_click", new Bundle() );
        }else if (id.equals( context.getString( R.string.fb_interstitial_home_screen_id ) )) {
            MyApplication.getInstance().logEvent( "fb_close_home_screen", new Bundle() );
        }else if (id.equals( context.getString( R.string.fb_interstitial_more_app_id ) )) {
            MyApplication.getInstance().logEvent( "fb_close_more_apps ", new Bundle() );
        }else if (id.equals( context.getString( R.string.fb_interstitial_tik_tok_saver_id ) )) {
            MyApplication.getInstance().logEvent( "fb_close_tiktok_video_saver", new Bundle() );
        }else if (id.equals( context.getString( R.string.fb_interstitial_set_wallpaper_id ) )) {
            // Last case: an id that matches nothing falls through with no event and no error.
            MyApplication.getInstance().logEvent( "fb_close_set_wallpaper", new Bundle() );
        }
    }
    /**
     * Uses the same ids, order and first-match rule as logInterstitialClosed; a placement id added
     * to one method must also be added here for its load and close events to pair up.
     */
    public void logInterstitialLoaded(String id){
        // Resources are read anew on every call and never cached, so the comparison follows the
        // current resource values.
        if (id.equals(context.getString(R.string.fb_interstitial_after_create_video_id))){
            MyApplication.getInstance().logEvent("fb_load_after_video_creation", new Bundle());
        }else if (id.equals(context.getString(R.string.fb_interstitial_whatsapp_saver_id))){
            MyApplication.getInstance().logEvent("fb_load_whatsapp_saver", new Bundle());
        }else if (id.equals(context.getString(R.string.fb_interstitial_video_to_mp_id))){
            MyApplication.getInstance().logEvent("fb_load_video_to_mp3", new Bundle());
        }else if (id.equals(context.getString(R.string.fb_interstitial_mp_cutter_id))){
            MyApplication.getInstance().logEvent("fb_load_mp3_cutter", new Bundle());
        }else if (id.equals(context.getString(R.string.fb_interstitial_insta_saver_id))){
            MyApplication.getInstance().logEvent("fb_load_insta_saver", new Bundle());
        }else if (id.equals( context.getString( R.string.fb_interstitial_search_theme_id ) )) {
            MyApplication.getInstance().logEvent( "fb_load_search_theme_screen", new Bundle() );
        }else if (id.equals( context.getString(R.string.fb_interstitial_crop_photo_id) )) {
            MyApplication.getInstance().logEvent( "fb_load_crop_photo_done", new Bundle() );
        }else if (id.equals( context.getString( R.string.fb_interstitial_notification_id ) )) {
            MyApplication.getInstance().logEvent( "fb_load_notification_screen", new Bundle() );
        }else if (id.equals( context.getString( R.string.fb_interstitial_main_theme_id ) )) {
            MyApplication.getInstance().logEvent( "fb_load_main_screen_theme_click", new Bundle() );
        }else if (id.equals( context.getString( R.string.fb_interstitial_home_screen_id ) )) {
            MyApplication.getInstance().logEvent( "fb_load_home_screen", new Bundle() );
        }else if (id.equals( context.getString( R.string.fb_interstitial_more_app_id ) )) {
            MyApplication.getInstance().logEvent( "fb_load_more_apps", new Bundle() );
        }else if (id.equals( context.getString( R.string.fb_interstitial_tik_tok_saver_id ) )) {
            MyApplication.getInstance().logEvent( "fb_load_tiktok_video_saver", new Bundle() );
        }else if (id.equals( context.getString( R.string.fb_interstitial_set_wallpaper_id ) )) {
            // Unmatched ids log nothing and raise no error, exactly as in the close method.
            MyApplication.getInstance().logEvent( "fb_load_set_wallpaper", new Bundle() );
        }

    }

}
