/*
 * Requests a rewarded video ad as soon as the UI is built and plays it automatically once its
 * video is cached. initUi creates the ad with this activity as its listener and starts loading.
 * onADLoad sets adLoaded, and onVideoCached then calls showAD. showAD plays the ad only if it has
 * loaded, has not been shown and is more than a second from expiry; otherwise it shows a toast.
 * The remaining callbacks only log.
 */
package com.dratelor.xiaowei.gdtadvideo;

import android.os.SystemClock;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.utils.AdUtils;
import com.dratelor.xiaowei.utils.MyLog;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

/**
 * 激励视频
 */
public class JVRewardVideoActivity extends BaseActivity implements
        RewardVideoADListener, CompoundButton.OnCheckedChangeListener {
    private RewardVideoAD rewardVideoAD;
    private boolean adLoaded;
    private boolean videoCached;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        // The activity is both the context and the listener, so load, cache, playback and error
        // events all arrive at the callbacks below.
        rewardVideoAD = new RewardVideoAD(this, "YOUR_GDT_APP_ID", AdUtils.mQQNativeRewardVideoID, this);
        adLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
    }

    @Override
    protected void saveSettings() {

    }

    @Override
    protected void doWhenHome() {

    }

    @Override
    protected void freeMe() {

    }

    public void showAD(){
        // Refuses to show until onADLoad has set adLoaded, so a call that comes too early only
        // produces a toast.
        if (!adLoaded || rewardVideoAD == null) {
            Toast.makeText(this, "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
            return;
        }
        if (rewardVideoAD.hasShown()) {
            Toast.makeText(this, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
            return;
        }
        // The ad is treated as expired one second early. With an expire timestamp of 50000
        // compared against elapsedRealtime, showAD plays it only while the clock reads below
        // 49000.
        long delta = 1000;// 过期前预留的缓冲时间
        if (SystemClock.elapsedRealtime() < rewardVideoAD.getExpireTimestamp() - delta) {
            rewardVideoAD.showAD();
        } else {
            Toast.makeText(this, "激励视频广告已过期，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onADLoad() {
        adLoaded = true;
    }

    @Override
    public void onVideoCached() {
        videoCached = true;

        // Playback starts here rather than on load, so it begins only once the video is cached. If
        // adLoaded has not been set yet, showAD just shows a toast.
        showAD();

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

    @Override
    public void onReward() {
        MyLog.e(TAG, "onReward");
    }

    @Override
    public void onADClick() {
        MyLog.e(TAG, "onADClick");
    }

    @Override
    public void onVideoComplete() {
        MyLog.e(TAG, "onVideoComplete");
    }

    @Override
    public void onADClose() {
        MyLog.e(TAG, "onADClose");
    }

    @Override
    public void onError(AdError adError) {
        // Only a fixed message is logged; the AdError details are dropped and no flag changes.
        MyLog.e(TAG, "onADError");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onNotify(int arg0, int arg1, int arg2, Object arg3) {
    }

    @Override
    public void onHandler(int arg0, int arg1, int arg2, Object arg3) {
    }

}
