/*
 * Runs one incoming doorbell or peephole-camera call, from its parsed push message to hang-up.
 * initSettings reads the JSON alarm from the intent, and initUi shows a no-video fragment and
 * schedules an automatic hang-up. Fragments post JVCatEvent on EventBus; onEventMainThread cancels
 * that timer and then either hangs up or answers. Answering swaps in a video fragment and makes it
 * the application's notifier. In offline mode the activity binds OfflineAlarmService, and any
 * message pushed through mCB ends the call; an offline hang-up then exits the whole process
 * instead of finishing.
 */
package com.dratelor.xiaowei.visibleintertalk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.test.AutoLoad;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MD5Util;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.service.OfflineAlarmService;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.BaseFragment;
import com.dratelor.xiaowei.INotifyCallback;
import com.dratelor.xiaowei.IOfflineService;
import com.dratelor.xiaowei.MainApplication;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.event.JVCatEvent;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVVisibleInterTalkActivity extends BaseActivity {
    /**
     * Device number taken from the alarm's "dguid". A leading "C", in either case, selects the 45
     * s timeout and skips the busy command. Offline, it also makes hang-up exit at once.
     */
    protected String devFullNo = "";
    // 猫眼忙线超时 autoHangUpTime * 1000ms
    private int autoHangUpTime;
    private FragmentManager mFragmentManager;
    /**
     * Looked up from the device list by devFullNo and may be null. Its permission value 1 blocks
     * command tag 2 and suppresses the busy command.
     */
    private Device connectDevice;
    private Channel connectChannel = null;
    /**
     * Set only in onServiceConnected, so it stays null in online mode and until the binding
     * completes.
     */
    private IOfflineService offlineService;
    private int channelIndex = 0;
    private int connectIndex = 0;
    protected int mConStyle = -1;
    /**
     * Alarm type from "atype". The value 20 selects JVNoVideoFragment and JVHasVideoFragment, any
     * other value the cat-alarm fragments, and 100 to 199 mark the read state as "1".
     */
    private int aType;

    static {
        // Runs once at class initialisation, so AutoLoad.foo() is done before the first instance
        // is created.
        MyLog.e("LOOOG_CAT", "门铃界面初始化动态库");
        AutoLoad.foo();
    }

    private BaseFragment mNoVideoFragment;
    private BaseFragment mHasVideoFragment;
    /**
     * Static handle for other code, set in initUi and cleared in freeMe, so getInstance returns
     * null when no call screen exists.
     */
    private static JVVisibleInterTalkActivity instance;
    private String mAlarmMsg;
    private int mMsgType;
    private String mMsgID;
    /**
     * Millisecond timestamp string made once per call. The same value goes into the busy command,
     * its key and the offline sendHangUpToDevice.
     */
    private String domain;

    /**
     * Comes from the "isOffLine" extra and defaults to false when that extra is absent.
     */
    public boolean isOffLine;

    @Override
    protected int getTitleLayout() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already false while the base class creates the
        // screen.
        needSetStateBar = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initSettings() {
        AnalysisUtil.analysisClickEvent(this, "CatDoorBellAlarm", "CatDoorBellAlarm");
        // Paired with the unregister in freeMe; without it the fragments' JVCatEvent posts would
        // reach nothing.
        EventBus.getDefault().register(this);
        mFragmentManager = getSupportFragmentManager();
        // Without extras, devFullNo stays "", aType stays 0 and mConStyle stays -1.
        if (getIntent() != null && getIntent().getExtras() != null) {
            isOffLine = getIntent().getExtras().getBoolean("isOffLine");
            mAlarmMsg = getIntent().getExtras().getString("msg");
            JSONObject object = JSON.parseObject(mAlarmMsg);
            devFullNo = object.getString("dguid");
            mMsgID = object.getString("aguid");
            mMsgType = object.getIntValue("amt");
            mConStyle = object.getIntValue("constyle");
            aType = object.getIntValue("atype");
            domain = System.currentTimeMillis() + "";
            MyLog.e("LOOOG_CAT", getLocalClassName() + "--CatAlarmMsg=" + mAlarmMsg);
        }
        // The service connects asynchronously, so a hang-up before onServiceConnected sees
        // offlineService as null and skips the service calls.
        if (isOffLine) {
            ConfigUtil.getSinaRegion();
            boolean initSDK = ConfigUtil.initCloudSDK(this);
            MyLog.e("LOOOG_CAT", getLocalClassName() + "--Cat_Offline_Alarm,initSDK." + initSDK);
            Intent intentOffline = new Intent(this, OfflineAlarmService.class);
            bindService(intentOffline, sc, BIND_AUTO_CREATE);

            JVDeviceGroupManager.getInstance().init(MySharedPreference.getString("username"), this);
        }
        connectDevice = DeviceListUtil.getDeviceByNum(devFullNo);
        // Example: "c1234" becomes "C1234", giving 45 s; "A1234" gives 50 s.
        if (devFullNo.toUpperCase().startsWith("C"))
            autoHangUpTime = 45;
        else
            autoHangUpTime = 50;
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void initUi() {
        // 设置锁屏亮屏状态标识
        Window window = getWindow();
        // Lets the ringing call appear over the lock screen, wake the display and keep it on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_cat_alarm);
        // 无视频 fragment
        mNoVideoFragment = aType == 20 ? new JVNoVideoFragment() : new JVCatAlarmNoVideoFragment();
        mFragmentManager.beginTransaction().replace(R.id.fragment_content, mNoVideoFragment).commit();
        // 无操作默认挂机
        handler.sendMessageDelayed(handler.obtainMessage(SelfConsts.WHAT_DELAY_DEFAULT), autoHangUpTime * 1000);
        instance = this;
    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    public void onBackPressed() {
        // Before answering there is no video fragment yet, so back counts as a busy hang-up (tag
        // 1); after answering it is a normal one (tag 0).
        if (mHasVideoFragment == null)
            doHangUp(1);
        else
            doHangUp(0);
    }

    public String getAlarmMsg() {
        return mAlarmMsg;
    }

    public static JVVisibleInterTalkActivity getInstance() {
        return instance;
    }

    public String getFullNo() {
        return devFullNo;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JVCatEvent event) {
        switch (event.getEventTag()) {
            case 0:
                // Command tag 2 on a device with permission 1 returns early, so the timer is kept
                // and the call still ends by timeout. Any other device downgrades it to a normal
                // hang-up (tag 0).
                if (event.getCmdTag() == 2) {
                    // 正常挂机，普通用户也能挂，只有忙线挂机，普通用户不能挂
                    if (null != connectDevice && connectDevice.getPermission() == 1) {
                        return;
                    } else {
                        event.setCmdTag(0);
                    }
                }
                // Cancels the automatic hang-up so doHangUp does not run a second time after the
                // user's choice.
                handler.removeMessages(SelfConsts.WHAT_DELAY_DEFAULT);
                doHangUp(event.getCmdTag());
                break;
            case 1:
                handler.removeMessages(SelfConsts.WHAT_DELAY_DEFAULT);
                doAnswer();
                break;
        }
    }

    /**
     * Tag 1 means busy and may notify the device; every tag then disconnects and either exits the
     * process (offline) or finishes the activity.
     */
    private void doHangUp(int tag) {
        Log.e(TAG, "doHangUp: tag = " + tag + "; fullNo = " + devFullNo);
        // The busy command goes only to non-"C" devices, with tag 1, online, when the device is
        // unknown or its permission is not 1.
        if (!devFullNo.toUpperCase().startsWith("C")) {
            if (tag == 1 && !isOffLine //忙线挂机，在线普通用户，需要发送忙线信息
                    && (null == connectDevice ||
                    (null != connectDevice && connectDevice.getPermission() != 1))) {
                Log.e(TAG, "doHangUp: tag = " + tag + "; fullNo = " + devFullNo);
                // The key is an MD5 of a fixed string, devFullNo, "04" and domain, matching the
                // number and domain sent in the same call.
                String key = MD5Util.md5("API_SECRET_PLACEHOLDER" + devFullNo + "04" + domain);

                // Its result is only logged; the hang-up goes on without waiting for the reply.
                WebApiImpl.getInstance().sendCmd2Device(devFullNo, 0, 4, domain, key, new ResponseListener<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        MyLog.e(TAG, "doHangUp sendCmd2Device onSuccess result = " + result);
                    }

                    @Override
                    public void onError(RequestError error) {
                        MyLog.e(TAG, "doHangUp sendCmd2Device onError code = " + error.errcode + "; msg = " + error.errmsg);
                    }
                });
            }
        }

        // Disconnects the stream before the process exits or the screen closes.
        FunctionUtil.disconnect(connectIndex);
        if (isOffLine) {
            if (devFullNo.toUpperCase().startsWith("C")) {
                //云眼断开时需要完全关闭进程
                System.exit(0);
                return;
            } else if (offlineService != null) {
                try {
                    offlineService.sendHangUpToDevice(devFullNo, domain);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            if (sc != null && offlineService != null) {
                releaseOfflineService();
            }
            System.exit(0);

        } else {
            // Finishing leads to onDestroy, where freeMe unregisters from EventBus.
            finish();
        }
    }

    private void doAnswer() {
        // Read-state reporting is online only. Its failures are swallowed so the video fragment
        // still replaces the ringing one.
        if (!isOffLine) {
            try {
                sendHasReadNotice();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Registering the video fragment as notifier sends later onNotify traffic from the
        // application to it.
        mFragmentManager.beginTransaction().replace(R.id.fragment_content, getHasVideoFragment()).commit();
        ((MainApplication) getApplication()).setCurrentNotifyer(mHasVideoFragment);
    }

    private BaseFragment getHasVideoFragment() {
        // Created once and then reused, so a non-null value also tells onBackPressed and
        // onResumeFragments that the call was answered.
        if (mHasVideoFragment == null) {
            mHasVideoFragment = aType == 20 ? new JVHasVideoFragment() : new JVCatAlarmHasVideoFragment();
        }
        return mHasVideoFragment;
    }

    private void sendHasReadNotice() {
        // Example: aType 150 sends "1", while aType 20 sends "0".
        WebApiImpl.getInstance().updateReadState(mMsgID, devFullNo, (aType >= 100 && aType < 200) ? "1" : "0", new ResponseListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                MyLog.d("LOOOG_CAT", getLocalClassName() + "--updateReadState success.");
                // Tells other EventBus subscribers that this device's message of type mMsgType was
                // read.
                JVMessageEvent event = new JVMessageEvent(1);
                event.setContent("");
                event.setMsgType(mMsgType);
                event.setCloudNo(devFullNo);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(RequestError error) {
                MyLog.e("LOOOG_CAT", getLocalClassName() + "--updateReadState error."
                        + " errorCode:" + error.errcode + ", errorMsg:" + error.errmsg);
            }
        });
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Before answering nothing is re-registered; afterwards each resume makes the video
        // fragment the notifier again.
        if (mHasVideoFragment != null)
            ((MainApplication) getApplication()).setCurrentNotifyer(mHasVideoFragment);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 183:
                break;
            case JVStreamConst.CALL_CATEYE_ADDRESS:
                break;
            case SelfConsts.WHAT_DELAY_DEFAULT:
                doHangUp(0);
                break;
        }
    }

    @Override
    public void onNotify(int mMainCmd, int mSubCmd, int mParam1, Object mParam2) {
        // Queues the callback on handler: main command as what, sub command as arg1, first
        // parameter as arg2 and second parameter as obj.
        Message msg = handler.obtainMessage(mMainCmd, mSubCmd, mParam1, mParam2);
        handler.sendMessage(msg);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /** Stops the offline service's calls to mCB, then unbinds from it. */
    private void releaseOfflineService() {
        if (offlineService != null) {
            try {
                offlineService.unregisterCallback();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // unbindService throws if the service is not bound, so the catch keeps a repeated release
        // from crashing.
        try {
            unbindService(sc);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void freeMe() {
        // Releases the offline service, clears the static instance and the offline flag and
        // unregisters from EventBus; called from onDestroy.
        if (isOffLine) {
            // Only offline calls bind the service, so online calls skip releasing it.
            releaseOfflineService();
        }
        isOffLine = false;
        instance = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so registrations stay active until the base class is done.
        freeMe();
    }

    /**
     * The pushed text is only logged; any message ends the call as a normal hang-up.
     */
    private INotifyCallback mCB = new INotifyCallback.Stub() {
        @Override
        public void pushMessage(String message) throws RemoteException {
            Log.e("aidl", "pushMessage: " + message);
            doHangUp(0);
        }
    };
    private ServiceConnection sc = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName cpn, IBinder binder) {
            // Stores the proxy and registers mCB. If registration fails, the service stays bound
            // without a callback.
            offlineService = IOfflineService.Stub.asInterface(binder);
            try {
                offlineService.registerCallback(mCB);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            try {
                offlineService.unregisterCallback();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    };
}
