/*
 * Holds two int constants for layouts. As compile-time constants, their values are copied into
 * every class that reads them.
 */
package app.resource.ids;

/**
 * Layout IDs.
 */
@SuppressWarnings({"unused", "Duplicates", "RedundantSuppression", "NonFinalUtilityClass"})
public final class LayoutIds {
    public static final int LAYOUT_2 = 2131427330;
    public static final int LAYOUT_15 = 2131427343;
}
