/* Stand-in for the image-filter library (com.example.administrator.filtrelib, an OpenGL module with no artifact): called members only; no GL filter runs, the filter returns the bitmap. */
package com.example.administrator.filtrelib.filter;

public class FilterManager {

    /** The kinds of effect: none, a colour filter, a blend with a texture. */
    public enum FilterType {
        Normal, Filter, Blend
    }
}
