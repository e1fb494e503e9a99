package com.zenveria.core;

import android.content.Context;

/**
 * Holds the application context for the core helpers; init runs once the process starts.
 */
public class CoreApplication {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
