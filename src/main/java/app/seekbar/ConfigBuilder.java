/*
 * Collects BubbleSeekBar settings in a fluent builder. Each setter returns this for chaining, and
 * apply passes the whole builder to seekBar.applyConfig. Only a few fields have setters. The rest
 * are public and keep Java defaults (0 or false) unless assigned directly.
 */
package app.seekbar;

import com.qualevia.photovideomakerwithsong.view.Customseekbar.BubbleSeekBar;

public class ConfigBuilder {
    public int bubbleColor;
    public int bubbleTextSize;
    public int bubbleTextColor;
    public boolean showBubble;
    public long delayMillis;
    public boolean rtl;
    public float minValue;
    public float stepValue;
    public float maxValue;
    public boolean touchToSeek;
    public int trackSize;
    public int secondTrackSize;
    public int thumbRadius;
    public int thumb2Radius;
    public int trackColor;
    public int secondTrackColor;
    public int thumbColor;
    public int bubbleOffset;
    public boolean showSections;
    public boolean alwaysShowBubble;
    public boolean showSectionText;
    public int textSize;
    public int textColor;
    public int sectionCount;
    public int sectionOffset;
    public boolean vertical;
    public int thumb1Color;
    public int thumb2Color;
    public boolean autoAdjustSection;
    public long animationDuration;
    public boolean reverse;
    public boolean hapticFeedback;
    public BubbleSeekBar seekBar;


    public ConfigBuilder(BubbleSeekBar seekBar){
        this.seekBar = seekBar;
    }

    public ConfigBuilder enableAlwaysShowBubble() {
        this.alwaysShowBubble = true;
        return this;
    }

    public ConfigBuilder enableTouchToSeek() {
        touchToSeek = true;
        return this;
    }

    /**
     * Stored as is; no check that the step is positive or fits between minValue and maxValue.
     */
    public ConfigBuilder setStep(float step) {
        stepValue=step;
        return this;
    }

    /**
     * Nothing here checks that minValue stays below maxValue; the values are handed to the seek
     * bar unchanged.
     */
    public ConfigBuilder setMinValue(float range) {
        minValue = range;
        return this;
    }

    public ConfigBuilder setMaxValue(float range) {
        maxValue = range;
        return this;
    }

    /**
     * Returns void, so it must end a chain; the seek bar reads the fields of this builder.
     */
    public void apply(){
        seekBar.applyConfig(this);
    }

    public ConfigBuilder setBubbleOffset(int offset) {
        this.bubbleOffset = offset;
        return this;
    }

    /**
     * Stored without range checks; a count of 0 is passed through to the seek bar as is.
     */
    public ConfigBuilder setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
        return this;
    }
}
