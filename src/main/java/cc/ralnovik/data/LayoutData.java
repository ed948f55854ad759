/*
 * Maps each horizontal and vertical layout resource ID, in both a framed and a borderless form, to
 * the pixel width and height of every region in that layout. getLayoutSizeArray switches on the
 * resource ID to pick one fixed table of ratio pairs and passes it to calculate. calculate scales
 * the first value of each pair by mScreenWidth and the second by mScreenHeight, then truncates to
 * int. Those two static fields are the only mutable state, and their values at call time decide
 * every result, so callers must store the real screen size before asking. An unknown ID gives
 * null.
 */
package cc.ralnovik.data;

import cc.ralnovik.R;

/**
 * Holds only static members. The string style names and the int resource IDs are declared side by
 * side, but nothing in this class links a name to its ID.
 */
public class LayoutData {

    /**
     * Read on every call to calculate, so a change takes effect on the next getLayoutSizeArray
     * call and never alters arrays already returned. Each first-column ratio is multiplied by this
     * value, so at the default 1280 a ratio of 0.734375 gives exactly 940.
     */
    public static int mScreenWidth = 1280;
    /**
     * Multiplies the second ratio of every row. At the default 720, 0.962962963 gives 693.33,
     * which truncates to 693. Nothing here checks that width and height are positive; zero gives
     * all-zero heights.
     */
    public static int mScreenHeight = 720;

    /**
     * Thirty horizontal style names follow, numbered 001 to 030. They are plain string constants
     * and play no part in the size lookup, which works only on the int IDs below.
     */
    public static final String H_STYLE_001 = "h-style-001";
    public static final String H_STYLE_002 = "h-style-002";
    public static final String H_STYLE_003 = "h-style-003";
    public static final String H_STYLE_004 = "h-style-004";
    public static final String H_STYLE_005 = "h-style-005";
    public static final String H_STYLE_006 = "h-style-006";
    public static final String H_STYLE_007 = "h-style-007";
    public static final String H_STYLE_008 = "h-style-008";
    public static final String H_STYLE_009 = "h-style-009";
    public static final String H_STYLE_010 = "h-style-010";
    public static final String H_STYLE_011 = "h-style-011";
    public static final String H_STYLE_012 = "h-style-012";
    public static final String H_STYLE_013 = "h-style-013";
    public static final String H_STYLE_014 = "h-style-014";
    public static final String H_STYLE_015 = "h-style-015";
    public static final String H_STYLE_016 = "h-style-016";
    public static final String H_STYLE_017 = "h-style-017";
    public static final String H_STYLE_018 = "h-style-018";
    public static final String H_STYLE_019 = "h-style-019";
    public static final String H_STYLE_020 = "h-style-020";
    public static final String H_STYLE_021 = "h-style-021";
    public static final String H_STYLE_022 = "h-style-022";
    public static final String H_STYLE_023 = "h-style-023";
    public static final String H_STYLE_024 = "h-style-024";
    public static final String H_STYLE_025 = "h-style-025";
    public static final String H_STYLE_026 = "h-style-026";
    public static final String H_STYLE_027 = "h-style-027";
    public static final String H_STYLE_028 = "h-style-028";
    public static final String H_STYLE_029 = "h-style-029";
    public static final String H_STYLE_030 = "h-style-030";
    /**
     * Ten vertical style names, numbered 001 to 010, kept separate from the horizontal set.
     */
    public static final String V_STYLE_001 = "v-style-001";
    public static final String V_STYLE_002 = "v-style-002";
    public static final String V_STYLE_003 = "v-style-003";
    public static final String V_STYLE_004 = "v-style-004";
    public static final String V_STYLE_005 = "v-style-005";
    public static final String V_STYLE_006 = "v-style-006";
    public static final String V_STYLE_007 = "v-style-007";
    public static final String V_STYLE_008 = "v-style-008";
    public static final String V_STYLE_009 = "v-style-009";
    public static final String V_STYLE_010 = "v-style-010";

    /**
     * Each ID is a static final copy of an R.layout field. The switch in getLayoutSizeArray uses
     * these as case labels, which compiles only while every R.layout value is a compile-time
     * constant and all of them are distinct; a duplicate case value is a compile error.
     */
    public static final int H_STYLE_001_ID = R.layout.layout_h_style_001;
    public static final int H_STYLE_002_ID = R.layout.layout_h_style_002;
    public static final int H_STYLE_003_ID = R.layout.layout_h_style_003;
    public static final int H_STYLE_004_ID = R.layout.layout_h_style_004;
    public static final int H_STYLE_005_ID = R.layout.layout_h_style_005;
    public static final int H_STYLE_006_ID = R.layout.layout_h_style_006;
    public static final int H_STYLE_007_ID = R.layout.layout_h_style_007;
    public static final int H_STYLE_008_ID = R.layout.layout_h_style_008;
    public static final int H_STYLE_009_ID = R.layout.layout_h_style_009;
    public static final int H_STYLE_010_ID = R.layout.layout_h_style_010;
    public static final int H_STYLE_011_ID = R.layout.layout_h_style_011;
    public static final int H_STYLE_012_ID = R.layout.layout_h_style_012;
    public static final int H_STYLE_013_ID = R.layout.layout_h_style_013;
    public static final int H_STYLE_014_ID = R.layout.layout_h_style_014;
    public static final int H_STYLE_015_ID = R.layout.layout_h_style_015;
    public static final int H_STYLE_016_ID = R.layout.layout_h_style_016;
    public static final int H_STYLE_017_ID = R.layout.layout_h_style_017;
    public static final int H_STYLE_018_ID = R.layout.layout_h_style_018;
    public static final int H_STYLE_019_ID = R.layout.layout_h_style_019;
    public static final int H_STYLE_020_ID = R.layout.layout_h_style_020;
    public static final int H_STYLE_021_ID = R.layout.layout_h_style_021;
    public static final int H_STYLE_022_ID = R.layout.layout_h_style_022;
    public static final int H_STYLE_023_ID = R.layout.layout_h_style_023;
    public static final int H_STYLE_024_ID = R.layout.layout_h_style_024;
    public static final int H_STYLE_025_ID = R.layout.layout_h_style_025;
    public static final int H_STYLE_026_ID = R.layout.layout_h_style_026;
    public static final int H_STYLE_027_ID = R.layout.layout_h_style_027;
    public static final int H_STYLE_028_ID = R.layout.layout_h_style_028;
    public static final int H_STYLE_029_ID = R.layout.layout_h_style_029;
    public static final int H_STYLE_030_ID = R.layout.layout_h_style_030;
    /**
     * Vertical IDs. Their tables still scale column 0 by mScreenWidth, so the stored screen size,
     * not the ID, decides which axis each ratio lands on.
     */
    public static final int V_STYLE_001_ID = R.layout.layout_v_style_001;
    public static final int V_STYLE_002_ID = R.layout.layout_v_style_002;
    public static final int V_STYLE_003_ID = R.layout.layout_v_style_003;
    public static final int V_STYLE_004_ID = R.layout.layout_v_style_004;
    public static final int V_STYLE_005_ID = R.layout.layout_v_style_005;
    public static final int V_STYLE_006_ID = R.layout.layout_v_style_006;
    public static final int V_STYLE_007_ID = R.layout.layout_v_style_007;
    public static final int V_STYLE_008_ID = R.layout.layout_v_style_008;
    public static final int V_STYLE_009_ID = R.layout.layout_v_style_009;
    public static final int V_STYLE_010_ID = R.layout.layout_v_style_010;

