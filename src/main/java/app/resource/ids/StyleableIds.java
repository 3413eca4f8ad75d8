/*
 * Keeps thirty int arrays of attribute IDs, ATTRS_01 to ATTRS_30, next to int constants whose
 * values are positions in those arrays, so a reader can write ATTRS_29[ATTRS_29_INDEX_43] rather
 * than a bare number. There are no methods and no state beyond these static fields. The pairing
 * rests on names and values alone. The compiler checks neither that an INDEX constant is used with
 * its own array nor that it stays below that array's length, so any reordering of an array must be
 * matched by hand in its INDEX constants.
 */
package app.resource.ids;

/**
 * Resource style IDs.
 * <p>
 * Each ATTRS_NN array lists attribute IDs; ATTRS_NN_INDEX_K is the position K in that array.
 */
@SuppressWarnings({"unused", "Duplicates", "RedundantSuppression", "NonFinalUtilityClass"})
public final class StyleableIds {
    // The index constants are laid out in rows that mix several arrays, and row order has no
    // effect on anything. Each value must equal the position it names: ATTRS_04_INDEX_5 = 5
    // selects ATTRS_04[5], which is 2130968684. These are static final ints with constant
    // initializers, so javac copies the number into each class that uses them, and a changed value
    // reaches only callers that are recompiled.
    public static final int ATTRS_04_INDEX_5 = 5;
    public static final int ATTRS_07_INDEX_1 = 1;
    // ATTRS_14 has 21 entries, and its constants name positions 0 to 16, 19 and 20. Positions 17
    // and 18, holding 2130969441 and 2130969444, have no name here.
    public static final int ATTRS_14_INDEX_15 = 15;
    public static final int ATTRS_24_INDEX_1 = 1;
    public static final int ATTRS_27_INDEX_7 = 7;
    // Worked example: ATTRS_29_INDEX_43 = 43 picks ATTRS_29[43] = 2130969364. Applying the same
    // constant to a shorter array such as ATTRS_07, which has seven entries, would throw
    // ArrayIndexOutOfBoundsException, and the type system cannot stop it because every INDEX
    // constant is a plain int.
    public static final int ATTRS_29_INDEX_43 = 43;

    // Constants of different arrays can share a value: ATTRS_07_INDEX_2 and ATTRS_24_INDEX_2 both
    // equal 2 yet point at unrelated entries, 2130968798 and 2130968890. Swapping them still
    // compiles and silently reads the other ID.
    public static final int ATTRS_04_INDEX_6 = 6;
    public static final int ATTRS_07_INDEX_2 = 2;
    public static final int ATTRS_14_INDEX_16 = 16;
    public static final int ATTRS_24_INDEX_2 = 2;
    public static final int ATTRS_27_INDEX_8 = 8;
    public static final int ATTRS_29_INDEX_44 = 44;

    public static final int ATTRS_04_INDEX_7 = 7;
    public static final int ATTRS_07_INDEX_3 = 3;
    public static final int ATTRS_14_INDEX_19 = 19;
    public static final int ATTRS_24_INDEX_3 = 3;
    public static final int ATTRS_27_INDEX_9 = 9;
    public static final int ATTRS_29_INDEX_45 = 45;

    public static final int ATTRS_04_INDEX_8 = 8;
    public static final int ATTRS_07_INDEX_4 = 4;
    public static final int ATTRS_14_INDEX_20 = 20;
    public static final int ATTRS_24_INDEX_4 = 4;
    public static final int ATTRS_27_INDEX_10 = 10;
    public static final int ATTRS_29_INDEX_46 = 46;

    public static final int ATTRS_04_INDEX_9 = 9;
    public static final int ATTRS_07_INDEX_5 = 5;
    public static final int ATTRS_24_INDEX_5 = 5;
    public static final int ATTRS_27_INDEX_12 = 12;
    public static final int ATTRS_29_INDEX_47 = 47;

    public static final int ATTRS_04_INDEX_10 = 10;
    public static final int ATTRS_07_INDEX_6 = 6;
    public static final int ATTRS_15_INDEX_1 = 1;
    public static final int ATTRS_24_INDEX_6 = 6;
    public static final int ATTRS_27_INDEX_14 = 14;
    public static final int ATTRS_29_INDEX_48 = 48;

