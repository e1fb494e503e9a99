/*
 * Shows one gateway sensor's type name, nickname and IEEE address and lets the user rename it
 * through one of two back ends. initSettings picks the mode from the uid prefix and loads either
 * infoExt from ZYGWManager or info through FakeApplication; initUi closes the screen if that
 * lookup failed, otherwise binds and fills the views. A rename confirmed in modifyNickName goes to
 * ZYGWUtil, whose replies arrive through onResult and also through onNotify/onHandler, or to
 * GWUtil, which answers in OnResult.finish. onBackPressed unbinds the views and reports RESULT_OK
 * only after a successful GWUtil rename.
 */
package com.dratelor.xiaowei.gateway;

import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.eltezo.demo_door.Constants;
import com.eltezo.demo_door.FakeApplication;
import com.eltezo.demo_door.util.Tool;
import com.eltezo.zllctl.DeviceInfo;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.gw.GatewayProto;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.Sensor;
import com.dratelor.xiaowei.utils.RegularUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class GWSensorSettingActivity extends BaseActivity {
    /**
     * Row text at set_sensor_id; the last write in initUi puts the sensor's type name here.
     */
    @Bind(R.id.set_sensor_id)
    protected TextView mGuid;
    @Bind(R.id.set_sensor_nick)
    protected TextView mNick;
    /**
     * Shows the IEEE address as hex, taken from the long in infoExt or the byte array in info.
     */
    @Bind(R.id.set_sensor_ieee)
    protected TextView mIeee;

    /**
     * Clickable row containers; of these, only a click on item_nick leads to an action in
     * mOnClick.
     */
    @Bind(R.id.item_id)
    protected LinearLayout mIdItem;
    @Bind(R.id.item_nick)
    protected LinearLayout mNickItem;
    @Bind(R.id.item_info)
    protected LinearLayout mInfoItem;

    /**
     * Gateway uid from the intent; its first letter selects the mode, and it is passed to
     * ZYGWUtil.modifySensorName.
     */
    private String uid;
    private String pwd;
    private String acc;

    /**
     * Sensor record for the non-diy mode, found by the hex IEEE string; stays null in diy mode.
     */
    private DeviceInfo info;
    /**
     * Sensor record for the diy mode, fetched from ZYGWManager by the long IEEE address; stays
     * null otherwise.
     */
    private Sensor infoExt;

    /**
     * Nickname submitted in diy mode, stored before the request so both onResult and onHandler can
     * apply it when a reply arrives.
     */
    private String nickTemp;
    /**
     * Set only by a successful GWUtil rename; onBackPressed turns it into RESULT_OK and resets it.
     */
    private boolean nickChanged = false;

    /**
     * Built on first use and reused, so its EditText and button listeners persist across openings.
     */
    private CustomDialog nickModifyDialog;

    /**
     * Title string resource from the intent; 0, which is also the value when the extra is absent,
     * means show the sensor's type name.
     */
    private int titleResId;

    /**
     * Selects infoExt and the ZYGW calls instead of info and GWUtil in every method that branches
     * on it.
     */
    private boolean isDiy;

    /**
     * Reads the intent extras into the fields that initUi and the rename code read later.
     */
    @Override
    protected void initSettings() {
        titleResId = getIntent().getIntExtra("titleId", 0);

        uid = getIntent().getStringExtra("uid");

        // toUpperCase makes the prefix test case-insensitive, so uid "r01" and "R01" both select
        // diy mode.
        isDiy = uid.toUpperCase().startsWith("R");

        if (isDiy) {
            // In diy mode the ieee extra is a long; a missing extra gives 0, which is passed to
            // getSensor as is.
            infoExt = ZYGWManager.getInstance().getSensor(
                    getIntent().getLongExtra("ieee", 0));
        } else {
            // Otherwise the ieee extra is a hex string, looked up with
            // FakeApplication.findInfoByIEEE.
            info = FakeApplication.getInstance().findInfoByIEEE(getIntent().getStringExtra("ieee"));
        }
    }

    @Override
    protected void initUi() {
        // Closes the screen when the record for the chosen mode was not found, before any layout
        // or binding, so everything below can dereference info or infoExt.
        if (isDiy ? (infoExt == null) : (info == null)) {
            finish();
            return;
        }

        // With no title resource the bar shows the type name; a diy sensor with deviceId 770, for
        // example, gets gw_name_sensor_thtb.
        getTopBarView().setTopBar(R.drawable.icon_back, 0,
                titleResId == 0 ? (isDiy ? getNameExt() : getName())
                        : getString(titleResId), mOnClick);
        setContentView(R.layout.app_activity_sensor_set);
        // Binding has to follow setContentView because the bound ids live in
        // app_activity_sensor_set.
        ButterKnife.bind(this);
        // The hex conversion sits in a try so that an exception from it is only logged and does
        // not stop initUi.
        try {
            mGuid.setText(isDiy ? ZYGWManager.longToHexString(infoExt
                    .getIeeeAddress()) : Tool.BytesToHexString(info.getIEEE()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The row's final text is the type name derived from deviceId and zoneType.
        mGuid.setText(isDiy ? getNameExt() : getName());

        if (isDiy) {
            // A diy sensor without a stored device name falls back to its type name; the non-diy
            // branch shows info's device name as is.
            mNick.setText(TextUtils.isEmpty(infoExt.getDeviceName()) ? getNameExt()
                    : infoExt.getDeviceName());
        } else {
            mNick.setText(info.getDeviceName());
        }

        // Same guarded conversion; if it throws, mIeee keeps the text from the layout.
        try {
            mIeee.setText(isDiy ? ZYGWManager.longToHexString(infoExt
                    .getIeeeAddress()) : Tool.BytesToHexString(info.getIEEE()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All three rows share mOnClick, which dispatches on the clicked view's id.
        mIdItem.setOnClickListener(mOnClick);
        mNickItem.setOnClickListener(mOnClick);
        mInfoItem.setOnClickListener(mOnClick);
    }

    /**
     * Maps info's deviceId and zoneType to a display string by testing the cases in order and
     * returning the first match, else net_unknown. Most cases need both values to match; lock,
     * THTB and the 1026 case test deviceId alone.
     */
    private String getName() {
        if (info.getDeviceId() == Constants.FB_TYPE_LOCK) {
            return getString(R.string.gw_name_lock);
        } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_DOOR && info.getZoneType() == Constants.FB_ZONE_SENSOR_DOOR) {
            return getString(R.string.gw_name_sensor_door);
        } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_GAS && info.getZoneType() == Constants.FB_ZONE_SENSOR_GAS) {
            return getString(R.string.gw_name_sensor_gas);
        } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_HUMAN && info.getZoneType() == Constants.FB_ZONE_SENSOR_HUMAN) {
            return getString(R.string.gw_name_sensor_human);
        } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_SMOKE && (info.getZoneType() == Constants.FB_ZONE_SENSOR_SMOKE_1 || (info.getZoneType() & 0xFFFF) == Constants.FB_ZONE_SENSOR_SMOKE_2)) {
            // The second smoke zone is compared on the low 16 bits only, as in the CO case below.
            return getString(R.string.gw_name_sensor_smoke);
        } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_THTB) {
            return getString(R.string.gw_name_sensor_thtb);
        } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_WATER && info.getZoneType() == Constants.FB_ZONE_SENSOR_WATER) {
            return getString(R.string.gw_name_sensor_water);
        } else if (info.getDeviceId() == Constants.FB_TYPE_SENSOR_CO && (info.getZoneType() & 0xFFFF) == 32769) {
            // Masking with 0xFFFF keeps the low 16 bits, so a zone type held sign-extended, e.g.
            // -32767, still equals 32769 (0x8001).
            return getString(R.string.gw_name_sensor_co);
        } else if (info.getDeviceId() == 1026) {
            // Tested last, so it applies only when no earlier case matched.
            return getString(R.string.gw_name_sensor_alarmbutton);
        }
        return getString(R.string.net_unknown);
    }

    /**
     * Same mapping for infoExt with literal codes. Most sensor kinds share deviceId 1026 and
     * differ by zoneType, so the zone checks must stay ahead of the bare 1026 check at the end.
     * Example: deviceId 1026 with zone 42 returns gw_name_sensor_water, while 1026 with zone 99
     * falls through to gw_name_sensor_alarmbutton.
     */
    private String getNameExt() {
        if (infoExt.getDeviceId() == 10) {
            return getString(R.string.gw_name_lock);
        } else if (infoExt.getDeviceId() == 1026 && infoExt.getZoneType() == 21) {
            return getString(R.string.gw_name_sensor_door);
        } else if (infoExt.getDeviceId() == 1026 && infoExt.getZoneType() == 43) {
            return getString(R.string.gw_name_sensor_gas);
        } else if (infoExt.getDeviceId() == 1026 && infoExt.getZoneType() == 13) {
            return getString(R.string.gw_name_sensor_human);
        } else if (infoExt.getDeviceId() == 1026 && (infoExt.getZoneType() == 40 || infoExt.getZoneType() == 32768)) {
            // Smoke accepts either of two zone values.
            return getString(R.string.gw_name_sensor_smoke);
        } else if (infoExt.getDeviceId() == 770) {
            return getString(R.string.gw_name_sensor_thtb);
        } else if (infoExt.getDeviceId() == 1026 && infoExt.getZoneType() == 42) {
            return getString(R.string.gw_name_sensor_water);
        } else if (infoExt.getDeviceId() == 1026 && infoExt.getZoneType() == 32769) {
            return getString(R.string.gw_name_sensor_co);
        } else if (infoExt.getDeviceId() == 1026) {
            // Catch-all for any other 1026 zone.
            return getString(R.string.gw_name_sensor_alarmbutton);
        }
        return getString(R.string.net_unknown);
    }

    /**
     * Shared click handler for the top bar and the setting rows.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    // The back button takes the same path as the back key, so unbinding and the
                    // result code are both handled in onBackPressed.
                    onBackPressed();
                    break;
                case R.id.item_nick:
                    // An exception while building or showing the dialog is logged and the click is
                    // dropped.
                    try {
                        modifyNickName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * Opens the rename dialog, building it only on the first call. Confirm validates the text,
     * then sends it to ZYGWUtil in diy mode or to GWUtil otherwise. On success in either path, and
     * on cancel, the dialog closes and the input is cleared, so the reused dialog opens empty next
     * time.
     */
    private void modifyNickName() {
        if (nickModifyDialog == null) {
            final CustomDialog.Builder builder = new CustomDialog.Builder(this);
            // Inflated with no parent; the EditText itself becomes the dialog body.
            final EditText mInputEt = (EditText) LayoutInflater.from(this)
                    .inflate(R.layout.gw_unlock_view_edittext, null);
            mInputEt.setHint(R.string.gw_gateway_set_new);
            // Plain text input class for the nickname.
            mInputEt.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setTitle(R.string.gw_gateway_set_nickname)
                    .setContentView(mInputEt)
                    .setPositiveButton(R.string.sure,
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    int which) {
                                    final String nick = mInputEt.getText().toString();

                                    // Empty input is rejected with a toast; the dialog stays open
                                    // and nothing is sent.
                                    if (TextUtils.isEmpty(nick)) {
                                        ToastUtil.show(
                                                GWSensorSettingActivity.this,
                                                R.string.third_alarm_dev_nickname_not_null);
                                        return;
                                    }

                                    // Next the text must pass RegularUtil.checkDevNickName; a
                                    // rejected name likewise keeps the dialog open.
                                    if (!RegularUtil.checkDevNickName(nick)) {
                                        ToastUtil.show(
                                                GWSensorSettingActivity.this,
                                                R.string.device_nickname_format_error);
                                        return;
                                    }

                                    if (isDiy) {
                                        // Stored before sending because both reply handlers read
                                        // nickTemp.
                                        nickTemp = nick;
                                        ZYGWUtil.modifySensorName(uid,
                                                infoExt.getIeeeAddress(),
                                                infoExt.getEndpointId(), nick,
                                                new ZYGWUtil.ZYCallBack() {

                                                    // The type passed here is not used.
                                                    @Override
                                                    public void onExecute(
                                                            int type) {

                                                    }

                                                    @Override
                                                    public void onError(
                                                            int errorCode) {
                                                        // Every error calls dismissDialog; only errorCode 1
                                                        // also shows edit_failed, so other codes end without
                                                        // a message.
                                                        dismissDialog();

                                                        if (errorCode == 1) {
                                                            ToastUtil
                                                                    .show(GWSensorSettingActivity.this,
                                                                            R.string.edit_failed);
                                                        }
                                                    }

                                                    @Override
                                                    public void onResult(
                                                            int what,
                                                            int tag,
                                                            byte[] msgBody) {
                                                        // A body that fails to parse as
                                                        // GwWriteDeviceAttributeRspInd only logs the
                                                        // exception.
                                                        try {
                                                            GatewayProto.GwWriteDeviceAttributeRspInd gwWriteDeviceAttributeRspInd = GatewayProto.GwWriteDeviceAttributeRspInd
                                                                    .parseFrom(msgBody);
                                                            Log.e("ZYWG",
                                                                    "manage rspIndIeee = "
                                                                            + gwWriteDeviceAttributeRspInd
                                                                            .getSrcAddress()
                                                                            .getIeeeAddr()
                                                                            + "; curIeee = "
                                                                            + infoExt
                                                                            .getIeeeAddress());

                                                            // Only a reply whose source IEEE equals this
                                                            // sensor's address is acted on; others are ignored
                                                            // with no feedback.
                                                            if (gwWriteDeviceAttributeRspInd
                                                                    .getSrcAddress()
                                                                    .getIeeeAddr() == infoExt
                                                                    .getIeeeAddress()) {
                                                                // Status number 0 counts as success; any other
                                                                // status shows edit_failed and leaves the dialog
                                                                // open.
                                                                if (gwWriteDeviceAttributeRspInd
                                                                        .getStatus()
                                                                        .getNumber() == 0) {

                                                                    // Fetches the manager's record; if it is missing the
                                                                    // callback returns before touching the UI, leaving
                                                                    // the dialog open.
                                                                    Sensor sensor = ZYGWManager
                                                                            .getInstance()
                                                                            .getSensor(
                                                                                    infoExt.getIeeeAddress());

                                                                    Log.e("ZYWG",
                                                                            "manage sensor = "
                                                                                    + sensor);

                                                                    if (sensor == null) {
                                                                        return;
                                                                    }

                                                                    sensor.setLocationDesc(nickTemp);
                                                                    mInputEt.setText("");
                                                                    ZYGWManager
                                                                            .getInstance()
                                                                            .updateSensor(
                                                                                    sensor);

                                                                    // infoExt gets the name too, so this screen's record
                                                                    // matches the manager's.
                                                                    infoExt.setLocationDesc(nick);
                                                                    // mNick is null once onBackPressed has unbound the
                                                                    // views, so a late reply skips the label.
                                                                    if (mNick != null) {
                                                                        mNick.setText(nick);
                                                                    }

                                                                    // Closed here only if it is still showing.
                                                                    if (nickModifyDialog != null &&
                                                                            nickModifyDialog.isShowing()) {
                                                                        nickModifyDialog.dismiss();
                                                                    }
                                                                } else {
                                                                    ToastUtil
                                                                            .show(GWSensorSettingActivity.this,
                                                                                    R.string.edit_failed);
                                                                }
                                                            }
                                                        } catch (InvalidProtocolBufferException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                });

                                        return;
                                    }

                                    try {
                                        // GWUtil receives the record looked up again by info's
                                        // IEEE hex string, not the info field itself.
                                        GWUtil.getInstance().GWModifyNickname(
                                                FakeApplication
                                                        .getInstance()
                                                        .findInfoByIEEE(
                                                                Tool.BytesToHexString(info.getIEEE())),
                                                nick, new GWUtil.OnResult() {
                                                    @Override
                                                    public void prepare() {
                                                        // Runs before the request; finish pairs it with a
                                                        // dismissDialog call on both of its branches.
                                                        createDialog("", false);
                                                    }

                                                    @Override
                                                    public void finish(int result) {
                                                        // A positive result is success. A failure shows
                                                        // edit_failed and leaves the dialog open.
                                                        if (result <= 0) {
                                                            dismissDialog();
                                                            ToastUtil.show(GWSensorSettingActivity.this,
                                                                    R.string.edit_failed);
                                                            return;
                                                        }
                                                        // Success closes the rename dialog, clears its
                                                        // input, updates the label and sets nickChanged so
                                                        // the caller gets RESULT_OK on back.
                                                        dialog.dismiss();
                                                        mInputEt.setText("");
                                                        if (mNick != null) {
                                                            mNick.setText(nick);
                                                        }
                                                        nickChanged = true;
                                                        dismissDialog();
                                                    }
                                                });
                                    } catch (Exception e) {
                                        // An exception while starting the request is logged; the
                                        // dialog stays open.
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface cancelDialog,
                                                    int which) {
                                    // Cancel closes the dialog and clears the input but keeps the
                                    // cached dialog for the next call.
                                    cancelDialog.dismiss();
                                    mInputEt.setText("");
                                }
                            });
            // Cached so that later calls only show it.
            nickModifyDialog = builder.create();
            // Touching outside does not close it; the buttons and a successful reply do.
            nickModifyDialog.setCanceledOnTouchOutside(false);
        }

        nickModifyDialog.show();
    }

    /**
     * No local settings to save; a rename is sent as soon as the user confirms it.
     */
    @Override
    protected void saveSettings() {
    }

    @Override
    protected void doWhenHome() {
    }

    @Override
    protected void freeMe() {
    }

    /**
     * Unbinding comes first and sets the bound views to null, which is why the reply callbacks
     * test mNick. RESULT_OK is set only after a GWUtil rename succeeded, and the flag is cleared
     * before the activity closes.
     */
    @Override
    public void onBackPressed() {
        ButterKnife.unbind(this);

        if (nickChanged) {
            setResult(RESULT_OK);
        }

        nickChanged = false;
        super.onBackPressed();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Posts the notification to handler so onHandler runs on the handler's thread instead of
        // the caller's.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Handles message code 7, whose payload is an encoded gateway frame. If the frame is a
     * write-attribute response for this sensor with status 0, it shows nickTemp and saves it to
     * ZYGWManager's record; a non-zero status shows edit_failed.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        if (what == 7) {
            // dismissDialog runs for every code-7 message, before the frame is checked.
            dismissDialog();

            try {
                // The payload's string form is encoded as UTF-8 bytes, and ZYGWUtil.decode turns
                // those into the frame.
                byte[] msg = ZYGWUtil.decode((obj.toString()).getBytes("UTF-8"));

                // bytes 2 and 3 carry the system id and command id, the protobuf body follows
                if (GatewayProto.zStackGwSysId_t.RPC_SYS_PB_GW.getNumber() == msg[2]
                        && GatewayProto.gwCmdId_t.GW_WRITE_DEVICE_ATTRIBUTE_RSP_IND
                        .getNumber() == msg[3]) {
                    // Example: a 10-byte frame yields a 6-byte body, indices 4 through 9.
                    GatewayProto.GwWriteDeviceAttributeRspInd gwWriteDeviceAttributeRspInd = GatewayProto.GwWriteDeviceAttributeRspInd
                            .parseFrom(Arrays.copyOfRange(msg, 4, msg.length));

                    // Frames from other addresses are ignored.
                    if (gwWriteDeviceAttributeRspInd
                            .getSrcAddress().getIeeeAddr() == infoExt.getIeeeAddress()) {
                        if (gwWriteDeviceAttributeRspInd
                                .getStatus().getNumber() == 0) {
                            if (mNick != null) {
                                mNick.setText(nickTemp);
                            }
                            Sensor sensor = ZYGWManager
                                    .getInstance()
                                    .getSensor(
                                            infoExt.getIeeeAddress());

                            // A missing manager record only skips the save; the label has already
                            // been updated.
                            if (sensor != null) {
                                sensor.setLocationDesc(nickTemp);
                                ZYGWManager.getInstance()
                                        .updateSensor(
                                                sensor);
                            }
                        } else {
                            ToastUtil
                                    .show(this,
                                            R.string.edit_failed);
                        }
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // Encoding and parse failures are only logged; no message is shown.
                e.printStackTrace();
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
    }
}
