/*
 * Public entry point for banner requests. The Builder gathers a context, key, size, timeout and
 * listener, and build passes them to the constructor. requestBanner hands them to a new manager of
 * type a, unless e.d() returns "0", in which case the listener gets a YdError with code 0 instead.
 * destroy calls a() on that manager and has an effect only after a request has created one.
 */
package com.yd.ydsdk;

import android.content.Context;

import com.yd.base.a.a;
import com.yd.base.interfaces.AdViewBannerListener;
import com.yd.config.a.e;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;

public class YdBanner {

    /**
     * Held weakly, so this object does not keep the context alive.
     */
    private WeakReference<Context> mContextRef;
    private String mKey;
    private int mWidth;
    private int mHeight;
    private int mMaxTimeoutSeconds;
    private AdViewBannerListener mAdViewBannerListener;
    private a mBannerManager;

    public YdBanner(WeakReference<Context> contextWeakReference, String key, int width, int height,
                            int maxTimeoutSeconds, AdViewBannerListener adViewBannerListener) {
        mContextRef = contextWeakReference;
        mKey = key;
        mWidth = width;
        mHeight = height;
        mMaxTimeoutSeconds = maxTimeoutSeconds;
        mAdViewBannerListener = adViewBannerListener;
    }

    public void requestBanner() {
        try {
            // The listener is called directly here, so it must be set before requesting.
            if ("0".equals(e.d())) {
                mAdViewBannerListener.onAdFailed(new YdError(0, "无网络连接"));
                return;
            }
            // A new manager is made on each call and replaces the field; destroy reaches only the
            // latest one.
            mBannerManager = new a();
            mBannerManager.a(mContextRef, mKey, mWidth, mHeight, mMaxTimeoutSeconds, mAdViewBannerListener);
        } catch (Exception e) {

        }
    }

    /**
     * 释放资源，在activity或者fragment的(onDestroy)中调用
     */
    public void destroy() {
        if (null != mBannerManager) {
            mBannerManager.a();
        }
    }

    public static class Builder {
        private WeakReference<Context> contextRef;
        private String key;
        private int width;
        private int height;
        private int maxTimeoutSeconds;
        private AdViewBannerListener bannerListener;

        public Builder(Context context) {
            // Only the context is needed up front; unset fields keep Java defaults, so key and
            // listener are null and width, height and timeout are 0.
            contextRef = new WeakReference<>(context);
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setBannerListener(AdViewBannerListener bannerListener) {
            this.bannerListener = bannerListener;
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

        public YdBanner build() {
            return new YdBanner(contextRef, key, width, height, maxTimeoutSeconds, bannerListener);
        }
    }
}
