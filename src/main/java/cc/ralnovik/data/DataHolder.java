/*
 * Holds one snapshot of display settings and downloaded content: the chosen layout and its border
 * variant, marquee styling, background, redirect target, play duration and the resource, widget
 * and marquee collections. setLayout turns a style id string into a layout resource id and a block
 * count, then reloads the layout size table for that resource. The resource id and the size table
 * are static, so every holder shares them and they reflect whichever holder called setLayout last.
 * cleanData resets the content fields to their defaults but keeps the layout choice and version,
 * which lets DataManager empty a holder before copying values into it.
 */
package cc.ralnovik.data;

import android.util.SparseArray;

import cc.ralnovik.RalnovikUtils;
import cc.ralnovik.R;

import java.util.ArrayList;

public class DataHolder {
	/**
	 * Static, so every holder reads and writes the same value; the default is the bordered
	 * resource for "h-style-001", matching the defaults of mLayoutIdStr and mBorder below.
	 */
	private static int sCurrentLayoutId = R.layout.layout_h_style_001;
	/**
	 * Size table for sCurrentLayoutId as returned by LayoutData.getLayoutSizeArray; null until the
	 * first setLayout call on any holder, then replaced by each later call.
	 */
	public static int[][] sLayoutSizeArray = null;

	/**
	 * Version of the data this holder was filled from; cleanData leaves it alone, and
	 * DataManager.needReload treats a cache version of 0 or less as nothing loaded yet.
	 */
	private int mCurrentVersion = 0;

	private String mLayoutIdStr = "h-style-001";
	private boolean mBorder = true;
	public boolean mMarqueeEnable = false;
	public int mMarqueeInterval = 0;
	public String mMarqueeColor = "";// main color
	public String mMarqueeBgColor = "";// background color
	public String mMarqueePosition = "";
	/**
	 * -1 marks that no marquee text size is set; cleanData restores it.
	 */
	public int mMarqueeTextSize = -1;
	/**
	 * Number of blocks in the current layout, rewritten by setLayout with a per-style value from 1
	 * to 13; the default 3 matches the default style "h-style-001".
	 */
	public int mBlockSize = 3;

	private int mBackgroundColor = 0;
	/**
	 * cleanData restores -1, and DataManager.syncCache copies it together with the color so the
	 * two stay paired.
	 */
	public int mBackgroundResourceID = -1; // -1 used for using color

	public String mDeviceName = "";

	public WidgetData.REDIRET_TYPE mRedirectType = WidgetData.REDIRET_TYPE.NONE;
	public String mPackageName = "";
	public String mActivityName = "";
	public String mUrl = "";

	/**
	 * DataManager.syncCache passes these list objects by reference, so the cache and current
	 * holders share them until cleanData swaps in new lists.
	 */
	public ArrayList<String> mDownloadedData = new ArrayList<String>();
	public ArrayList<String> mDownloadedPath = new ArrayList<String>();

	/**
	 * Keyed by int id; SparseArray stores the keys without boxing them.
	 */
	public SparseArray<ResourceData> mResources = new SparseArray<ResourceData>();
	/**
	 * Reset by cleanData but not copied by DataManager.syncCache, so after a sync the current
	 * holder's map is the empty one cleanData just created.
	 */
	public SparseArray<ResourceData> mIncompletedResources = new SparseArray<ResourceData>();
	public ArrayList<WidgetData> mWidgets = new ArrayList<WidgetData>();
	public ArrayList<MarqueeData> mMarquees = new ArrayList<MarqueeData>();

	// minutes per day
	public int mDuration = 1440;

	public DataHolder() {
	}

	/**
	 * Swaps each collection for a new instance instead of clearing it, because syncCache shares
	 * list and map objects between holders by reference and clearing in place would also empty the
	 * other holder's copy. The layout string, border flag, block size, version and the static
	 * layout fields are not reset here.
	 */
	public void cleanData() {
		mDownloadedData = new ArrayList<String>();
		mDownloadedPath = new ArrayList<String>();
		mResources = new SparseArray<ResourceData>();
		mIncompletedResources = new SparseArray<ResourceData>();
		mWidgets = new ArrayList<WidgetData>();
		mMarquees = new ArrayList<MarqueeData>();
		mMarqueeInterval = 0;
		mMarqueeEnable = false;
		mMarqueeColor = "";
		mMarqueeBgColor = "";
		mMarqueePosition = "";
		mMarqueeTextSize = -1;
		mBackgroundResourceID = -1;
		mBackgroundColor = 0;
		mDeviceName = "";
		mDuration = 1440;
		mPackageName = "";
		mActivityName = "";
		mUrl = "";
		mRedirectType = WidgetData.REDIRET_TYPE.NONE;

	}

	public void setVersion(final int version) {
		mCurrentVersion = version;
	}

	public int getVersion() {
		return mCurrentVersion;
	}

