/* Stand-in for the navigation-bar helper of the (modified) Android-PickerView library (com.bigkoo.pickerview, not served by any registry): called members only. */
package com.bigkoo.pickerview.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

/** Whether the screen shows a software navigation bar, and its height. */
public class NavigationBarTools {

    /** True when the display is larger than the area the app gets, i.e. a navigation bar takes the rest. */
    public static boolean hasNavBar(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return real.heightPixels > usable.heightPixels || real.widthPixels > usable.widthPixels;
    }

    /** Height in pixels of the navigation bar, 0 when there is none. */
    public static int getNavigationBarHeight(Activity activity) {
        if (!hasNavBar(activity)) {
            return 0;
        }
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