    /**
     * Borderless variants of each framed layout. Their tables use larger ratios that reach 1.0, so
     * their regions fill the full stored width or height.
     */
    public static final int H_STYLE_001_BORDERLESS_ID = R.layout.layout_h_style_001_borderless;
    public static final int H_STYLE_002_BORDERLESS_ID = R.layout.layout_h_style_002_borderless;
    public static final int H_STYLE_003_BORDERLESS_ID = R.layout.layout_h_style_003_borderless;
    public static final int H_STYLE_004_BORDERLESS_ID = R.layout.layout_h_style_004_borderless;
    public static final int H_STYLE_005_BORDERLESS_ID = R.layout.layout_h_style_005_borderless;
    public static final int H_STYLE_006_BORDERLESS_ID = R.layout.layout_h_style_006_borderless;
    public static final int H_STYLE_007_BORDERLESS_ID = R.layout.layout_h_style_007_borderless;
    public static final int H_STYLE_008_BORDERLESS_ID = R.layout.layout_h_style_008_borderless;
    public static final int H_STYLE_009_BORDERLESS_ID = R.layout.layout_h_style_009_borderless;
    public static final int H_STYLE_010_BORDERLESS_ID = R.layout.layout_h_style_010_borderless;
    public static final int H_STYLE_011_BORDERLESS_ID = R.layout.layout_h_style_011_borderless;
    public static final int H_STYLE_012_BORDERLESS_ID = R.layout.layout_h_style_012_borderless;
    public static final int H_STYLE_013_BORDERLESS_ID = R.layout.layout_h_style_013_borderless;
    public static final int H_STYLE_014_BORDERLESS_ID = R.layout.layout_h_style_014_borderless;
    public static final int H_STYLE_015_BORDERLESS_ID = R.layout.layout_h_style_015_borderless;
    public static final int H_STYLE_016_BORDERLESS_ID = R.layout.layout_h_style_016_borderless;
    public static final int H_STYLE_017_BORDERLESS_ID = R.layout.layout_h_style_017_borderless;
    public static final int H_STYLE_018_BORDERLESS_ID = R.layout.layout_h_style_018_borderless;
    public static final int H_STYLE_019_BORDERLESS_ID = R.layout.layout_h_style_019_borderless;
    public static final int H_STYLE_020_BORDERLESS_ID = R.layout.layout_h_style_020_borderless;
    public static final int H_STYLE_021_BORDERLESS_ID = R.layout.layout_h_style_021_borderless;
    public static final int H_STYLE_022_BORDERLESS_ID = R.layout.layout_h_style_022_borderless;
    public static final int H_STYLE_023_BORDERLESS_ID = R.layout.layout_h_style_023_borderless;
    public static final int H_STYLE_024_BORDERLESS_ID = R.layout.layout_h_style_024_borderless;
    public static final int H_STYLE_025_BORDERLESS_ID = R.layout.layout_h_style_025_borderless;
    public static final int H_STYLE_026_BORDERLESS_ID = R.layout.layout_h_style_026_borderless;
    public static final int H_STYLE_027_BORDERLESS_ID = R.layout.layout_h_style_027_borderless;
    public static final int H_STYLE_028_BORDERLESS_ID = R.layout.layout_h_style_028_borderless;
    public static final int H_STYLE_029_BORDERLESS_ID = R.layout.layout_h_style_029_borderless;
    public static final int H_STYLE_030_BORDERLESS_ID = R.layout.layout_h_style_030_borderless;
    /**
     * Borderless vertical IDs. Each one maps to its own mLayoutV*_borderless table in the switch.
     */
    public static final int V_STYLE_001_BORDERLESS_ID = R.layout.layout_v_style_001_borderless;
    public static final int V_STYLE_002_BORDERLESS_ID = R.layout.layout_v_style_002_borderless;
    public static final int V_STYLE_003_BORDERLESS_ID = R.layout.layout_v_style_003_borderless;
    public static final int V_STYLE_004_BORDERLESS_ID = R.layout.layout_v_style_004_borderless;
    public static final int V_STYLE_005_BORDERLESS_ID = R.layout.layout_v_style_005_borderless;
    public static final int V_STYLE_006_BORDERLESS_ID = R.layout.layout_v_style_006_borderless;
    public static final int V_STYLE_007_BORDERLESS_ID = R.layout.layout_v_style_007_borderless;
    public static final int V_STYLE_008_BORDERLESS_ID = R.layout.layout_v_style_008_borderless;
    public static final int V_STYLE_009_BORDERLESS_ID = R.layout.layout_v_style_009_borderless;
    public static final int V_STYLE_010_BORDERLESS_ID = R.layout.layout_v_style_010_borderless;


