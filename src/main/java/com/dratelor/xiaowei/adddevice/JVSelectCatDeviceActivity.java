/*
 * Lets the user pick a cat-eye device type from a grid and routes to the matching add flow.
 * initSettings builds one map per type from a string array and parallel icon and color arrays.
 * initUi hands these maps to JVCatSelectAdapter. onItemClick chooses the route by grid position:
 * scanning with addWay 1, or Wi-Fi setup with deviceType 5 or 6. A scan started from the grid is
 * awaited with request code ADD_DEVICE_REQUEST, and onActivityResult finishes this screen when it
 * returns.
 */
package com.dratelor.xiaowei.adddevice;

import android.Manifest;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import barcode.zxing.activity.CaptureActivity;

import com.dratelor.SelfConsts;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.multiplay.utils.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class JVSelectCatDeviceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final int ADD_DEVICE_REQUEST = 0;

    public static final int ADD_DEVICE_BY_WIFI = 1;
    private TopBarLayout topBarLayout;


    private ImageButton mK1;
    private ImageButton mK3;
    private ImageButton mK5;
    private ImageButton mS6;

    private TextView tvK1;
    private TextView tvK3;
    private TextView tvK5;
    private TextView tvS6;

    private GridView gView;
    private JVCatSelectAdapter mAdapter;
    private String[] names;

    private String[] colors;
    private int[] resIds;

    private ArrayList<HashMap<String, Object>> datas;

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void initSettings() {
        names = getResources().getStringArray(R.array.array_cat_type);
        // resIds and colors each hold six entries, so array_cat_type may hold at most six names or
        // the loop below goes out of bounds.
        resIds = new int[]{R.drawable.icon_k1, R.drawable.icon_k1, R.drawable.icon_k1, R.drawable.icon_k3, R.drawable.icon_k5, R.drawable.bg_white_rect};
        colors = new String[]{"#ff9500", "#47d1fd", "#f99bd3", "#ff7878", "#bd82ff", "#13d2c2"};

        datas = new ArrayList<>();
        // Each map uses the keys "name", "icon" and "color", exactly as JVCatSelectAdapter reads
        // them.
        for (int i = 0; i < names.length; i++) {
            HashMap<String, Object> data = new HashMap<>();

            data.put("name", names[i]);
            data.put("icon", resIds[i]);
            data.put("color", colors[i]);
            datas.add(data);
        }

    }

    @Override
    protected void initUi() {

        topBarLayout = getTopBarView();
        // This activity is the top bar listener, so its left button lands in onClick and finishes.
        topBarLayout.setTopBar(R.drawable.icon_back, -1, R.string.cat_select_type, this);

        setContentView(R.layout.activity_cat_select);
        gView = (GridView) findViewById(R.id.cat_select_grid);

        mAdapter = new JVCatSelectAdapter(JVSelectCatDeviceActivity.this, datas);
        gView.setAdapter(mAdapter);

        gView.setOnItemClickListener(JVSelectCatDeviceActivity.this);
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onHandler(int fromId, int eventId, int param, Object msgObj) {

    }

    @Override
    public void onNotify(int fromId, int eventId, int param, Object msgObj) {
    }

    @Override
    public void onClick(View view) {

        // Besides the back button, this handles the cat_type_k1, k5 and k3 ids. K3 takes the same
        // route as grid position 3.
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;

            case R.id.cat_type_k1:
            case R.id.cat_type_k5:
                // 识别二维码
                gotoCamareScan(1);
                // Finishes right after launching the scanner, unlike the grid route, which waits
                // for onActivityResult.
                finish();
                break;
            //Wi-Fi
            case R.id.cat_type_k3:
                Intent intent2 = new Intent(this, JVAddWifiDeviceActivity.class);
                intent2.putExtra("deviceType", 5);
                startActivity(intent2);
                setResult(1);
                finish();
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent cmIntent;
        // Example: positions 0, 1 and 4 start the scanner; 3 opens Wi-Fi setup with deviceType 5;
        // 2 opens it with deviceType 6. Position 5, the entry with the plain white icon, does
        // nothing.
        switch (position) {

            case 4:
            case 1:
            case 0:
                // 识别二维码
                gotoCamareScan(1);
                break;
            //Wi-Fi
            case 3:
                Intent intent2 = new Intent(this, JVAddWifiDeviceActivity.class);
                intent2.putExtra("deviceType", 5);
                startActivity(intent2);
                setResult(1);
                finish();
                break;
            case 2:
                cmIntent = new Intent(this, JVAddWifiDeviceActivity.class);
                cmIntent.putExtra("deviceType", 6);
                startActivity(cmIntent);
                setResult(1);
                finish();
                break;
            case 5:
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancelled scan, closes this screen once the scanner started
        // by gotoCamareScan returns.
        if (requestCode == ADD_DEVICE_REQUEST) {
            finish();
        }
    }

    /**
     * 跳转扫码跳转
     *
     * @param addWay (0：添加设备，1:添加猫眼)
     */
    private void gotoCamareScan(int addWay) {
        // The scanner starts only when this check returns true. Otherwise nothing launches here,
        // and CAMERA_RESULT_CODE is the request code given to the permission helper.
        if (PermissionUtils.checkAndApplyfPermissionActivity(JVSelectCatDeviceActivity.this, new String[]{
                Manifest.permission.CAMERA
        }, SelfConsts.CAMERA_RESULT_CODE)) {
            // 跳转扫码跳转
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("addWay", addWay);
            startActivityForResult(intent, ADD_DEVICE_REQUEST);
        }
    }

    /**
     * Colors only the trailing num part. Example: suffix "K" (length 1) and num "3" give "K3" with
     * the span covering [1, 2).
     */
    private SpannableStringBuilder getRedSpannable(String suffix, String num) {
        SpannableStringBuilder builder = null;

        int startIndex = suffix.length();
        builder = new SpannableStringBuilder(suffix + num);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.device_add_cat_type));
        builder.setSpan(redSpan, startIndex, num.length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        return builder;


    }

}
