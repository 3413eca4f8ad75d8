/*
 * Shows a row of square thumbnails taken at even steps through a video. setVideo stores the Uri
 * and loads at once only if the view already has a width; otherwise the first onSizeChanged that
 * changes the width starts the load. loadFrames reads the frames on a new thread and posts the
 * finished list back to the UI thread, where it replaces frames and triggers onDraw, which lays
 * them left to right.
 */
package com.qualevia.photovideomakerwithsong.videogallerynew.Trimer.videotrimer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Strip of video frames under the range bar; frames are read on a worker thread. */
public class TimeLineView extends View {

    public Uri videoUri;
    public final List<Bitmap> frames = new ArrayList<>();

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideo(Uri uri) {
        videoUri = uri;
        if (getWidth() > 0) loadFrames();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (videoUri != null && w != oldw) loadFrames();
    }

    public void loadFrames() {
        // Uri and size are read here on the UI thread, so the worker uses the values from the
        // moment the load began.
        final Uri uri = videoUri;
        final int width = getWidth();
        final int height = Math.max(1, getHeight());
        new Thread(() -> {
            List<Bitmap> list = new ArrayList<>();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(getContext(), uri);
                String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // The metadata duration is in milliseconds and getFrameAtTime takes microseconds.
                // A missing duration gives 0, so every frame then comes from time 0.
                long durationUs = (d == null ? 0 : Long.parseLong(d)) * 1000;
                // One square per strip height, rounded up: width 1000 and height 120 give
                // ceil(8.33) = 9 frames.
                int count = Math.max(1, (int) Math.ceil(width / (double) height));
                for (int i = 0; i < count; i++) {
                    // Frame i is taken at duration*i/count, at the nearest sync frame. For 9000 ms
                    // and 9 frames the times are 0, 1,000,000 µs and so on up to 8,000,000 µs.
                    Bitmap frame = retriever.getFrameAtTime(durationUs * i / count, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) list.add(Bitmap.createScaledBitmap(frame, height, height, false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            // Runs even after a failure and posts whatever frames were read before it.
            post(() -> {
                frames.clear();
                frames.addAll(list);
                invalidate();
            });
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int x = 0;
        for (Bitmap frame : frames) {
            // Each frame is as wide as the strip is high, so 9 frames of 120 px cover 1080 px and
            // the last one is clipped at the right edge of a 1000 px strip.
            canvas.drawBitmap(frame, x, 0, null);
            x += frame.getWidth();
        }
    }
}
