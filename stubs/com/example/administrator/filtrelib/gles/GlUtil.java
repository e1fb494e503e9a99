/* Stand-in for the image-filter library (com.example.administrator.filtrelib, an OpenGL module with no artifact): called members only; no GL filter runs, the filter returns the bitmap. */
package com.example.administrator.filtrelib.gles;

import android.graphics.Bitmap;

import com.example.administrator.filtrelib.filter.FilterManager.FilterType;
import com.example.administrator.filtrelib.image.ImageRenderer;

public class GlUtil {

    /** The bitmap with the filter applied; there is no GL filter here, so it is the bitmap given. */
    public static Bitmap FilterCall(ImageRenderer renderer, FilterType filterType, Bitmap bitmap) {
        return bitmap;
    }
}
