package com.dratelor.xiaowei;

import standin.cloud.CloudServer;

/** Runs the cloud stand-in in this process and points the app's DNS request at it (README: dratelor.dns.url). */
public final class TestHosts {
    private static CloudServer cloud;

    private TestHosts() {
    }

    public static synchronized CloudServer start() throws Exception {
        if (cloud == null) {
            cloud = new CloudServer();
            cloud.start();
        }
        System.setProperty("dratelor.dns.url", cloud.getDnsUrl());
        return cloud;
    }
}
