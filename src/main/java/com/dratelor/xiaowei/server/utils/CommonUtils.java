package com.dratelor.xiaowei.server.utils;

import android.content.Context;

import com.dratelor.xiaowei.MainApplication;

/**
 * Helpers shared by the server client.
 */
public class CommonUtils {

    /**
     * Text for an error code: the string resource named prefix + code (e.g. "lib_error_2002").
     * When no such string exists, the code itself is returned.
     */
    public static String getErrorMsgByCode(String prefix, String code) {
        Context context = MainApplication.getInstance();
        if (context != null) {
            int id = context.getResources().getIdentifier(prefix + code, "string", context.getPackageName());
            if (id != 0) {
                return context.getString(id);
            }
        }
        return code;
    }
}
