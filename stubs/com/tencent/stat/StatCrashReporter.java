/* Stand-in for the Tencent MTA analytics / crash-reporting SDK (com.tencent.stat, not served by any registry): plain, called members only; nothing is sent anywhere. */
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Crash reporting: with the Java handler on, an uncaught exception is told to the callbacks and
 * then handed to the handler that was there before. Native crashes cannot happen here.
 */
public class StatCrashReporter {
    private static StatCrashReporter instance;
    private final List<StatCrashCallback> callbacks = new ArrayList<StatCrashCallback>();
    private boolean instantReporting;
    private boolean jniNativeCrash;
    private Thread.UncaughtExceptionHandler previousHandler;
    private boolean handlerInstalled;

    public static synchronized StatCrashReporter getStatCrashReporter(Context context) {
        if (instance == null) {
            instance = new StatCrashReporter();
        }
        return instance;
    }

    public void setEnableInstantReporting(boolean enable) {
        instantReporting = enable;
    }

    public void setJniNativeCrashStatus(boolean enable) {
        jniNativeCrash = enable;
    }

    public synchronized void setJavaCrashHandlerStatus(boolean enable) {
        if (enable && !handlerInstalled) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable throwable) {
                    for (StatCrashCallback callback : new ArrayList<StatCrashCallback>(callbacks)) {
                        callback.onJavaCrash(thread, throwable);
                    }
                    if (previousHandler != null) {
                        previousHandler.uncaughtException(thread, throwable);
                    }
                }
            });
            handlerInstalled = true;
        } else if (!enable && handlerInstalled) {
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
            handlerInstalled = false;
        }
    }

    public void addCrashCallback(StatCrashCallback callback) {
        callbacks.add(callback);
    }
}
