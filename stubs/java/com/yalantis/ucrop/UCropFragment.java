/*
 * Stand-in for uCrop's com.yalantis.ucrop.UCropFragment (uCrop is not served here). It shows the source
 * picture in the crop frame: the largest centred rectangle of the requested aspect ratio (the whole picture
 * when none is set). cropAndSaveImage() really crops: on a background thread it decodes the source Uri, cuts
 * the frame, scales it down to the maximum result size, writes the output Uri in the compression format and
 * quality of the options, and then tells the host (UCropFragmentCallback) on the main thread:
 * loadingProgress(true), onCropFinish(RESULT_OK with the output Uri, or UCrop.RESULT_ERROR with the error),
 * loadingProgress(false).
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropFragment extends Fragment {
    public static final String TAG = "UCropFragment";

    private UCropFragmentCallback callback;

    public static UCropFragment newInstance(Bundle uCrop) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(uCrop);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (UCropFragmentCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            Bitmap preview = decode(inflater.getContext(), (Uri) getArguments().getParcelable(UCrop.EXTRA_INPUT_URI), 1024);
            // The preview is fixed, so the frame cannot be moved, zoomed or rotated, unlike
            // uCrop's crop view, where the user's gestures decide the cut.
            if (preview != null) image.setImageBitmap(cropToFrame(preview));
        } catch (IOException e) {
            image.setContentDescription(String.valueOf(e));
        }
        return root;
    }

    public void cropAndSaveImage() {
        final Bundle args = getArguments();
        final Context context = requireContext().getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        callback.loadingProgress(true);
        new Thread(() -> {
            UCropResult result;
            try {
                Uri output = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
                Bitmap cropped = scaleDown(cropToFrame(decode(context, (Uri) args.getParcelable(UCrop.EXTRA_INPUT_URI), 0)));
                // Without options this writes PNG at quality 100, while uCrop defaults to JPEG at
                // quality 90.
                Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                        args.getString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME, Bitmap.CompressFormat.PNG.name()));
                try (OutputStream out = "file".equals(output.getScheme())
                        ? new FileOutputStream(output.getPath()) : context.getContentResolver().openOutputStream(output)) {
                    if (!cropped.compress(format, args.getInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 100), out)) {
                        throw new IOException("cannot write " + output);
                    }
                }
                // Only the output Uri is returned, whereas uCrop's result also carries the crop's
                // aspect ratio, size and offsets.
                result = new UCropResult(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            } catch (Exception e) {
                result = new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
            }
            final UCropResult finished = result;
            main.post(() -> {
                callback.onCropFinish(finished);
                callback.loadingProgress(false);
            });
        }, "UCropFragment").start();
    }

    /** Decodes the Uri, sampled so that neither side is above maxSide (0: full size). */
    private static Bitmap decode(Context context, Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSide > 0) {
            options.inJustDecodeBounds = true;
            try (InputStream in = open(context, uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > maxSide) options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
        }
        try (InputStream in = open(context, uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) throw new IOException("cannot decode " + uri);
            return bitmap;
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return new FileInputStream(uri.getPath());
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        return in;
    }

    /** The largest centred rectangle of the requested aspect ratio (whole picture when none). */
    private Bitmap cropToFrame(Bitmap source) {
        float x = getArguments().getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float y = getArguments().getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        if (x <= 0 || y <= 0) return source;
        int w = source.getWidth(), h = source.getHeight();
        Rect frame;
        if (w * y > h * x) {
            int fw = Math.max(1, Math.round(h * x / y));
            frame = new Rect((w - fw) / 2, 0, (w - fw) / 2 + fw, h);
        } else {
            int fh = Math.max(1, Math.round(w * y / x));
            frame = new Rect(0, (h - fh) / 2, w, (h - fh) / 2 + fh);
        }
        return Bitmap.createBitmap(source, frame.left, frame.top, frame.width(), frame.height());
    }

    private Bitmap scaleDown(Bitmap bitmap) {
        int maxX = getArguments().getInt(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = getArguments().getInt(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxX <= 0 || maxY <= 0 || (bitmap.getWidth() <= maxX && bitmap.getHeight() <= maxY)) return bitmap;
        float scale = Math.min((float) maxX / bitmap.getWidth(), (float) maxY / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
