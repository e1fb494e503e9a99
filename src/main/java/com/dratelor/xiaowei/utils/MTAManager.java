/*
 * Wraps the MTA statistics SDK. initMta binds the SDK to the application context, chooses between
 * debug mode and automatic exception capture, registers activity lifecycle tracking and sets up
 * crash reporting. The other static methods pass custom events and the device id straight through
 * to StatService and StatConfig.
 */
package com.dratelor.xiaowei.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatCrashCallback;
import com.tencent.stat.StatCrashReporter;
import com.tencent.stat.StatService;
import com.tencent.stat.StatTrackLog;

import java.util.Properties;

/**
 * MTA 工具类
 * <p/>
 * 1.进行MTA初始化 配置，崩溃统计
 * 2.Track,Custom事件
 */
public class MTAManager {


    /**
     * 初始化MTA，并根据debugMode开启或关闭MTA的ExceptionCaught功能
     *
     * @param context   需为Application
     * @param appKey
     * @param debugMode true：开启调试，关闭自动异常捕获 false:关闭调试，开启自动异常捕获
     */
    public static void initMta(Context context, String appKey, boolean debugMode) {
        StatService.setContext(context);
        initMTAConfig(debugMode);
        // The context is cast to Application here, so passing any other kind of context, such as
        // an Activity, throws ClassCastException.
        StatService.registerActivityLifecycleCallbacks(((Application) context));
        //初始化MTA 崩溃捕获
        initMtaCrashModule(context);

    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        StatService.trackCustomKVEvent(context, eventId, properties);
    }

    /**
     * This overload shares its name with the key-value variant but sends a plain custom event with
     * string arguments through trackCustomEvent.
     */
    public static void trackCustomKVEvent(Context context, String eventId, String... strings) {
        StatService.trackCustomEvent(context, eventId, strings);
    }

    public static void trackCustomBeginKVEvent(Context context, String eventId, Properties properties) {
        StatService.trackCustomBeginKVEvent(context, eventId, properties);
    }

    public static void trackCustomEndKVEvent(Context context, String eventId, Properties properties) {
        StatService.trackCustomEndKVEvent(context, eventId, properties);
    }

    /**
     * 获取该移动设备的MTA 唯一标识符
     *
     * @param context
     * @return
     */
    public static String getMid(Context context) {
        return StatConfig.getMid(context);
    }


    private static void initMTAConfig(boolean debugMode) {
        // The two flags are always opposite: debug mode turns on SDK debug output and leaves
        // exceptions uncaught, while release mode lets MTA capture them.
        if (debugMode) {
            StatConfig.setDebugEnable(true);
            StatConfig.setAutoExceptionCaught(false);
        } else {
            StatConfig.setDebugEnable(false);
            StatConfig.setAutoExceptionCaught(true);
        }
    }


    private static void initMtaCrashModule(Context context) {

        // Turns on instant upload and Java and native crash monitoring, and tags crash reports
        // with a custom key-value pair. The callback below logs each captured crash locally under
        // the tag jv_mta.
        StatCrashReporter crashReporter = StatCrashReporter.getStatCrashReporter(context);
        // 开启MTA错误堆栈即时上报
        crashReporter.setEnableInstantReporting(true);
        // 监听JAVA的crash
        crashReporter.setJavaCrashHandlerStatus(true);
        // 监听JNI的crash
        crashReporter.setJniNativeCrashStatus(true);
        StatTrackLog.log("CloudSEE");
        // 使用自定义tag标识错误统计信息
        StatConfig.setCrashKeyValue("myTag", "Dratelor");
        crashReporter.addCrashCallback(new StatCrashCallback() {
            @Override
            public void onJniNativeCrash(String errorInfo) {
                Log.d("jv_mta", "MTA StatCrashCallback onJniNativeCrash:\n" + errorInfo);
            }

            @Override
            public void onJavaCrash(Thread thread, Throwable throwable) {
                // MTA捕获的java异常的日志
                Log.d("jv_mta", "MTA StatCrashCallback onJavaCrash:\n", throwable);
            }
        });
    }
}
