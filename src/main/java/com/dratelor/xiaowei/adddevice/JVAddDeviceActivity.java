/*
 * Shows a list of ways to add a device and routes the user to the matching setup screen, closing
 * itself so that screen replaces it. List rows come from the parallel iconRes and titles arrays,
 * and each row's position is compared with the ADD_DEVICE_BY_* constants, so the array order has
 * to stay aligned with those values. A separate button opens the barcode scanner after a camera
 * permission check, and a success result from the scanner also closes this screen. The network and
 * AP rows go through selectNetState, which forwards the chosen method as the "addWay" extra.
 */
package com.dratelor.xiaowei.adddevice;

import android.Manifest;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import barcode.zxing.activity.CaptureActivity;

import com.dratelor.SelfConsts;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;
import com.dratelor.xiaowei.utils.AnalysisUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class JVAddDeviceActivity extends BaseActivity {
    /**
     * Request code for the scanner launch, checked again in onActivityResult.
     */
    public static final int ADD_DEVICE_REQUEST = 0;
    /**
     * The scanner must return this exact value for the screen to close; the platform's RESULT_OK
     * is -1, so it does not count as success here.
     */
    public static final int ADD_DEVICE_RESULT_SUCCESS = 1;
    public static final int ADD_DEVICE_RESULT_FAILED = 2;

    /**
     * These values double as list row positions in the item click handler: 0 network, 1 AP, 2
     * baby, 3 cat.
     */
    public static final int ADD_DEVICE_BY_H_DEV = 0;
    public static final int ADD_DEVICE_BY_AP = 1;
    public static final int ADD_DEVICE_BY_BABY = 2;
    public static final int ADD_DEVICE_BY_QR = 3;
    public static final int ADD_DEVICE_BY_CAT = 3;
    public static final int ADD_DEVICE_BY_IR = 4;

    public static final int ADD_DEVICE_BY_WIFI_K3 = 5;
    public static final int ADD_DEVICE_BY_WIFI_K2 = 6;


    private ListView operationList;
    private ArrayList<HashMap<String, Object>> mapList;
    private Button addByShareQrBtn;
    /**
     * Row icons, index-aligned with titles; the loop in initOperationItem reads both by the same
     * index.
     */
    private int[] iconRes = {R.drawable.icon_ipc_dev, R.drawable.icon_ap_dev,
            R.drawable.icon_baby_dev, R.drawable.icon_cat_dev
    };
    private int[] titles = {R.string.add_dev_net, R.string.add_dev_ap, R.string
            .add_dev_baby, R.string.add_dev_cat
    };
    /**
     * SimpleAdapter binds each key in from to the view id at the same index in to.
     */
    private String[] from = new String[]{"icon", "title"};
    private int[] to = new int[]{R.id.add_device_item_icon, R.id.add_device_item_title};

    private TopBarLayout mTopBarView;

    @Override
    protected void initSettings() { }

    @Override
    protected void initUi() {
        this.setContentView(R.layout.adddevice_layout);
        mTopBarView = getTopBarView();
        mTopBarView.setTitle(R.string.add_dev);
        operationList = (ListView) findViewById(R.id.add_device_list);

        addByShareQrBtn = (Button) findViewById(R.id.addby_shareqr_btn);
        addByShareQrBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the literal 2 as the scanner's "addWay" extra.
                gotoCameraScan(2);
            }
        });

        initOperationItem();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    protected void freeMe() {

    }

    private void initOperationItem() {
        mapList = new ArrayList<HashMap<String, Object>>();
        // Loops over the length of titles, so iconRes needs at least as many entries.
        for (int i = 0; i < titles.length; i ++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(from[0], iconRes[i]);
            map.put(from[1], getString(titles[i]));
            mapList.add(map);
        }
        SimpleAdapter mAdapter = new SimpleAdapter(this, mapList,
                R.layout.adddevice_item, from, to);

        operationList.setAdapter(mAdapter);

        operationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // There is no default case; positions outside 0–3 do nothing.
                switch (position) {
                    case ADD_DEVICE_BY_H_DEV: // 网络配置
                        AnalysisUtil.analysisClickEvent(JVAddDeviceActivity.this, "AddIpcNet","AddIpcNet");
                        selectNetState(ADD_DEVICE_BY_H_DEV);
                        break;
                    case ADD_DEVICE_BY_AP: // AP配置
                        AnalysisUtil.analysisClickEvent(JVAddDeviceActivity.this, "AddIpcAp","AddIpcAp");
                        selectNetState(ADD_DEVICE_BY_AP);
                        break;
                    case ADD_DEVICE_BY_BABY:
                        // The baby row logs the same event name as the network row.
                        AnalysisUtil.analysisClickEvent(JVAddDeviceActivity.this, "AddIpcNet","AddIpcNet");
                        selectNetState(ADD_DEVICE_BY_BABY);
                        break;
                    case ADD_DEVICE_BY_CAT: // 无网猫眼
                        AnalysisUtil.analysisClickEvent(JVAddDeviceActivity.this, "AddIpcNoNet","AddIpcNoNet");
                        // The cat row bypasses selectNetState and opens its own screen directly.
                        startActivity(new Intent(JVAddDeviceActivity.this, JVSelectCatDeviceActivity.class));
                        finish();
                        break;
                }
            }
        });
    }

    // 按返回键的处理
    @Override
    public void onBackPressed() {
        finish();
    }
    private void gotoWifiConfig(){
        Intent intent =new Intent(JVAddDeviceActivity.this,JVAddWifiDeviceActivity.class);
        startActivity(intent);
        finish();
    }
    private void gotoCameraScan(int addWay){
        // The scanner starts only when the permission check returns true.
        // onRequestPermissionsResult does not start it afterwards, so after granting the user has
        // to tap the button again.
        if(PermissionUtils.checkAndApplyfPermissionActivity(JVAddDeviceActivity.this,
                new String[]{Manifest.permission.CAMERA},
                SelfConsts.CAMERA_RESULT_CODE)){
            Intent intent = new Intent(JVAddDeviceActivity.this, CaptureActivity.class);
            intent.putExtra("addWay", addWay);
            startActivityForResult(intent, ADD_DEVICE_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==SelfConsts.CAMERA_RESULT_CODE){
            boolean isAllowed=PermissionUtils.checkPermission(grantResults);
            if(!isAllowed){
                // On denial, only a toast naming the permissions is shown.
                PermissionUtils.showPermissionsToast(JVAddDeviceActivity.this,permissions);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 扫描二维码/条形码返回
        if (requestCode == ADD_DEVICE_REQUEST) {
            // Any other result, including a cancel, leaves this screen open so another method can
            // be chosen.
            if (resultCode == ADD_DEVICE_RESULT_SUCCESS) {
                finish();
            }
        }
    }

    public void selectNetState(int netState) {
        Intent intent = null;
        switch (netState) {
            case ADD_DEVICE_BY_H_DEV:
            case ADD_DEVICE_BY_AP:// AP配置
                // The network and AP methods share one screen, told apart only by the "addWay"
                // extra.
                intent = new Intent(this, JVSelectNormalDevNetActivity.class);
                intent.putExtra("addWay", netState);
                startActivity(intent);
                finish();
                break;
            case ADD_DEVICE_BY_BABY:
                // The baby screen gets no "addWay" extra, and values other than 0, 1 and 2 fall
                // through the switch without starting anything.
                intent = new Intent(this, JVSelectBabyDevNetStateActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
