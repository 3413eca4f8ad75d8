/*
 * Feeds a RecyclerView in which entries whose isChecked() is true become native-ad rows and the
 * rest become song cards. One SongListAdView, built in the constructor with an ad type read from
 * preferences, supplies a single shared ad view. onBindViewHolder moves that view into whichever
 * ad row is bound, and a loaded ad refreshes the whole list. selectedPosition tracks the one song
 * card being previewed through the owning SongOnlineActivity. Tapping a disabled card starts a
 * SongDownloader, guarded by the static MyApplication.songDownloading flag. The use button sends
 * the song path to Unity and closes the music picker.
 */
package app.songlist.local;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.nativead.AdEventListener;
import app.ads.nativead.SongListAdView;
import app.media.util.PrefsHelper;
import app.media.util.NetworkUtils;
import app.media.util.AppLog;
import app.media.util.SongDownloader;
import app.storage.AssetExtractor;
import app.storage.SongInfo;
import app.storage.SongInitializer;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.qualevia.photovideomakerwithsong.music.activity.SongOnlineActivity;
import com.qualevia.photovideomakerwithsong.view.DonutProgressWithRoundVal;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public SongOnlineActivity activity;
    public ArrayList<SongInfo> songs;
    public Context context;
    /**
     * A colour is picked at random on every bind, so a card's colour can change each time the list
     * is refreshed.
     */
    public String[] colors = {"#BCC2E6", "#A7D9D6", "#EBC7D3", "#DCB5E4", "#A6CAD8", "#D1D9A6", "#A7D7D9", "#A6D9B0"};
    /**
     * -1 means no card is previewed. While it is -1, binding leaves a recycled card's selected
     * state and icons as they were.
     */
    public int selectedPosition = -1;
    /**
     * Passed unchanged to togglePreview on every preview start or stop.
     */
    public int sourceTag = -1;
    public SongListAdView adLoader;
    /**
     * Holds the ad view most recently bound; every ad row shares this one view.
     */
    public View adView;

    public SongAdapter(ArrayList<SongInfo> songs, Context context) {
        this.songs = songs;
        this.context = context;
        // The instance is created only for its construction and is not kept.
        new SongInitializer(context);
        // The cast throws ClassCastException unless the adapter is built with a
        // SongOnlineActivity.
        activity = (SongOnlineActivity) context;
        int nativeAdType;
        int tag_native_ad_for_song_list = 0;
        try {
            // The preference is stored as a string and defaults to "0". A value that fails to
            // parse is printed, and the ad type stays 0.
            String tag_native_ad_for_song_list_string = PrefsHelper.getInstance(context).getString("tag_native_ad_for_song_list", tag_native_ad_for_song_list + "");
            tag_native_ad_for_song_list = Integer.parseInt(tag_native_ad_for_song_list_string);
        } catch (Exception e) {
            e.printStackTrace();
        }

        nativeAdType = tag_native_ad_for_song_list;
        // adListener is an instance field initialiser, which Java runs before this constructor
        // body, so it is already non-null when passed here.
        adLoader = new SongListAdView(context, nativeAdType, MyApplication.getInstance().songListAdmobId, MyApplication.getInstance().songListFbId, adListener);
        AppLog.debug("NativeAdTag", "MyApter Call");
    }

    /**
     * Only the tag is stored; sourceName is ignored.
     */
    public void setSourceTag(String sourceName, int sourceTag) {
        this.sourceTag = sourceTag;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * onCreateViewHolder and onBindViewHolder branch on these same two values, 1 for ad rows and 0
     * for songs.
     */
    @Override
    public int getItemViewType(int position) {
        if (songs.get(position).isChecked()) {
            AppLog.debug("SongNativeAd", "Return AD_TYPE " + position);
            return 1;
        } else {
            AppLog.debug("SongNativeAd", "Return Data " + position);

            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == 1) {
            // Every ad row receives the same view, so when two ad rows are on screen only the one
            // bound last shows it.
            adView = adLoader.detachRootView();
            AppLog.debug("NativeTemplete", "onBindViewHolder :" + "AD_TYPE " + position);
            // Detach the shared ad view from any previous row before reusing it
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Cleared before adding, so a recycled ad holder never ends up holding two children.
            NativeAdViewHolder.getContainer((NativeAdViewHolder) holder).removeAllViews();
            NativeAdViewHolder.getContainer((NativeAdViewHolder) holder).addView(adView);
        } else {
            // song is captured by the listeners below, together with position as it was at bind
            // time.
            final SongInfo song = songs.get(position);
            ((SongViewHolder) holder).songName.setText(song.path);
            ((SongViewHolder) holder).cardView.setCardBackgroundColor(Color.parseColor(pickRandomColor()));
            // enabled decides the layout: download controls when false, use and play controls when
            // true.
            if (!song.enabled) {
                ((SongViewHolder) holder).downloadLayout.setVisibility(View.VISIBLE);
                ((SongViewHolder) holder).useLayout.setVisibility(View.GONE);
            } else {
                ((SongViewHolder) holder).downloadLayout.setVisibility(View.GONE);
                ((SongViewHolder) holder).useLayout.setVisibility(View.VISIBLE);
            }

            // The matching card gets the pause icon and highlighted use button; every other card
            // is reset to play. After a refresh, at most one card therefore looks selected.
            if (selectedPosition != -1) {
                if (selectedPosition == position) {
                    ((SongViewHolder) holder).cardView.setSelected(true);
                    ((SongViewHolder) holder).useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                    ((SongViewHolder) holder).playIcon.setImageResource(R.drawable.ic_pause);

                } else {
                    ((SongViewHolder) holder).cardView.setSelected(false);
                    ((SongViewHolder) holder).useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.row_song_bg));
                    ((SongViewHolder) holder).playIcon.setImageResource(R.drawable.ic_play);

                }

            }
            if (!song.enabled) {
                // When highlighted is true, the ring replaces the download icon and shows
                // song.volume truncated to int, against the ring's maximum of 100.
                if (song.highlighted) {
                    ((SongViewHolder) holder).downloadIcon.setVisibility(View.GONE);
                    ((SongViewHolder) holder).progressRing.setVisibility(View.VISIBLE);
                    ((SongViewHolder) holder).progressRing.setProgress((int) song.volume);
                } else {
                    ((SongViewHolder) holder).downloadIcon.setVisibility(View.VISIBLE);
                    ((SongViewHolder) holder).progressRing.setVisibility(View.GONE);
                }

            }
            ((SongViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the list entry at the bound position rather than the captured song.
                    if (songs.get(position).enabled) {
                        // The tap flips the card's own selected state. The check that follows
                        // reads the new state to decide between starting and stopping the preview.
                        if (((SongViewHolder) holder).cardView.isSelected()) {
                            ((SongViewHolder) holder).cardView.setSelected(false);
                            ((SongViewHolder) holder).playIcon.setImageResource(R.drawable.ic_play);
                            ((SongViewHolder) holder).useButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.row_song_bg));

                            ((SongViewHolder) holder).useButton.setSelected(false);
                        } else {
                            ((SongViewHolder) holder).cardView.setSelected(true);
                            ((SongViewHolder) holder).playIcon.setImageResource(R.drawable.ic_pause);
                            ((SongViewHolder) holder).useButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.btn_gradiant_use_selected));

                            ((SongViewHolder) holder).useButton.setSelected(true);

                        }

                        if (((SongViewHolder) holder).cardView.isSelected()) {
                            selectedPosition = position;
                            // A null title still records selectedPosition but resets nothing and
                            // starts no preview.
                            if (songs.get(selectedPosition).getTitle() != null) {
                                ((SongOnlineActivity) getContext()).resetSelectedSong();

                                activity.togglePreview(songs.get(position).getTitle(), true, sourceTag);
                                AssetExtractor.selectedIndex = position;
                            }
                        } else {
                            selectedPosition = -1;
                            activity.togglePreview(songs.get(position).getTitle(), false, sourceTag);
                        }
                        // The full refresh rebinds every card, so the previously selected card is
                        // returned to its play state by the selectedPosition check in
                        // onBindViewHolder.
                        notifyDataSetChanged();

                    } else {

                        Toast toast;
                        // With no network a short toast is shown, and if another download is
                        // running a long toast is shown. Otherwise the flag is set, the ring is
                        // shown at 0 and the download starts. The early return skips toast.show,
                        // because toast is only assigned on the two refusal paths.
                        if (!new NetworkUtils().checkInternet(getContext(), true)) {
                            toast = Toast.makeText(activity, "Internet not available", Toast.LENGTH_SHORT);
                        } else if (MyApplication.songDownloading) {
                            toast = Toast.makeText(getContext(), "Please wait until another song download finished !", Toast.LENGTH_LONG);
                        } else {
                            // Nothing in this class clears the flag, so from here on every row
                            // refuses new downloads until it is reset elsewhere.
                            MyApplication.songDownloading = true;
                            ((SongViewHolder) holder).downloadIcon.setVisibility(View.GONE);
                            ((SongViewHolder) holder).progressRing.setVisibility(View.VISIBLE);
                            ((SongViewHolder) holder).progressRing.setProgress(0);
                            new SongDownloader(song, activity);
                            return;
                        }
                        toast.show();

                    }

                }
            });
            ((SongViewHolder) holder).useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getTitle() is the path sent to Unity. In template video mode "Music Manager"
                    // receives changeVideoSound. Otherwise "SelectMusic" receives
                    // GetSelectCropMusicPath in crop mode, or GetSelectedMusicPath.
                    String onlineMusicPath = song.getTitle();
                    AppLog.debug("TAGCHECKONLINEPATH", "->" + onlineMusicPath);
                    if (MyApplication.isTemplateVideoMode) {
                        AppLog.debug("changeSoundCheck", "Change Video Sound -> " + onlineMusicPath + " Exists -> " + new File(song.getTitle()).exists());
                        UnityPlayer.UnitySendMessage("Music Manager", "changeVideoSound", onlineMusicPath);
                    } else {
                        String methodName = "GetSelectedMusicPath";
                        if (MyApplication.isCropImageMode) {

                            methodName = "GetSelectCropMusicPath";
                        } else {
                            AppLog.debug("changeSoundCheck", "Change Image Sound -> ." + onlineMusicPath + " Exists -> " + new File(song.getTitle()).exists());

                        }
                        UnityPlayer.UnitySendMessage("SelectMusic", methodName, onlineMusicPath);

                    }
                    // Closes the picker screen after the path has been sent, if one is registered.
                    if (MyApplication.musicPickerActivity != null) {

                        MyApplication.musicPickerActivity.finish();
                    }
                }

            });


            ((SongViewHolder) holder).downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast toast;
                    // Same guard as the disabled-card tap, but here the ring is not switched on,
                    // so the row keeps its icon until it is rebound.
                    if (!new NetworkUtils().checkInternet(getContext(), true)) {
                        toast = Toast.makeText(activity, "Internet not available", Toast.LENGTH_SHORT);
                    } else if (MyApplication.songDownloading) {
                        toast = Toast.makeText(getContext(), "Please wait until another song download finished !", Toast.LENGTH_LONG);
                    } else {
                        MyApplication.songDownloading = true;
                        new SongDownloader(song, activity);
                        return;
                    }
                    toast.show();
                }
            });


        }
    }

    private Context getContext() {
        return context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Must agree with getItemViewType: 1 inflates the ad container, and any other value
        // inflates a song card.
        if (viewType == 1) {
            AppLog.debug("SongNativeAd", "Ad_Type");
            View layoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.admob_native_ad_container_song_list_obj, parent, false);

            holder = new NativeAdViewHolder(layoutView, viewType);
        } else {
            View layoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_online_song, parent, false);
            holder = new SongViewHolder(layoutView);
        }
        return holder;
    }

    /**
     * nextInt(colors.length) always returns an index from 0 to 7, so any of the eight colours can
     * be chosen with equal odds.
     */
    public String pickRandomColor() {
        Random rand = new Random();
        int i = rand.nextInt(colors.length);
        return colors[i];
    }

    public AdEventListener adListener = new AdEventListener() {
        @Override
        public void onAdLoaded(String tag) {
            // Refreshing every row lets bound ad rows pick up the newly loaded view. Failure,
            // click and dismissal events are ignored.
            notifyDataSetChanged();
        }

        @Override
        public void onAdFailed(String tag) {
        }

        @Override
        public void onAdClicked(String tag) {

        }

        @Override
        public void onAdDismissed() {
        }
    };

    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView songName;
        public CardView cardView;
        public TextView useButton;
        public LinearLayout itemLayout;
        public LinearLayout downloadLayout, downloadButton;
        public LinearLayout useLayout, playButton;
        public ImageView downloadIcon, downloadLabel;
        public ImageView playIcon;
        public DonutProgressWithRoundVal progressRing, progressBar;

        public SongViewHolder(View itemView) {
            super(itemView);
            songName = itemView.findViewById(R.id.tvMusicName);
            cardView = itemView.findViewById(R.id.image_content);
            useButton = itemView.findViewById(R.id.tvUseMusic);
            itemLayout = itemView.findViewById(R.id.image_layout);
            // The chained assignments make each pair of names refer to the same view, here and in
            // the three lines below.
            downloadButton = downloadLayout = itemView.findViewById(R.id.ll_download);
            playButton = useLayout = itemView.findViewById(R.id.llUseMusic);
            downloadLabel = downloadIcon = itemView.findViewById(R.id.iv_dowload);
            playIcon = itemView.findViewById(R.id.ivPopularPlayPause);
            progressBar = progressRing = itemView.findViewById(R.id.donut_progress);
            // With a maximum of 100, the whole-number values set while binding read as
            // percentages.
            progressRing.setMax(100);
        }
    }

    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public NativeAdViewHolder(final View view, final int adType) {
            super(view);
            // The shared ad view is placed into this LinearLayout.
            container = (LinearLayout) view.findViewById(R.id.llContainer);
            AppLog.debug("NativeAds", "Holder Call");
        }

        /**
         * Lets onBindViewHolder reach an ad holder's container after casting the holder.
         */
        public static LinearLayout getContainer(NativeAdViewHolder holder) {
            return holder.container;
        }
    }
}
