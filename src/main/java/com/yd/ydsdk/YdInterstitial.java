/*
 * Public entry point for interstitial ads. The Builder collects a context, key, size and listener;
 * requestInterstitial checks them and, if they pass, hands them to a new manager of type d.
 * isReady, show and destroy delegate to that manager and do nothing, or return false, until a
 * request has created it, so the calls run in the order request, then isReady and show, then
 * destroy.
 */
package com.yd.ydsdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.yd.base.a.d;
import com.yd.base.interfaces.AdViewInterstitialListener;

import java.lang.ref.WeakReference;

public class YdInterstitial {

    private WeakReference<Context> mContextRef;
    private String mKey;
    private int mWidth;
    private int mHeight;
    private AdViewInterstitialListener mAdViewInterstitialListener;
    private d mInterstitialManager;

    public YdInterstitial(WeakReference<Context> contextWeakReference, String key, int width, int height,
                          AdViewInterstitialListener adViewInterstitialListener) {
        mContextRef = contextWeakReference;
        mKey = key;
        mWidth = width;
        mHeight = height;
        mAdViewInterstitialListener = adViewInterstitialListener;
    }

    public void requestInterstitial() {
        // Rejects any context that is not an Activity, including a cleared weak reference whose
        // get() returns null; a short toast is shown and the listener is not called.
        if (!(mContextRef.get() instanceof Activity)) {
            Toast.makeText(mContextRef.get(), "请传入持有Activity引用的Context", Toast.LENGTH_SHORT).show();
            return;
        }
        // TextUtils.isEmpty treats both null and "" as missing, so a key that was never set fails
        // here.
        if (TextUtils.isEmpty(mKey) || mAdViewInterstitialListener == null) {
            Toast.makeText(mContextRef.get(), "参数不齐全", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            mInterstitialManager = new d();
            // No timeout value is passed for this ad type.
            mInterstitialManager.a(mContextRef, mKey, mWidth, mHeight, mAdViewInterstitialListener);
        } catch (Exception e) {

        }
    }

    /**
     * 判断广告是否准备好了
     */
    public boolean isReady() {
        if (null != mInterstitialManager) {
            // Returns false before requestInterstitial has created a manager.
            return mInterstitialManager.b();
        }
        return false;
    }

    /**
     * 调用这个方法展示广告
     */
    public void show() {
        if (null != mInterstitialManager) {
            mInterstitialManager.c();
        }
    }

    /**
     * 在requestInterstitial()方法结束后，建议在activity或者fragment的(onDestroy)中调用
     */
    public void destroy() {
        if (null != mInterstitialManager) {
            mInterstitialManager.a();
        }
    }

    public static class Builder {
        private WeakReference<Context> contextRef;
        private String key;
        private int width;
        private int height;
        private AdViewInterstitialListener interstitialListener;

        public Builder(Context context) {
            // Unset fields default to a null key and listener and a width and height of 0;
            // requestInterstitial catches a missing key or listener.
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

        public Builder setInterstitialListener(AdViewInterstitialListener interstitialListener) {
            this.interstitialListener = interstitialListener;
            return this;
        }

        public YdInterstitial build() {
            return new YdInterstitial(contextRef, key, width, height, interstitialListener);
        }
    }
}
