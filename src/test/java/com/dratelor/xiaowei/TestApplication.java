package com.dratelor.xiaowei;

/**
 * The app's own MainApplication, with the stand-in hosts started first so that its start-up requests reach
 * them (robolectric.properties names it as the application of every Robolectric run).
 */
public class TestApplication extends MainApplication {

    @Override
    public void onCreate() {
        try {
            TestHosts.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