    public static final int ATTRS_04_INDEX_11 = 11;
    public static final int ATTRS_15_INDEX_2 = 2;
    public static final int ATTRS_24_INDEX_7 = 7;
    public static final int ATTRS_29_INDEX_49 = 49;

    // ATTRS_08 and ATTRS_10 both begin with 2130968679, so ATTRS_08_INDEX_0 and ATTRS_10_INDEX_0
    // select the same ID from two separate arrays.
    public static final int ATTRS_08_INDEX_0 = 0;
    public static final int ATTRS_15_INDEX_3 = 3;
    public static final int ATTRS_24_INDEX_8 = 8;
    public static final int ATTRS_28_INDEX_0 = 0;
    public static final int ATTRS_29_INDEX_50 = 50;

    public static final int ATTRS_05_INDEX_3 = 3;
    public static final int ATTRS_08_INDEX_1 = 1;
    public static final int ATTRS_15_INDEX_4 = 4;
    public static final int ATTRS_24_INDEX_9 = 9;
    public static final int ATTRS_29_INDEX_51 = 51;

    public static final int ATTRS_15_INDEX_5 = 5;
    // ATTRS_29_INDEX_0 opens the longest set of constants: ATTRS_29 has sixty of them, more than
    // any other array here.
    public static final int ATTRS_29_INDEX_0 = 0;
    public static final int ATTRS_29_INDEX_54 = 54;

    public static final int ATTRS_06_INDEX_0 = 0;
    public static final int ATTRS_09_INDEX_0 = 0;
    public static final int ATTRS_15_INDEX_6 = 6;
    public static final int ATTRS_25_INDEX_0 = 0;
    public static final int ATTRS_29_INDEX_1 = 1;
    public static final int ATTRS_29_INDEX_55 = 55;

    public static final int ATTRS_06_INDEX_1 = 1;
    public static final int ATTRS_09_INDEX_1 = 1;
    public static final int ATTRS_15_INDEX_7 = 7;
    public static final int ATTRS_25_INDEX_1 = 1;
    public static final int ATTRS_29_INDEX_2 = 2;
    public static final int ATTRS_29_INDEX_56 = 56;

    public static final int ATTRS_06_INDEX_2 = 2;
    public static final int ATTRS_09_INDEX_2 = 2;
    public static final int ATTRS_15_INDEX_8 = 8;
    public static final int ATTRS_25_INDEX_2 = 2;
    public static final int ATTRS_29_INDEX_3 = 3;
    public static final int ATTRS_29_INDEX_57 = 57;

    public static final int ATTRS_06_INDEX_3 = 3;
    public static final int ATTRS_09_INDEX_3 = 3;
    public static final int ATTRS_25_INDEX_3 = 3;
    public static final int ATTRS_29_INDEX_4 = 4;
    public static final int ATTRS_29_INDEX_58 = 58;

    public static final int ATTRS_06_INDEX_4 = 4;
    public static final int ATTRS_09_INDEX_4 = 4;
    // ATTRS_16_INDEX_0 through ATTRS_16_INDEX_9 cover all ten ATTRS_16 entries in order, so every
    // position has a name and the highest, 9, equals the length minus one.
    public static final int ATTRS_16_INDEX_0 = 0;
    public static final int ATTRS_25_INDEX_4 = 4;
    public static final int ATTRS_29_INDEX_5 = 5;
    public static final int ATTRS_29_INDEX_59 = 59;

    public static final int ATTRS_06_INDEX_5 = 5;
    public static final int ATTRS_09_INDEX_5 = 5;
    public static final int ATTRS_16_INDEX_1 = 1;
    public static final int ATTRS_25_INDEX_5 = 5;
    public static final int ATTRS_29_INDEX_6 = 6;
    public static final int ATTRS_29_INDEX_60 = 60;

    public static final int ATTRS_06_INDEX_6 = 6;
    public static final int ATTRS_09_INDEX_6 = 6;
    public static final int ATTRS_16_INDEX_2 = 2;
    public static final int ATTRS_25_INDEX_6 = 6;
    public static final int ATTRS_29_INDEX_7 = 7;
    public static final int ATTRS_29_INDEX_61 = 61;

    public static final int ATTRS_06_INDEX_7 = 7;
    public static final int ATTRS_09_INDEX_7 = 7;
    public static final int ATTRS_16_INDEX_3 = 3;
    public static final int ATTRS_25_INDEX_7 = 7;
    public static final int ATTRS_29_INDEX_8 = 8;

