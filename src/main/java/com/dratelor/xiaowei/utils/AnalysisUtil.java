/*
 * Reports custom events to the Tencent StatService, sending each one with a Properties map.
 */
package com.dratelor.xiaowei.utils;

import android.content.Context;

import com.tencent.stat.StatService;

import java.util.Properties;

public class AnalysisUtil {

    public static void analysisClickEvent(Context context,String key,String eventName) {
        Properties prop = new Properties();
        // The key goes under the "name" property of the event named eventName.
        prop.setProperty("name", key);
        StatService.trackCustomKVEvent(context, eventName, prop);
    }

    public static void timeEvent(Context context, String key, String endKey) {
        Properties prop = new Properties();
        prop.setProperty("level", "5");
        // Begins and then at once ends the same " playTime" event, using the same properties
        // (level 5).
        StatService.trackCustomBeginKVEvent(context, " playTime", prop);
        StatService.trackCustomEndKVEvent(context, " playTime", prop);
    }
}
