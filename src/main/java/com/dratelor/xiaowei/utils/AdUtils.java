package com.dratelor.xiaowei.utils;

/**
 * @className AdUtils
 * @package com.dratelor.xiaowei.utils
 */
@SuppressWarnings("All")
public class AdUtils {

    private static final String TAG = "AdUtils";

    /**
     * Public and mutable, so any caller can turn this on or off at runtime.
     */
    public static boolean shenmiSdkSwitch = true;


    /**
     * The app-level ids are final. The ad unit ids from mBaiduSplashId onward are not final and
     * can be reassigned at runtime.
     */
    public static final String mQQId = "YOUR_QQ_APP_ID";//广点通
    public static final String mBaiduId = "YOUR_BAIDU_APP_ID";//百度SDK
    public static final String mShenMiRegisterpId = "YOUR_SHENMI_REGISTER_ID";//神密
    public static final String mShenMiConfigId = "YOUR_SHENMI_CONFIG_ID";
    public static String mBaiduSplashId = "YOUR_BAIDU_SPLASH_ID";//百度开屏
    public static String mQQNativeRemoteLinePlayId = "YOUR_QQ_NATIVE_REMOTE_LINE_PLAY_ID";//live 在线播放的远程原生模板
    public static String mQQSplashId = "YOUR_QQ_SPLASH_ID";//广点通 开屏
    public static String mQQNativeBannerId = "YOUR_QQ_NATIVE_BANNER_ID";//广点通 设备详情的 banner
    public static String mQQNativeBannerId2 = "YOUR_QQ_NATIVE_BANNER_ID_2";//广点通 设置页面的banner
    public static String mQQNativeRewardVideoID = "YOUR_QQ_NATIVE_REWARD_VIDEO_ID";//广点通 奖励视频
    public static String mQQNativeAlarmId = "YOUR_QQ_NATIVE_ALARM_ID";//广点通 通知报警看过的banner
    public static String mQQBottomNativeId = "YOUR_QQ_BOTTOM_NATIVE_ID";//广点通 在线播放底部banner
    public static String mQQBottomNativeId2 = "YOUR_QQ_BOTTOM_NATIVE_ID_2";//广点通 在线播放全屏
}
