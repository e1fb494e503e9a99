package com.dratelor.xiaowei.doorbell.set;

import com.dratelor.view.OptionItemView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.cloudipcset.C1Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JVDoorbellSetDeviceDetailActivityTest {

    private static String shows(JVDoorbellSetDeviceDetailActivity detail, int row) {
        return ((OptionItemView) detail.findViewById(row)).getContent();
    }

    @Test
    public void detailsShowWhatTheDoorbellReports() {
        JVDoorbellSetMainActivity settings = JVDoorbellSetAlarmActivityTest.settings("doorbellinfo1@example.com", "M147000003");
        JVDoorbellSetDeviceDetailActivity detail = JVDoorbellSetAlarmActivityTest.open(settings, R.id.oiv_device_detail,
                JVDoorbellSetDeviceDetailActivity.class);

        TestHosts.waitUntil(() -> "192.168.1.147".equals(shows(detail, R.id.oiv_device_operation))
                && C1Steps.text(R.string.network_quality_high).equals(shows(detail, R.id.oiv_sound_reply))
                && "192.168.1.1".equals(shows(detail, R.id.oiv_device_detail))
                && "1280x720".equals(shows(detail, R.id.oiv_language_time_zone))
                && "M147000003".equals(shows(detail, R.id.oiv_alarm_setting)));
    }
}