    /**
     * Each row is one region, as {width ratio, height ratio}, and the row order is the order of
     * the returned array. At 1280x720 this gives 940x693, 300x453 and 300x226; the 0.3148148148
     * row gives 226.67, which truncates to 226.
     */
    private static final double[][] mLayoutH1 = new double[][]{
            new double[]{0.734375, 0.962962963},
            new double[]{0.234375, 0.6296296296},
            new double[]{0.234375, 0.3148148148}};

    /**
     * At 1280x720 this gives 960x720, 320x473 and 320x246. The two small heights add up to 719,
     * not 720, because calculate truncates each product separately.
     */
    private static final double[][] mLayoutH1_borderless = new double[][]{
            new double[]{0.75, 1.0},
            new double[]{0.25, 0.6574074074},
            new double[]{0.25, 0.34259259259}};

    /**
     * Holds the same values as mLayoutH1, so both style IDs yield identical sizes. Editing one
     * table does not change the other.
     */
    private static final double[][] mLayoutH2 =  new double[][]{
            new double[]{0.734375, 0.962962963},
            new double[]{0.234375, 0.6296296296},
            new double[]{0.234375, 0.3148148148}};

    /**
     * Same values as mLayoutH1_borderless: 960x720, 320x473 and 320x246 at 1280x720.
     */
    private static final double[][] mLayoutH2_borderless =  new double[][]{
            new double[]{0.75, 1.0},
            new double[]{0.25, 0.6574074074},
            new double[]{0.25, 0.34259259259}};

    /**
     * Two wide regions come first, then the tall narrow one: 940x453, 940x226 and 300x693 at
     * 1280x720.
     */
    private static final double[][] mLayoutH3 = new double[][]{
            new double[]{0.734375, 0.6296296296},
            new double[]{0.734375, 0.3148148148},
            new double[]{0.234375, 0.962962963}};

    /**
     * At 1280x720 this gives 960x473, 960x246 and 320x720. The order matches mLayoutH3, which
     * keeps region indices aligned between the framed and borderless forms.
     */
    private static final double[][] mLayoutH3_borderless = new double[][]{
            new double[]{0.75, 0.6574074074},
            new double[]{0.75, 0.34259259259},
            new double[]{0.25, 1.0}};

    /**
     * All three widths are 0.484375 x 1280 = 620, with heights 453, 226 and 693.
     */
    private static final double[][] mLayoutH4 = new double[][]{
            new double[]{0.484375, 0.6296296296},
            new double[]{0.484375, 0.3148148148},
            new double[]{0.484375, 0.962962963}};

    /**
     * Half-width regions: 640x473, 640x246 and 640x720 at 1280x720.
     */
    private static final double[][] mLayoutH4_borderless = new double[][]{
            new double[]{0.5, 0.6574074074},
            new double[]{0.5, 0.34259259259},
            new double[]{0.5, 1.0}};

    /**
     * Gives 940x693 and 300x693. mLayoutH15 holds the same values.
     */
    private static final double[][] mLayoutH5 = new double[][]{
            new double[]{0.734375, 0.962962963},
            new double[]{0.234375, 0.962962963}};

    /**
     * Gives 960x720 and 320x720. This matches mLayoutH15_borderless.
     */
    private static final double[][] mLayoutH5_borderless = new double[][]{
            new double[]{0.75, 1.0},
            new double[]{0.25, 1.0}};

    /**
     * One region: 0.9791666667 x 1280 = 1253.33, which truncates to 1253, so the size is 1253x693.
     */
    private static final double[][] mLayoutH6 = new double[][]{
            new double[]{0.9791666667, 0.962962963}};

    /**
     * A single region equal to the whole stored screen, 1280x720 by default.
     */
    private static final double[][] mLayoutH6_borderless = new double[][]{
            new double[]{1.0, 1.0}};

    /**
     * Short region first: 1253x226, then 1253x453.
     */
    private static final double[][] mLayoutH7 = new double[][]{
            new double[]{0.9791666667, 0.3148148148},
            new double[]{0.9791666667, 0.6296296296}};

    /**
     * Gives 1280x246 then 1280x473. mLayoutH8_borderless lists the same pair in reverse order.
     */
    private static final double[][] mLayoutH7_borderless = new double[][]{
            new double[]{1.0, 0.34259259259},
            new double[]{1.0, 0.6574074074}};

    /**
     * The rows of mLayoutH7 in reverse order, so index 0 is the taller 1253x453 region.
     */
    private static final double[][] mLayoutH8 = new double[][]{
            new double[]{0.9791666667, 0.6296296296},
            new double[]{0.9791666667, 0.3148148148}};

    /**
     * Gives 1280x473 then 1280x246.
     */
    private static final double[][] mLayoutH8_borderless = new double[][]{
            new double[]{1.0, 0.6574074074},
            new double[]{1.0, 0.34259259259}};

