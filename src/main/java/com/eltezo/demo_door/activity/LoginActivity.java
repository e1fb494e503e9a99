/*
 * Lets the user reach a gateway either on the local network or remotely with a username and
 * password, and on success opens MainActivity. Button clicks start AsyncTasks that call the Serial
 * object from FakeApplication on a background thread, then turn its integer result into a toast on
 * the UI thread. The LAN path takes two steps: a scan whose positive result is a gateway count
 * that fills a single-choice dialog, then a connect using the chosen IP and serial id. The tasks
 * share one progress-dialog field, which each onPreExecute replaces and each onPostExecute
 * dismisses.
 */
package com.eltezo.demo_door.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.eltezo.demo_door.FakeApplication;
import com.eltezo.demo_door.R;
import com.eltezo.demo_door.view.CustomProgressDialog;
import com.eltezo.zllctl.Serial;

public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText ed_username;
    private EditText ed_password;
    private Button bt_lanAll;
    private Button bt_remoteZll;
    private CustomProgressDialog customProgressDialog;
    /**
     * Fetched once in onCreate and used by every task, so the tasks depend on onCreate having run
     * first.
     */
    private Serial serial;
    /**
     * Index into both gateway arrays of the row last tapped in the choice dialog. The item
     * listener writes it and the Confirm button reads it.
     */
    private int selectWhich = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gate_activity_select);
        ed_username = (EditText) findViewById(R.id.edit_username);
        ed_password = (EditText) findViewById(R.id.edit_password);
        // Field names and view ids cross over: in onClick the login_in_button id starts the remote
        // login and lanlogin_in_button starts the LAN scan.
        bt_lanAll = (Button) findViewById(R.id.login_in_button);
        bt_remoteZll = (Button) findViewById(R.id.lanlogin_in_button);
        bt_lanAll.setOnClickListener(this);
        bt_remoteZll.setOnClickListener(this);
        serial = FakeApplication.getInstance().getSerial();
        System.out.println(serial.getSoVer());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lanlogin_in_button) {
            new ConnectLanAllAsyncTask().execute();
        } else if (id == R.id.login_in_button) {
            // Both fields are trimmed before the emptiness check and before being passed on, so
            // input of only spaces counts as empty and " bob " is sent as "bob".
            if ((!ed_username.getText().toString().trim().isEmpty()) && (!ed_password.getText().toString().trim().isEmpty())) {
                new ConnectRemoteZllAsyncTask().execute(ed_username.getText().toString().trim(), ed_password.getText().toString().trim());
            } else {
                // When either field is empty, both boxes are cleared, a toast is shown and no task
                // is started.
                ed_username.setText("");
                ed_password.setText("");
                Toast.makeText(this, "账号或者密码错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class ConnectLanAllAsyncTask extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The new dialog is stored in the shared field so that onPostExecute can dismiss it.
            customProgressDialog = new CustomProgressDialog(LoginActivity.this, "寻找中..");
            customProgressDialog.show();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // The returned int is either a gateway count of 1 or more, or a code of 0 or below.
            return serial.connectLANZll();
        }

        @Override
        protected void onPostExecute(Integer boxscount) {
            super.onPostExecute(boxscount);
            customProgressDialog.dismiss();
            // Results below 1: -3 shows a timeout toast, 0 means no gateway was found, and any
            // other value, for example -1, falls through to the generic failure toast.
            if (boxscount < 1) {
                if (boxscount == -3) {
                    Toast.makeText(LoginActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                } else if (boxscount == 0) {
                    Toast.makeText(LoginActivity.this, "附近没有网关", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(LoginActivity.this, "附近有" + boxscount + "网关", Toast.LENGTH_SHORT).show();
                // Both arrays are requested with the same count and both are indexed by
                // selectWhich, so entry i of the IP list and entry i of the serial-id list must
                // describe the same gateway.
                final String[] boxip = FakeApplication.getInstance().getSerial().getGatewayIps(boxscount);
                final String[] boxsnid = FakeApplication.getInstance().getSerial().getBoxSnids(boxscount);
                // the dialog preselects the first gateway
                selectWhich = 0;
                // The dialog lists IPs only. For example, with a count of 2 the user sees two rows
                // with row 0 checked, and tapping row 1 sets selectWhich to 1 before Confirm.
                new AlertDialog.Builder(LoginActivity.this)
                        .setTitle("选择网关")
                        .setIcon(R.mipmap.icon_device_door_lock_pressed)
                        .setSingleChoiceItems(boxip, 0,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        selectWhich = which;
                                    }
                                }
                        )
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Confirm reads selectWhich rather than its own which
                                        // argument, because for a positive button that argument
                                        // identifies the button, not the list row.
                                        String ip = boxip[selectWhich];
                                        String snid = boxsnid[selectWhich];
                                        new ConnectLANZllByIpAsyncTask().execute(ip, snid);
                                    }
                                }
                        )
                        .setNegativeButton("取消", null)
                        .show();
            }
        }
    }

    class ConnectLANZllByIpAsyncTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(LoginActivity.this, "登录中..");
            customProgressDialog.show();
            // Made non-cancelable so the user cannot dismiss it while the connect call is still
            // running.
            customProgressDialog.setCancelable(false);

        }

        @Override
        protected Integer doInBackground(String... strings) {
            String ip = strings[0];
            String snid = strings[1];
            // A blocking call made on the background thread with the IP and serial id chosen in
            // the dialog.
            int state = serial.connectLANZllByIp(ip, snid);

            return state;
        }

        @Override
        protected void onPostExecute(Integer state) {
            super.onPostExecute(state);
            customProgressDialog.dismiss();
            // Unlike the scan, 0 counts as failure here: -3 is a timeout, -2 a credential error,
            // any other value of 0 or below a generic failure, and any positive value success.
            if (state <= 0) {
                if (state == -3) {
                    Toast.makeText(LoginActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                } else if (state == -2) {
                    Toast.makeText(LoginActivity.this, "账号或密码错误", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(LoginActivity.this, "连接成功", Toast.LENGTH_SHORT).show();
                // Gateway info and the device list are requested before MainActivity starts, and
                // finish() then removes the login screen from the back stack.
                serial.getGateWayInfo();
                serial.getDevices();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Same flow and result codes as ConnectLANZllByIpAsyncTask, but its two string arguments are
     * the trimmed username and password from onClick, in that order.
     */
    class ConnectRemoteZllAsyncTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            customProgressDialog = new CustomProgressDialog(LoginActivity.this, "登录中..");
            customProgressDialog.show();
            customProgressDialog.setCancelable(false);

        }

        @Override
        protected Integer doInBackground(String... strings) {
            String userName = strings[0];
            String password = strings[1];

            int state = serial.connectRemoteZll(userName, password);

            return state;
        }

        @Override
        protected void onPostExecute(Integer state) {
            super.onPostExecute(state);
            customProgressDialog.dismiss();
            if (state <= 0) {
                if (state == -3) {
                    Toast.makeText(LoginActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                } else if (state == -2) {
                    Toast.makeText(LoginActivity.this, "账号或密码错误" , Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(LoginActivity.this, "连接成功", Toast.LENGTH_SHORT).show();
                // As in the LAN connect task, these calls come before MainActivity starts, and
                // that screen reads the device list from FakeApplication.
                serial.getGateWayInfo();
                serial.getDevices();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
