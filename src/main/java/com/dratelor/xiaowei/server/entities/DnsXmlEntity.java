package com.dratelor.xiaowei.server.entities;

import java.util.HashMap;
import java.util.Map;

/**
 * The service addresses read from dns.xml: each &lt;domain name="..."&gt; with its &lt;url&gt;.
 * The web services' urls are "host:port"; the cloud play service's url is a whole URL.
 */
public class DnsXmlEntity {
    public static final String ACCOUNT_SERVICE = "accountService";
    public static final String ALARM_SERVICE = "alarmService";
    public static final String DEVICE_SERVICE = "deviceService";
    public static final String OTHER_SERVICE = "otherService";
    public static final String CS_SERVICE = "csService";
    public static final String THIRD_DEVICE_SERVICE = "thirdDeviceService";
    public static final String CLOUD_PLAY_SERVICE = "cloudPlayService";

    private static final DnsXmlEntity INSTANCE = new DnsXmlEntity();

    private final Map<String, String> mUrls = new HashMap<>();

    private DnsXmlEntity() {
    }

    public static DnsXmlEntity getInstance() {
        return INSTANCE;
    }

    public synchronized void setUrl(String service, String url) {
        mUrls.put(service, url);
    }

    public synchronized String getUrl(String service) {
        return mUrls.get(service);
    }

    public synchronized void clear() {
        mUrls.clear();
    }

    public String getCloudPlayUrl() {
        return getUrl(CLOUD_PLAY_SERVICE);
    }
}
