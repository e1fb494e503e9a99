package com.dratelor.xiaowei.server.utils;

import com.dratelor.xiaowei.utils.ResourcesUnusualUtil;

/**
 * Helpers shared by the server client.
 */
public class CommonUtils {

    /**
     * Text for an error code: the string resource named prefix + code (e.g. "lib_error_2002").
     * When no such string exists, the code itself is returned.
     */
    public static String getErrorMsgByCode(String prefix, String code) {
        return ResourcesUnusualUtil.getString(prefix + code, code);
    }
}
