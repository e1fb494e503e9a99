/*
 * Shows a sound alarm switch and a light alarm switch for a connected device and keeps them in
 * step with its motion-detect settings. initUi requests device info and the current motion-detect
 * config. Replies pass through onNotify to the handler and land in onHandler. There the light row
 * is shown only with dual light support, and a successful config is cached in devinfo_detect. A
 * click flips a switch and sends the whole cached config back, and a failed save triggers a
 * re-read. On back, both switch states go to the result intent.
 */
package com.dratelor.xiaowei.octset;

import android.content.Intent;
import android.view.View;

import com.dratelor.SelfConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.DevInfo;
import com.dratelor.encode.encodebean.OctMotionDetect;
import com.dratelor.view.OptionItemView;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.R;

public class JVOCTSetAlarmSmartSettingsActivity extends DevSettingsBaseActivity implements View.OnClickListener {

    /**
     * Extra keys under which onBackPressed puts the final switch states.
     */
    public static final String ALARM_SOUND_ENABLE = "alarm_sound_enable";
    public static final String ALARM_LIGHT_ENABLE = "alarm_light_enable";

    private TopBarLayout mTopBarView;
    private String title;
    private OptionItemView soundAlarm;
    private OptionItemView lightAlarm;
    /**
     * Last config the device returned with error code 0; it stays null until then, and while null,
     * clicks re-request it instead of saving.
     */
    private OctMotionDetect devinfo_detect;

    @Override
    protected void initSettings() {
        super.initSettings();
        // getStringExtra gives null when the launching intent has no title extra.
        title = getIntent().getStringExtra("title");
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_octset_alarm_smart_settings);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back, -1, title, this);

        soundAlarm = (OptionItemView) this.findViewById(R.id.oiv_sound_alarm);
        lightAlarm = (OptionItemView) this.findViewById(R.id.oiv_light_alarm);
        soundAlarm.setOnClickListener(this);
        lightAlarm.setOnClickListener(this);

        // Light alarm stays hidden until the device reports dual light support
        lightAlarm.setVisibility(View.GONE);
        // Replies are handled in onHandler, which expects a DevInfo under 3856 and an
        // OctMotionDetect under 3858.
        SettingsUtil.getDeviceInfo(mConnectIndex, 0, 3, mUsername,
                mUserPassword, null);
        SettingsUtil.octGetMotionDetect(mConnectIndex, 0, mUsername, mUserPassword);
    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Every notification is reposted through handler, so view updates happen in onHandler
        // rather than in the notifying call.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        super.onHandler(what, arg1, arg2, obj);
        switch (what) {
            case 3856:
                try {
                    // A cast failure or null result is caught below and only logged, leaving the
                    // light row as it was.
                    DevInfo devInfo = (DevInfo) obj;
                    if (devInfo.getResult().isBDualLightSupport()) {
                        lightAlarm.setVisibility(View.VISIBLE);
                    }else{
                        lightAlarm.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3857:
                dismissDialog();
                // An arg2 of 0 counts as success; otherwise the config is re-read so
                // devinfo_detect and the switches can take the device's values again.
                if (arg2 == 0) {
                    ToastUtil.show(this, R.string.devset_dev_success);
                } else {
                    ToastUtil.show(this, R.string.main_menu_alarm_set_timeout);
                    SettingsUtil.octGetMotionDetect(mConnectIndex, 0, mUsername, mUserPassword);
                }
                break;
            case 3858:
                dismissDialog();
                try {
                    // Only a successful reply is cached for later clicks and updates the switches.
                    OctMotionDetect detect = (OctMotionDetect) obj;
                    if (detect.getError().getErrorcode() == 0) {
                        devinfo_detect = detect;
                        soundAlarm.setChecked(devinfo_detect.getResult().isBAlarmSoundEnable());
                        // A config without a white light block leaves the light switch untouched.
                        if(devinfo_detect.getResult().getWhiteLight() != null){
                            lightAlarm.setChecked(devinfo_detect.getResult().getWhiteLight().isBEnable());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.oiv_sound_alarm:
                if (devinfo_detect == null) {
                    SettingsUtil.octGetMotionDetect(mConnectIndex, 0, mUsername, mUserPassword);
                    return;
                } else {
                    // The switch flips before the request, so the call carries the new state;
                    // after a failed save it changes back only if the re-read succeeds.
                    soundAlarm.setChecked(!soundAlarm.isChecked());
                    SettingsUtil.setAlarmSoundEnable(mConnectIndex, 0, soundAlarm.isChecked(), 3, devinfo_detect, mUsername,
                            mUserPassword, null);
                }

                break;
            case R.id.oiv_light_alarm:
                if (devinfo_detect == null) {
                    SettingsUtil.octGetMotionDetect(mConnectIndex, 0, mUsername, mUserPassword);
                    return;
                } else {
                    lightAlarm.setChecked(!lightAlarm.isChecked());
                    // The light flag is written into the cached config, which is sent whole; the
                    // same call also carries the current sound switch state.
                    if(devinfo_detect.getResult().getWhiteLight() != null){
                        devinfo_detect.getResult().getWhiteLight().setBEnable(lightAlarm.isChecked());
                    }
                    SettingsUtil.setAlarmSoundEnable(mConnectIndex, 0, soundAlarm.isChecked(), 3, devinfo_detect, mUsername,
                            mUserPassword, null);
                }

                break;
        }
    }

    @Override
    protected void freeMe() {

    }

    @Override
    public void onBackPressed() {
        // The states sent back are the local switch positions, whether or not a save succeeded.
        Intent intent = new Intent(this, JVOCTSetAlarmSettingsActivity.class);
        intent.putExtra(ALARM_SOUND_ENABLE, soundAlarm.isChecked());
        intent.putExtra(ALARM_LIGHT_ENABLE, lightAlarm.isChecked());
        setResult(SelfConsts.WHAT_SET_RESULT_CODE_INTELLI_SET, intent);
        super.onBackPressed();

    }
}
