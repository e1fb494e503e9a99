/*
 * Lets the user get cloud storage for one device, either by paying on a web page built from
 * linkUrl or by watching a reward video. The launching intent supplies the title, device number,
 * type and optionally linkUrl; if linkUrl is blank it is fetched from the server in the
 * background. The video starts loading in initUi, and the ad listener callbacks set the adLoaded
 * flag that showAD checks. When the video completes, a dialog appears whose button asks the server
 * for one free day and then opens the user center screen.
 */
package com.dratelor.xiaowei.octset;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.gdtadvideo.JVRewardVideoHelpActivity;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.AdUtils;
import com.dratelor.xiaowei.utils.AnalysisUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.web.JVWebViewActivity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * oct付款的购买页
 *
 */
public class JVCloudStorageFreeBuyActivity extends BaseActivity implements RewardVideoADListener {
    private final String TAG = this.getClass().getName();
    private TopBarLayout mTopBarView;
    private String devFullNo;
    private String deviceType;
    private String devNickName;
    private String linkUrl;

    /**
     * Built on the first showFinishDialog call and reused on later calls.
     */
    private CustomDialog finishCustomDialog;

    // 云存储标题
    private String title;
    private RewardVideoAD rewardVideoAD;
    /**
     * Reset to false in initUi before loadAD and set true only in onADLoad, so showAD refuses to
     * play until loading has finished.
     */
    private boolean adLoaded;
    private boolean videoCached;

    private boolean adFinished;
    private LinearLayout tryLayout;
    private LinearLayout buyLayout;

    @Override
    protected void initSettings() {
        Intent intent = getIntent();

        title = intent.getStringExtra("title");
        devFullNo = intent.getStringExtra("devFullNo");
        deviceType = intent.getStringExtra("deviceType");
        linkUrl = intent.getStringExtra("linkUrl");
        // getLinkUrl returns at once; linkUrl keeps its blank value until the server response
        // arrives.
        if (linkUrl == null || linkUrl.equalsIgnoreCase("")) {
            getLinkUrl();
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.device_setting_store_free_buy);

        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.icon_back_white, -1, title,
                mOnClickListener);

