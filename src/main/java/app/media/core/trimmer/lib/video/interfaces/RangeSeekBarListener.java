/*
 * Every callback gets the same three arguments (the bar, the index of the thumb involved and its
 * value), so one listener can serve both thumbs by checking the index.
 */
package app.media.core.trimmer.lib.video.interfaces;

import com.qualevia.photovideomakerwithsong.videogallerynew.Trimer.videotrimer.view.RangeSeekBarView;

/** Moves of the two thumbs of the range bar; value is a percentage of the video. */
public interface RangeSeekBarListener {
    void onCreate(RangeSeekBarView rangeSeekBarView, int thumb, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int thumb, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int thumb, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int thumb, float value);
}
