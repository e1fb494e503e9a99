/*
 * Sends each click to the Tencent stat service as a custom key-value event, carrying its name
 * under the key "name".
 */
package com.dratelor.xiaowei.utils;

import android.content.Context;

import com.tencent.stat.StatService;

import java.util.Properties;

public class Analysis {
    // 统计点击事件
    public static void analysisClickEvent(Context context, String clickEvent) {
        Properties prop = new Properties();
        prop.setProperty("name", clickEvent);
        // The click string serves as both the event ID and the single property value.
        StatService.trackCustomKVEvent(context, clickEvent, prop);
    }
}
