/*
 * Holds appearance settings for an ad view in four groups (primary, secondary, call-to-action and
 * title). Each group has a background colour drawable, a text size, a typeface and a text colour,
 * and there is also an icon background. The fields are public and the getters only read them back.
 * Builder starts from a fresh AdStyle and hands it out through getStyle, with values set on it
 * directly.
 */
package app.ads.style;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

public class AdStyle {
    /**
     * Unset fields keep Java defaults: null for drawables and typefaces, 0 for sizes and colours.
     * The getters return them as they are.
     */
    public ColorDrawable primaryBackground;
    public float primaryTextSize;
    public Typeface primaryTypeface;
    public int primaryTextColor;
    public ColorDrawable iconBackground;

    public ColorDrawable secondaryBackground;
    public float secondaryTextSize;
    public Typeface secondaryTypeface;
    public int secondaryTextColor;

    public ColorDrawable ctaBackground;
    public float ctaTextSize;
    public Typeface ctaTypeface;
    public int ctaTextColor;

    public ColorDrawable titleBackground;
    public float titleTextSize;
    public Typeface titleTypeface;
    public int titleTextColor;


    public ColorDrawable getPrimaryBackground() {
        return this.primaryBackground;
    }

    public float getPrimaryTextSize() {
        return this.primaryTextSize;
    }

    public Typeface getPrimaryTypeface() {
        return this.primaryTypeface;
    }

    public int getPrimaryTextColor() {
        return this.primaryTextColor;
    }

    public ColorDrawable getIconBackground() {
        return this.iconBackground;
    }

    public ColorDrawable getSecondaryBackground() {
        return this.secondaryBackground;
    }

    public float getSecondaryTextSize() {
        return this.secondaryTextSize;
    }

    public Typeface getSecondaryTypeface() {
        return this.secondaryTypeface;
    }

    public int getSecondaryTextColor() {
        return this.secondaryTextColor;
    }

    public ColorDrawable getCtaBackground() {
        return this.ctaBackground;
    }

    public float getCtaTextSize() {
        return this.ctaTextSize;
    }

    public Typeface getCtaTypeface() {
        return this.ctaTypeface;
    }

    public int getCtaTextColor() {
        return this.ctaTextColor;
    }

    public ColorDrawable getTitleBackground() {
        return this.titleBackground;
    }

    public float getTitleTextSize() {
        return this.titleTextSize;
    }

    public Typeface getTitleTypeface() {
        return this.titleTypeface;
    }

    public int getTitleTextColor() {
        return this.titleTextColor;
    }


    /**
     * Has no setters: the one style it creates is exposed through the public style field, and
     * getStyle returns that same instance on every call.
     */
    public static class Builder {
        public AdStyle style;

        public Builder(){
            style = new AdStyle();
        }

        public AdStyle getStyle() {
            return style;
        }
    }
}
