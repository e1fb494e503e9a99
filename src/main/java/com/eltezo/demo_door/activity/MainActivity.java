/*
 * Shows the devices held by FakeApplication in a list after a one-second wait. From the list the
 * user can open a device in DoorLockActivity or delete it with a long press and a confirm, and a
 * button opens the gateway's join window. The load task fills deviceInfos on the UI thread and
 * only then installs the adapter and the item listeners. A delete asks Serial to remove the
 * device, then removes the same position from deviceInfos and refreshes the adapter.
 * jsonToArrayList is a standalone Gson helper.
 */
package com.eltezo.demo_door.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.eltezo.demo_door.DeviceAdapter;
import com.eltezo.demo_door.FakeApplication;
import com.eltezo.demo_door.R;
import com.eltezo.demo_door.view.CommomDialog;
import com.eltezo.demo_door.view.CustomProgressDialog;
import com.eltezo.zllctl.DeviceInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

    private TextView tv_name;
    private ListView lv_device;
    private Button bt_verfiy;
    private Button bt_back;
    /**
     * Backing list for the adapter. Row i in the ListView is deviceInfos.get(i), which both item
     * click and delete rely on.
     */
    private ArrayList<DeviceInfo> deviceInfos;
    private DeviceAdapter deviceAdapter;
    private CustomProgressDialog customProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gate_activity_main);
        lv_device = (ListView) findViewById(R.id.lv_device);
        findViewById(R.id.top_bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        bt_verfiy = (Button) findViewById(R.id.top_bt_verfiy);
        bt_verfiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap replaces the shared dialog field, and the timer task dismisses whatever
                // the field holds when it fires.
                customProgressDialog = new CustomProgressDialog(MainActivity.this, "加载中..");
                customProgressDialog.show();
                // The result of permitJoin is not read, and the list is not reloaded when the
                // timer fires.
                FakeApplication.getInstance().getSerial().permitJoin();
                // close the progress dialog once the join window has elapsed
                final Timer timer = new Timer();
                TimerTask timertask = new TimerTask() {
                    @Override
                    public void run() {
                        customProgressDialog.dismiss();
                        // Cancelling the timer ends its background thread once the single
                        // scheduled task has run.
                        timer.cancel();
                    }
                };
                // 60 * 1000 ms, so the dialog stays up for one minute.
                timer.schedule(timertask, 60 * 1000);
            }
        });

        bt_verfiy.setText("设备入网");
        tv_name = (TextView) findViewById(R.id.top_tv_name);
        tv_name.setText("所有设备");
        // Created empty here and filled only in GetDevicesAsyncTask.onPostExecute.
        deviceInfos = new ArrayList<>();

        new GetDevicesAsyncTask().execute();

    }

    class GetDevicesAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(MainActivity.this, "加载中..");
            customProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The background step only sleeps for one second. The devices are read afterwards,
                // on the UI thread.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            customProgressDialog.dismiss();
            // addAll appends, so the list holds whatever FakeApplication.getDeviceInfos returns at
            // this moment.
            deviceInfos.addAll(FakeApplication.getDeviceInfos());
            deviceAdapter = new DeviceAdapter(MainActivity.this, deviceInfos);
            lv_device.setAdapter(deviceAdapter);
            TextView emptyView = new TextView(MainActivity.this);
            emptyView.setText("数据为空，可尝试刷新数据");
            lv_device.setEmptyView(emptyView);
            lv_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(MainActivity.this, DoorLockActivity.class);
                    // The DeviceInfo is passed as a Serializable extra under the key deviceInfo,
                    // and the cast throws if DeviceInfo does not implement Serializable.
                    intent.putExtra("deviceInfo", (Serializable) deviceInfos.get(i));
                    startActivity(intent);
                }
            });

            lv_device.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
                    new CommomDialog(MainActivity.this, R.style.dialog, "是否删除该设备？", new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {
                                // The device is deleted through Serial before it leaves the list,
                                // because removal shifts later positions. For example, deleting
                                // position 1 of three leaves the old item 2 at position 1.
                                FakeApplication.getInstance().getSerial().deleteDevice(deviceInfos.get(position));
                                deviceInfos.remove(position);
                                deviceAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }).setTitle("提示").show();
                    // Returning true consumes the long press, so a normal item click is not also
                    // fired.
                    return true;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Parses the JSON as an array of generic objects first, then converts each object to clazz
     * with a fresh Gson, so a JSON array of two objects yields a two-element list of clazz.
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz){
        Type type = new TypeToken<ArrayList<JsonObject>>(){}.getType();
        ArrayList<JsonObject> jsonObjects =new Gson().fromJson(json, type);
        ArrayList<T> arrayList = new ArrayList<>();
        for(JsonObject jsonObject:jsonObjects){
            arrayList.add(new Gson().fromJson(jsonObject, clazz));
        }
        return  arrayList;
    }
}
