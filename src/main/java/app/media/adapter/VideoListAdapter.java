/*
 * Shows VideoItem entries in a RecyclerView. Each row binds the item's name, formatted duration, a
 * Glide thumbnail and a formatted size, and wires play, info, delete and share actions. Holders
 * share the adapter's videos list by reference, so a delete made through a row removes the item
 * from the same list the adapter counts. getItemCount also switches FacebookLinkFragment's static
 * list and empty-state views on every call. The holder reaches the size formatting and the info
 * dialog on the adapter through static wrappers.
 */
package app.media.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.facebook.activity.PreviewActivityFaceBook;

import app.facebook.download.VideoItem;
import app.facebook.fragment.FacebookLinkFragment;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends
        RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    public Context context;
    public LayoutInflater inflater;

    /**
     * The same list object is handed to every holder, so removals made in a row's delete handler
     * change what getItemCount returns.
     */
    public ArrayList<VideoItem> videos;

    public VideoListAdapter(Context context, ArrayList<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // The inflater is looked up again on each call and stored in the field, so the field holds
        // whatever the last call fetched.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.facebook_row_video_list, parent, false);

        // The holder gets the adapter's list reference, not a copy of it.
        return new VideoViewHolder(view,videos);
    }


    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public TextView durationView,nameView,sizeView;
        public ImageView thumbView,deleteBtn,infoBtn,shareBtn;
        public View rootView;
        public ArrayList<VideoItem> videos;

        public VideoViewHolder(View itemView, ArrayList<VideoItem> videos) {
            super(itemView);

            this.rootView = itemView;
            this.videos = videos;
            durationView = (TextView) itemView.findViewById(R.id.time);
            thumbView = (ImageView) itemView.findViewById(R.id.thumb_video);
            nameView = (TextView) itemView.findViewById(R.id.video_name);
            RelativeLayout lv_bg = (RelativeLayout) itemView.findViewById(R.id.lv_bg);
            deleteBtn = (ImageView)itemView.findViewById(R.id.ivDelete);
            infoBtn = (ImageView)itemView.findViewById(R.id.ivInfo);
            shareBtn = (ImageView)itemView.findViewById(R.id.ivShare);
            sizeView = (TextView)itemView.findViewById(R.id.video_size);
        }
        @SuppressLint("ResourceAsColor")
        public void bind(int position) {
            // Every listener below captures this bind-time position. The delete handler calls
            // notifyDataSetChanged, which rebinds every row so that the captured positions follow
            // the shifted list.
            final String path = videos.get(position).getPath();
            nameView.setText(videos.get(position).getName());
            // The duration string is read as milliseconds. A non-numeric value throws
            // NumberFormatException out of bind.
            durationView.setText(formatDuration(Integer.parseInt(videos.get(position).getDuration())));



            ((RequestBuilder) com.bumptech.glide.Glide.with(context).asBitmap().load(Uri.fromFile(new File(videos.get(position).getPath()))).centerCrop()).into(thumbView);


                // The size string is read as a byte count and formatted through the adapter. A
                // non-numeric value throws here too.
                sizeView.setText(formatSizeOf(VideoListAdapter.this,Long.parseLong(videos.get(position).getSize())));

            // Listen for item click
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // The file path goes under the extra "pos" and the list index under
                    // "position".
                    Intent play = new Intent(context, PreviewActivityFaceBook.class);
                    play.putExtra("pos", path);
                    play.putExtra("position",position);
                    context.startActivity(play);
                }
            });

            infoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showVideoInfo(VideoListAdapter.this,videos.get(position).getPath(),videos.get(position).getName(),videos.get(position).getSize(),videos.get(position).getResolution());
                }
            });

            deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    try{
                        // The progress dialog is built now but shown only after the user confirms
                        // the delete.
                        final ProgressDialog mLoadingProgress;
                        mLoadingProgress = new ProgressDialog(context);
                        mLoadingProgress.setMessage("please Wait...");
                        final com.google.android.material.bottomsheet.BottomSheetDialog mbottomDialog  = new com.google.android.material.bottomsheet.BottomSheetDialog(context,R.style.AppAlertDialogExit);
                        // The inflater is taken from context cast to Activity, so this adapter
                        // must be created with an Activity context.
                        View _view = ((Activity) context).getLayoutInflater().inflate(R.layout.custom_delete_dialog, null);
                        mbottomDialog.setContentView(_view);

                        Button btn_delete=(Button)_view.findViewById(R.id.delete);
                        Button btn_cancel=(Button)_view.findViewById(R.id.Cancel);
                        TextView tvMainTitle=(TextView) _view.findViewById(R.id.tvMainTitle);

                        btn_delete.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                try {

                                    // The steps run in this order: show progress, delete the file,
                                    // drop the entry, refresh rows, then ask the media scanner
                                    // about the path.
                                    mLoadingProgress.show();
                                    File file = new File(videos.get(position).getPath());
                                    file.delete();
                                    // Removing by index shifts every later item down by one.
                                    videos.remove(position);
                                    notifyDataSetChanged();
                                    // A scan request for a path whose file is gone lets the media
                                    // store drop its entry for it.
                                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));


                                    // The Handler is built on the click thread's looper. After
                                    // 1000 ms it posts the toast, the list refresh and the
                                    // progress dismissal, all together.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            Toast.makeText(context, context.getString(R.string.files_deleted), Toast.LENGTH_SHORT).show();

                                            FacebookLinkFragment.refreshVideoList();
                                            mLoadingProgress.dismiss();
                                        }
                                    }, 1000);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Runs whether or not the delete threw, so the sheet always closes
                                // after Delete is tapped.
                                mbottomDialog.dismiss();

                            }
                        });

                        btn_cancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                mbottomDialog.dismiss();
                            }
                        });


                        // Only NotFoundException from building the sheet is caught here. Other
                        // exceptions propagate out of the click.
                        mbottomDialog.show();
                    }
                    catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            shareBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Uri uri;

                    // The authority is the package name plus ".provider". FileProvider throws
                    // IllegalArgumentException when the file lies outside the roots configured for
                    // that provider.
                    uri = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(videos.get(position).getPath()));

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("video/*");
                    // Lets the app chosen from the chooser read the content URI without holding
                    // storage permission.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_STREAM,
                            uri);
                    context.startActivity(Intent
                            .createChooser(share, "Share Video File"));

                }
            });

        }

    }
    /**
     * Picks the largest unit from B to TB that the size reaches and divides by it with integer
     * division, so fractions are cut off. For example, 1572864 bytes lands in the MB branch and
     * prints "1 MB". A negative size matches no branch and prints its raw value with " Bytes".
     */
    public final String formatSize(long size) {
        String suffix = " Bytes";

        if (size >= 0 && size < 1024) {
            suffix = " B";
        } else if (size >= 1024 && size < (1024 * 1024)) {
            suffix = " KB";
            size /= 1024;
        } else if (size >= (1024 * 1024) && size < (1024 * 1024 * 1024)) {
            suffix = " MB";
            size /= (1024 * 1024);
        } else if (size >= (1024 * 1024 * 1024) && size < (1024 * 1024 * 1024 * (long) 1024)) {
            suffix = " GB";
            size /= (1024 * 1024 * 1024);
        } else if (size >= (1024 * 1024 * 1024 * (long) 1024)){
            suffix = " TB";
            size /= (1024 * 1024 * 1024 * (long) 1024);
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        resultBuffer.append(suffix);
        return resultBuffer.toString();
    }
    /**
     * Takes milliseconds. Whole seconds come from duration/1000, and minutes stay unbounded until
     * they reach 60, when hours are split off. For example, 3725000 gives 3725 s: seconds 5,
     * minutes 62, then hours 1 and minutes 2, so "1:02:05". 65000 gives "1:05"; minutes are padded
     * only in the hour form.
     */
    public String formatDuration(int duration){
        int seconds = (int) ((duration / 1000) % 60);
        int minutes = (int) ((duration / 1000) / 60);

        String s = "";
        if (minutes >= 60){
            int hours = minutes / 60;
            minutes = minutes % 60;
            s = hours + ":" + ((minutes < 10)? "0" + minutes : minutes) + ":" +
                    ((seconds < 10)? "0" + seconds : seconds );
        }else{
            s = minutes + ":" + ((seconds < 10)? "0" + seconds : seconds );
        }
        return s;
    }

    @Override
    public int getItemCount() {

        // RecyclerView calls this often, and each call touches FacebookLinkFragment's static
        // views. Those views must already exist, or this throws.
        if (videos.size() > 0) {
            FacebookLinkFragment.videoList.setVisibility(View.VISIBLE);
            FacebookLinkFragment.noVideoLayout.setVisibility(View.GONE);
        } else {
            FacebookLinkFragment.videoList.setVisibility(View.GONE);
            FacebookLinkFragment.noVideoLayout.setVisibility(View.VISIBLE);
        }
        return videos.size();
    }

/**
 * A static entry point that the inner holder uses to reach the instance formatter.
 */
public static String formatSizeOf(VideoListAdapter adapter,long size) {
    return adapter.formatSize(size);
}

    public static void showVideoInfo(VideoListAdapter adapter,String path,String name,String size,String resolution) {
        adapter.showInfoDialog(path,name,size,resolution);
    }

    /**
     * Builds a non-cancelable dialog, so only its button closes it. The size string is parsed as a
     * long for display, and tapping the path opens a chooser for ACTION_GET_CONTENT with the path
     * parsed as a Uri.
     */
    public final void showInfoDialog(final String path, String name, String size, String resolution){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.info_dialog);

        TextView v_path = (TextView) dialog.findViewById(R.id.txt_path);
        v_path.setText(path);

        String formattedSize = formatSize(Long.parseLong(size));
        TextView v_name = (TextView) dialog.findViewById(R.id.txt_name);
        v_name.setText(name);

        v_path.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent vidIntent = new Intent(Intent.ACTION_GET_CONTENT);
                Uri chooserDir = Uri.parse(path);
                vidIntent.setDataAndType(chooserDir, "*/*");
                context.startActivity(Intent.createChooser(vidIntent, "Open folder"));
            }
        });

        TextView v_size = (TextView) dialog.findViewById(R.id.txt_size);
        v_size.setText(formatSize(Long.parseLong(size)));

        TextView resolutionText = (TextView) dialog.findViewById(R.id.txt_resolution);
        // The resolution string is shown as given, with a "W x H" hint appended.
        resolutionText.setText(resolution+"  W x H");

        Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