    public static final int ATTRS_06_INDEX_8 = 8;
    public static final int ATTRS_09_INDEX_8 = 8;
    public static final int ATTRS_16_INDEX_4 = 4;
    public static final int ATTRS_29_INDEX_9 = 9;
    public static final int ATTRS_30_INDEX_0 = 0;

    public static final int ATTRS_06_INDEX_9 = 9;
    public static final int ATTRS_09_INDEX_9 = 9;
    public static final int ATTRS_16_INDEX_5 = 5;
    public static final int ATTRS_26_INDEX_0 = 0;
    public static final int ATTRS_29_INDEX_10 = 10;
    public static final int ATTRS_30_INDEX_1 = 1;

    public static final int ATTRS_06_INDEX_10 = 10;
    public static final int ATTRS_09_INDEX_10 = 10;
    public static final int ATTRS_16_INDEX_6 = 6;
    public static final int ATTRS_26_INDEX_1 = 1;
    public static final int ATTRS_29_INDEX_11 = 11;
    public static final int ATTRS_30_INDEX_2 = 2;

    public static final int ATTRS_06_INDEX_11 = 11;
    public static final int ATTRS_09_INDEX_11 = 11;
    public static final int ATTRS_16_INDEX_7 = 7;
    public static final int ATTRS_26_INDEX_2 = 2;
    public static final int ATTRS_29_INDEX_12 = 12;

    public static final int ATTRS_06_INDEX_12 = 12;
    public static final int ATTRS_09_INDEX_12 = 12;
    public static final int ATTRS_16_INDEX_8 = 8;
    public static final int ATTRS_26_INDEX_3 = 3;
    public static final int ATTRS_29_INDEX_13 = 13;

    public static final int ATTRS_06_INDEX_13 = 13;
    public static final int ATTRS_09_INDEX_15 = 15;
    public static final int ATTRS_16_INDEX_9 = 9;
    public static final int ATTRS_26_INDEX_4 = 4;
    public static final int ATTRS_29_INDEX_14 = 14;

    public static final int ATTRS_06_INDEX_14 = 14;
    public static final int ATTRS_09_INDEX_16 = 16;
    public static final int ATTRS_26_INDEX_5 = 5;
    public static final int ATTRS_29_INDEX_15 = 15;

    public static final int ATTRS_06_INDEX_15 = 15;
    public static final int ATTRS_17_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_6 = 6;
    public static final int ATTRS_29_INDEX_16 = 16;

    public static final int ATTRS_06_INDEX_16 = 16;
    public static final int ATTRS_10_INDEX_0 = 0;
    public static final int ATTRS_17_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_7 = 7;
    public static final int ATTRS_29_INDEX_17 = 17;

    public static final int ATTRS_01_INDEX_0 = 0;
    public static final int ATTRS_06_INDEX_17 = 17;
    public static final int ATTRS_17_INDEX_2 = 2;
    public static final int ATTRS_26_INDEX_8 = 8;
    public static final int ATTRS_29_INDEX_18 = 18;

    public static final int ATTRS_01_INDEX_1 = 1;
    public static final int ATTRS_06_INDEX_18 = 18;
    public static final int ATTRS_11_INDEX_0 = 0;
    public static final int ATTRS_17_INDEX_3 = 3;
    public static final int ATTRS_26_INDEX_9 = 9;
    public static final int ATTRS_29_INDEX_19 = 19;

    public static final int ATTRS_01_INDEX_2 = 2;
    public static final int ATTRS_06_INDEX_19 = 19;
    public static final int ATTRS_11_INDEX_1 = 1;
    public static final int ATTRS_17_INDEX_4 = 4;
    public static final int ATTRS_26_INDEX_10 = 10;
    public static final int ATTRS_29_INDEX_20 = 20;

    public static final int ATTRS_01_INDEX_3 = 3;
    public static final int ATTRS_06_INDEX_20 = 20;
    // ATTRS_17's constants jump from 4 to 8. ATTRS_17_INDEX_8 therefore selects 2130969514, four
    // places after ATTRS_17[4], not the next entry.
    public static final int ATTRS_17_INDEX_8 = 8;
    public static final int ATTRS_26_INDEX_11 = 11;
    public static final int ATTRS_29_INDEX_21 = 21;

