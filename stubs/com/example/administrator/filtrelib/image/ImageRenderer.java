/* Stand-in for the image-filter library (com.example.administrator.filtrelib, an OpenGL module with no artifact): called members only; no GL filter runs, the filter returns the bitmap. */
package com.example.administrator.filtrelib.image;

import android.content.Context;

import com.example.administrator.filtrelib.filter.FilterManager.FilterType;

/** The renderer that would draw a bitmap through a filter. */
public class ImageRenderer {

    public ImageRenderer(Context context, FilterType filterType) {
    }
}
