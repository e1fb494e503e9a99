package com.dratelor.xiaowei;

import java.lang.reflect.Field;

/**
 * The app's own MainApplication, with the stand-in hosts started first so that its start-up requests reach
 * them (robolectric.properties names it as the application of every Robolectric run). The tests share one
 * class loader, so the screens of an earlier test are dropped from the event buses first, the player's static
 * span count starts at one as in a new process (an exit that timed out leaves it as it was), and the device world
 * reports to this application.
 */
public class TestApplication extends MainApplication {

    @Override
    public void onCreate() {
        try {
            for (Class<?> bus : new Class<?>[] {org.greenrobot.eventbus.EventBus.class, de.greenrobot.event.EventBus.class}) {
                Field instance = bus.getDeclaredField("defaultInstance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity.mSpanCount = 1;
            TestHosts.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // the play library starts once per test JVM: its callbacks go to this test's application
        standin.devices.DeviceWorld.get().init(this, null);
    }
}