    public static final int ATTRS_01_INDEX_4 = 4;
    public static final int ATTRS_06_INDEX_21 = 21;
    public static final int ATTRS_12_INDEX_0 = 0;
    public static final int ATTRS_17_INDEX_9 = 9;
    public static final int ATTRS_26_INDEX_12 = 12;
    public static final int ATTRS_29_INDEX_22 = 22;

    public static final int ATTRS_01_INDEX_5 = 5;
    public static final int ATTRS_06_INDEX_22 = 22;
    public static final int ATTRS_12_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_13 = 13;
    public static final int ATTRS_29_INDEX_23 = 23;

    public static final int ATTRS_01_INDEX_6 = 6;
    public static final int ATTRS_06_INDEX_23 = 23;
    public static final int ATTRS_12_INDEX_2 = 2;
    public static final int ATTRS_18_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_14 = 14;
    public static final int ATTRS_29_INDEX_24 = 24;

    public static final int ATTRS_01_INDEX_7 = 7;
    public static final int ATTRS_06_INDEX_24 = 24;
    public static final int ATTRS_18_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_15 = 15;
    public static final int ATTRS_29_INDEX_25 = 25;

    public static final int ATTRS_06_INDEX_25 = 25;
    public static final int ATTRS_13_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_16 = 16;
    public static final int ATTRS_29_INDEX_26 = 26;

    public static final int ATTRS_02_INDEX_0 = 0;
    public static final int ATTRS_06_INDEX_26 = 26;
    public static final int ATTRS_19_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_17 = 17;
    public static final int ATTRS_29_INDEX_27 = 27;

    public static final int ATTRS_02_INDEX_1 = 1;
    public static final int ATTRS_06_INDEX_27 = 27;
    public static final int ATTRS_14_INDEX_0 = 0;
    public static final int ATTRS_19_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_18 = 18;
    public static final int ATTRS_29_INDEX_28 = 28;

    public static final int ATTRS_06_INDEX_28 = 28;
    public static final int ATTRS_14_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_19 = 19;
    public static final int ATTRS_29_INDEX_29 = 29;

    public static final int ATTRS_03_INDEX_0 = 0;
    public static final int ATTRS_06_INDEX_29 = 29;
    public static final int ATTRS_14_INDEX_2 = 2;
    public static final int ATTRS_20_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_20 = 20;
    public static final int ATTRS_29_INDEX_30 = 30;

    public static final int ATTRS_03_INDEX_1 = 1;
    public static final int ATTRS_06_INDEX_30 = 30;
    public static final int ATTRS_14_INDEX_3 = 3;
    public static final int ATTRS_20_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_21 = 21;
    public static final int ATTRS_29_INDEX_31 = 31;

    public static final int ATTRS_03_INDEX_2 = 2;
    public static final int ATTRS_06_INDEX_31 = 31;
    public static final int ATTRS_14_INDEX_4 = 4;
    public static final int ATTRS_26_INDEX_22 = 22;
    public static final int ATTRS_29_INDEX_32 = 32;

    public static final int ATTRS_03_INDEX_3 = 3;
    public static final int ATTRS_06_INDEX_32 = 32;
    public static final int ATTRS_14_INDEX_5 = 5;
    public static final int ATTRS_21_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_23 = 23;
    public static final int ATTRS_29_INDEX_33 = 33;

    public static final int ATTRS_03_INDEX_4 = 4;
    public static final int ATTRS_06_INDEX_33 = 33;
    public static final int ATTRS_14_INDEX_6 = 6;
    public static final int ATTRS_21_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_24 = 24;
    public static final int ATTRS_29_INDEX_34 = 34;

    public static final int ATTRS_03_INDEX_5 = 5;
    public static final int ATTRS_06_INDEX_34 = 34;
    public static final int ATTRS_14_INDEX_7 = 7;
    public static final int ATTRS_29_INDEX_35 = 35;

    public static final int ATTRS_03_INDEX_6 = 6;
    public static final int ATTRS_06_INDEX_35 = 35;
    public static final int ATTRS_14_INDEX_8 = 8;
    public static final int ATTRS_22_INDEX_0 = 0;
    public static final int ATTRS_27_INDEX_0 = 0;
    public static final int ATTRS_29_INDEX_36 = 36;

    public static final int ATTRS_06_INDEX_36 = 36;
    public static final int ATTRS_14_INDEX_9 = 9;
    public static final int ATTRS_22_INDEX_1 = 1;
    public static final int ATTRS_27_INDEX_1 = 1;
    public static final int ATTRS_29_INDEX_37 = 37;

