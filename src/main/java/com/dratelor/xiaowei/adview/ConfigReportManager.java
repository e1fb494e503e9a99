package com.dratelor.xiaowei.adview;

import android.content.Context;
import android.text.TextUtils;

import com.dratelor.xiaowei.adview.interfaces.ConfigInterface;
import com.dratelor.xiaowei.adview.util.AdViewUtil;
import com.dratelor.xiaowei.adview.util.obj.Ration;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Gets the placements' configs and reports requests, fills, shows and clicks. The configs and
 * reports belong to the ad platform's server, which this app names no address for: getting a
 * config ends with onConfigLoadedFialed and reports are written to the log. The start URL of a
 * network entry is called as given.
 */
public class ConfigReportManager {
    /** Network type of the fill-in entry that rotation puts first or last. */
    public static final int ADFILL_TYPE = 997;

    private static ConfigReportManager instance;
    private ScheduledExecutorService scheduler;

    private ConfigReportManager(Context context) {
    }

    public static synchronized ConfigReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigReportManager(context);
        }
        return instance;
    }

    /** The SDK's worker threads; a new pool replaces one that was shut down. */
    public synchronized ScheduledExecutorService getScheduler() {
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newScheduledThreadPool(2);
        }
        return scheduler;
    }

    public void getConfig(final String[] keys, final String suffix, boolean updateEveryTime,
                          final ConfigInterface configInterface) {
        getScheduler().execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = new StringBuilder();
                for (String key : keys) {
                    sb.append(key).append(suffix).append(' ');
                }
                configInterface.onConfigLoadedFialed("no config server for " + sb.toString().trim());
            }
        });
    }

    public void clientReport(String suffix, String type, Ration ration) {
        AdViewUtil.logInfo("report " + type + " " + suffix + " "
                + (ration == null ? "" : ration.suffixKey + " type=" + ration.type));
    }

    /** The fill-in entry of a placement (key with or without its suffix). */
    public Ration getAdFill(String key, String suffix) {
        Ration ration = new Ration();
        ration.type = ADFILL_TYPE;
        ration.name = "AdFill";
        ration.parentKey = key.endsWith(suffix) ? key.substring(0, key.length() - suffix.length()) : key;
        ration.suffixKey = ration.parentKey + suffix;
        return ration;
    }

    /** Calls the network entry's start URL (a plain GET), if it has one. */
    public void reportAppStart(final String startReportUrl, Ration ration) {
        if (TextUtils.isEmpty(startReportUrl)) {
            return;
        }
        getScheduler().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(startReportUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    AdViewUtil.logInfo("start report " + conn.getResponseCode());
                } catch (Exception e) {
                    AdViewUtil.logWarn("start report failed", e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
