/*
 * Holds fixed groups of integer attribute resource ids, one public static array per group, for
 * passing to Android styled-attribute lookups. Callers read the arrays directly, since the class
 * has no methods or instance state. The position of an id within its array is the index at which
 * its value comes back from such a lookup, so order matters within each group.
 */
package resources;

/**
 * Final, with only static fields, so nothing extends or instantiates it for state.
 */
public final class ResourceIds {

    // Attribute id arrays used for styleable lookups.

    public static final int[] attrGroupA = {
            2130969146, 2130969147, 2130969303, 2130969308, 2130969312, 2130969315
    };

    /**
     * Thirty-two ids rising by one without gaps, so index i holds 2130968723 + i; for example,
     * index 5 is 2130968728. Inserting or reordering an entry shifts every later index a lookup
     * returns.
     */
    public static final int[] attrGroupB = {
            2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729,
            2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738,
            2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747,
            2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968753, 2130968754
    };

    public static final int[] attrGroupC = {
            2130968817, 2130968818, 2130968819, 2130968820
    };

    /**
     * Also thirty-two consecutive ids, from 2130968906 to 2130968937.
     */
    public static final int[] attrGroupD = {
            2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912,
            2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921,
            2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930,
            2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937
    };

    /**
     * Single-entry group, so its only value is read at index 0.
     */
    public static final int[] attrGroupE = {
            2130969013
    };

    /**
     * Eighteen consecutive ids, from 2130968970 to 2130968987.
     */
    public static final int[] attrGroupF = {
            2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976,
            2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985,
            2130968986, 2130968987
    };

    public static final int[] attrGroupG = {
            2130968860, 2130968861
    };

    public static final int[] attrGroupH = {
            2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459,
            2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465
    };

    public static final int[] attrGroupI = {
            2130969107
    };

    public static final int[] attrGroupJ = {
            2130969608
    };

    public static final int[] attrGroupK = {
            2130969647, 2130969648, 2130969649
    };

    /**
     * Begins right after the last id of attrGroupK, but the two remain separate arrays, so indices
     * into one do not carry over to the other.
     */
    public static final int[] attrGroupL = {
            2130969650, 2130969651, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656,
            2130969657, 2130969658, 2130969659, 2130969660, 2130969661, 2130969662
    };

}