    public static final int ATTRS_04_INDEX_0 = 0;
    // ATTRS_06's numbering passes from 36 to 38, so ATTRS_06_INDEX_38 selects 2130969448, two
    // places after ATTRS_06[36], with no constant between them.
    public static final int ATTRS_06_INDEX_38 = 38;
    public static final int ATTRS_14_INDEX_10 = 10;
    public static final int ATTRS_22_INDEX_2 = 2;
    public static final int ATTRS_27_INDEX_2 = 2;
    public static final int ATTRS_29_INDEX_38 = 38;

    public static final int ATTRS_04_INDEX_1 = 1;
    public static final int ATTRS_06_INDEX_39 = 39;
    public static final int ATTRS_14_INDEX_11 = 11;
    public static final int ATTRS_27_INDEX_3 = 3;
    public static final int ATTRS_29_INDEX_39 = 39;

    public static final int ATTRS_04_INDEX_2 = 2;
    public static final int ATTRS_06_INDEX_40 = 40;
    public static final int ATTRS_14_INDEX_12 = 12;
    public static final int ATTRS_23_INDEX_0 = 0;
    public static final int ATTRS_27_INDEX_4 = 4;
    public static final int ATTRS_29_INDEX_40 = 40;

    public static final int ATTRS_04_INDEX_3 = 3;
    public static final int ATTRS_14_INDEX_13 = 13;
    public static final int ATTRS_27_INDEX_5 = 5;
    public static final int ATTRS_29_INDEX_41 = 41;

    public static final int ATTRS_04_INDEX_4 = 4;
    public static final int ATTRS_07_INDEX_0 = 0;
    public static final int ATTRS_14_INDEX_14 = 14;
    public static final int ATTRS_24_INDEX_0 = 0;
    public static final int ATTRS_27_INDEX_6 = 6;
    // ATTRS_29_INDEX_42 is the last index constant. Everything below is the arrays these constants
    // index. Unlike the ints above, the arrays are not constant expressions and are read at run
    // time through their static fields.
    public static final int ATTRS_29_INDEX_42 = 42;

    // Each array below is in strictly ascending numeric order with no repeated entry. Keeping that
    // order means a new value goes to its sorted place, which moves every later entry up by one.
    // Every INDEX constant of that array at or after the insertion point must then grow by one.
    // ATTRS_01 holds eight entries, all named by ATTRS_01_INDEX_0 to ATTRS_01_INDEX_7.
    public static final int[] ATTRS_01 = {
            16842964,
            16843919,
            16844096,
            2130969025,
            2130969045,
            2130969248,
            2130969249,
            2130969510};

    // Two entries, named by indices 0 and 1.
    public static final int[] ATTRS_02 = {
            2130969246,
            2130969247};

    // Seven entries, with a constant for every position from 0 to 6.
    public static final int[] ATTRS_03 = {
            2130968659,
            2130968670,
            2130968672,
            2130969128,
            2130969301,
            2130969337,
            2130969666};

    // Thirteen entries. Constants name positions 0 to 11, so the last entry, 2130969444, has no
    // INDEX constant.
    public static final int[] ATTRS_04 = {
            16843840,
            2130968667,
            2130968681,
            2130968682,
            2130968683,
            2130968684,
            2130968685,
            2130968687,
            2130968688,
            2130968689,
            2130969106,
            2130969441,
            2130969444};

    // Thirteen entries, of which only position 3 is named. ATTRS_05_INDEX_3 selects 2130968770,
    // and the other twelve entries are reached by no named position.
    public static final int[] ATTRS_05 = {
            16843071,
            16843072,
            2130968769,
            2130968770,
            2130968771,
            2130968773,
            2130968774,
            2130968775,
            2130968879,
            2130968880,
            2130968881,
            2130968882,
            2130968883};

