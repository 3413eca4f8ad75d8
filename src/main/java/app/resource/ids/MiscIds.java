/*
 * Holds a single int constant, with no methods, no state and no call order to respect.
 */
package app.resource.ids;

/**
 * Miscellaneous resource IDs.
 */
@SuppressWarnings({"unused", "Duplicates", "RedundantSuppression", "NonFinalUtilityClass"})
public final class MiscIds {
    public static final int VALUE_0 = 2131755008;
}