    /**
     * One large region of 723x693 (0.5651041667 x 1280 = 723.33), then twelve equal regions. Both
     * small ratios give 163.33, so each small region is 163x163. The returned array has thirteen
     * rows.
     */
    private static final double[][] mLayoutH9 = new double[][]{
            new double[]{0.5651041667, 0.962962963},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519}};

    /**
     * Gives 740x720, then twelve 180x180 regions. 740 + 3 x 180 = 1280 exactly.
     */
    private static final double[][] mLayoutH9_borderless = new double[][]{
            new double[]{0.578125, 1.0},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25}};

    /**
     * Nine regions: 664x693; three of 222x221; one of 340x339; four of 163x163. 0.3083333333 x 720
     * lands just below 222, and 0.4722222222 x 720 just below 340, so truncation gives 221 and 339
     * rather than 222 and 340.
     */
    private static final double[][] mLayoutH10 = new double[][]{
            new double[]{0.5192708333, 0.962962963},
            new double[]{0.1734375, 0.3083333333},
            new double[]{0.1734375, 0.3083333333},
            new double[]{0.1734375, 0.3083333333},
            new double[]{0.265625, 0.4722222222},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519}};

    /**
     * Gives 680x720, then three 240-wide regions of heights 237, 244 and 237 (0.33, 0.34, 0.33 of
     * 720), then 360x360, then four 180x180. The three heights add up to 718.
     */
    private static final double[][] mLayoutH10_borderless = new double[][]{
            new double[]{0.53125, 1.0},
            new double[]{0.1875, 0.33},
            new double[]{0.1875, 0.34},
            new double[]{0.1875, 0.33},
            new double[]{0.28125, 0.5},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25}};

    /**
     * One 900x693 region, then eight regions of 163x163.
     */
    private static final double[][] mLayoutH11 = new double[][]{
            new double[]{0.703125, 0.962962963},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519},
            new double[]{0.1276041667, 0.2268518519}};

    /**
     * Gives 920x720, then eight regions of 180x180. 920 + 2 x 180 = 1280.
     */
    private static final double[][] mLayoutH11_borderless = new double[][]{
            new double[]{0.71875, 1.0},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25},
            new double[]{0.140625, 0.25}};

    /**
     * Two equal regions of 620x693.
     */
    private static final double[][] mLayoutH12 = new double[][]{
            new double[]{0.484375, 0.962962963},
            new double[]{0.484375, 0.962962963}};

    /**
     * Two regions of 640x720. Together they fill the stored width exactly.
     */
    private static final double[][] mLayoutH12_borderless = new double[][]{
            new double[]{0.5, 1.0},
            new double[]{0.5, 1.0}};

    /**
     * Wider region first: 446x693 (446.67 truncated), then two of 390x693.
     */
    private static final double[][] mLayoutH13 = new double[][]{
            new double[]{0.3489583333, 0.962962963},
            new double[]{0.3046875, 0.962962963},
            new double[]{0.3046875, 0.962962963}};

    /**
     * At 1280x720: 469x720, 405x720 and 405x720. Each 0.x666 ratio truncates down, so the widths
     * total 1279.
     */
    private static final double[][] mLayoutH13_borderless = new double[][]{
            new double[]{0.3666666666, 1.0},
            new double[]{0.3166666666, 1.0},
            new double[]{0.3166666666, 1.0}};

    /**
     * The same regions as mLayoutH13, with the wider one moved to the last index.
     */
    private static final double[][] mLayoutH14 = new double[][]{
            new double[]{0.3046875, 0.962962963},
            new double[]{0.3046875, 0.962962963},
            new double[]{0.3489583333, 0.962962963}};

    /**
     * Gives 405x720, 405x720, then 469x720.
     */
    private static final double[][] mLayoutH14_borderless = new double[][]{
            new double[]{0.3166666666, 1.0},
            new double[]{0.3166666666, 1.0},
            new double[]{0.3666666666, 1.0}};

    /**
     * Same values as mLayoutH5: 940x693 and 300x693.
     */
    private static final double[][] mLayoutH15 = new double[][]{
            new double[]{0.734375, 0.962962963},
            new double[]{0.234375, 0.962962963}};

    /**
     * Same as mLayoutH5_borderless: 960x720 and 320x720.
     */
    private static final double[][] mLayoutH15_borderless = new double[][]{
            new double[]{0.75, 1.0},
            new double[]{0.25, 1.0}};

    /**
     * At 1280x720: 988x693, 252x447 and 252x231. 0.6222222222 x 720 and 0.3222222222 x 720 both
     * fall a hair under whole numbers, so truncation drops them to 447 and 231.
     */
    private static final double[][] mLayoutH16 = new double[][]{
            new double[]{0.771875, 0.962962963},
            new double[]{0.196875, 0.6222222222},
            new double[]{0.196875, 0.3222222222}};

    /**
     * Gives 1008x720, 272x483 and 272x236, with heights totalling 719.
     */
    private static final double[][] mLayoutH16_borderless = new double[][]{
            new double[]{0.7875, 1.0},
            new double[]{0.2125, 0.671296296296},
            new double[]{0.2125, 0.328703703703}};

    /**
     * Two 315x339 regions, then one 924x693.
     */
    private static final double[][] mLayoutH17 = new double[][]{
            new double[]{0.2463541667, 0.4722222222},
            new double[]{0.2463541667, 0.4722222222},
            new double[]{0.7223958333, 0.962962963}};

    /**
     * Gives 320x360 twice, then 960x720.
     */
    private static final double[][] mLayoutH17_borderless = new double[][]{
            new double[]{0.25, 0.5},
            new double[]{0.25, 0.5},
            new double[]{0.75, 1.0}};

    /**
     * The mLayoutH17 regions with the large one moved to index 0.
     */
    private static final double[][] mLayoutH18 = new double[][]{
            new double[]{0.7223958333, 0.962962963},
            new double[]{0.2463541667, 0.4722222222},
            new double[]{0.2463541667, 0.4722222222}};

    /**
     * Gives 960x720, then 320x360 twice.
     */
    private static final double[][] mLayoutH18_borderless = new double[][]{
            new double[]{0.75, 1.0},
            new double[]{0.25, 0.5},
            new double[]{0.25, 0.5}};

    /**
     * Four equal-height regions: 340x339 twice, then 900x339 twice.
     */
    private static final double[][] mLayoutH19 = new double[][]{
            new double[]{0.265625, 0.4722222222},
            new double[]{0.265625, 0.4722222222},
            new double[]{0.703125, 0.4722222222},
            new double[]{0.703125, 0.4722222222}};

    /**
     * Gives 360x360 twice, then 920x360 twice. 360 + 920 = 1280.
     */
    private static final double[][] mLayoutH19_borderless = new double[][]{
            new double[]{0.28125, 0.5},
            new double[]{0.28125, 0.5},
            new double[]{0.71875, 0.5},
            new double[]{0.71875, 0.5}};

    /**
     * The mLayoutH19 pairs with the wide rows first.
     */
    private static final double[][] mLayoutH20 = new double[][]{
            new double[]{0.703125, 0.4722222222},
            new double[]{0.703125, 0.4722222222},
            new double[]{0.265625, 0.4722222222},
            new double[]{0.265625, 0.4722222222}};

    /**
     * Gives 920x360 twice, then 360x360 twice.
     */
    private static final double[][] mLayoutH20_borderless = new double[][]{
            new double[]{0.71875, 0.5},
            new double[]{0.71875, 0.5},
            new double[]{0.28125, 0.5},
            new double[]{0.28125, 0.5}};

    /**
     * Gives 693x693, then three 546x221 regions. Here 0.30833333 x 720 = 221.9999976 truncates to
     * 221, the same result as the longer decimal used elsewhere.
     */
    private static final double[][] mLayoutH21 = new double[][]{
            new double[]{0.54166667, 0.96296296},
            new double[]{0.42708333, 0.30833333},
            new double[]{0.42708333, 0.30833333},
            new double[]{0.42708333, 0.30833333}};

    /**
     * Gives 720x720, then three 560-wide regions of heights 237, 244 and 237.
     */
    private static final double[][] mLayoutH21_borderless = new double[][]{
            new double[]{0.5625, 1.0},
            new double[]{0.4375, 0.33},
            new double[]{0.4375, 0.34},
            new double[]{0.4375, 0.33}};

    /**
     * Three 546x221 regions, then 693x693. The third row uses more decimal places than the first
     * two, but at 1280x720 every width truncates to 546.
     */
    private static final double[][] mLayoutH22 = new double[][]{
            new double[]{0.42708333, 0.30833333},
            new double[]{0.42708333, 0.30833333},
            new double[]{0.4270833333, 0.3083333333},
            new double[]{0.54166667, 0.96296296}};

    /**
     * Gives 560 wide by 237, 244 and 237 high, then 720x720.
     */
    private static final double[][] mLayoutH22_borderless = new double[][]{
            new double[]{0.4375, 0.33},
            new double[]{0.4375, 0.34},
            new double[]{0.4375, 0.33},
            new double[]{0.5625, 1.0}};

    /**
     * Gives 693x693, then two regions of 546x339.
     */
    private static final double[][] mLayoutH23 = new double[][]{
            new double[]{0.54166667, 0.96296296},
            new double[]{0.4270833333, 0.4722222222},
            new double[]{0.4270833333, 0.4722222222}};

    /**
     * Gives 720x720, then 560x360 twice.
     */
    private static final double[][] mLayoutH23_borderless = new double[][]{
            new double[]{0.5625, 1.0},
            new double[]{0.4375, 0.5},
            new double[]{0.4375, 0.5}};

    /**
     * The mLayoutH23 regions with the large square last.
     */
    private static final double[][] mLayoutH24 = new double[][]{
            new double[]{0.4270833333, 0.4722222222},
            new double[]{0.4270833333, 0.4722222222},
            new double[]{0.54166667, 0.96296296}};

    /**
     * Gives 560x360 twice, then 720x720.
     */
    private static final double[][] mLayoutH24_borderless = new double[][]{
            new double[]{0.4375, 0.5},
            new double[]{0.4375, 0.5},
            new double[]{0.5625, 1.0}};

    /**
     * Three equal regions of 409x693 (0.3197916667 x 1280 = 409.33).
     */
    private static final double[][] mLayoutH25 = new double[][]{
            new double[]{0.3197916667, 0.96296296},
            new double[]{0.3197916667, 0.96296296},
            new double[]{0.3197916667, 0.96296296}};

    /**
     * Widths of 0.33, 0.34 and 0.33 give 422, 435 and 422 at a width of 1280, totalling 1279. Each
     * is 720 high.
     */
    private static final double[][] mLayoutH25_borderless = new double[][]{
            new double[]{0.33, 1.0},
            new double[]{0.34, 1.0},
            new double[]{0.33, 1.0}};

    /**
     * Gives 850x693 and 390x693.
     */
    private static final double[][] mLayoutH26 = new double[][]{
            new double[]{0.6640625, 0.96296296},
            new double[]{0.3046875, 0.96296296}};

    /**
     * Gives 874x720 (874.67 truncated) and 405x720. The widths total 1279.
     */
    private static final double[][] mLayoutH26_borderless = new double[][]{
            new double[]{0.6833333333, 1.0},
            new double[]{0.3166666666, 1.0}};

    /**
     * Ten equal regions of 240x339.
     */
    private static final double[][] mLayoutH27 = new double[][]{
            new double[]{0.1875, 0.4722222222},
            new double[]{0.1875, 0.4722222222},
            new double[]{0.1875, 0.4722222222},
            new double[]{0.1875, 0.4722222222},
            new double[]{0.1875, 0.4722222222},
            new double[]{0.1875, 0.4722222222},
            new double[]{0.1875, 0.4722222222},
            new double[]{0.1875, 0.4722222222},
            new double[]{0.1875, 0.4722222222},
            new double[]{0.1875, 0.4722222222}};

    /**
     * Ten equal regions of 256x360, from 0.2 x 1280 and 0.5 x 720.
     */
    private static final double[][] mLayoutH27_borderless = new double[][]{
            new double[]{0.2, 0.5},
            new double[]{0.2, 0.5},
            new double[]{0.2, 0.5},
            new double[]{0.2, 0.5},
            new double[]{0.2, 0.5},
            new double[]{0.2, 0.5},
            new double[]{0.2, 0.5},
            new double[]{0.2, 0.5},
            new double[]{0.2, 0.5},
            new double[]{0.2, 0.5}};

    /**
     * Twelve equal regions of 303x221. 0.30833333 x 720 is just under 222, so each height
     * truncates to 221.
     */
    private static final double[][] mLayoutH28 = new double[][]{
            new double[]{0.2369791667, 0.30833333},
            new double[]{0.2369791667, 0.30833333},
            new double[]{0.2369791667, 0.30833333},
            new double[]{0.2369791667, 0.30833333},
            new double[]{0.2369791667, 0.30833333},
            new double[]{0.2369791667, 0.30833333},
            new double[]{0.2369791667, 0.30833333},
            new double[]{0.2369791667, 0.30833333},
            new double[]{0.2369791667, 0.30833333},
            new double[]{0.2369791667, 0.30833333},
            new double[]{0.2369791667, 0.30833333},
            new double[]{0.2369791667, 0.30833333}};

    /**
     * Twelve 320-wide regions whose heights repeat 237, 244, 237 in four groups of three.
     */
    private static final double[][] mLayoutH28_borderless = new double[][]{
            new double[]{0.25, 0.33},
            new double[]{0.25, 0.34},
            new double[]{0.25, 0.33},
            new double[]{0.25, 0.33},
            new double[]{0.25, 0.34},
            new double[]{0.25, 0.33},
            new double[]{0.25, 0.33},
            new double[]{0.25, 0.34},
            new double[]{0.25, 0.33},
            new double[]{0.25, 0.33},
            new double[]{0.25, 0.34},
            new double[]{0.25, 0.33}};

    /**
     * The mLayoutH5 pair in reverse order: 300x693, then 940x693.
     */
    private static final double[][] mLayoutH29 = new double[][]{
            new double[]{0.234375, 0.962962963},
            new double[]{0.734375, 0.962962963}};

    /**
     * Gives 320x720, then 960x720.
     */
    private static final double[][] mLayoutH29_borderless = new double[][]{
            new double[]{0.25, 1.0},
            new double[]{0.75, 1.0}};

    /**
     * Gives 480x693 and 760x693.
     */
    private static final double[][] mLayoutH30 = new double[][]{
            new double[]{0.375, 0.962962963},
            new double[]{0.59375, 0.962962963}};

    /**
     * Gives 500x720 and 780x720, which together fill the width exactly.
     */
    private static final double[][] mLayoutH30_borderless = new double[][]{
            new double[]{0.390625, 1.0},
            new double[]{0.609375, 1.0}};

    /**
     * Vertical tables put the larger ratio in column 0, yet calculate still scales column 0 by
     * mScreenWidth. At 1280x720 the first row gives 1232x528. If a portrait size such as 720 wide
     * and 1280 high is stored, the same row gives 693x940.
     */
    private static final double[][] mLayoutV1 = new double[][]{
            new double[]{0.962962963, 0.734375},
            new double[]{0.3148148148, 0.234375},
            new double[]{0.6296296296, 0.234375}};

    /**
     * At 1280x720 this gives 1280x540, 438x180 and 841x180.
     */
    private static final double[][] mLayoutV1_borderless = new double[][]{
            new double[]{1.0, 0.75},
            new double[]{0.34259259259, 0.25},
            new double[]{0.6574074074, 0.25}};

    /**
     * Gives 1232x168 then 1232x528 at 1280x720.
     */
    private static final double[][] mLayoutV2 = new double[][]{
            new double[]{0.962962963, 0.234375},
            new double[]{0.962962963, 0.734375}};

    /**
     * Gives 1280x180 then 1280x540.
     */
    private static final double[][] mLayoutV2_borderless = new double[][]{
            new double[]{1.0, 0.25},
            new double[]{1.0, 0.75}};

    /**
     * One region: 0.962962963 x 1280 = 1232 and 0.9791666667 x 720 = 705, so 1232x705.
     */
    private static final double[][] mLayoutV3 = new double[][]{
            new double[]{0.962962963, 0.9791666667}};

    /**
     * A single region the size of the stored screen.
     */
    private static final double[][] mLayoutV3_borderless = new double[][]{
            new double[]{1.0, 1.0}};

    /**
     * At 1280x720 this gives 1232x450 and 1232x247, since 0.34375 x 720 = 247.5 truncates.
     */
    private static final double[][] mLayoutV4 = new double[][]{
            new double[]{0.962962963, 0.625},
            new double[]{0.962962963, 0.34375}};

    /**
     * Gives 1280x461 and 1280x258, with heights totalling 719.
     */
    private static final double[][] mLayoutV4_borderless = new double[][]{
            new double[]{1.0, 0.640625},
            new double[]{1.0, 0.359375}};

    /**
     * Thirteen regions: 1232x406, then twelve of 290x91 at 1280x720.
     */
    private static final double[][] mLayoutV5 = new double[][]{
            new double[]{0.962962963, 0.5651041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667}};

    /**
     * Gives 1280x416, then twelve regions of 320x101.
     */
    private static final double[][] mLayoutV5_borderless = new double[][]{
            new double[]{1.0, 0.578125},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625}};

    /**
     * At 1280x720: 1232x373, three of 394x124, one of 604x191, then four of 290x91.
     */
    private static final double[][] mLayoutV6 = new double[][]{
            new double[]{0.962962963, 0.5192708333},
            new double[]{0.3083333333, 0.1734375},
            new double[]{0.3083333333, 0.1734375},
            new double[]{0.3083333333, 0.1734375},
            new double[]{0.4722222222, 0.265625},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667}};

    /**
     * Gives 1280x382; then 422x135, 435x135 and 422x135; then 640x202; then four of 320x101.
     */
    private static final double[][] mLayoutV6_borderless = new double[][]{
            new double[]{1.0, 0.53125},
            new double[]{0.33, 0.1875},
            new double[]{0.34, 0.1875},
            new double[]{0.33, 0.1875},
            new double[]{0.5, 0.28125},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625}};

    /**
     * Gives 1232x506, then eight regions of 290x91 at 1280x720.
     */
    private static final double[][] mLayoutV7 = new double[][]{
            new double[]{0.962962963, 0.703125},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667},
            new double[]{0.2268518519, 0.1276041667}};

    /**
     * Gives 1280x517, then eight regions of 320x101.
     */
    private static final double[][] mLayoutV7_borderless = new double[][]{
            new double[]{1.0, 0.71875},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625},
            new double[]{0.25, 0.140625}};

    /**
     * Two equal regions of 1232x348 at 1280x720.
     */
    private static final double[][] mLayoutV8 = new double[][]{
            new double[]{0.962962963, 0.484375},
            new double[]{0.962962963, 0.484375}};

    /**
     * Two regions of 1280x360.
     */
    private static final double[][] mLayoutV8_borderless = new double[][]{
            new double[]{1.0, 0.5},
            new double[]{1.0, 0.5}};

    /**
     * Three equal regions of 1232x230 at 1280x720.
     */
    private static final double[][] mLayoutV9 = new double[][]{
            new double[]{0.96296296, 0.3197916667},
            new double[]{0.96296296, 0.3197916667},
            new double[]{0.96296296, 0.3197916667}};

    /**
     * Heights of 0.33, 0.34 and 0.33 give 237, 244 and 237 at a height of 720, each 1280 wide.
     */
    private static final double[][] mLayoutV9_borderless = new double[][]{
            new double[]{1.0, 0.33},
            new double[]{1.0, 0.34},
            new double[]{1.0, 0.33}};

    /**
     * Gives 1232x219 and 1232x478 at 1280x720.
     */
    private static final double[][] mLayoutV10 = new double[][]{
            new double[]{0.962962963, 0.3046875},
            new double[]{0.962962963, 0.6640625}};

    /**
     * 0.3166666666 x 720 and 0.6833333333 x 720 fall just below 228 and 492, so the result is
     * 1280x227 and 1280x491.
     */
    private static final double[][] mLayoutV10_borderless = new double[][]{
            new double[]{1.0, 0.3166666666},
            new double[]{1.0, 0.6833333333}};


    /**
     * 布局对应的大小数组
     * 默认 720P (1280x720)
     * 每行左边是百分比的 x 宽度，右边是百分比的 y 高度
     * @return 各区域的宽和高，未知布局返回 null
     */
    public static int[][] getLayoutSizeArray(int layoutId)
    {
        // Each branch returns a freshly computed array, so callers may change the result without
        // affecting later lookups. A layout ID outside all 80 cases falls through to the null
        // return.
        switch (layoutId)
        {
            // Framed horizontal styles map one-to-one onto mLayoutH1 to mLayoutH30. Several IDs
            // reach tables with equal contents, so different IDs can return identical sizes.
            case H_STYLE_001_ID:
                return calculate(mLayoutH1);
            case H_STYLE_002_ID:
                return calculate(mLayoutH2);
            case H_STYLE_003_ID:
                return calculate(mLayoutH3);
            case H_STYLE_004_ID:
                return calculate(mLayoutH4);
            case H_STYLE_005_ID:
                return calculate(mLayoutH5);
            case H_STYLE_006_ID:
                return calculate(mLayoutH6);
            case H_STYLE_007_ID:
                return calculate(mLayoutH7);
            case H_STYLE_008_ID:
                return calculate(mLayoutH8);
            case H_STYLE_009_ID:
                return calculate(mLayoutH9);
            case H_STYLE_010_ID:
                return calculate(mLayoutH10);
            case H_STYLE_011_ID:
                return calculate(mLayoutH11);
            case H_STYLE_012_ID:
                return calculate(mLayoutH12);
            case H_STYLE_013_ID:
                return calculate(mLayoutH13);
            case H_STYLE_014_ID:
                return calculate(mLayoutH14);
            case H_STYLE_015_ID:
                return calculate(mLayoutH15);
            case H_STYLE_016_ID:
                return calculate(mLayoutH16);
            case H_STYLE_017_ID:
                return calculate(mLayoutH17);
            case H_STYLE_018_ID:
                return calculate(mLayoutH18);
            case H_STYLE_019_ID:
                return calculate(mLayoutH19);
            case H_STYLE_020_ID:
                return calculate(mLayoutH20);
            case H_STYLE_021_ID:
                return calculate(mLayoutH21);
            case H_STYLE_022_ID:
                return calculate(mLayoutH22);
            case H_STYLE_023_ID:
                return calculate(mLayoutH23);
            case H_STYLE_024_ID:
                return calculate(mLayoutH24);
            case H_STYLE_025_ID:
                return calculate(mLayoutH25);
            case H_STYLE_026_ID:
                return calculate(mLayoutH26);
            case H_STYLE_027_ID:
                return calculate(mLayoutH27);
            case H_STYLE_028_ID:
                return calculate(mLayoutH28);
            case H_STYLE_029_ID:
                return calculate(mLayoutH29);
            case H_STYLE_030_ID:
                return calculate(mLayoutH30);
            // Framed vertical styles map onto mLayoutV1 to mLayoutV10.
            case V_STYLE_001_ID:
                return calculate(mLayoutV1);
            case V_STYLE_002_ID:
                return calculate(mLayoutV2);
            case V_STYLE_003_ID:
                return calculate(mLayoutV3);
            case V_STYLE_004_ID:
                return calculate(mLayoutV4);
            case V_STYLE_005_ID:
                return calculate(mLayoutV5);
            case V_STYLE_006_ID:
                return calculate(mLayoutV6);
            case V_STYLE_007_ID:
                return calculate(mLayoutV7);
            case V_STYLE_008_ID:
                return calculate(mLayoutV8);
            case V_STYLE_009_ID:
                return calculate(mLayoutV9);
            case V_STYLE_010_ID:
                return calculate(mLayoutV10);
            // Each borderless ID uses its own _borderless table. A borderless layout therefore
            // gets a region count and order matching its framed counterpart, while the sizes
            // follow the larger ratios.
            case H_STYLE_001_BORDERLESS_ID:
                return calculate(mLayoutH1_borderless);
            case H_STYLE_002_BORDERLESS_ID:
                return calculate(mLayoutH2_borderless);
            case H_STYLE_003_BORDERLESS_ID:
                return calculate(mLayoutH3_borderless);
            case H_STYLE_004_BORDERLESS_ID:
                return calculate(mLayoutH4_borderless);
            case H_STYLE_005_BORDERLESS_ID:
                return calculate(mLayoutH5_borderless);
            case H_STYLE_006_BORDERLESS_ID:
                return calculate(mLayoutH6_borderless);
            case H_STYLE_007_BORDERLESS_ID:
                return calculate(mLayoutH7_borderless);
            case H_STYLE_008_BORDERLESS_ID:
                return calculate(mLayoutH8_borderless);
            case H_STYLE_009_BORDERLESS_ID:
                return calculate(mLayoutH9_borderless);
            case H_STYLE_010_BORDERLESS_ID:
                return calculate(mLayoutH10_borderless);
            case H_STYLE_011_BORDERLESS_ID:
                return calculate(mLayoutH11_borderless);
            case H_STYLE_012_BORDERLESS_ID:
                return calculate(mLayoutH12_borderless);
            case H_STYLE_013_BORDERLESS_ID:
                return calculate(mLayoutH13_borderless);
            case H_STYLE_014_BORDERLESS_ID:
                return calculate(mLayoutH14_borderless);
            case H_STYLE_015_BORDERLESS_ID:
                return calculate(mLayoutH15_borderless);
            case H_STYLE_016_BORDERLESS_ID:
                return calculate(mLayoutH16_borderless);
            case H_STYLE_017_BORDERLESS_ID:
                return calculate(mLayoutH17_borderless);
            case H_STYLE_018_BORDERLESS_ID:
                return calculate(mLayoutH18_borderless);
            case H_STYLE_019_BORDERLESS_ID:
                return calculate(mLayoutH19_borderless);
            case H_STYLE_020_BORDERLESS_ID:
                return calculate(mLayoutH20_borderless);
            case H_STYLE_021_BORDERLESS_ID:
                return calculate(mLayoutH21_borderless);
            case H_STYLE_022_BORDERLESS_ID:
                return calculate(mLayoutH22_borderless);
            case H_STYLE_023_BORDERLESS_ID:
                return calculate(mLayoutH23_borderless);
            case H_STYLE_024_BORDERLESS_ID:
                return calculate(mLayoutH24_borderless);
            case H_STYLE_025_BORDERLESS_ID:
                return calculate(mLayoutH25_borderless);
            case H_STYLE_026_BORDERLESS_ID:
                return calculate(mLayoutH26_borderless);
            case H_STYLE_027_BORDERLESS_ID:
                return calculate(mLayoutH27_borderless);
            case H_STYLE_028_BORDERLESS_ID:
                return calculate(mLayoutH28_borderless);
            case H_STYLE_029_BORDERLESS_ID:
                return calculate(mLayoutH29_borderless);
            case H_STYLE_030_BORDERLESS_ID:
                return calculate(mLayoutH30_borderless);
            // The last block of cases covers the borderless vertical styles.
            case V_STYLE_001_BORDERLESS_ID:
                return calculate(mLayoutV1_borderless);
            case V_STYLE_002_BORDERLESS_ID:
                return calculate(mLayoutV2_borderless);
            case V_STYLE_003_BORDERLESS_ID:
                return calculate(mLayoutV3_borderless);
            case V_STYLE_004_BORDERLESS_ID:
                return calculate(mLayoutV4_borderless);
            case V_STYLE_005_BORDERLESS_ID:
                return calculate(mLayoutV5_borderless);
            case V_STYLE_006_BORDERLESS_ID:
                return calculate(mLayoutV6_borderless);
            case V_STYLE_007_BORDERLESS_ID:
                return calculate(mLayoutV7_borderless);
            case V_STYLE_008_BORDERLESS_ID:
                return calculate(mLayoutV8_borderless);
            case V_STYLE_009_BORDERLESS_ID:
                return calculate(mLayoutV9_borderless);
            case V_STYLE_010_BORDERLESS_ID:
                return calculate(mLayoutV10_borderless);
        }

        // Reached only for IDs with no case above. Callers must handle null before indexing the
        // result.
        return null;
    }

    /**
     * Turns one ratio table into pixel sizes using the screen dimensions current at the time of
     * the call. It relies on every row holding at most two ratios, because each output row has
     * exactly two slots. A third ratio would throw ArrayIndexOutOfBoundsException, and a row with
     * a single ratio would leave its height at 0.
     */
    private static int[][] calculate(double[][] point)
    {
        // The output has one row per input row, each of length two. An empty table gives an empty
        // array, not null.
        int[][] sizes = new int[point.length][2];
        // Rows are processed in table order, so region i of the layout stays at index i of the
        // result.
        for (int i = 0; i < point.length; i++)
        {
            // This holds a reference into the static table; the loop only reads it, so the shared
            // tables stay unchanged between calls.
            double[] ratios = point[i];
            // The loop runs over however many ratios the row has; the j == 0 test inside decides
            // which screen dimension applies.
            for (int j = 0; j < ratios.length; j++)
            {
                // Index 0 is scaled by width and any later index by height. The cast truncates
                // toward zero instead of rounding, so 0.6574074074 x 720 = 473.33 becomes 473, and
                // 0.4722222222 x 720 = 339.99999998 becomes 339.
                if (j == 0)
                    sizes[i][j] = (int) (ratios[j] * mScreenWidth);
                else
                    sizes[i][j] = (int) (ratios[j] * mScreenHeight);
            }
        }
        // Returns widths in column 0 and heights in column 1, in pixels of the stored screen size.
        return sizes;
    }
}
