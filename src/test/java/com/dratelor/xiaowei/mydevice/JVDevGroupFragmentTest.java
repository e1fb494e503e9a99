package com.dratelor.xiaowei.mydevice;

import static com.dratelor.xiaowei.play.PlayScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.play.PlayScreens;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.TipActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JVDevGroupFragmentTest {

    private JVMainActivity main;

    /** Lets the list's last requests answer, so that the next test starts clean. */
    @After
    public void letRequestsEnd() {
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().isRequestFinish());
    }

    private void open(String user) {
        Intent intent = TestHosts.logIn(user, "secret123");
        main = Robolectric.buildActivity(JVMainActivity.class, intent).setup().get();
    }

    /** The names of the device rows, in big or small cards. */
    private List<String> devices() {
        ListView list = (ListView) main.findViewById(R.id.listview);
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            View name = v.findViewById(R.id.dev_name_big) != null ? v.findViewById(R.id.dev_name_big)
                    : v.findViewById(R.id.dev_name_small);
            if (name != null) {
                names.add((v.findViewById(R.id.dev_name_small) != null ? "small " : "big ") + ((TextView) name).getText());
            }
        }
        return names;
    }

    private ListView groups() {
        return (ListView) main.findViewById(R.id.group_list);
    }

    /** The row of the group pane showing this name. */
    private int groupRow(String name) {
        for (int i = 0; i < groups().getAdapter().getCount(); i++) {
            View row = groups().getAdapter().getView(i, null, groups());
            if (((TextView) row.findViewById(R.id.item_name)).getText().toString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The group pane's row on the screen that shows this name. */
    private View shownRow(String name) {
        View[] row = new View[1];
        TestHosts.waitUntil(() -> {
            for (int i = 0; i < groups().getChildCount(); i++) {
                View child = groups().getChildAt(i);
                if (((TextView) child.findViewById(R.id.item_name)).getText().toString().equals(name)) {
                    row[0] = child;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The left button of the device tab slides the group pane in (its animation frames are run here). */
    private void openPane() {
        tap(main.findViewById(R.id.left_btn));
        for (int i = 0; i < 50 && !main.getSlidingPaneLayout().isOpen(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getSlidingPaneLayout().computeScroll();
        }
        assertTrue(main.getSlidingPaneLayout().isOpen());
    }

    @Test
    public void pickAGroupSwitchCardsAndTheGroupAlarm() {
        TestHosts.cloud().addAccount("group1@example.com", "secret123");
        TestHosts.cloud().bindDevice("group1@example.com", "A364001", "hall");
        TestHosts.cloud().bindDevice("group1@example.com", "A364002", "shed");
        String garage = TestHosts.cloud().addGroup("group1@example.com", "Garage", "A364002");
        open("group1@example.com");
        TestHosts.waitUntil(() -> devices().equals(Arrays.asList("big A364001-(hall)")) && groupRow("Garage") >= 0);

        openPane();
        // the loaded pane shows no load failure
        assertFalse(main.findViewById(R.id.fail_mask).isShown());
        assertFalse(main.findViewById(R.id.tap_fresh).isShown());
        assertFalse(main.findViewById(R.id.icon_fresh).isShown());
        int row = groupRow("Garage");
        PlayScreens.tapRow(groups(), row);
        TestHosts.waitUntil(() -> devices().equals(Arrays.asList("big A364002-(shed)")));
        assertEquals("Garage", ((TextView) main.findViewById(R.id.center_title)).getText().toString());

        openPane();
        tap(main.findViewById(R.id.list_change));
        TestHosts.waitUntil(() -> devices().equals(Arrays.asList("small A364002-(shed)")));

        openPane();
        tap(shownRow("Garage").findViewById(R.id.item_state));
        TestHosts.waitUntil(() -> TestHosts.cloud().getGroups("group1@example.com").getJSONObject(0).getIntValue("sendSwitch") == 0);
        assertEquals(garage, TestHosts.cloud().getGroups("group1@example.com").getJSONObject(0).getString("groupId"));
        // once the app has the cloud's answer, the groups the pane is built from hold it; the second press
        // switches it on again
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().getGroupList().stream()
                .anyMatch(g -> g.getName().equals("Garage") && g.getState() == 0)
                && JVDeviceGroupManager.getInstance().isRequestFinish());
        tap(shownRow("Garage").findViewById(R.id.item_state));
        TestHosts.waitUntil(() -> TestHosts.cloud().getGroups("group1@example.com").getJSONObject(0).getIntValue("sendSwitch") == 1);
    }

    @Test
    public void withoutGroupsThePaneOpensTheGroupTip() {
        TestHosts.cloud().addAccount("group2@example.com", "secret123");
        open("group2@example.com");
        String intro = main.getString(R.string.device_group_introduction);
        // the pane opens once the list has loaded (a load that ends closes it)
        TestHosts.waitUntil(() -> groupRow(intro) == 1 && JVDeviceGroupManager.getInstance().isRequestFinish());
        openPane();
        PlayScreens.tapRow(groups(), 1);
        Intent tip = shadowOf(main).getNextStartedActivity();
        assertEquals(TipActivity.class.getName(), tip.getComponent().getClassName());
        TipActivity page = Robolectric.buildActivity(TipActivity.class, tip).setup().get();
        assertEquals(main.getString(R.string.device_group_helps),
                ((TextView) page.findViewById(R.id.tip_content)).getText().toString());
    }
}
