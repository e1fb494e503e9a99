/*
 * Lets the user toggle wide dynamic range and pick a day/night mode for the doorbell. It reuses
 * the main settings layout and hides the operation, detail, time-zone and smart rows. Each change
 * is first written into mConfigTempData and sent through setConfig. Only in the success callback
 * is the value pushed to the live stream when connected, or a toast shown when not. parseData then
 * redraws both rows from mConfigData.
 */
package com.dratelor.xiaowei.doorbell.set;

import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.StreamDoorbellUtil;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.Arrays;
import java.util.List;

public class JVDoorbellSetSmartSettingActivity extends JVDoorbellSetBaseActivity {

    @Bind(R.id.oiv_doorbell_setting)
    protected OptionItemView mOivWidthDynamic;
    @Bind(R.id.oiv_alarm_setting)
    protected OptionItemView mOivNightVision;
    private TopBarLayout mTopBarView;
    /**
     * Day/night mode labels. A stored mode value is used directly as an index into this list.
     */
    private List<String> mNightVisionList;
    /**
     * Current day/night mode index. parseData caps it at the list's last index, and the picker
     * opens on it.
     */
    private int mNightVisionIndex = 0;

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case SelfConsts.WHAT_ON_SCREEN_OFF:
                onBackPressed();
                break;
            default:
                break;
        }
        // The base handler still sees every message, screen-off included.
        super.onHandler(what, arg1, arg2, obj);
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Posts to handler so that onHandler, not the caller's thread, does the work.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        // parseData at the end of initUi indexes this list, so it must be filled before then.
        mNightVisionList = Arrays.asList(getResources().getStringArray(R.array.array_doorbell_day_night));
    }

    @Override
    protected void initUi() {
        // Shares the main settings layout, so the binder's ids refer to that layout's
        // doorbell-setting and alarm-setting rows.
        setContentView(R.layout.activity_doorbell_set_main);
        ButterKnife.bind(this);

        // 顶部TopBar
        mTopBarView = getTopBarView();
        // The title comes from the "title" extra the main settings screen puts for the tapped row.
        mTopBarView.setTopBar(R.drawable.icon_back, -1, getIntent().getStringExtra("title"), this);

        mOivWidthDynamic.setTitle(R.string.width_dynamic);
        mOivWidthDynamic.setSubtitle(R.string.width_dynamic_tip);
        mOivWidthDynamic.setRightImageStyle(3);
        mOivNightVision.setTitle(R.string.night_vision_mode_select);
        mOivNightVision.setSubtitle(R.string.night_vision_mode_select_tip);
        mOivWidthDynamic.setOnClickListener(this);
        mOivNightVision.setOnClickListener(this);
        findViewById(R.id.oiv_device_operation).setVisibility(View.GONE);
        findViewById(R.id.oiv_device_detail).setVisibility(View.GONE);
        findViewById(R.id.oiv_language_time_zone).setVisibility(View.GONE);
        findViewById(R.id.oiv_smart_setting).setVisibility(View.GONE);

        // Fills both rows from mConfigData.
        parseData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.oiv_doorbell_setting:
                // The switch has not flipped yet, so the new value is the inverse of its state.
                // Example: unchecked writes 1 here, and setWDR(true) runs after success.
                mConfigTempData.put("bEnableWdr", (!mOivWidthDynamic.isChecked()) ? 1 : 0);
                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        // 为true的时候，为开启宽动态
                        if (mConnected) {
                            // The switch still shows the old state, because parseData has not run
                            // yet. Negating it therefore sends the same new value that was put
                            // into mConfigTempData.
                            StreamDoorbellUtil.setWDR(mConnectIndex, !mOivWidthDynamic.isChecked());
                        } else {
                            ToastUtil.show(JVDoorbellSetSmartSettingActivity.this, R.string.doorbell_offline_set_success);
                        }
                        parseData();
                    }
                });
                break;
            case R.id.oiv_alarm_setting:
                nightVisionDialog();
                break;
            default:
                break;
        }
    }

    private void parseData() {
        try {
            // A missing key gives -1, which, like 0, leaves the switch off; only 1 turns it on.
            int bEnableWdr = mConfigData.containsKey("bEnableWdr") ? mConfigData.getInteger("bEnableWdr") : -1;
            mOivWidthDynamic.setChecked((bEnableWdr == 1));
            mNightVisionIndex = mConfigData.containsKey("nDayNightMode") ? mConfigData.getInteger("nDayNightMode") : 0;
            // Example: with three labels, a stored mode of 5 becomes 2. A missing key gives 0.
            if (mNightVisionIndex >= mNightVisionList.size()) {
                mNightVisionIndex = mNightVisionList.size() - 1;
            }
            mOivNightVision.setContent(mNightVisionList.get(mNightVisionIndex));
            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--JSONDATA:" + mConfigData.toString());
        } catch (Exception e) {
            MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--JSONDATA:" + e.toString());
            e.printStackTrace();
        }
    }

    private void nightVisionDialog() {
        // The picker opens on mNightVisionIndex and reports the chosen position as options1.
        OptionsPickerView pvLinkage = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(final int options1, int options2, int options3, View v) {
                // Choosing the current mode sends no request.
                if (mNightVisionIndex == options1) return;
                // The index changes only once the request succeeds. Then parseData re-syncs it from
                // the config.
                mConfigTempData.put("nDayNightMode", options1);
                setConfig(new OnConfigSuccessListener() {
                    @Override
                    public void onConfigSuccess() {
                        mNightVisionIndex = options1;
                        if (mConnected) {
                            StreamDoorbellUtil.setDayNightMode(mConnectIndex, mNightVisionIndex);
                        } else {
                            ToastUtil.show(JVDoorbellSetSmartSettingActivity.this, R.string.doorbell_offline_set_success);
                        }
                        parseData();
                    }
                });
            }
        }).setCancelText(getResources().getString(R.string.cancel))
                .setSubmitText(getResources().getString(R.string.sure))
                .setTitleText("").setContentTextSize(20)
                .setSelectOptions(mNightVisionIndex)
                .setCancelColor(getResources().getColor(R.color.pickview_text_color))
                .setSubmitColor(getResources().getColor(R.color.pickview_text_color))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setLineSpacingMultiplier(1.8f)
                .build();
        // Uses the labels loaded in initSettings, so picker positions match stored mode values.
        pvLinkage.setPicker(mNightVisionList);
        pvLinkage.show();
    }
}
