/*
 * Requests GDT native ads and turns each one into a YdNativePojo for an AdViewNativeListener.
 * handle picks one of two SDK paths: the unified NativeUnifiedAD path in loadAd2_0, where this
 * class is itself the load listener, or the older NativeAD path with an anonymous listener. Both
 * paths follow the same steps: drop results once isTimeout is set, report an empty result as error
 * 110, or else make the com.yd.base.b.b.a() call, build the pojo list, pass it to the listener and
 * call onSuccess. Unified ad objects are kept in adDataList so that resume and destroy can reach
 * them.
 */
package com.yd.gdt;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;
import com.yd.base.adapter.AdViewAdRegistry;
import com.yd.base.interfaces.AdViewNativeListener;
import com.yd.common.pojo.YdNativePojo;
import com.yd.config.a.g;
import com.yd.config.exception.YdError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GdtNativeAdapter extends com.yd.base.adapter.d implements NativeADUnifiedListener {

    /**
     * Intent extra names read by getVideoOption from the hosting activity's intent; NONE_OPTION
     * set to true makes it return null.
     */
    private static final String ENABLE_USER_CONTROL = "enable_user_control";
    private static final String ENABLE_DETAIL_PAGE = "enable_detail_page";
    private static final String NEED_PROGRESS = "need_progress";
    private static final String NEED_COVER = "need_cover";
    private static final String PLAY_MUTE = "mute";
    private static final String PLAY_NETWORK = "network";
    private static final String NONE_OPTION = "none_option";
    /**
     * Filled only on the unified path and null on the older one, which is why resume and destroy
     * check it first.
     */
    private List<NativeUnifiedADData> adDataList;
    private NativeUnifiedAD mAdManager;
    private NativeAD nativeAD;

    @Override
    public void handle(AdViewNativeListener listener) {
        // Stored first, so the listener is set even when the config check below returns early.
        this.listener = listener;
        if (!isConfigDataReady()) {
            return;
        }
        com.yd.base.b.b.a().a(key, uuid, ration, adCount);

        // A key ending in "2.0" selects the unified path directly. Otherwise an ad place id ending
        // in "_2.0" selects it after the suffix is cut off, e.g. "123_2.0" becomes "123". The
        // trimmed id is written back into adPlace, so later reads see it without the suffix.
        if (key.endsWith("2.0")) {
            loadAd2_0();
        } else {
            String adplaceId = adPlace.adPlaceId;
            if (adplaceId.endsWith("_2.0")) {
                adPlace.adPlaceId = adplaceId.substring(0, adplaceId.length() - 4);
                loadAd2_0();
                return;
            }
            nativeAD = new NativeAD(activityRef.get(), adPlace.appId, adPlace.adPlaceId, new NativeAD.NativeAdListener() {


                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    if (isTimeout) return;
                    // A null or empty result becomes error 110 through disposeError, so the
                    // listener gets onAdFailed instead of an empty list.
                    if (list == null || list.size() == 0) {
                        disposeError(new YdError(110, "未能获取到广告信息"));
                        return;
                    }
                    com.yd.base.b.b.a().a(key, uuid, ration);
                    List<YdNativePojo> adList = new ArrayList<>();
                    for (NativeADDataRef nad : list) {
                        // Only items with pattern type 1 are kept. The index is the count kept so
                        // far, so indexes stay contiguous, e.g. types 2, 1, 1 give indexes 0 and
                        // 1. If none match, the listener still gets an empty list and onSuccess
                        // still runs.
                        if (nad.getAdPatternType() == 1) {
                            int i = adList.size();
                            YdNativePojo ydNativePojo = new b().a(i, nad, GdtNativeAdapter.this);
                            ydNativePojo.uuid = GdtNativeAdapter.this.uuid;
                            adList.add(ydNativePojo);
                        }
                    }
                    if (listener != null) {
                        listener.onAdDisplay(adList);
                    }
                    onSuccess();
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                }

                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError error) {
                    disposeError(new YdError(error.getErrorCode(), error.getErrorMsg()));
                }

                @Override
                public void onNoAD(AdError error) {
                    disposeError(new YdError(error.getErrorCode(), error.getErrorMsg()));
                }
            });
            // adCount, also passed to the call made above, is the number of ads requested.
            nativeAD.loadAD(adCount);
        }


    }

    /**
     * Creates the unified manager with this adapter as its listener, applies the video settings
     * and starts loading; adDataList is replaced by a new list first, so results from this load do
     * not mix with earlier ones.
     */
    public void loadAd2_0(){
        adDataList = new ArrayList<>();
        mAdManager = new NativeUnifiedAD(activityRef.get(), adPlace.appId,
                adPlace.adPlaceId, this);

        //设置广点通视频广告允许的最大时长，单位：秒
        mAdManager.setMaxVideoDuration(15);

        //设置广点通视频广告播放策略
        mAdManager.setVideoPlayPolicy(getVideoPlayPolicy());

        //设置广点通视频广告渲染类型
        mAdManager.setVideoADContainerRender(1);

        //再次设置广点通视频广告播放策略
        mAdManager.setVideoPlayPolicy(1);

        mAdManager.loadData(adCount);

        //开启广点通跳转广告的内部浏览器功能
        mAdManager.setBrowserType(BrowserType.Inner);
    }

    /**
     * Passes the given string where the other calls pass this adapter's own uuid.
     */
    void reportExposure(String ad) {
        com.yd.base.b.b.a().b(key, ad, ration);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adDataList != null) {
            for (NativeUnifiedADData ad : adDataList) {
                ad.destroy();
            }
        }
    }

    @Override
    public void resume() {
        if (adDataList != null) {
            for (NativeUnifiedADData ad : adDataList) {
                ad.resume();
            }
        }
    }

    /**
     * Does nothing without a listener, so neither the click callback nor the call with the given
     * uuid happens; i goes to onAdClick unchanged.
     */
    void reportClick(int i, String uuid) {
        if (listener == null) {
            return;
        }
        listener.onAdClick(i);
        com.yd.base.b.b.a().c(key, uuid, ration);
    }

    @Override
    protected void disposeError(YdError errorCode) {
        g.c("native-error-gdt == " + new YdError(errorCode.getCode(), errorCode.getMsg()));
        // Uses the same "201" prefix, e.g. code 5004 is sent as "2015004"; there is no isTimeout
        // check here, so onAdFailed is called for late errors too.
        com.yd.base.b.b.a().a(key, uuid, ration, "201" + errorCode.getCode(), errorCode.getMsg());
        if (listener != null) {
            listener.onAdFailed(errorCode);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        disposeError(new YdError(adError.getErrorCode(), adError.getErrorMsg()));
    }

    @Override
    public void requestTimeout() {
        if (ration != null) {
            com.yd.base.b.b.a().a(key, uuid, ration, "2017423", "拉取广告时间超时");
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        if (isTimeout) return;
        if (list == null || list.size() == 0) {
            disposeError(new YdError(110, "未能获取到广告信息"));
            return;
        }
        com.yd.base.b.b.a().a(key, uuid, ration);
        // Copies the loaded ads into adDataList so that resume and destroy act on exactly this
        // load's ads.
        if (adDataList != null) {
            adDataList.clear();
            adDataList.addAll(list);
        }
        List<YdNativePojo> adList = new ArrayList<>();
        for (NativeUnifiedADData nad : list) {
            // indexOf returns the first equal element, so the index matches the loop position
            // whenever the list holds no duplicates.
            int i = list.indexOf(nad);
            YdNativePojo ydNativePojo = new b().a(i, nad, GdtNativeAdapter.this);
            ydNativePojo.uuid = GdtNativeAdapter.this.uuid;
            adList.add(ydNativePojo);
        }
        if (listener != null) {
            listener.onAdDisplay(adList);
        }
        onSuccess();
    }

    /**
     * Reads the options from the current activity's intent. Returns null when there is no intent
     * or NONE_OPTION is true; otherwise any missing extra takes its default, e.g. with no
     * "network" extra the auto-play policy is 1.
     */
    public VideoOption getVideoOption() {
        Intent intent = activityRef.get().getIntent();
        if (intent == null) {
            return null;
        }
        if (!intent.getBooleanExtra(NONE_OPTION, false)) {
            VideoOption.Builder builder = new VideoOption.Builder();
            return builder.setAutoPlayPolicy(intent.getIntExtra(PLAY_NETWORK, 1))
                    .setAutoPlayMuted(intent.getBooleanExtra(PLAY_MUTE, false))
                    .setNeedCoverImage(intent.getBooleanExtra(NEED_COVER, true))
                    .setNeedProgressBar(intent.getBooleanExtra(NEED_PROGRESS, true))
                    .setEnableDetailPage(intent.getBooleanExtra(ENABLE_DETAIL_PAGE, true))
                    .setEnableUserControl(intent.getBooleanExtra(ENABLE_USER_CONTROL, false))
                    .build();
        } else {
            return null;
        }
    }

    // 根据自动播放策略得出视频播放策略
    private int getVideoPlayPolicy() {
        int videoPolicy = 0;
        VideoOption videoOption = getVideoOption();
        // With no VideoOption, whether from a missing intent or from NONE_OPTION, the policy is 1.
        if (videoOption == null) {
            return 1;
        }
        switch (videoOption.getAutoPlayPolicy()) {
            case 1:
                videoPolicy = 1;
                break;
            // Auto-play 0 resolves by Wi-Fi state: connected gives 1, while absent or disconnected
            // gives 2.
            case 0:
                final ConnectivityManager connMgr = (ConnectivityManager) activityRef.get()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                final android.net.NetworkInfo wifi = connMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifi == null || !wifi.isConnected()) {
                    videoPolicy = 2;
                } else {
                    videoPolicy = 1;
                }
                break;
            // Auto-play 2 resolves by the local hour: 21:59 gives 2, and 22:00 through 23:59 gives
            // 1.
            case 2:
                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());

                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                if (hour < 22) {
                    videoPolicy = 2;
                } else {
                    videoPolicy = 1;
                }
                break;

            // Any other auto-play value gives 0.
            default:
                videoPolicy = 0;
                break;
        }

        return videoPolicy;
    }


    /**
     * The no-argument form does nothing; loading goes through handle(AdViewNativeListener).
     */
    @Override
    public void handle() {

    }

    private static int networkType() {
        return 3;
    }

    public static void load(AdViewAdRegistry adViewAdRegistry) {
        try {
            Class<?> targetClass = Class.forName("com.qq.e.ads.nativ.NativeUnifiedAD");
            if (targetClass != null) {
                // Registered under the name "广点通_3", only when the unified native class exists.
                adViewAdRegistry.registerClass("广点通_" + networkType(), GdtNativeAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            // 如果没有GDT_SDK则不进行注册
        }
    }
}
