/*
 * Public entry point for draw video requests, shown in a caller-supplied ViewGroup. The Builder
 * collects the context, key, container, timeout and listener, and build hands them to the
 * constructor. requestDrawVideo passes them to a new manager of type b, unless e.d() returns "0",
 * which sends a YdError with code 0 to the listener instead. destroy forwards to a() on that
 * manager only if a request created one.
 */
package com.yd.ydsdk;

import android.content.Context;
import android.view.ViewGroup;

import com.yd.base.a.b;
import com.yd.base.interfaces.AdViewDrawVideoListener;
import com.yd.config.a.e;
import com.yd.config.exception.YdError;

import java.lang.ref.WeakReference;

public class YdDrawVideo {

    /**
     * A weak reference, so a destroyed activity can still be collected.
     */
    private WeakReference<Context> mContextRef;
    private String mKey;
    private int mMaxTimeoutSeconds;
    private ViewGroup mContainer;
    private AdViewDrawVideoListener mAdViewVideoListener;
    private b mAdViewVideoManager;

    public YdDrawVideo(WeakReference<Context> contextWeakReference, String key, ViewGroup container,
                           int maxTimeoutSeconds, AdViewDrawVideoListener videoListener) {
        mContextRef = contextWeakReference;
        mKey = key;
        mContainer = container;
        mMaxTimeoutSeconds = maxTimeoutSeconds;
        mAdViewVideoListener = videoListener;
    }

    public void requestDrawVideo() {
        try {
            // The listener is used directly here, so it has to be set before this call.
            if ("0".equals(e.d())) {
                mAdViewVideoListener.onAdFailed(new YdError(0, "无网络连接"));
                return;
            }
            // Each request builds a fresh manager and overwrites the field, so destroy acts on the
            // most recent one only.
            mAdViewVideoManager = new b();
            mAdViewVideoManager.a(mContextRef, mKey, mContainer, mMaxTimeoutSeconds, mAdViewVideoListener);
        } catch (Exception e) {

        }
    }

    /**
     * 释放资源，在activity或者fragment的(onDestroy)中调用
     */
    public void destroy() {
        if (null != mAdViewVideoManager) {
            mAdViewVideoManager.a();
        }
    }

    public static class Builder {
        private WeakReference<Context> contextRef;
        private String key;
        private ViewGroup container;
        private int maxTimeoutSeconds;
        private AdViewDrawVideoListener videoListener;

        public Builder(Context context) {
            // Unset builder fields stay null or 0, e.g. a build with no container passes null as
            // the container.
            contextRef = new WeakReference<>(context);
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        public Builder setMaxTimeoutSeconds(int maxTimeoutSeconds) {
            this.maxTimeoutSeconds = maxTimeoutSeconds;
            return this;
        }

        public Builder setDrawVideoListener(AdViewDrawVideoListener videoListener) {
            this.videoListener = videoListener;
            return this;
        }

        public YdDrawVideo build() {
            return new YdDrawVideo(contextRef, key, container, maxTimeoutSeconds, videoListener);
        }
    }
}
