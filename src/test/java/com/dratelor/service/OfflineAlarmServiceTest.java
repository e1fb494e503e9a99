package com.dratelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.doorbell.DoorbellSteps;
import com.dratelor.xiaowei.doorbell.JVDoorbellPlayActivity;
import com.dratelor.xiaowei.server.AccountServiceImpl;
import com.dratelor.xiaowei.visibleintertalk.JVVisibleInterTalkActivity;
import com.dratelor.xiaowei.welcome.JVWelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineAlarmServiceTest {

    @After
    public void settle() {
        DoorbellSteps.settle();
    }

    @Test
    public void alarmWhileTheAppIsClosedRaisesTheNotificationThatOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(OfflineAlarmService.class.getName(), started.getComponent().getClassName());
        OfflineAlarmService service = Robolectric.buildService(OfflineAlarmService.class, started).create().startCommand(0, 1).get();

        CloudServer cloud = TestHosts.cloud();
        cloud.addAccount("alarm33@example.com", "secret123");
        cloud.bindDevice("alarm33@example.com", "A368001", "Gate");
        TestHosts.logIn("alarm33@example.com", "secret123");
        // the app is closed (its exit logs the session out)
        AccountServiceImpl.getInstance().logout();
        TestHosts.waitUntil(() -> !cloud.isLoggedIn("alarm33@example.com"));

        cloud.addAlarm("A368001", JSON.parseObject("{\"atype\":7}"));
        TestHosts.waitUntil(() -> shadowOf(service).getLastForegroundNotification() != null);
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("Alarm message", n.extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(JVWelcomeActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void keepAliveStartsThePushServiceAtBootSchedulesItsJobAndRestartsItAfterItsEnd() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestHosts.waitUntil(() -> shadowOf(app).peekNextStartedService() != null);
        Intent boot = shadowOf(app).getNextStartedService();
        assertEquals(OfflineAlarmService.class.getName(), boot.getComponent().getClassName());

        ServiceController<OfflineAlarmService> push = Robolectric.buildService(OfflineAlarmService.class, boot).create().startCommand(0, 1);
        Intent keeper = shadowOf(app).getNextStartedService();
        assertEquals(OfflineAlarmService2.class.getName(), keeper.getComponent().getClassName());
        Robolectric.buildService(OfflineAlarmService2.class, keeper).create().startCommand(0, 1);
        assertTrue(app.getSystemService(JobScheduler.class).getPendingJob(1).isPeriodic());

        push.destroy();
        Intent protect = shadowOf(app).getNextStartedService();
        assertEquals(ProtectService.class.getName(), protect.getComponent().getClassName());
        ProtectService restarter = Robolectric.buildService(ProtectService.class, protect).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(restarter).getLastForegroundNotification());
        assertEquals(OfflineAlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void keeperEndedInTheBackgroundRestartsThePushServiceInTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        Robolectric.buildService(OfflineAlarmService2.class).create().destroy();
        Intent protect = shadowOf(app).getNextStartedService();
        assertEquals(ProtectService.class.getName(), protect.getComponent().getClassName());
        ProtectService keeper = Robolectric.buildService(ProtectService.class, protect).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(keeper).getLastForegroundNotification());

        Intent push = shadowOf(app).getNextStartedService();
        assertEquals(OfflineAlarmService.class.getName(), push.getComponent().getClassName());
        OfflineAlarmService service = Robolectric.buildService(OfflineAlarmService.class, push).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void doorbellAndCatEyeCallsWhileClosedOpenTheirCallScreens() {
        Application app = RuntimeEnvironment.getApplication();
        OfflineAlarmService service = Robolectric.buildService(OfflineAlarmService.class).create().get();
        service.OnBizPushPush("{\"aguid\":\"O1\",\"dguid\":\"M108000002\",\"atype\":311}");
        Intent bell = shadowOf(app).getNextStartedActivity();
        assertEquals(JVDoorbellPlayActivity.class.getName(), bell.getComponent().getClassName());
        assertTrue(bell.getBooleanExtra("is_called", false) && bell.getBooleanExtra("isOffLine", false));
        service.OnBizPushPush("{\"aguid\":\"O2\",\"dguid\":\"C208000001\",\"atype\":20}");
        Intent cat = shadowOf(app).getNextStartedActivity();
        assertEquals(JVVisibleInterTalkActivity.class.getName(), cat.getComponent().getClassName());
        assertTrue(cat.getBooleanExtra("isOffLine", false));
    }
}