        mTopBarView.findViewById(R.id.topbar_content_layout).setBackgroundColor(getResources().getColor(R.color.devset_black1));
        ((TextView)mTopBarView.findViewById(R.id.center_title)).setTextColor(getResources().getColor(R.color.white));
        tryLayout = (LinearLayout) findViewById(R.id.cloud_try_layout);
        buyLayout = (LinearLayout) findViewById(R.id.cloud_buy_layout);
        tryLayout.setOnClickListener(mOnClickListener);
        buyLayout.setOnClickListener(mOnClickListener);
        // Loading begins as soon as the screen is built so the video can be ready before the user
        // taps the free option; results come back through this activity's RewardVideoADListener
        // methods.
        rewardVideoAD = new RewardVideoAD(this, "YOUR_GDT_APP_ID", AdUtils.mQQNativeRewardVideoID, this);
        adLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
    }

    public void getLinkUrl() {
        // Only onSuccess has an effect, replacing linkUrl with the "url" field of the response; a
        // failed request leaves linkUrl unchanged because onError is empty.
        WebApiImpl.getInstance().getCsShowBall(devFullNo, new ResponseListener<JSONObject>() {
            @Override
            public void onError(RequestError e) {

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                linkUrl = jsonObject.getString("url");
            }
        });
    }

    // 点击事件
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();

            switch (id) {
                case R.id.cloud_buy_layout:
                    AnalysisUtil
                            .analysisClickEvent(JVCloudStorageFreeBuyActivity.this,
                                    "1_CloudMoneyBuy",
                                    "1_CloudMoneyBuy");
                    Intent intent = new Intent(JVCloudStorageFreeBuyActivity.this, JVWebViewActivity.class);
                    intent.putExtra("rightTextRes", R.string.devset_store_help);
                    // The suffix is joined with '&', which adds a parameter to a query string
                    // already in linkUrl.
                    intent.putExtra("linkUrl", linkUrl + "&version=new");
                    intent.putExtra("devFullNo", devFullNo);
                    intent.putExtra("deviceType", deviceType);
                    if (AppConsts.DEBUG_STATE) {
                        ToastUtil.show(JVCloudStorageFreeBuyActivity.this, "linkUrl=" + linkUrl);
                    }
                    // Every child screen here is started with request code 4612, so
                    // onActivityResult tells their outcomes apart only by result code.
                    startActivityForResult(intent, 4612);
                    break;
                case R.id.cloud_try_layout:
                    //视频
                    AnalysisUtil
                            .analysisClickEvent(JVCloudStorageFreeBuyActivity.this,
                                    "1_CloudADBuy",
                                    "1_CloudADBuy");

                    // The preference defaults to false, so the help screen is shown until
                    // "cloud_ad_free_help" is true; after that the video plays directly. Any child
                    // that returns result 5154 also leads to showAD through onActivityResult.
                    boolean showHelp = MySharedPreference.getBoolean("cloud_ad_free_help", false);
                    if (showHelp) {
                        showAD();
                    } else {
                        Intent adIntent = new Intent(JVCloudStorageFreeBuyActivity.this, JVRewardVideoHelpActivity.class);
                        adIntent.putExtra("devFullNo", devFullNo);
                        startActivityForResult(adIntent, 4612);
                    }
                    break;
                case R.id.left_btn:
                    backMethod();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The video plays only if it has loaded, has not been shown yet, and the current time is more
     * than 1000 ms before expiry; each failing check shows the same failure toast. Example: expiry
     * 50000, now 49500, so 49500 < 49000 is false and the failure toast appears.
     */
    public void showAD() {
        if (adLoaded && rewardVideoAD != null) {
            if (!rewardVideoAD.hasShown()) { // 去判断视频上一次是否已经播放过了
                long delta = 1000; // 给广告过期时间加个buffer delta
                // The expiry timestamp is compared against SystemClock.elapsedRealtime, so the two
                // are treated as the same clock.
                if (SystemClock.elapsedRealtime() < (rewardVideoAD.getExpireTimestamp() - delta)) { // 判断广告是失效
                    ToastUtil.show(JVCloudStorageFreeBuyActivity.this, R.string.cloud_ad_video_tip);
                    rewardVideoAD.showAD();
                } else {
                    ToastUtil.show(JVCloudStorageFreeBuyActivity.this, R.string.cloud_ad_video_failed);
                }
            } else {
                ToastUtil.show(JVCloudStorageFreeBuyActivity.this, R.string.cloud_ad_video_failed);
            }
        } else {
            ToastUtil.show(JVCloudStorageFreeBuyActivity.this, R.string.cloud_ad_video_failed);
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // Wraps the arguments in a Message and posts it to handler, so they are processed later
        // through the handler rather than inside the caller's call.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 161:

                // Only what 161 is handled; if the device-settings connection callback returns
                // false, every activity except JVMainActivity is popped from the stack.
                boolean b = CallBackSingleCase.getInstance().connectChangeCallBackDevSet(
                        this, arg1, arg2, obj, null, true, null);
                if (!b) {
                    MyActivityManager.getActivityManager()
                            .popAllActivityExceptOneClass(JVMainActivity.class);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void freeMe() {
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }

    // 返回
    private void backMethod() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加载成功回调
     */
    @Override
    public void onADLoad() {
        adLoaded = true;
    }

    /**
     * 视频素材缓存成功
     */
    @Override
    public void onVideoCached() {
        videoCached = true;
        MyLog.e(TAG, "onVideoCached");
    }

    @Override
    public void onADShow() {
        MyLog.e(TAG, "onADShow");
    }

    @Override
    public void onADExpose() {
        MyLog.e(TAG, "onADExpose");
    }

    /**
     * 激励视频触发激励
     */
    @Override
    public void onReward() {
        MyLog.e(TAG, "onReward");
    }

    @Override
    public void onADClick() {
        MyLog.e(TAG, "onADClick");
    }

    /**
     * Because the dialog cannot be cancelled, the user must press its button, which dismisses it
     * and calls getFreeOneDay. Exceptions from building or showing the dialog are caught and
     * printed, so a failure here does not crash the screen.
     */
    public void showFinishDialog() {
        try {
            if (finishCustomDialog == null) {
                CustomDialog.Builder builder = new CustomDialog.Builder(this);

                builder.setMessage(R.string.cloud_buy_success_tip);
                builder.setPositiveButton(R.string.cloud_power_get_now, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getFreeOneDay();
                    }
                });

                finishCustomDialog = builder.create();
            }
            finishCustomDialog.setCancelable(false);
            finishCustomDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getFreeOneDay() {
        // The loading dialog opened here is dismissed in both callbacks before anything else
        // happens.
        createDialog("", false);
        WebApiImpl.getInstance().openCloudFreeOneDay(devFullNo, new ResponseListener<JSONObject>() {
            @Override
            public void onError(RequestError e) {
                dismissDialog();
                // On failure the user stays on this screen and can watch the video again.
                ToastUtil.show(JVCloudStorageFreeBuyActivity.this, R.string.cloud_get_failed);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                dismissDialog();
                Intent intent = new Intent();
                intent.setClass(JVCloudStorageFreeBuyActivity.this,
                        JVCloudStorageUserCenterActivity.class);
                intent.putExtra("title", getResources().getString(
                        R.string.alarm_list_type_cloud));
                intent.putExtra("devFullNo", devFullNo);
                intent.putExtra("deviceType", deviceType);
                // The user center opens with the shared request code, and finish right after
                // removes this screen, so going back from the user center does not return here.
                startActivityForResult(intent, 4612);
                finish();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4612) {
            // Result 4613 is passed on to this screen's own caller before finishing, so a chain of
            // screens can close one after another.
            if (resultCode == 4613) {
                setResult(4613);
                finish();
            }
            // These are separate if checks, not else branches; 5154 starts the video through the
            // same checks as a direct tap.
            if (resultCode == 5154) {
                showAD();
            }
        }
    }

    @Override
    public void onVideoComplete() {
        ToastUtil.show(JVCloudStorageFreeBuyActivity.this, R.string.cloud_buy_success);
        // The free-day offer depends on this completion callback, not on onReward, which only
        // logs; adFinished is set here.
        adFinished = true;
        showFinishDialog();
        MyLog.e(TAG, "onVideoComplete");
    }

    @Override
    public void onADClose() {
        MyLog.e(TAG, "onADClose");
    }

    @Override
    public void onError(AdError adError) {
        MyLog.e(TAG, "onADError");
    }
}
