/*
 * Maps an interstitial ad unit id to a fixed event name and records it through the application
 * singleton's logEvent, once when an ad closes and once when it loads. Both methods compare the id
 * with the unit-id string resources read through the held Context, in the same order. Each sends
 * one event with an empty Bundle for the first match; an id that matches none sends nothing.
 */
package app.ads.interstitial;

import android.content.Context;
import android.os.Bundle;

import app.ads.Logger;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

/**
 * Holds only a Context, which it uses to resolve the unit-id resources on every call.
 * MediationInterstitial builds a fresh instance for each AdMob close and load.
 */
public class InterstitialEventLogger {
    /**
     * Must be non-null before either method runs, because every branch calls getString on it.
     */
    public Context context;

    public InterstitialEventLogger(Context context) {
        this.context = context;
    }

    /**
     * Makes up to 13 resource comparisons, resolving each string at call time, and stops at the
     * first equal one. Example: an id equal to the home-screen resource fails the first nine tests
     * and logs int_close_home_screen from the tenth. A null id throws NullPointerException on the
     * first equals. If two resources hold the same id, only the earlier branch can fire.
     */
    public void logCloseEvent(String id){
        // Matching uses String.equals, so it is exact and case-sensitive; an id with extra
        // whitespace matches no branch.
        if(id.equals(context.getString(R.string.admob_interstitial_after_create_video_id))){
            // The Bundle carries no parameters, so only the event name tells placements apart.
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_close_after_video_creation",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_whatsapp_saver_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_close_whatsapp_saver",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_video_to_mp_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_close_video_to_mp3",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_mp_cutter_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_close_mp3_cutter",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_insta_saver_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_close_insta_saver",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_search_theme_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_close_search_theme_screen",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_crop_photo_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_close_crop_photo_done",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_notification_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_close_notification_screen",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_main_theme_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_close_main_screen_theme_click",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_home_screen_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_close_home_screen",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_more_app_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_close_more_apps ",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_tik_tok_saver_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_close_tiktok_video_saver",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_set_wallpaper_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_close_set_wallpaper",bundle);
        }
    }

    /**
     * Uses the same branch order and matching rules as logCloseEvent, but each event name starts
     * with int_load_.
     */
    public void logLoadEvent(String id){
        // The raw id goes to the debug log before any matching, so it appears even when no event
        // is sent.
        Logger.log("FirebaseEvent","ID : "+id);
        if(id.equals(context.getString(R.string.admob_interstitial_after_create_video_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_load_after_video_creation",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_whatsapp_saver_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_load_whatsapp_saver",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_video_to_mp_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_load_video_to_mp3",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_mp_cutter_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_load_mp3_cutter",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_insta_saver_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_load_insta_saver",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_search_theme_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_load_search_theme_screen",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_crop_photo_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_load_crop_photo_done",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_notification_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_load_notification_screen",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_main_theme_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_load_main_screen_theme_click",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_home_screen_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_load_home_screen",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_more_app_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_load_more_apps",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_tik_tok_saver_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_load_tiktok_video_saver",bundle);
        }else  if(id.equals(context.getString(R.string.admob_interstitial_set_wallpaper_id))){
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("int_load_set_wallpaper",bundle);
        }
    }
}