    // Forty-one entries, the second-largest array, with constants for 0 to 36 and 38 to 40. The
    // pair 2130969441 and 2130969444 at positions 36 and 37 also appears in ATTRS_04, ATTRS_09,
    // ATTRS_14, ATTRS_17, ATTRS_20 and ATTRS_29. Each array holds its own literal copy, so a
    // change to either ID has to be made in every one of them.
    public static final int[] ATTRS_06 = {
            16842804,
            16842904,
            16842923,
            16843039,
            16843087,
            16843237,
            2130968781,
            2130968782,
            2130968783,
            2130968784,
            2130968786,
            2130968787,
            2130968788,
            2130968790,
            2130968791,
            2130968792,
            2130968793,
            2130968794,
            2130968795,
            2130968796,
            2130968801,
            2130968802,
            2130968803,
            2130968805,
            2130968823,
            2130968824,
            2130968825,
            2130968826,
            2130968827,
            2130968828,
            2130968829,
            2130969036,
            2130969119,
            2130969131,
            2130969135,
            2130969423,
            2130969441,
            2130969444,
            2130969448,
            2130969585,
            2130969591};

    // Seven entries, fully named by indices 0 to 6.
    public static final int[] ATTRS_07 = {
            2130968780,
            2130968797,
            2130968798,
            2130968799,
            2130969438,
            2130969467,
            2130969468};

    // Two entries, both named.
    public static final int[] ATTRS_08 = {
            2130968679,
            2130968680};

    // Seventeen entries. Constants name positions 0 to 12, 15 and 16, so positions 13 and 14,
    // holding 2130969441 and 2130969444, are unnamed, and ATTRS_09_INDEX_15 selects 2130969448.
    public static final int[] ATTRS_09 = {
            16842766,
            2130968667,
            2130968668,
            2130968690,
            2130969025,
            2130969036,
            2130969060,
            2130969061,
            2130969119,
            2130969129,
            2130969304,
            2130969403,
            2130969423,
            2130969441,
            2130969444,
            2130969448,
            2130969663};

    // A single-entry array, so ATTRS_10_INDEX_0 is its only valid index and any larger index
    // throws ArrayIndexOutOfBoundsException.
    public static final int[] ATTRS_10 = {
            2130968679};

    // Two entries, both named.
    public static final int[] ATTRS_11 = {
            2130969170,
            2130969252};

    // Three entries, named 0 to 2.
    public static final int[] ATTRS_12 = {
            16843017,
            16843264,
            2130969102};

    // One entry, named by ATTRS_13_INDEX_0.
    public static final int[] ATTRS_13 = {
            16843296};

    // Twenty-one entries. Positions 1 to 4 hold the same four values as ATTRS_16[0] to
    // ATTRS_16[3], so ATTRS_14_INDEX_1 and ATTRS_16_INDEX_0 select equal IDs even though their
    // numbers differ by one.
    public static final int[] ATTRS_14 = {
            16842964,
            16843191,
            16843192,
            16843193,
            16843194,
            16843237,
            2130968667,
            2130968668,
            2130968893,
            2130969025,
            2130969130,
            2130969132,
            2130969133,
            2130969134,
            2130969136,
            2130969137,
            2130969423,
            2130969441,
            2130969444,
            2130969514,
            2130969515};

    // Nine entries, with constants running from 1 to 8. Position 0, holding 16843277, has no INDEX
    // constant.
    public static final int[] ATTRS_15 = {
            16843277,
            2130968951,
            2130968952,
            2130968953,
            2130968954,
            2130969412,
            2130969686,
            2130969687,
            2130969688};

    // Ten entries, each named by ATTRS_16_INDEX_0 to ATTRS_16_INDEX_9.
    public static final int[] ATTRS_16 = {
            16843191,
            16843192,
            16843193,
            16843194,
            2130969154,
            2130969163,
            2130969164,
            2130969171,
            2130969172,
            2130969176};

    // Ten entries. Positions 5 to 7, holding 2130969441, 2130969444 and 2130969506, have no
    // constants. Positions 8 and 9 repeat the values of ATTRS_14[19] and ATTRS_14[20].
    public static final int[] ATTRS_17 = {
            16843237,
            2130968772,
            2130968781,
            2130968783,
            2130969423,
            2130969441,
            2130969444,
            2130969506,
            2130969514,
            2130969515};

    // Two entries, with the same values in the same order as ATTRS_19.
    public static final int[] ATTRS_18 = {
            2130968767,
            2130969664};

    // Equal in content to ATTRS_18 but created as a separate array object, so the two compare
    // unequal with == even though Arrays.equals finds them equal.
    public static final int[] ATTRS_19 = {
            2130968767,
            2130969664};

    // Two entries, 2130969441 and 2130969444, the pair that recurs inside several larger arrays.
    // Here both positions are named.
    public static final int[] ATTRS_20 = {
            2130969441,
            2130969444};

