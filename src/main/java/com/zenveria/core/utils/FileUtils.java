package com.zenveria.core.utils;

import android.content.Context;

import java.io.File;

/**
 * File locations of the core helpers.
 */
public class FileUtils {

    /**
     * The file of this name in the app's cache folder (it may not exist yet).
     */
    public static File getFileFromCache(Context context, String fileName) {
        return new File(context.getCacheDir(), fileName);
    }
}
