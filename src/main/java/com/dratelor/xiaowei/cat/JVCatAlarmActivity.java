/*
 * Shows an incoming video call from a door peephole device and decides whether the call can be
 * answered. initSettings reads the alarm JSON from the intent extras. When the call is flagged
 * offline it starts the cloud SDK, and for connection style 1 it looks up the stream server
 * address before anything else. initUi shows the ringing fragment and queues a 45-second timeout.
 * JVCatEvent tag 0 hangs up and tag 1 answers: answering marks the message read and swaps in the
 * video fragment. The running screen is exposed through the static instance until freeMe clears
 * it.
 */
package com.dratelor.xiaowei.cat;

import android.support.v4.app.FragmentManager;
import android.test.AutoLoad;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVCatEvent;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.PlayUtil;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.common.utils.ToastUtil;

import de.greenrobot.event.EventBus;

/**
 * 猫眼视频呼叫
 */
public class JVCatAlarmActivity extends BaseActivity {

    private JVCatAlarmNoVideoFragment mNoVideoFragment;
    private JVCatAlarmHasVideoFragment mHasVideoFragment;
    private FragmentManager mFragmentManager;
    private String mAlarmMsg;
    /**
     * Set at the end of initUi and cleared in freeMe, so getInstance returns null before the UI is
     * built and after teardown.
     */
    private static JVCatAlarmActivity instance;
    private String mMsgID;
    private int mMsgType;
    /**
     * 是否离线门铃
     */
    public static boolean isOffLine = false;

    protected String devFullNo = "";//门铃序列号

    private Device connectDevice;//待连接设备

    private Channel connectChannel = null;//待连接通道
    private int channelIndex = 0;//主控通道号
    private int connectIndex = 0;//门铃通道号

    /**
     * Set either by streamCatOnline receiving 1 or later by the CALL_CATEYE_ADDRESS message; while
     * it is false, a style-1 call cannot be answered.
     */
    private boolean hasGetStreamAddress = false;//是否获取到流猫服务地址
    /**
     * Stays -1 when the intent has no extras; only the value 1 triggers the stream server lookup
     * and the answer gate.
     */
    protected int mConStyle = -1; // 1 : 流媒体猫眼

    static {
        MyLog.e("LOOOG_CAT", "门铃界面初始化动态库");
        // Runs once when the class is loaded, so it precedes every instance's initSettings.
        AutoLoad.foo();
    }

    @Override
    protected void initSettings() {
        AnalysisUtil.analysisClickEvent(this, "CatDoorBellAlarm",
                "CatDoorBellAlarm");
        EventBus.getDefault().register(this);
        mFragmentManager = getSupportFragmentManager();
        // Without extras, devFullNo stays "" and mConStyle stays -1. The JSON keys map as dguid to
        // device number, aguid to message id, amt to message type and constyle to connection
        // style; a missing int key reads as 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            isOffLine = getIntent().getExtras().getBoolean("isOffLine");
            mAlarmMsg = getIntent().getExtras().getString("msg");
            JSONObject jsonData = JSON.parseObject(mAlarmMsg);
            devFullNo = jsonData.getString("dguid");
            mMsgID = jsonData.getString("aguid");
            mMsgType = jsonData.getIntValue("amt");
            mConStyle = jsonData.getIntValue("constyle");
            MyLog.e("LOOOG_CAT", getLocalClassName() + "--CatAlarmMsg=" + mAlarmMsg);
        }
        // isOffLine is static, so its value carries over to other instances until freeMe resets
        // it.
        if (isOffLine) {
            //初始化sdk
            ConfigUtil.getSinaRegion();
            ConfigUtil.initCloudSDK(this);
            MyLog.e("LOOOG_CAT", getLocalClassName() + "--Cat_Offline_Alarm,initSDK.");
        }

        // Resolves the stored device record from the number taken out of the alarm message.
        connectDevice = PlayUtil.getDeviceByNum(devFullNo);