    // Two entries, equal to ATTRS_22 without its first value, so ATTRS_21_INDEX_0 and
    // ATTRS_22_INDEX_1 select the same ID.
    public static final int[] ATTRS_21 = {
            16844159,
            2130969251};

    // Three entries, named 0 to 2. Its first value, 16842804, also begins ATTRS_06 and ATTRS_30.
    public static final int[] ATTRS_22 = {
            16842804,
            16844159,
            2130969251};

    // One entry, named by ATTRS_23_INDEX_0.
    public static final int[] ATTRS_23 = {
            2130968686};

    // Ten entries from 2130968888 to 2130968898, skipping 2130968893. Entry k equals 2130968888 +
    // k for k up to 4 and 2130968889 + k from 5 on, so index 5 gives 2130968894.
    public static final int[] ATTRS_24 = {
            2130968888,
            2130968889,
            2130968890,
            2130968891,
            2130968892,
            2130968894,
            2130968895,
            2130968896,
            2130968897,
            2130968898};

    // Eight entries, all named by indices 0 to 7.
    public static final int[] ATTRS_25 = {
            16843039,
            2130968613,
            2130968628,
            2130968664,
            2130968667,
            2130968668,
            2130969025,
            2130969299};

    // Twenty-five entries, all named. Values rise by one per position except that 2130969552 does
    // not occur. Entry k is therefore 2130969530 + k for k up to 21 and 2130969531 + k afterwards,
    // so ATTRS_26_INDEX_22 gives 2130969553.
    public static final int[] ATTRS_26 = {
            2130969530,
            2130969531,
            2130969532,
            2130969533,
            2130969534,
            2130969535,
            2130969536,
            2130969537,
            2130969538,
            2130969539,
            2130969540,
            2130969541,
            2130969542,
            2130969543,
            2130969544,
            2130969545,
            2130969546,
            2130969547,
            2130969548,
            2130969549,
            2130969550,
            2130969551,
            2130969553,
            2130969554,
            2130969555};

    // Sixteen entries: twelve values below 2130969091 come first, then four larger ones. Constants
    // name 0 to 10, 12 and 14, so ATTRS_27_INDEX_12 selects 2130969091 and ATTRS_27_INDEX_14
    // selects 2130969560, while positions 11, 13 and 15 are unnamed.
    public static final int[] ATTRS_27 = {
            16842901,
            16842902,
            16842903,
            16842904,
            16842906,
            16842907,
            16843105,
            16843106,
            16843107,
            16843108,
            16843692,
            16844165,
            2130969091,
            2130969100,
            2130969560,
            2130969588};

    // One entry, named by ATTRS_28_INDEX_0.
    public static final int[] ATTRS_28 = {
            2130969586};

    // The largest array, with sixty-two entries, so its highest constant, ATTRS_29_INDEX_61, must
    // equal the length minus one. Positions 52 and 53 hold 2130969441 and 2130969444 and have no
    // name, and ATTRS_29_INDEX_54 selects 2130969497.
    public static final int[] ATTRS_29 = {
            16842766,
            16842906,
            16843088,
            2130968696,
            2130968697,
            2130968698,
            2130968699,
            2130968700,
            2130968701,
            2130968702,
            2130968703,
            2130968704,
            2130968705,
            2130968706,
            2130968899,
            2130968900,
            2130968901,
            2130968902,
            2130968903,
            2130968904,
            2130969028,
            2130969029,
            2130969030,
            2130969031,
            2130969032,
            2130969033,
            2130969037,
            2130969038,
            2130969039,
            2130969040,
            2130969041,
            2130969042,
            2130969043,
            2130969115,
            2130969116,
            2130969117,
            2130969118,
            2130969122,
            2130969123,
            2130969124,
            2130969125,
            2130969362,
            2130969363,
            2130969364,
            2130969365,
            2130969366,
            2130969391,
            2130969392,
            2130969393,
            2130969399,
            2130969400,
            2130969401,
            2130969441,
            2130969444,
            2130969497,
            2130969498,
            2130969499,
            2130969500,
            2130969501,
            2130969522,
            2130969523,
            2130969524};

    // Three entries, named by ATTRS_30_INDEX_0 to ATTRS_30_INDEX_2. The class ends after this
    // array, with no methods or initializer code that reads any of its fields.
    public static final int[] ATTRS_30 = {
            16842804,
            2130969034,
            2130969035};

}
