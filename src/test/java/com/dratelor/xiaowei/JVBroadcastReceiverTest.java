package com.dratelor.xiaowei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dratelor.Jni;
import com.dratelor.xiaowei.doorbell.DoorbellSteps;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.DeviceListUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class JVBroadcastReceiverTest {

    @After
    public void settle() {
        DoorbellSteps.settle();
    }

    @Test
    public void networkChangesRenewTheLinkHelpersWhileLoggedIn() {
        Application app = RuntimeEnvironment.getApplication();
        TestHosts.cloud().addAccount("net70@example.com", "secret123");
        TestHosts.cloud().bindDevice("net70@example.com", "A368001", "Hall");
        Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn("net70@example.com", "secret123")).setup();
        TestHosts.waitUntil(() -> DeviceListUtil.getDeviceByNum("A368001") != null
                && DeviceListUtil.getDeviceByNum("A368001").isOnline());

        // joined a Wi-Fi network: the online devices get link helpers
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home-70");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestHosts.waitUntil(() -> Jni.getHelperYSTNO().contains("A368001"));

        // lost it: the helper cache is cleared
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestHosts.waitUntil(() -> !Jni.getHelperYSTNO().contains("A368001"));
    }
}