	/**
	 * Maps an exact, case-sensitive style id plus the border flag to a layout resource and block
	 * size: "h-style-001" to "h-style-030" and "v-style-001" to "v-style-010" each have a bordered
	 * and a borderless resource. For example ("v-style-005", false) selects
	 * layout_v_style_005_borderless with a block size of 13. An id that matches nothing still
	 * updates mLayoutIdStr and mBorder but leaves the layout resource and block size as they were;
	 * a null id throws NullPointerException at the first equals.
	 */
	public void setLayout(String idStr, boolean border) {
		mLayoutIdStr = idStr;
		mBorder = border;

		if (mLayoutIdStr.equals("h-style-001")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_001;
			else
				sCurrentLayoutId = R.layout.layout_h_style_001_borderless;
			mBlockSize = 3;
		} else if (mLayoutIdStr.equals("h-style-002")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_002;
			else
				sCurrentLayoutId = R.layout.layout_h_style_002_borderless;
			mBlockSize = 3;
		} else if (mLayoutIdStr.equals("h-style-003")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_003;
			else
				sCurrentLayoutId = R.layout.layout_h_style_003_borderless;
			mBlockSize = 3;
		}

		else if (mLayoutIdStr.equals("h-style-004")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_004;
			else
				sCurrentLayoutId = R.layout.layout_h_style_004_borderless;
			mBlockSize = 3;
		} else if (mLayoutIdStr.equals("h-style-005")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_005;
			else
				sCurrentLayoutId = R.layout.layout_h_style_005_borderless;
			mBlockSize = 2;
		} else if (mLayoutIdStr.equals("h-style-006")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_006;
			else
				sCurrentLayoutId = R.layout.layout_h_style_006_borderless;
			mBlockSize = 1;
		} else if (mLayoutIdStr.equals("h-style-007")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_007;
			else
				sCurrentLayoutId = R.layout.layout_h_style_007_borderless;
			mBlockSize = 2;
		} else if (mLayoutIdStr.equals("h-style-008")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_008;
			else
				sCurrentLayoutId = R.layout.layout_h_style_008_borderless;
			mBlockSize = 2;
		} else if (mLayoutIdStr.equals("h-style-009")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_009;
			else
				sCurrentLayoutId = R.layout.layout_h_style_009_borderless;
			mBlockSize = 13;
		} else if (mLayoutIdStr.equals("h-style-010")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_010;
			else
				sCurrentLayoutId = R.layout.layout_h_style_010_borderless;
			mBlockSize = 9;
		} else if (mLayoutIdStr.equals("h-style-011")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_011;
			else
				sCurrentLayoutId = R.layout.layout_h_style_011_borderless;
			mBlockSize = 9;
		} else if (mLayoutIdStr.equals("h-style-012")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_012;
			else
				sCurrentLayoutId = R.layout.layout_h_style_012_borderless;
			mBlockSize = 2;
		} else if (mLayoutIdStr.equals("h-style-013")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_013;
			else
				sCurrentLayoutId = R.layout.layout_h_style_013_borderless;
			mBlockSize = 3;
		} else if (mLayoutIdStr.equals("h-style-014")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_014;
			else
				sCurrentLayoutId = R.layout.layout_h_style_014_borderless;
			mBlockSize = 3;
		} else if (mLayoutIdStr.equals("h-style-015")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_015;
			else
				sCurrentLayoutId = R.layout.layout_h_style_015_borderless;
			mBlockSize = 2;
		} else if (mLayoutIdStr.equals("h-style-016")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_016;
			else
				sCurrentLayoutId = R.layout.layout_h_style_016_borderless;
			mBlockSize = 3;
		} else if (mLayoutIdStr.equals("h-style-017")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_017;
			else
				sCurrentLayoutId = R.layout.layout_h_style_017_borderless;
			mBlockSize = 3;
		} else if (mLayoutIdStr.equals("h-style-018")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_018;
			else
				sCurrentLayoutId = R.layout.layout_h_style_018_borderless;
			mBlockSize = 3;
		} else if (mLayoutIdStr.equals("h-style-019")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_019;
			else
				sCurrentLayoutId = R.layout.layout_h_style_019_borderless;
			mBlockSize = 4;
		} else if (mLayoutIdStr.equals("h-style-020")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_020;
			else
				sCurrentLayoutId = R.layout.layout_h_style_020_borderless;
			mBlockSize = 4;
		} else if (mLayoutIdStr.equals("h-style-021")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_021;
			else
				sCurrentLayoutId = R.layout.layout_h_style_021_borderless;
			mBlockSize = 4;
		} else if (mLayoutIdStr.equals("h-style-022")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_022;
			else
				sCurrentLayoutId = R.layout.layout_h_style_022_borderless;
			mBlockSize = 4;
		} else if (mLayoutIdStr.equals("h-style-023")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_023;
			else
				sCurrentLayoutId = R.layout.layout_h_style_023_borderless;
			mBlockSize = 3;
		} else if (mLayoutIdStr.equals("h-style-024")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_024;
			else
				sCurrentLayoutId = R.layout.layout_h_style_024_borderless;
			mBlockSize = 3;
		} else if (mLayoutIdStr.equals("h-style-025")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_025;
			else
				sCurrentLayoutId = R.layout.layout_h_style_025_borderless;
			mBlockSize = 3;
		} else if (mLayoutIdStr.equals("h-style-026")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_026;
			else
				sCurrentLayoutId = R.layout.layout_h_style_026_borderless;
			mBlockSize = 2;
		} else if (mLayoutIdStr.equals("h-style-027")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_027;
			else
				sCurrentLayoutId = R.layout.layout_h_style_027_borderless;
			mBlockSize = 10;
		} else if (mLayoutIdStr.equals("h-style-028")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_028;
			else
				sCurrentLayoutId = R.layout.layout_h_style_028_borderless;
			mBlockSize = 12;
		} else if (mLayoutIdStr.equals("h-style-029")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_029;
			else
				sCurrentLayoutId = R.layout.layout_h_style_029_borderless;
			mBlockSize = 2;
		} else if (mLayoutIdStr.equals("h-style-030")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_h_style_030;
			else
				sCurrentLayoutId = R.layout.layout_h_style_030_borderless;
			mBlockSize = 2;
		}

		// vertical
		else if (mLayoutIdStr.equals("v-style-001")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_v_style_001;
			else
				sCurrentLayoutId = R.layout.layout_v_style_001_borderless;
			mBlockSize = 3;
		} else if (mLayoutIdStr.equals("v-style-002")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_v_style_002;
			else
				sCurrentLayoutId = R.layout.layout_v_style_002_borderless;
			mBlockSize = 2;
		} else if (mLayoutIdStr.equals("v-style-003")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_v_style_003;
			else
				sCurrentLayoutId = R.layout.layout_v_style_003_borderless;
			mBlockSize = 1;
		} else if (mLayoutIdStr.equals("v-style-004")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_v_style_004;
			else
				sCurrentLayoutId = R.layout.layout_v_style_004_borderless;
			mBlockSize = 2;
		} else if (mLayoutIdStr.equals("v-style-005")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_v_style_005;
			else
				sCurrentLayoutId = R.layout.layout_v_style_005_borderless;
			mBlockSize = 13;
		} else if (mLayoutIdStr.equals("v-style-006")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_v_style_006;
			else
				sCurrentLayoutId = R.layout.layout_v_style_006_borderless;
			mBlockSize = 9;
		} else if (mLayoutIdStr.equals("v-style-007")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_v_style_007;
			else
				sCurrentLayoutId = R.layout.layout_v_style_007_borderless;
			mBlockSize = 9;
		} else if (mLayoutIdStr.equals("v-style-008")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_v_style_008;
			else
				sCurrentLayoutId = R.layout.layout_v_style_008_borderless;
			mBlockSize = 2;
		} else if (mLayoutIdStr.equals("v-style-009")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_v_style_009;
			else
				sCurrentLayoutId = R.layout.layout_v_style_009_borderless;
			mBlockSize = 3;
		} else if (mLayoutIdStr.equals("v-style-010")) {
			if (mBorder)
				sCurrentLayoutId = R.layout.layout_v_style_010;
			else
				sCurrentLayoutId = R.layout.layout_v_style_010_borderless;
			mBlockSize = 2;
		}

		// Runs whether or not a branch matched, so the size table always belongs to the resource
		// now in sCurrentLayoutId; both are static, so every holder sees the change.
		sLayoutSizeArray = LayoutData.getLayoutSizeArray(sCurrentLayoutId);
	}

	/**
	 * Reads the static id, so the result reflects the last setLayout call on any holder, not
	 * necessarily on this one.
	 */
	public int getLayoutId() {
		return sCurrentLayoutId;
	}

	public String getLayoutIdStr() {
		return mLayoutIdStr;
	}

	public boolean getBorder() {
		return mBorder;
	}

	/**
	 * Stores the int that RalnovikUtils.parseColorString2Int returns for the string;
	 * setBackgoundColor below takes an already converted int.
	 */
	public void setBackgoundColorHex(final String color) {
		mBackgroundColor = RalnovikUtils.parseColorString2Int(color);
	}

	public void setBackgoundColor(final int color) {
		mBackgroundColor = color;
	}

	/**
	 * 0 after construction or cleanData; read together with mBackgroundResourceID, where -1
	 * selects this color.
	 */
	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	/**
	 * Duration in minutes; the default 1440 is 24 × 60, a full day, and cleanData restores it.
	 * DataManager.syncCache does not copy it, so the current holder keeps that default after a
	 * sync.
	 */
	public void setDuration(final int duration) {
		mDuration = duration;
	}

	public int getDuration() {
		return mDuration;
	}
}