        if (1 == mConStyle) {//流媒体猫眼先连接服务器
            streamCatOnline();
        }
    }


    /**
     * The lookup is retried while the result is negative. Failures at counts 1 and 2 each trigger
     * another call, and count 3 breaks, so at most three calls are made. Only a result of exactly
     * 1 sets hasGetStreamAddress. Any other non-negative result leaves it false, and the flag can
     * still arrive through onHandler.
     */
    public void streamCatOnline() {
        String[] streamCatArray = {devFullNo};
        if (streamCatArray == null || streamCatArray.length <= 0) {
            return;
        }

        // 失败时重试，最多再查询两次
        int res = PlayUtil.searchStreamCatOnLineServer(AppConsts.CAT_STREAM_PATH, streamCatArray);
        int faildCount = 0;
        while (res < 0) {
            faildCount++;
            MyLog.e("LOOOG_STREAM_CAT", TAG + "searchStreamCatOnLineServer:faildCount=" + faildCount);
            if (faildCount > 2) {
                break;
            }
            res = PlayUtil.searchStreamCatOnLineServer(AppConsts.CAT_STREAM_PATH, streamCatArray);
        }

        if (1 == res) {
            MyLog.e("LOOOG_STREAM_CAT", TAG + "searchStreamCatOnLineServer:res=" + res + ";faildCount=" + faildCount);
            hasGetStreamAddress = true;
        }
    }


    @Override
    protected void initUi() {
        // Lets the ringing screen wake the device, appear over the lock screen and stay on.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cat_alarm);
        mNoVideoFragment = new JVCatAlarmNoVideoFragment();
        // Ringing starts with the no-video fragment. The message queued next fires doHandgUp
        // through onHandler after 45000 ms unless an event removes it first.
        mFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, mNoVideoFragment).commit();
        // 呼叫超时自动挂断
        handler.sendMessageDelayed(
                handler.obtainMessage(SelfConsts.WHAT_DELAY_DEFAULT),
                45000L);
        instance = this;
    }

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    public void onBackPressed() {
        // Back press ends the call instead of using the default behaviour.
        doHandgUp();
    }

    public String getAlarmMsg() {
        return mAlarmMsg;
    }

    public static JVCatAlarmActivity getInstance() {
        return instance;
    }

    public String getFullNo() {
        return devFullNo;
    }


    /**
     * Tags come from the fragment's buttons: 0 for hang-up and 1 for answer. For style 1 with no
     * address yet, the timeout is left pending, the lookup is retried and the user must tap answer
     * again.
     */
    public void onEventMainThread(JVCatEvent event) {
        switch (event.getEventTag()) {
            case 0:
                // The timeout is cancelled before finishing so it cannot fire a second doHandgUp.
                handler.removeMessages(SelfConsts.WHAT_DELAY_DEFAULT);
                doHandgUp();
                break;
            case 1:
                if (hasGetStreamAddress || 1 != mConStyle) {
                    handler.removeMessages(SelfConsts.WHAT_DELAY_DEFAULT);
                    doAnswer();
                } else {
                    ToastUtil.show(this, R.string.mydev_get_stream_online_failed);
                    streamCatOnline();//重新获取地址
                    MyLog.e("LOOOG_STREAM_CAT", TAG + "searchStreamCatOnLineServer get failed ,not go to play");
                }
                break;
        }
    }

    private void doHandgUp() {
        finish();
    }


    /**
     * The read notice runs asynchronously; the fragment swap does not wait for its result.
     */
    private void doAnswer() {
        sendHasReadNotice();
        mFragmentManager.beginTransaction()
                .replace(R.id.fragment_content, getCatAlarmHasVideoFragment())
                .commit();
    }



    /**
     * Created lazily and reused, so repeated answer events replace the content with the same
     * instance.
     */
    private JVCatAlarmHasVideoFragment getCatAlarmHasVideoFragment() {
        if (mHasVideoFragment == null) {
            mHasVideoFragment = new JVCatAlarmHasVideoFragment();
        }
        return mHasVideoFragment;
    }

    /**
     * On success, a JVMessageEvent with tag 1, the message type and the device number is posted so
     * other subscribers can update their message state; errors are only logged.
     */
    private void sendHasReadNotice() {
        WebApiImpl.getInstance().updateReadState(mMsgID, devFullNo,
                new ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        MyLog.d("LOOOG_CAT", getLocalClassName() + "--updateReadState success.");
                        JVMessageEvent event = new JVMessageEvent(1);
                        event.setContent("");
                        event.setMsgType(mMsgType);
                        event.setCloudNo(devFullNo);
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onError(RequestError error) {
                        MyLog.e("LOOOG_CAT", getLocalClassName() + "--updateReadState error." +
                                " errorCode:" + error.errcode + ", errorMsg:" + error.errmsg);
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Handles messages forwarded by onNotify and the timeout queued in initUi.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case JVStreamConst.CALL_CATEYE_ADDRESS:
                hasGetStreamAddress = true;
                MyLog.e("LOOOG_STREAM_CAT", TAG + "callBack_searchStreamCatOnLineServer=" + hasGetStreamAddress);
                break;
            case SelfConsts.WHAT_DELAY_DEFAULT:
                doHandgUp();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Re-posts notifications onto the handler so onHandler processes them on the handler's
        // thread rather than the caller's.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void freeMe() {
        // Undoes the static state and the EventBus registration made in initSettings.
        isOffLine = false;
        instance = null;
        EventBus.getDefault().unregister(this);
    }
}
