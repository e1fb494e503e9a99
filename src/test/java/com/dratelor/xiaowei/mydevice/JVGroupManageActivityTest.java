package com.dratelor.xiaowei.mydevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.TestHosts;
import com.dratelor.xiaowei.play.PlayScreens;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JVGroupManageActivityTest {

    private static final String USER = "manage1@example.com";
    private JVMainActivity main;

    /** Lets the list's last requests answer, so that the next test starts clean. */
    @After
    public void letRequestsEnd() {
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().isRequestFinish());
    }

    private void openPane() {
        tap(main.findViewById(R.id.left_btn));
        for (int i = 0; i < 50 && !main.getSlidingPaneLayout().isOpen(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            main.getSlidingPaneLayout().computeScroll();
        }
        assertTrue(main.getSlidingPaneLayout().isOpen());
    }

    private static void tap(AbsListView list, int position) {
        PlayScreens.tapRow(list, position);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The group's devices as the cloud keeps them ("" for none). */
    private static String members(String groupId) {
        StringBuilder sb = new StringBuilder();
        JSONArray devices = TestHosts.cloud().getDevices(USER);
        for (int i = 0; i < devices.size(); i++) {
            if (groupId.equals(devices.getJSONObject(i).getString("groupId"))) {
                sb.append(devices.getJSONObject(i).getString("deviceGuid"));
            }
        }
        return sb.toString();
    }

    @Test
    public void createRenameEmptyAndDeleteAGroup() {
        TestHosts.cloud().addAccount(USER, "secret123");
        TestHosts.cloud().bindDevice(USER, "A364001", "hall");
        TestHosts.cloud().bindDevice(USER, "A364002", "shed");
        main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn(USER, "secret123")).setup().get();
        ListView pane = (ListView) main.findViewById(R.id.group_list);
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().getDeviceById("A364002") != null
                && JVDeviceGroupManager.getInstance().isRequestFinish());

        // create "Garage" holding A364002: the pane's "add group" row, the add screen, its device picker
        openPane();
        tap(pane, 0);
        JVGroupAddActivity add = start(JVGroupAddActivity.class, shadowOf(main).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.group_add_name)).setText("Garage");
        tap((AbsListView) add.findViewById(R.id.group_add_grid), 0);
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        JVGroupDevSelectActivity select = start(JVGroupDevSelectActivity.class, pick);
        ListView candidates = (ListView) select.findViewById(R.id.list);
        for (int i = 0; i < candidates.getAdapter().getCount(); i++) {
            TextView name = (TextView) candidates.getAdapter().getView(i, null, candidates).findViewById(R.id.group_select_name);
            if (name.getText().toString().equals("shed")) {
                tap(candidates, i);
            }
        }
        tap(select.findViewById(R.id.right_btn));
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, null);
        tap(add.findViewById(R.id.right_btn));
        TestHosts.waitUntil(add::isFinishing);
        String groupId = TestHosts.cloud().getGroups(USER).getJSONObject(0).getString("groupId");
        assertEquals("Garage", TestHosts.cloud().getGroups(USER).getJSONObject(0).getString("groupName"));
        assertEquals("A364002", members(groupId));

        // rename it "Shed" and take A364002 out: the pane's manage button, the group, the edit screen
        openPane();
        tap(main.findViewById(R.id.group_manage));
        JVGroupManageActivity manage = start(JVGroupManageActivity.class, shadowOf(main).getNextStartedActivity());
        ListView groups = (ListView) manage.findViewById(R.id.list);
        assertEquals("Garage", ((TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.group_manage_name)).getText().toString());
        tap(groups, 0);
        JVGroupEditActivity edit = start(JVGroupEditActivity.class, shadowOf(manage).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.group_add_name)).setText("Shed");
        tap((AbsListView) edit.findViewById(R.id.group_add_grid), 0);
        tap(edit.findViewById(R.id.right_btn));
        TestHosts.waitUntil(edit::isFinishing);
        assertEquals("Shed", TestHosts.cloud().getGroups(USER).getJSONObject(0).getString("groupName"));
        assertEquals("", members(groupId));

        // delete it: a long press on its row in the manage screen
        groups.getOnItemLongClickListener().onItemLongClick(groups, null, 0, 0);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        TestHosts.waitUntil(() -> TestHosts.cloud().getGroups(USER).isEmpty() && groups.getAdapter().getCount() == 0);
    }

    @Test
    public void theAddScreenRefusesALongAnEmptyAndATakenName() {
        String user = "manage2@example.com";
        TestHosts.cloud().addAccount(user, "secret123");
        TestHosts.cloud().addGroup(user, "Garage");
        main = Robolectric.buildActivity(JVMainActivity.class, TestHosts.logIn(user, "secret123")).setup().get();
        TestHosts.waitUntil(() -> JVDeviceGroupManager.getInstance().getGroupSize() == 1
                && JVDeviceGroupManager.getInstance().isRequestFinish());
        openPane();
        tap(main.findViewById(R.id.group_manage));
        JVGroupManageActivity manage = start(JVGroupManageActivity.class, shadowOf(main).getNextStartedActivity());
        tap(manage.findViewById(R.id.right_btn));
        JVGroupAddActivity add = start(JVGroupAddActivity.class, shadowOf(manage).getNextStartedActivity());
        assertFalse(add.findViewById(R.id.group_add_delete).isShown()); // a new group has nothing to delete
        String[][] refused = {
                {"ABCDEFGHIJKLM", add.getString(R.string.device_group_name_input)},
                {"  ", add.getString(R.string.device_group_add_name_empty)},
                {"Garage", add.getString(R.string.device_group_add_name_exist)}};
        for (String[] name : refused) {
            ((EditText) add.findViewById(R.id.group_add_name)).setText(name[0]);
            tap(add.findViewById(R.id.right_btn));
            assertEquals(name[1], ShadowToast.getTextOfLatestToast());
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, TestHosts.cloud().getGroups(user).size());
    }

    /** Taps the control as a user does: it must be shown, within the window. */
    private static void tap(View control) {
        PlayScreens.tap(control);
    }
}
