/*
 * Public entry point for icon ad requests. The Builder holds a context, key, width, height,
 * timeout and listener until build creates the object. requestIcon gives them to a new manager of
 * type c, unless e.d() returns "0", in which case the listener receives a YdError with code 0.
 * destroy calls a() on the manager and does nothing before the first request.
 */
package com.yd.ydsdk;

import android.content.Context;

import com.yd.base.a.c;
import com.yd.base.interfaces.AdViewIconListener;
import com.yd.config.a.e;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;

public class YdIcon {

    /**
     * Kept weakly, so this object does not hold the context in memory.
     */
    private WeakReference<Context> mContextRef;
    private String mKey;
    private int mWidth;
    private int mHeight;
    private int mMaxTimeoutSeconds;
    private AdViewIconListener mAdViewIconListener;
    private c mIconManager;

    public YdIcon(WeakReference<Context> contextWeakReference, String key, int width, int height,
                          int maxTimeoutSeconds, AdViewIconListener adViewIconListener) {
        mContextRef = contextWeakReference;
        mKey = key;
        mWidth = width;
        mHeight = height;
        mMaxTimeoutSeconds = maxTimeoutSeconds;
        mAdViewIconListener = adViewIconListener;
    }

    public void requestIcon() {
        try {
            // onAdFailed is called on the stored listener without a null check, so the listener
            // must be set first.
            if ("0".equals(e.d())) {
                mAdViewIconListener.onAdFailed(new YdError(0, "无网络连接"));
                return;
            }
            // Replaced on every request, so a later destroy only reaches the newest manager.
            mIconManager = new c();
            mIconManager.a(mContextRef, mKey, mWidth, mHeight, mMaxTimeoutSeconds, mAdViewIconListener);
        } catch (Exception e) {

        }
    }

    /**
     * 释放资源，在activity或者fragment的(onDestroy)中调用
     */
    public void destroy() {
        if (null != mIconManager) {
            mIconManager.a();
        }
    }

    public static class Builder {
        private WeakReference<Context> contextRef;
        private String key;
        private int width;
        private int height;
        private int maxTimeoutSeconds;
        private AdViewIconListener iconListener;

        public Builder(Context context) {
            // Other builder fields default to null or 0 when their setters are not called, e.g.
            // width and height of 0.
            contextRef = new WeakReference<>(context);
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setMaxTimeoutSeconds(int maxTimeoutSeconds) {
            this.maxTimeoutSeconds = maxTimeoutSeconds;
            return this;
        }

        public Builder setIconListener(AdViewIconListener iconListener) {
            this.iconListener = iconListener;
            return this;
        }

        public YdIcon build() {
            return new YdIcon(contextRef, key, width, height, maxTimeoutSeconds, iconListener);
        }
    }
}
