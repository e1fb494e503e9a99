package com.dratelor.xiaowei.newwind;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.gateway.Gateways;
import com.dratelor.xiaowei.mydevice.JVMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewWindDeviceDetailActivityTest {

    @Test
    public void theUnitsSpeedAndPowerAreSetThroughTheCloud() {
        String account = "nw55@example.com";
        String unit = "F0FE6B5500A1";
        TestHosts.cloud().addAccount(account, "secret123");
        TestHosts.cloud().bindNewWind(account, unit);
        ActivityController<JVMainActivity> tabs = Robolectric.buildActivity(JVMainActivity.class,
                TestHosts.logIn(account, "secret123")).setup();
        Intent detail = Gateways.tapDevice(tabs.get(), unit);
        tabs.pause().stop().destroy();
        NewWindDeviceDetailActivity screen = Robolectric.buildActivity(NewWindDeviceDetailActivity.class, detail)
                .setup().get();
        View on = screen.findViewById(R.id.newwind_detail_state_on);
        TextView pm = screen.findViewById(R.id.newwind_detail_pm);
        TestHosts.waitUntil(() -> "35".equals(pm.getText().toString()));
        assertEquals(View.VISIBLE, on.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.newwind_detail_levelicon2).getVisibility());

        tap(screen.findViewById(R.id.newwind_detail_add_btn));
        TestHosts.waitUntil(() -> screen.findViewById(R.id.newwind_detail_levelicon3).getVisibility() == View.VISIBLE);
        assertEquals("3", TestHosts.cloud().getNewWind(unit).getString("speed"));

        tap(screen.findViewById(R.id.newwind_detail_trunoff_btn));
        TestHosts.waitUntil(() -> on.getVisibility() == View.GONE);
        assertEquals("0", TestHosts.cloud().getNewWind(unit).getString("power"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.newwind_detail_state_off).getVisibility());

        tap(screen.findViewById(R.id.newwind_detail_turnon_btn)); // on: the state is read again a second later
        TestHosts.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return on.getVisibility() == View.VISIBLE;
        });
        assertEquals("1", TestHosts.cloud().getNewWind(unit).getString("power"));
    }
}
