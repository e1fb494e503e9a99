package com.dratelor.common.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and density of the phone, and dp to pixel conversion.
 */
public class LocalDisplay {
	public static int SCREEN_WIDTH_PIXELS;
	public static int SCREEN_HEIGHT_PIXELS;
	public static float SCREEN_DENSITY;

	static {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		SCREEN_WIDTH_PIXELS = dm.widthPixels;
		SCREEN_HEIGHT_PIXELS = dm.heightPixels;
		SCREEN_DENSITY = dm.density;
	}

	public static int dp2px(float dp) {
		return (int) (dp * SCREEN_DENSITY + 0.5f);
	}
}
