/*
 * Static bridge methods that take the hosting Context, drive the Android side of a photo and video
 * editor, and answer the Unity scene through UnityPlayer.UnitySendMessage, whose arguments are all
 * strings. Most of them cast the Context to Activity and hand their work to runOnUiThread. That
 * work runs at once when the caller is already on the UI thread, and later otherwise. State is
 * shared through this class's static fields and MyApplication's static flags, lists and
 * unityPlayerActivity. On save, LoadIntAdsForSaveVideo may build interstitialAd and LoadVideo
 * calls ShowIntAd. finishCreation then runs either when that ad opens or straight away. moveFile
 * and moveFileImage copy finished files into MediaStore.
 */
package com.evvario.bridge;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdPrefs;
import app.ads.RewardCallback;
import app.ads.interstitial.AdStatusListener;
import app.ads.interstitial.MediationInterstitial;
import app.media.util.AppConstants;
import base.app.core.state.CropSession;
import app.media.util.AppLog;
import app.media.ffmpeg.VideoAudioMerger;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.activity.AnimationSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.CropImageSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.DailyFeedSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.EditImageActivity;
import com.qualevia.photovideomakerwithsong.activity.ImageSwapingActivity;
import com.qualevia.photovideomakerwithsong.activity.MainActivity;
import com.qualevia.photovideomakerwithsong.activity.ParticalSeeallMainActivity;
import com.qualevia.photovideomakerwithsong.activity.PhotoCollageSeeAllActivity;
import com.qualevia.photovideomakerwithsong.activity.ShareActivity;
import com.qualevia.photovideomakerwithsong.activity.ShareActivityForImage;
import com.qualevia.photovideomakerwithsong.activity.TextEditorActivity;
import com.qualevia.photovideomakerwithsong.activity.TheameSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.UnityPlayerActivity;
import com.qualevia.photovideomakerwithsong.activity.VideoEffectSeeallActivity;
import com.qualevia.photovideomakerwithsong.activity.VideoTemplateSeeallActivity;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.foldergallery.activity.MainGallaryActivity;
import com.qualevia.photovideomakerwithsong.foldergalleryCropImage.activity.MainGallaryActivityCropImage;
import com.qualevia.photovideomakerwithsong.music.activity.SongOnlineActivity;
import com.qualevia.photovideomakerwithsong.videogallery.VideoActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidPluginClass {

    /**
     * Name of the last file passed to createVideo, PVMWSImageSave or WithAudiocreateVideo; starts
     * as an empty string.
     */
    public static String savedFileName = "";
    /**
     * Full target path built by createVideo under the external Movies folder. RefressGellary and
     * RefressGellaryForImage scan this value, so they only reach a real file after createVideo has
     * set it.
     */
    public static String outputPath = "";
    /**
     * Assigned by LoadIntAdsForSaveVideo only when the remote ad setting is on and an ad id
     * exists. ShowIntAd shows it when non-null, and otherwise calls finishCreation directly.
     */
    public static MediationInterstitial interstitialAd;

    /**
     * Context last passed to prepareSongForCreateVideo, written from a task posted to the UI
     * thread rather than during the call itself.
     */
    public static Context storedContext;
    /**
     * MediaStore row for the last image copied by moveFileImage. PVMWSImageSave reads it right
     * after the copy to hand the saved image to ShareActivityForImage, so the copy must run first.
     */
    public static Uri imageUri;

    /**
     * Opens the text editor only when inputTextJson parses as an object holding a non-empty "data"
     * array. A null string, malformed JSON, a missing "data" key (getJSONArray throws
     * JSONException) or an empty array all end in the same "No Text editable" toast. It runs on
     * the calling thread, unlike most methods here.
     */
    public static void EditInput(final Context context, String inputTextJson) {
        AppLog.info("sdfhak", "jasdklf" + inputTextJson);
        if (inputTextJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(inputTextJson);
                JSONArray data = jsonObject.getJSONArray("data");
                if (data.length() == 0) {
                    Toast.makeText(context, "No Text editable", Toast.LENGTH_SHORT).show();
                } else {
                    Intent edit = new Intent(context, TextEditorActivity.class);
                    // The editor is handed the whole original JSON string, not only the extracted
                    // array.
                    edit.putExtra("JsonStr", inputTextJson);
                    context.startActivity(edit);
                }
                AppLog.info("sdfhak", "sfdfsdf" + data.length());
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(context, "No Text editable", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "No Text editable", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only gives feedback while an export is running: a short centered toast is posted to the UI
     * thread. Nothing is cancelled and no screen changes.
     */
    public static void BackClickFromExport(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, "Please wait, Video creating process running!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void DisableFooter(Context context, String value) {
    }

    public static void EnableFooter(Context context, String value) {
    }

    /**
     * Starts MainActivity with no extras or flags, from whatever thread calls it.
     */
    public static void GoToMainAct(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * Forwards the zoom range to the seek bar held by MyApplication.unityPlayerActivity. min and
     * max are final so the posted task can capture them.
     */
    public static void VideoZoomSliderValue(final Context context, final float min, final float max) {
        AppLog.info("VideoZoomSliderValue", "call");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.setSeekBarRange(min, max);
            }
        });
    }

    /**
     * CropSession.savedFilePath is read when the posted task runs, not when this method is called.
     * Whatever value it holds at that moment is what EditImageActivity receives as "CutPath".
     */
    public static void EditCropImage(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(context, EditImageActivity.class);
                i.putExtra("CutPath", CropSession.savedFilePath);
                context.startActivity(i);
            }
        });

    }

    /**
     * The cast means the context must be a UnityPlayerActivity. The five hide calls run in order
     * inside one try, so if one throws, for example because unityPlayerActivity is null, the later
     * panels stay visible and the error is only printed.
     */
    public static void hideUIWhenRecord(final Context context) {
        ((UnityPlayerActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MyApplication.unityPlayerActivity.hideTransitionPanel();
                    MyApplication.unityPlayerActivity.hideMotionLayout();
                    MyApplication.unityPlayerActivity.hideRootLayout();
                    MyApplication.unityPlayerActivity.hideThemePanel();
                    MyApplication.unityPlayerActivity.hideLoadingPanel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void SaveWithoutImage(final Context context) {
        AppLog.info("savaaaaaa", ">>>>");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Exports through unityPlayerActivity's fallback path on the UI thread.
     * MyApplication.unityPlayerActivity must be set by the time the task runs.
     */
    public static void SaveImage(final Context context) {
        AppLog.info("savaaaaaa", ">>>>");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.exportVideoFallback();
            }
        });
    }

    /**
     * Tells the Unity "SettingController" object to run ManageMotion with "0". The Context is used
     * only to reach the UI thread.
     */
    public static void motionEnable(Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("SettingController", "ManageMotion", "0");
            }
        });
    }

    /**
     * Passes the caller's string to applyMotionSetting unchanged; any parsing of it happens there.
     */
    public static void motionVisible(final Context context, final String motionValue) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.applyMotionSetting(motionValue);
                AppLog.info("VVV", "motionVisible : " + motionValue);
            }
        });
    }

    /**
     * Reports to Unity how many pixels of the real screen lie below the visible window frame.
     * getRealMetrics gives the full display height including system bars, and
     * getWindowVisibleDisplayFrame gives the part the window can show. Example: a real height of
     * 2400 with a frame top of 80 and height of 2200 gives 2400 - (80 + 2200) = 120. On any
     * exception the error is printed and no message is sent.
     */
    public static void getNavigationBarHeight(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    Rect r = new Rect();
                    DisplayMetrics metrics = new DisplayMetrics();

                    ((Activity) context).getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(r);
                    ((Activity) context).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

                    // Height of the screen area below the visible window frame
                    int navigationBarheight = metrics.heightPixels - (r.top + r.height());

                    AppLog.verbose("VVVB", "NavigationHeigth No Navigation: " + navigationBarheight);
                    // Sent as a decimal string, "120" in the example above, because
                    // UnitySendMessage only carries strings.
                    UnityPlayer.UnitySendMessage("ScreenResolutionManage", "NavigationHeigth", "" + navigationBarheight);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Opens SongOnlineActivity directly on the calling thread, without runOnUiThread or extras.
     */
    public static void AddSound(Context context) {
        Intent int_addsound = new Intent(context, SongOnlineActivity.class);
        context.startActivity(int_addsound);
    }

    /**
     * MyApplication.showBackDialog decides the path. When it is true, the confirmation sheet from
     * backDialog is shown. When it is false, the home interstitial is shown if the activity
     * exists, and MainActivity opens at once.
     */
    public static void backToMain(Context context) {
        AppLog.info("BACK", ">>> MAIN");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MyApplication.showBackDialog) {
                    AppLog.debug("homeInt", "Back Dailog Call");
                    AndroidPluginClass.backDialog(context);
                } else {
                    AppLog.debug("homeInt", "Back Dailog Not Call");
                    if (MyApplication.unityPlayerActivity != null)
                        MyApplication.unityPlayerActivity.showHomeThemeInterstitial();
                    // Skipping the dialog happens only once: the flag is set back here, so the
                    // next back press asks again.
                    MyApplication.showBackDialog = Boolean.TRUE;
                    Intent intent = new Intent(context, MainActivity.class);
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Same as the no-dialog branch of backToMain, but showBackDialog is left as it is.
     */
    public static void fullScreenExit(Context context) {
        AppLog.info("BACK", ">>> MAIN");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MyApplication.unityPlayerActivity != null)
                    MyApplication.unityPlayerActivity.showHomeThemeInterstitial();
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Replies immediately on the calling thread, not through runOnUiThread. The Unity "SelectText"
     * object receives the app data path with a trailing separator appended.
     */
    public static void getFolderPath(Context context) {
        UnityPlayer.UnitySendMessage("SelectText", "LoadText", (MyApplication.appDataPath + File.separator));
    }

    /**
     * Needs at least one entry in MyApplication.selectedImages; with none, it only shows a toast.
     * Runs on the calling thread.
     */
    public static void ArrangePhotos(final Context context) {
        if (MyApplication.selectedImages.size() > 0) {
            Intent i = new Intent(context, ImageSwapingActivity.class);
            i.putExtra("isFromCameraNotification", false);
            i.putExtra("KEY", "FromImageSelection");
            i.putExtra("isfromunity", true);
            context.startActivity(i);
        } else {
            Toast.makeText(context, "Please First Select Image", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * In crop-image mode the secondary panel opens instead of the theme list.
     */
    public static void themeopen(Context context) {
        AppLog.info("afafafsafafa", "th");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MyApplication.isCropImageMode) {
                    MyApplication.unityPlayerActivity.showSecondaryPanel();
                } else {
                    MyApplication.unityPlayerActivity.showThemeListPanel();
                }
            }
        });
    }


    /**
     * Like each Open method below, it logs a short tag and then makes one unityPlayerActivity call
     * on the UI thread. Which panel changes is set by that call, not by the method name; here it
     * is the video panel.
     */
    public static void themeopenDailyFeed(Context context) {
        AppLog.info("afafafsafafa", "th");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.showVideoPanel();
            }
        });
    }

    /**
     * Shows the photo panel.
     */
    public static void OpenDuration(Context context) {
        AppLog.info("afafafsafafa", "dr");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.showPhotoPanel();
            }
        });
    }

    /**
     * Hides the editor panels rather than opening one.
     */
    public static void OpenFrame(Context context) {
        AppLog.info("afafafsafafa", "fr");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.hideEditorPanels();
            }
        });
    }

    /**
     * Shows the speed panel.
     */
    public static void OpenMotion(Context context) {
        AppLog.info("afafafsafafa", "mn");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.showSpeedPanel();
            }
        });
    }

    /**
     * Shows the main panel.
     */
    public static void OpenOverlay(Context context) {
        AppLog.info("afafafsafafa", "or");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.showMainPanel();
            }
        });
    }

    /**
     * Shows the gallery panel.
     */
    public static void OpenCanvas(Context context) {
        AppLog.info("afafafsafafa", "OpenCanvas");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.showGalleryPanel();
            }
        });
    }

    /**
     * Shows the theme panel.
     */
    public static void OpenParticale(Context context) {
        AppLog.info("afafafsafafa", "pr");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.showThemePanel();
            }
        });
    }


    /**
     * Shows the loading panel.
     */
    public static void OpenVideoEffect(Context context) {
        AppLog.info("afafafsafafa", "OpenVideoEffect");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.showLoadingPanel();
            }
        });
    }

    /**
     * Shows the motion panel.
     */
    public static void OpenVideoTemplate(Context context) {
        AppLog.info("afafafsafafa", "OpenVideoTemplate");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.showMotionPanel();
            }
        });
    }

    /**
     * Calls showVideoPanel2, a different method from the showVideoPanel used by
     * themeopenDailyFeed.
     */
    public static void OpenTransection(Context context) {
        AppLog.info("afafafsafafa", "tr");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.showVideoPanel2();
            }
        });
    }

    /**
     * Opens TextEditorActivity without the "JsonStr" extra that EditInput supplies.
     */
    public static void ChangeTheme(Context context) {
        Intent intent = new Intent(context, TextEditorActivity.class);
        context.startActivity(intent);

    }

    /**
     * Starts the post-export flow. First, on the calling thread, it deletes the .CropTempImg
     * folder under appDataPath and the captured game files, and clears the temporary crop path and
     * name; a failure there is printed and does not stop the rest. Then, on the UI thread, it
     * hides the ad containers and calls ShowIntAd, which either shows the interstitial or goes
     * straight to finishCreation.
     */
    public static void LoadVideo(final Context context) {
        AppLog.verbose("LoadVideo", " LoadVideo call");
        try {
            // For an appDataPath of X this is X/.CropTempImg/, with a trailing separator.
            String croped_path = MyApplication.appDataPath + File.separator + ".CropTempImg" + File.separator;
            File croped_dest = new File(croped_path);
            MyApplication.getInstance().deleteRecursively(croped_dest);
            MyApplication.getInstance().deleteCapturedGameFiles();
            MyApplication.tempCropPath = "";
            MyApplication.tempCropName = "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hiding the ad views has its own try, so a failure there, such as a context that
                // is not a UnityPlayerActivity, still lets ShowIntAd run.
                try {
                    ((UnityPlayerActivity) context).adContainerLayout.setVisibility(View.GONE);
                    ((UnityPlayerActivity) context).nativeAdContainer.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AndroidPluginClass.ShowIntAd(context);
            }
        });
    }

    /**
     * Posts the watermark dialog to the UI thread. If building it throws, the error is printed and
     * no dialog appears.
     */
    public static void RemoveWatermark(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    showAdDialog(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the cancelable watermark dialog from the remove_watermark layout. Watching calls
     * showRewardedAd with 0 and closes the dialog. Cancel, back press and an outside touch all
     * send "0" to PreviewTexture.CheckWatermarkStatus.
     */
    private static void showAdDialog(final Context context) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AppAlertDialogExit);
        builder.setCancelable(true);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.remove_watermark, null);
        builder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        TextView textView = (TextView) dialogView.findViewById(R.id.themeName);
        textView.setText("Remove Watermark?");
        TextView tvDescription = (TextView) dialogView.findViewById(R.id.tvDescription);
        tvDescription.setText("Watch full video Ads to remove watermark !");
        Button btnWatchVideo = (Button) dialogView.findViewById(R.id.btnWatchVideo);
        Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancle);
        btnWatchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The dialog is dismissed right after the ad is requested. If
                            // showRewardedAd throws, the dismiss is skipped and the dialog stays
                            // open.
                            MyApplication.getInstance().showRewardedAd(0, new RewardCallback() {
                                @Override
                                public void onRewardEarned() {
                                }

                                @Override
                                public void onRewardNotEarned() {
                                }

                                @Override
                                public void onRewardUnavailable() {
                                }
                            });
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The Cancel button sends the message itself because dismiss() does not fire
                    // the OnCancelListener below; only a cancel does.
                    UnityPlayer.UnitySendMessage("PreviewTexture", "CheckWatermarkStatus", "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        // Reached through setCancelable(true) by back press or an outside touch, so every way out
        // except watching sends the same "0".
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                UnityPlayer.UnitySendMessage("PreviewTexture", "CheckWatermarkStatus", "0");
                dialog.dismiss();
            }
        });

        dialog.show();

    }

	
	/**
	 * Prepares the save interstitial. creationState becomes "0" at once, and finishCreation later
	 * sets it to "1". On the UI thread, an ad is built only when the
	 * "tag_alish_mycreation_back_int" setting, defaulting to "off", is not "off" and
	 * myCreationIntId is non-empty. The setting is then read as the ad platform number, so any
	 * value other than "off" has to be an integer string for Integer.parseInt.
	 */
	public static void LoadIntAdsForSaveVideo(final Context context) {
        MyApplication.getInstance().creationState = "0";

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if (!AdPrefs.getInstance(context).getString("tag_alish_mycreation_back_int", "off").equalsIgnoreCase("off") && !MyApplication.getInstance().myCreationIntId.equalsIgnoreCase("")) {
                    int adPlatform = Integer.parseInt(AdPrefs.getInstance(context).getString("tag_alish_mycreation_back_int", "off"));
                    interstitialAd = new MediationInterstitial(context, MyApplication.getInstance().myCreationIntId, MyApplication.getInstance().myCreationFbIntId, adPlatform, new AdStatusListener() {

                        @Override
                        public void onAdOpened() {
                            // Opening the ad, not closing it, triggers finishCreation, so
                            // ShareActivity is started as the ad appears.
                            finishCreation(context);

                        }

                        @Override
                        public void onAdLoaded() {

                        }

                        @Override
                        public void onAdImpression() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Ends a creation. It marks creationState "1", clears the image and crop lists, and turns off
     * template, video-selection and crop modes. It then resets editor state, opens ShareActivity,
     * and asks unityPlayerActivity to update category data and load the exit interstitial. Every
     * step is inside one try, so an exception stops the remaining steps and is only printed.
     */
    public static void finishCreation(final Context context) {
        try {
            MyApplication.getInstance().creationState = "1";
            MyApplication.getInstance().getImageList().clear();
            MyApplication.cropImageList.clear();
            MyApplication.isTemplateVideoMode = false;
            MyApplication.isVideoSelectionMode = false;
            MyApplication.isCropImageMode = false;
            MyApplication.getInstance().resetEditorState();

            Intent i = new Intent(context, ShareActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
            // Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            // ShareActivity receives a nested Bundle under "video_info", here holding
            // is_from_preview true and video_index 0.
            b.putBoolean("is_from_preview", true);
            b.putInt("video_index", 0);
            i.putExtra("video_info", b);
            context.startActivity(i);
            MyApplication.unityPlayerActivity.manageOfflineCatData2();

            if (MyApplication.unityPlayerActivity != null) {
                MyApplication.unityPlayerActivity.loadExitInterstitial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends Build.VERSION.SDK_INT as a string, for example "33", to
     * PreviewTexture.checkAndroidVersion.
     */
    public static void CheckVersion(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityPlayer.UnitySendMessage("PreviewTexture", "checkAndroidVersion", String.valueOf(Build.VERSION.SDK_INT));
            }
        });
    }

    /**
     * textLoading is effectively final, so the posted task can use it; it becomes the label passed
     * to showAdLayout.
     */
    public static void ShowDailog(final Context context, String textLoading) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.showAdLayout(textLoading);
            }
        });
    }

    /**
     * Counterpart to ShowDailog: hides the progress UI through unityPlayerActivity.
     */
    public static void CloseDailog(final Context context) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.hideProgress();
            }
        });
    }

    /**
     * Bottom sheet saying that text editing is not available. A tag of "0" picks the theme
     * message, and any other value picks the particle message; tag must not be null, because
     * equals is called on it. The layout is inflated through unityPlayerActivity's inflater, so
     * that activity must exist.
     */
    private static void DilogTextNotAvilable(Context context, String tag) {
        final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context, R.style.AppAlertDialogExit);
        final View bottomSheetDialogView = MyApplication.unityPlayerActivity.getLayoutInflater().inflate(R.layout.no_text_edit_avilable, null);
        bottomSheetDialog.setContentView(bottomSheetDialogView);
        Button btnOk = (Button) bottomSheetDialogView.findViewById(R.id.btnok);
        TextView tvMain = (TextView) bottomSheetDialogView.findViewById(R.id.tvMainTitle);

        tvMain.setText(tag.equals("0") ? "Sorry,This Theme do not" : "Sorry,This Particle do not");

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.show();
    }

    /**
     * Public entry point that builds the private sheet on the UI thread, since views must be
     * created there.
     */
    public static void TextEmptyDilog(final Context context, final String tag) {
        AppLog.info("sadhisuag", "jnash");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AndroidPluginClass.DilogTextNotAvilable(context, tag);
            }
        });

    }

    /**
     * Decides how the save flow ends. With an interstitial present, show() is called and
     * finishCreation waits for onAdOpened. With none, finishCreation runs now. Exceptions are
     * printed.
     */
    public static void ShowIntAd(final Context context) {
        try {
            if (interstitialAd != null) {
                interstitialAd.show();
            } else {
                finishCreation(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the picker for the current mode, checked in this order. Crop mode opens
     * MainGallaryActivityCropImage with no extras, and video selection and template mode both open
     * VideoActivity. Otherwise MainGallaryActivity opens if the gallery is enabled. If it is not,
     * the method returns without starting anything, after isSwapScreenOpen and isFromPreview have
     * already been set.
     */
    public static void SelectPhotos(final Context context) {
        MyApplication.isSwapScreenOpen = false;
        MyApplication.getInstance().isFromPreview = true;
        Intent intent;
        if (MyApplication.isCropImageMode) {
            intent = new Intent(context, MainGallaryActivityCropImage.class);
        } else {
            if (MyApplication.isVideoSelectionMode) {
                intent = new Intent(context, VideoActivity.class);
                // NoOfImages follows selectionType, compared ignoring case: single selection sends
                // singleSelectionCount and multi selection sends multiSelectionCount. Any other
                // type leaves the extra off.
                if (MyApplication.selectionType.equalsIgnoreCase(AppConstants.singleSelectionType)) {
                    intent.putExtra("NoOfImages", MyApplication.singleSelectionCount);
                } else if (MyApplication.selectionType.equalsIgnoreCase(AppConstants.multiSelectionType)) {
                    intent.putExtra("NoOfImages", MyApplication.multiSelectionCount);
                }
            } else {
                if (MyApplication.isTemplateVideoMode) {
                    intent = new Intent(context, VideoActivity.class);
                    if (MyApplication.selectionType.equalsIgnoreCase(AppConstants.singleSelectionType)) {
                        intent.putExtra("NoOfImages", MyApplication.singleSelectionCount);
                    } else if (MyApplication.selectionType.equalsIgnoreCase(AppConstants.multiSelectionType)) {
                        intent.putExtra("NoOfImages", MyApplication.multiSelectionCount);
                    }
                    MyApplication.isFromTemplatePicker = true;
                } else {
                    if (MyApplication.isGalleryEnabled) {
                        intent = new Intent(context, MainGallaryActivity.class);
                        if (MyApplication.selectionType.equalsIgnoreCase(AppConstants.singleSelectionType)) {
                            intent.putExtra("NoOfImages", MyApplication.singleSelectionCount);
                        } else if (MyApplication.selectionType.equalsIgnoreCase(AppConstants.multiSelectionType)) {
                            intent.putExtra("NoOfImages", MyApplication.multiSelectionCount);
                        }
                    } else {
                        return;
                    }
                }
            }
            ((UnityPlayerActivity) context).loadCropInterstitial();
            // The non-crop branches first ask the UnityPlayerActivity to load the crop
            // interstitial (the cast makes that activity a precondition) and then add these
            // extras. The crop branch gets neither.
            intent.putExtra("extra_from_preview", true);
            intent.putExtra("CropSize", MyApplication.cropSize);
        }
        context.startActivity(intent);
    }

    /**
     * Uses the quality export when there is something to render: template mode, crop mode, or at
     * least one selected image. With none of these, saveWithoutImages runs instead.
     */
    public static void SaveVideo(final Context context) {
        AppLog.info("savaaaaaa", ">>>>");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MyApplication.isTemplateVideoMode || MyApplication.isCropImageMode || MyApplication.selectedImages.size() > 0) {
                    MyApplication.unityPlayerActivity.exportVideoWithQuality();
                } else {
                    MyApplication.unityPlayerActivity.saveWithoutImages();
                }
            }
        });
    }

    /**
     * The daily-feed export always takes the quality path, with no check of modes or selected
     * images.
     */
    public static void SaveVideoDailyFeed(final Context context) {
        AppLog.info("savaaaaaa", ">>>>");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.exportVideoWithQuality();
            }
        });
    }

    /**
     * Records name as savedFileName and builds outputPath from the external storage root, Movies,
     * MyApplication.appFolderName and name. For a folder "Demo" and a name "v.mp4", the path ends
     * in Movies/Demo/v.mp4. The merge is deferred, so this method returns before any audio is
     * added.
     */
    public static void createVideo(Context context, String fileName1, String allName, String name, String newaudyuosize) {

        AppLog.debug("createVideo", "createVideo call");
        savedFileName = name;

        outputPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + name;
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, such as the UI thread. The Runnable runs 3000 ms later on that same
        // thread.
        Handler handler = new Handler();
        // The merge starts after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoAudioMerger merger = null;
                merger.addAudioToVideo(context, fileName1, allName, name, newaudyuosize);
            }
        }, 3000);
    }

    /**
     * Saves a finished image and opens its share screen, all on the UI thread. moduleCreationType
     * is set first because moveFileImage picks the destination folder from it, and it is cleared
     * only after the share screen has been started. Only IOException is caught, so other failures
     * propagate out of the task.
     */
    public static void PVMWSImageSave(final Context context, final String path, final String name, final String forModuleCreation) {
        AppLog.debug("TAGPATHSNK", path);

        AppLog.debug("TagImageSave", "Path->" + path);
        AppLog.debug("TagImageSave", "name->" + name);
        AppLog.debug("TagImageSave", "ForModuleCreation->" + forModuleCreation);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MyApplication.moduleCreationType = forModuleCreation;
                    AppLog.debug("TAGCHECK_ForModuleCreation", forModuleCreation);
                    File source = new File(path, name);
                    moveFileImage(source, MyApplication.outputDirectory, context);

                    MyApplication.getInstance().resetEditorState();
                    Intent i = new Intent(context, ShareActivityForImage.class);
                    // imageUri is the MediaStore row that moveFileImage just inserted.
                    i.putExtra("CropImgPath", imageUri.toString());
                    context.startActivity(i);
                    MyApplication.moduleCreationType = "";
                    savedFileName = name;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Video counterpart to PVMWSImageSave. moveFile copies path/name into MediaStore under a
     * folder picked from forModuleCreation, and then Unity's addAudio object gets "1" through
     * addAudioSuccess. If moveFile throws IOException, the error is printed, no success message is
     * sent, and moduleCreationType keeps the new value.
     */
    public static void WithAudiocreateVideo(Context context, String path, String name, String forModuleCreation) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    MyApplication.moduleCreationType = forModuleCreation;
                    AppLog.debug("TAGCHECK_ForModuleCreation", forModuleCreation);
                    File source = new File(path, name);
                    moveFile(source, MyApplication.outputDirectory, context);
                    MyApplication.moduleCreationType = "";
                    savedFileName = name;
                    UnityPlayer.UnitySendMessage("addAudio", "addAudioSuccess", "1");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts audio preparation for an export; the cast makes UnityPlayerActivity a precondition.
     * Only the context store is posted to the UI thread. The flag reset and the prepareAudio call
     * run on the calling thread, with all inputs passed as given.
     */
    public static void prepareSongForCreateVideo(final Context context, String audioInput, String videoInput, String output, String fromSdcard, String time) {
        AppLog.debug("hd", "audioInput  :" + audioInput);
        AppLog.debug("hd", "videoInput1  :" + videoInput);
        AppLog.debug("hd", "output1  :" + output);
        AppLog.debug("hd", "fromSdcard  :" + fromSdcard);
        AppLog.debug("hd", "time  :" + time);
        ((UnityPlayerActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // storedContext is assigned on the UI thread; the merge call below is handed
                    // the context itself and does not wait for it.
                    AndroidPluginClass.storedContext = context;
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.debug("Error", "Ex : " + e.getMessage());
                }
            }
        });
        // A new export: the ready flags of the last merge must not count for this one.
        MyApplication.audioReady = MyApplication.videoReady = MyApplication.audioMergeStarted = false;
        MyApplication.audioFilePath = null;
        VideoAudioMerger.prepareAudio(context, audioInput, videoInput, output, fromSdcard, time);
    }

    /**
     * Copies a finished video into shared storage and deletes the source. moduleCreationType,
     * compared ignoring case, picks both the subfolder under Movies/appFolderName and
     * MyApplication.creationType; for example "ForCreationSlideShow" gives Pvm_PhotoSlideshow and
     * 3. From API level Q on, the copy goes through MediaStore using RELATIVE_PATH. Before Q, it
     * writes to a file path and records that path in the DATA column.
     */
    private static void moveFile(File source, File destination, Context context) throws IOException {
        AppLog.debug("makeCallSimpleDemo", "moveFile");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Uri imageUri1;
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
                // When no type matches, no RELATIVE_PATH is added and creationType keeps its old
                // value.
                if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationVideoTemplate")) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_VideoTemplate");
                    MyApplication.creationType = 0;
                } else if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationVideoEffect")) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_VideoEffect");
                    MyApplication.creationType = 4;
                } else if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationSlideShow")) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_PhotoSlideshow");
                    MyApplication.creationType = 3;
                } else if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationTransiction")) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_CreateVideo");
                    MyApplication.creationType = 1;
                } else if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationPhotoCollage")) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_PhotoCollage");
                    MyApplication.creationType = 2;
                } else if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationCropImage")) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_CropImage");
                    MyApplication.creationType = 8;
                } else if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationDailyFeed")) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_DailyFeed");
                    MyApplication.creationType = 9;
                }
                // The row is created before any bytes are written; the returned Uri is then opened
                // for writing.
                imageUri1 = context.getContentResolver().insert(MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
                try {
                    FileInputStream in = new FileInputStream(source);
                    // Mode "rwt" opens the item for reading and writing and truncates any existing
                    // content.
                    ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(imageUri1, "rwt");
                    FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
                    FileChannel inChannel = in.getChannel();
                    FileChannel outChannel = out.getChannel();
                    inChannel.transferTo(0, inChannel.size(), outChannel);
                    in.close();
                    out.flush();
                    out.close();

                    // The source is deleted only after the copy and the closes above succeed. A
                    // failure jumps to the catch and leaves the source in place.
                    if (source.exists()) {

                        source.delete();
                        AppLog.info("isFileExist", source.exists() + "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs whether or not the copy succeeded, since the copy has its own catch.
                // IS_PENDING 0 marks the item as finished so other apps can see it.
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                context.getContentResolver().update(imageUri1, values, null, null);

                AppLog.info("moveFile", "File created successfully");
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.info("moveFile", "Fail to create file");
            }
        } else {
            // mkdir creates only one level, so Movies and the app folder are made before the seven
            // subfolders below. All subfolders are created whatever the module type.
            File root = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES);
            if (!root.exists()) {
                root.mkdir();
            }
            AppLog.info("moveFile", "" + root.getAbsolutePath() + "  " + root.exists());
            File appFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName);
            if (!appFolder.exists()) {
                appFolder.mkdir();
            }

            File cropImg = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_CropImage");
            if (!cropImg.exists()) {
                cropImg.mkdir();
            }

            File vidTempalte = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_VideoTemplate");
            if (!vidTempalte.exists()) {
                vidTempalte.mkdir();
            }

            File vidEffect = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_VideoEffect");
            if (!vidEffect.exists()) {
                vidEffect.mkdir();
            }

            File photoSlideShow = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_PhotoSlideshow");
            if (!photoSlideShow.exists()) {
                photoSlideShow.mkdir();
            }

            File creatVideo = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_CreateVideo");
            if (!creatVideo.exists()) {
                creatVideo.mkdir();
            }

            File photoCollage = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_PhotoCollage");
            if (!photoCollage.exists()) {
                photoCollage.mkdir();
            }

            File dailyFeed = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_DailyFeed");
            if (!dailyFeed.exists()) {
                dailyFeed.mkdir();
            }
            AppLog.info("moveFile", "" + appFolder.getAbsolutePath() + "  " + appFolder.exists());
            ContentValues values = new ContentValues(7);
            String pathFolder = "";
            // Same mapping as in the Q branch, but producing a full file path. When no type
            // matches, pathFolder stays empty and creationType is unchanged.
            if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationVideoTemplate")) {
                pathFolder = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_VideoTemplate" + File.separator + source.getName();
                MyApplication.creationType = 0;
            } else if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationVideoEffect")) {
                pathFolder = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_VideoEffect" + File.separator + source.getName();
                MyApplication.creationType = 4;
            } else if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationSlideShow")) {
                pathFolder = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_PhotoSlideshow" + File.separator + source.getName();
                MyApplication.creationType = 3;
            } else if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationTransiction")) {
                pathFolder = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_CreateVideo" + File.separator + source.getName();
                MyApplication.creationType = 1;
            } else if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationPhotoCollage")) {
                pathFolder = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_PhotoCollage" + File.separator + source.getName();
                MyApplication.creationType = 2;
            } else if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationCropImage")) {
                pathFolder = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_CropImage" + File.separator + source.getName();
                MyApplication.creationType = 8;
            } else if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationDailyFeed")) {
                pathFolder = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + File.separator + "Pvm_DailyFeed" + File.separator + source.getName();
                MyApplication.creationType = 9;
            }
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
            // Before Q, the DATA column holds the absolute file path for the row.
            values.put(MediaStore.MediaColumns.DATA, pathFolder);
            // The row is inserted before the file is written, and the returned Uri is not kept.
            context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            FileChannel outChannel = null;
            FileChannel inChannel = null;
            try {
                outChannel = new FileOutputStream(pathFolder).getChannel();
                inChannel = new FileInputStream(source).getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
                inChannel.close();
                // The source is deleted only when transferTo returned without throwing. The
                // finally block closes both channels either way, and closing a channel that is
                // already closed has no effect.
                source.delete();
            } finally {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();

            }
        }
    }

    /**
     * Image counterpart to moveFile, rooted at DCIM instead of Movies. Only
     * "ForCreationCropPhoto", in any case, picks a subfolder (Pvm_CropImage) and sets creationType
     * 7. In both branches the inserted row is stored in the static imageUri for PVMWSImageSave.
     */
    public static void moveFileImage(File source, File destination, Context context) throws IOException {
        AppLog.debug("makeCallSimpleDemo", "moveFileImage");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                // Any other type inserts the row without a RELATIVE_PATH.
                if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationCropPhoto")) {
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + MyApplication.appFolderName + File.separator + "Pvm_CropImage");
                    MyApplication.creationType = 7;
                }
                // imageUri is overwritten here, before the copy, so it points at the new row even
                // if the copy then fails.
                imageUri = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
                try {
                    FileInputStream in = new FileInputStream(source);
                    ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(imageUri, "rwt");
                    FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
                    FileChannel inChannel = in.getChannel();
                    FileChannel outChannel = out.getChannel();
                    inChannel.transferTo(0, inChannel.size(), outChannel);
                    in.close();
                    out.flush();
                    out.close();

                    if (source.exists()) {

                        source.delete();
                        AppLog.info("isFileExist", source.exists() + "");
                    }
                } catch (Exception e) {
                    AppLog.debug("TAGEXPTION", e.getMessage());
                    e.printStackTrace();
                }
                values.clear();
                // As with videos, this runs after the copy attempt whether it succeeded or not,
                // and marks the image as finished.
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                context.getContentResolver().update(imageUri, values, null, null);

                AppLog.info("moveFile", "File created successfully");
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.info("moveFile", "Fail to create file");
            }
        } else {
            // As in moveFile, each level is created in turn because mkdir does not create missing
            // parents.
            File root = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM);
            if (!root.exists()) {
                root.mkdir();
            }
            AppLog.info("moveFile", "" + root.getAbsolutePath() + "  " + root.exists());
            File appFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + MyApplication.appFolderName);
            if (!appFolder.exists()) {
                appFolder.mkdir();
            }

            File cropImg = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + MyApplication.appFolderName + File.separator + "Pvm_CropImage");
            if (!cropImg.exists()) {
                cropImg.mkdir();
            }

            AppLog.info("moveFile", "" + appFolder.getAbsolutePath() + "  " + appFolder.exists());
            ContentValues values = new ContentValues(7);
            String pathFolder = "";
            if (MyApplication.moduleCreationType.equalsIgnoreCase("ForCreationCropPhoto")) {
                pathFolder = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + MyApplication.appFolderName + File.separator + "Pvm_CropImage" + File.separator + source.getName();
                MyApplication.creationType = 7;
            }
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            values.put(MediaStore.MediaColumns.DATA, pathFolder);
            // Before Q the inserted row is kept as well, so PVMWSImageSave finds imageUri set in
            // either branch.
            imageUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            FileChannel outChannel = null;
            FileChannel inChannel = null;
            try {
                outChannel = new FileOutputStream(pathFolder).getChannel();
                inChannel = new FileInputStream(source).getChannel();
                inChannel.transferTo(0, inChannel.size(), outChannel);
                inChannel.close();
                source.delete();
            } finally {
                if (inChannel != null)
                    inChannel.close();
                if (outChannel != null)
                    outChannel.close();

            }
        }
    }

    /**
     * Asks the media scanner to index outputPath, the value createVideo last set. The path
     * argument is not used for the scan.
     */
    public static void RefressGellaryForImage(final Context context, String path) {
        AppLog.debug("TAGRG", "RefressGellaryForImage call....");
        try {
            String path1 = MyApplication.appDataPath
                    + File.separator
                    + savedFileName;
            String[] paths = new String[1];
            // outputPath must not be null, since toString is called on it; it starts as an empty
            // string.
            paths[0] = outputPath.toString();
            MediaScannerConnection.scanFile(context, paths, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans outputPath the same way as RefressGellaryForImage, under a different log tag.
     */
    public static void RefressGellary(final Context context, String path) {
        AppLog.debug("TAGRG", "RefressGellary call....");
        try {
            String path1 = MyApplication.appDataPath
                    + File.separator
                    + savedFileName;
            String[] paths = new String[1];
            paths[0] = outputPath.toString();
            MediaScannerConnection.scanFile(context, paths, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans exactly the given path and logs the path and content Uri the scanner reports. That Uri
     * is null when the scan fails.
     */
    public static void RefressGellaryAftrtMove(final Context context, final String path) {
        AppLog.verbose("LoadVideo", " RefressGellary call : " + path);
        try {
            String[] paths = new String[1];
            paths[0] = path;
            MediaScannerConnection.scanFile(context, paths, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            AppLog.verbose("ExternalStorage", "Scanned " + path + ":");
                            AppLog.verbose("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dialog shown before leaving the preview.
     */
    private static void backDialog(final Context context) {
        // The layout is inflated through unityPlayerActivity, so that reference must be set before
        // this sheet is built.
        final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(context, R.style.AppAlertDialogExit);
        final View bottomSheetDialogView = MyApplication.unityPlayerActivity.getLayoutInflater().inflate(R.layout.custom_back_dialog, null);
        bottomSheetDialog.setContentView(bottomSheetDialogView);
        final Button btnback = (Button) bottomSheetDialogView.findViewById(R.id.btnback);
        final Button btnStay = (Button) bottomSheetDialogView.findViewById(R.id.btnStay);
        // Leaving sends ExitFromPreview to Unity's SelectImage object and clears the selections,
        // the saved name and the mode flags. It also hides the editor panels when the activity
        // exists, all before a return screen is chosen.
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("TAGpreviewToBackManage", "" + MyApplication.previewSource);
                UnityPlayer.UnitySendMessage("SelectImage", "ExitFromPreview", "");
                MyApplication.getInstance().getImageList().clear();
                MyApplication.cropImageList.clear();
                // This clears MyApplication's own savedFileName, a different field from this
                // class's static savedFileName.
                MyApplication.getInstance().savedFileName = "";

                MyApplication.selectionType = "";
                MyApplication.isTemplateVideoMode = false;
                MyApplication.isVideoSelectionMode = false;
                MyApplication.isCropImageMode = false;

                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.showHomeThemeInterstitial();
                    MyApplication.unityPlayerActivity.hideTransitionPanel();
                    MyApplication.unityPlayerActivity.hideMotionLayout();
                    MyApplication.unityPlayerActivity.hideThemePanel();
                    MyApplication.unityPlayerActivity.hideLoadingPanel();
                }

                Intent oint = null;

                // previewSource picks the return screen: 0 is MainActivity, and 1 to 8 are the
                // listing screens below, some with category extras. For example, 3 opens
                // AnimationSeeallActivity with catName "Transition". Any other value only
                // dismisses the sheet, after the state above has already been cleared.
                if (MyApplication.previewSource == 0) {
                    oint = new Intent(context, MainActivity.class);
                } else if (MyApplication.previewSource == 1) {
                    oint = new Intent(context, TheameSeeallActivity.class);
                } else if (MyApplication.previewSource == 2) {
                    oint = new Intent(context, PhotoCollageSeeAllActivity.class);
                } else if (MyApplication.previewSource == 3) {
                    oint = new Intent(context, AnimationSeeallActivity.class);
                    oint.putExtra("catName", "Transition");
                    oint.putExtra("catid", AppConstants.transitionCategoryId);
                } else if (MyApplication.previewSource == 4) {
                    oint = new Intent(context, ParticalSeeallMainActivity.class);
                } else if (MyApplication.previewSource == 5) {
                    oint = new Intent(context, VideoEffectSeeallActivity.class);
                    oint.putExtra("catid", AppConstants.videoEffectCategoryId);
                } else if (MyApplication.previewSource == 6) {
                    oint = new Intent(context, VideoTemplateSeeallActivity.class);
                    oint.putExtra("catid", "630");
                } else if (MyApplication.previewSource == 7) {
                    oint = new Intent(context, CropImageSeeallActivity.class);
                    oint.putExtra("catid", AppConstants.cropImageCategoryId);
                } else if (MyApplication.previewSource == 8) {
                    oint = new Intent(context, DailyFeedSeeallActivity.class);
                    oint.putExtra("catid", AppConstants.dailyFeedCategoryId);
                } else {
                    bottomSheetDialog.dismiss();
                    return;
                }

                context.startActivity(oint);

                bottomSheetDialog.dismiss();
            }
        });

        // Staying sends StayHere and changes no state; a cancel by back press or an outside touch
        // does the same.
        btnStay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityPlayer.UnitySendMessage("SelectImage", "StayHere", "");
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                UnityPlayer.UnitySendMessage("SelectImage", "StayHere", "");
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.show();

    }

    /**
     * Mirrors the playback state: cacheValid takes isPlaying, and the icon shows pause while
     * playing and play while stopped. The work is posted to the UI thread because it touches a
     * view.
     */
    public static void themeplaypause(Context context, boolean isPlaying) {
        AppLog.info("themeplaypause", " : " + isPlaying);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyApplication.unityPlayerActivity.cacheValid = isPlaying;
                MyApplication.unityPlayerActivity.muteIcon.setImageDrawable(isPlaying ? context.getResources().getDrawable(R.drawable.final_ic_pause) : context.getResources().getDrawable(R.drawable.final_ic_play));
            }
        });
    }

}
