package com.dratelor.xiaowei.multiplay.player;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dratelor.xiaowei.multiplay.bean.Glass;

/**
 * 播放器基类：保存一个玻璃的连接状态。
 * Connection states: 0 never connected, 32 connecting, 33 connected, 34 video data (O-frame),
 * 35 first I-frame shown, 36 connect failed, 37 disconnected, 38 paused.
 */
public abstract class BasePlayHelper {

    private volatile int mConnectState = 0;
    private volatile boolean isPaused;
    private volatile boolean isSendKeyFrame;
    /**
     * Set when the I-frame state (35) is reached; cleared by any state that stops or restarts the
     * picture (connecting, connected, failed, disconnected, paused). Video data (34) keeps it.
     */
    private volatile boolean isIFrameReceived;

    public abstract void connect(boolean isPreConnect);

    public abstract void resume();

    public abstract void pause();

    public abstract void disconnect();

    public abstract void destroy();

    public abstract void changeSize(Glass.Size size);

    protected abstract void onSingleClick(MotionEvent e);

    protected abstract void onDoubleClick(MotionEvent e);

    public int getConnectState() {
        return mConnectState;
    }

    public void setConnectState(int connectState) {
        mConnectState = connectState;
        if (35 == connectState) {
            isIFrameReceived = true;
        } else if (34 != connectState) {
            isIFrameReceived = false;
        }
    }

    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    public boolean isSendKeyFrame() {
        return isSendKeyFrame;
    }

    public void setSendKeyFrame(boolean sendKeyFrame) {
        isSendKeyFrame = sendKeyFrame;
    }

    /**
     * 已连接（连接成功、有视频数据、已出图或已暂停）
     */
    public boolean isConnected() {
        int state = mConnectState;
        return 33 == state || 34 == state || 35 == state || 38 == state;
    }

    /**
     * 是否可以恢复播放：需等到连接成功的回调
     */
    public boolean isExecuteResume() {
        return isConnected();
    }

    /**
     * 是否已出图（收到I帧且未暂停）
     */
    public boolean isIFrameOk() {
        return isIFrameReceived && !isPaused;
    }

    /**
     * 是否需要连接：从未连接、连接失败或已断开
     */
    public boolean needConnect() {
        int state = mConnectState;
        return 0 == state || 36 == state || 37 == state;
    }

    /**
     * 是否需要断开：尚未处于断开状态
     */
    public boolean needDisconnect() {
        return 37 != mConnectState;
    }

    /**
     * 状态回调
     */
    public interface OnStateChangeListener {
        void onUpdate(int state, Object value);

        void onGesture(int glassNo, int gesture, int value, Point first, Point last);

        void onSurfaceCreated();
    }

    /**
     * Lets the GestureDetector track every touch so that taps are recognised.
     */
    protected class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    /**
     * 单击与双击
     */
    protected class MyDoubleTapListener implements GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onSingleClick(e);
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleClick(e);
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }
}
