/*
 * Holds four int constants for drawables. There are no methods or state, and callers read the
 * values directly.
 */
package app.resource.ids;

/**
 * Drawable IDs.
 */
@SuppressWarnings({"unused", "Duplicates", "RedundantSuppression", "NonFinalUtilityClass"})
public final class DrawableIds {
    public static final int ICON_1 = 2130837505;
    public static final int ICON_2 = 2130837506;
    public static final int ICON_19 = 2130837523;
    public static final int ICON_20 = 2130837524;
}
