/*
 * Sizes the surface for a video from a zoom mode string, the display orientation and the video's
 * shape. applyVideoSize gets the size from computeSize, writes it into the layout params and sets
 * the surface buffer to the video's own dimensions. computeSize branches on "Stretch", "Fit
 * Screen", "100%" or any other mode. aspectRatio flips its ratio with orientation, so the same
 * formula means different things in each branch. updateZoomLimits separately stores minimum and
 * maximum bounds, which are read through the getters.
 */
package com.galretec.lyriq.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class ResizeSurfaceView extends SurfaceView {

    private boolean fixedAspect = Boolean.parseBoolean(null);

    /**
     * Each value stays -1 until applyVideoSize or updateZoomLimits sets it.
     */
    private int maxHeight = -1, maxWidth = -1, minHeight = -1, minWidth = -1, currentHeight = -1, currentWidth = -1;

    private int zoomPercentage = -1;

    VideoSize currentSize;

    ViewGroup.LayoutParams layoutParams;

    public ResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void applyVideoSize(float screenWidth, float screenHeight, int videoWidth, int videoHeight, String zoom) {
        // keepAspect is passed as false, so Stretch here always fills the display's full pixel
        // size.
        currentSize = computeSize(screenWidth, screenHeight, videoWidth, videoHeight, zoom, false);
        layoutParams = getLayoutParams();
        layoutParams.height = currentSize.height;
        layoutParams.width = currentSize.width;
        currentWidth = currentSize.width;
        currentHeight = currentSize.height;
        setLayoutParams(layoutParams);
        // The buffer keeps the video's resolution while the view takes the computed size, so the
        // picture is scaled to the view.
        getHolder().setFixedSize(videoWidth, videoHeight);
        setVisibility(View.VISIBLE);
    }

    public int getZoomPercentage() {
        return this.zoomPercentage;
    }

    private VideoSize computeSize(float screenWidth, float screenHeight, int videoWidth, int videoHeight, String zoom, boolean keepAspect) {
        VideoSize temp = new VideoSize();
        String mode = zoom;
        String fullZoom;
        // "100%" is laid out like "Fit Screen" first and scaled down at the end
        if ("100%".equals(zoom)) {
            fullZoom = "100%";
            mode = "Fit Screen";
        } else {
            fullZoom = null;
        }
        // With a zero or negative video dimension, temp is returned as constructed and no size is
        // set here.
        if (videoWidth > 0 && videoHeight > 0) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            int screenWidthPixels = metrics.widthPixels;
            int screenHeightPixels = metrics.heightPixels;
            int marginPixels = (int) (0 * getContext().getResources().getDisplayMetrics().density);
            float videoAspectRatio = aspectRatio(videoWidth, videoHeight);
            if ("Stretch".equals(mode)) {
                temp.height = screenHeightPixels;
                temp.width = screenWidthPixels;
                if (keepAspect) {
                    if (videoWidth > videoHeight) {
                        temp.width = (int) (((float) temp.height) / videoAspectRatio);
                    } else {
                        temp.height = (int) (videoAspectRatio * ((float) temp.width));
                    }
                }
            } else if (screenWidthPixels < screenHeightPixels) {
                if (videoWidth > videoHeight) {
                    // Modes other than Fit Screen fill the display height and overflow sideways: a
                    // 1920x1080 video on a 1080x1920 display becomes 1920 high and 3413 wide. Fit
                    // Screen uses the passed screen size instead: with 1080 by 1920 passed, 1080 /
                    // 1.78 = 607 is not above 1920, so the result is 1080 wide and 607 high.
                    if (!"Fit Screen".equals(mode)) {
                        temp.height = screenHeightPixels;
                        temp.width = (int) (((float) screenHeightPixels) * videoAspectRatio);
                    } else if (screenWidth / videoAspectRatio > screenHeight) {
                        temp.height = (int) screenHeight;
                        temp.width = (int) (screenHeight * videoAspectRatio);
                    } else {
                        temp.height = (int) (screenWidth / videoAspectRatio);
                        temp.width = (int) screenWidth;
                    }
                } else if (videoWidth <= videoHeight) {
                    if (!"Fit Screen".equals(mode)) {
                        temp.height = screenHeightPixels;
                        temp.width = (int) (((float) screenHeightPixels) * videoAspectRatio);
                    } else if (screenHeight * videoAspectRatio > screenWidth) {
                        temp.height = (int) (screenWidth / videoAspectRatio);
                        temp.width = (int) screenWidth;
                    } else {
                        temp.height = (int) screenHeight;
                        temp.width = (int) (screenHeight * videoAspectRatio);
                    }
                }
            } else if (screenWidthPixels > screenHeightPixels) {
                if (videoWidth > videoHeight) {
                    // This is the height at full display width. On a 2340x1080 display, a
                    // 1920x1080 video gives 2340 * 0.5625 = 1316, so diff is -236.
                    int temp_height = (int) (((float) screenWidthPixels) * videoAspectRatio);
                    int diff = screenHeightPixels - temp_height;
                    if (!"Fit Screen".equals(mode)) {
                        double d = (double) diff;
                        double d2 = (double) temp_height;
                        double d3 = (double) (diff < 0 ? -1 : 1);
                        // d3 carries diff's sign, so height becomes 1316 + 1.5 * 236 = 1670 and
                        // width becomes 1670 / 0.5625 = 2968, both past the display.
                        temp.height = (int) (d2 + d3 * 1.5d * d);
                        temp.width = (int) (((float) temp.height) / videoAspectRatio);
                    } else if (temp_height > screenHeightPixels) {
                        temp.height = screenHeightPixels - marginPixels;
                        temp.width = (int) (((float) temp.height) / videoAspectRatio);
                    } else if (temp_height < screenHeightPixels) {
                        temp.height = temp_height;
                        temp.width = screenWidthPixels;
                    } else {
                        temp.width = screenWidthPixels + (screenHeightPixels - temp_height);
                        double d4 = (double) temp_height;
                        double d5 = (double) (screenHeightPixels - temp_height);
                        temp.height = (int) (d4 + (d5 * 1.5d));
                    }
                } else if (videoWidth >= videoHeight) {
                    temp.height = screenHeightPixels - marginPixels;
                    temp.width = temp.height;
                } else if ("Fit Screen".equals(mode)) {
                    temp.height = screenHeightPixels - marginPixels;
                    temp.width = (int) (((float) temp.height) / videoAspectRatio);
                } else {
                    temp.height = (int) (((float) screenWidthPixels) * videoAspectRatio);
                    temp.width = screenWidthPixels;
                }
            }
            // fullZoom is either null or the same "100%" literal set above, so this identity test
            // holds only in "100%" mode.
            if (fullZoom == "100%") {
                if (videoWidth > videoHeight) {
                    // In landscape the fitted 1920 width halves to 960, with height 960 * 0.5625 =
                    // 540. In portrait, width becomes the passed screen width over 1.5, 1080 to
                    // 720, with height 720 / 1.78 = 405.
                    if (screenWidthPixels > screenHeightPixels) {
                        temp.width /= 2;
                        temp.height = (int) (((float) temp.width) * videoAspectRatio);
                    } else {
                        temp.width = (int) (screenWidth / 1.5d);
                        temp.height = (int) (((float) temp.width) / videoAspectRatio);
                    }
                } else if (screenWidthPixels > screenHeightPixels) {
                    temp.height /= 2;
                    temp.width = (int) (((float) temp.height) / videoAspectRatio);
                } else {
                    temp.height = (int) (screenHeight / 1.5d);
                    temp.width = (int) (((float) temp.height) * videoAspectRatio);
                }
            }
        }
        return temp;
    }

    /**
     * For a 1920x1080 video this returns 1.78 on a portrait display and 0.5625 on a landscape one,
     * which is why the callers multiply in some branches and divide in others.
     */
    private float aspectRatio(int videoWidth, int videoHeight) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        if (metrics.widthPixels < metrics.heightPixels) {
            return ((float) videoWidth) / ((float) videoHeight);
        }
        return ((float) videoHeight) / ((float) videoWidth);
    }


    /**
     * A wide video gets width-led bounds in landscape and height-led bounds in portrait, and a
     * tall one the reverse. For example, a 1920x1080 video on a 2340x1080 display gives max width
     * 7020, min width 640, min height 360 and max height 3948.
     */
    public void updateZoomLimits(int videoWidth, int videoHeight) {
        DisplayMetrics matrics = getContext().getResources().getDisplayMetrics();
        int screenWidth = matrics.widthPixels, screenHeight = matrics.heightPixels;
        float videoAspectRatio = aspectRatio(videoWidth, videoHeight);
        if (videoWidth > videoHeight) {
            if (screenWidth > screenHeight) {
                this.maxWidth = screenWidth * 3;
                this.minWidth = videoWidth / 3;
                this.minHeight = (int) (((float) this.minWidth) * videoAspectRatio);
                this.maxHeight = (int) (((float) this.maxWidth) * videoAspectRatio);
                return;
            }
            this.maxHeight = screenHeight * 4;
            this.minHeight = videoHeight / 3;
            this.minWidth = (int) (((float) this.minHeight) * videoAspectRatio);
            this.maxWidth = (int) (((float) this.maxHeight) * videoAspectRatio);
        } else if (screenWidth > screenHeight) {
            this.maxHeight = screenHeight * 4;
            this.minHeight = videoHeight / 3;
            this.minWidth = (int) (((float) this.minHeight) / videoAspectRatio);
            this.maxWidth = (int) (((float) this.maxHeight) / videoAspectRatio);
        } else {
            this.maxWidth = screenWidth * 3;
            this.minWidth = videoWidth / 3;
            this.minHeight = (int) (((float) this.minWidth) / videoAspectRatio);
            this.maxHeight = (int) (((float) this.maxWidth) / videoAspectRatio);
        }
    }

    public int getMinWidth() {
        return this.minWidth;
    }

    public int getMaxWidth() {
        return this.maxWidth;
    }

    public int getMaxHeight() {
        return this.maxHeight;
    }

    public int getMinHeight() {
        return this.minHeight;
    }
}
