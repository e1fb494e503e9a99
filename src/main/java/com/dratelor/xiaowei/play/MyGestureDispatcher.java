package com.dratelor.xiaowei.play;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

/**
 * 播放画面手势识别：把触摸事件转成手势回调。
 * Gestures given to {@link OnGestureListener#onGesture(int, int, Point, Point)}:
 * <ul>
 * <li>1 left, 2 up, 3 right, 4 down: a one-finger drag, by its main direction. value is the
 * length of this step in pixels, vector the step (x to the right, y upwards, as the viewport's
 * origin is at the bottom), middle the finger.</li>
 * <li>5 zoom in, 6 zoom out: a two-finger pinch. value is the change of the finger distance
 * (positive when spreading), vector the signed change of the fingers' x and y spans, middle the
 * point between the fingers.</li>
 * <li>7 tap and 8 long press: vector is null, middle the finger.</li>
 * </ul>
 */
public class MyGestureDispatcher {

    /**
     * 手势回调
     */
    public interface OnGestureListener {
        void onGesture(int gesture, int value, Point vector, Point middle);
    }

    private static final int TOUCH_SLOP = 16;
    private static final int LONG_PRESS_TIMEOUT = 500;

    private final OnGestureListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean isMoved;
    private boolean isMultiTouch;
    private boolean isLongPressed;
    private float mLastSpanX;
    private float mLastSpanY;

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            isLongPressed = true;
            mListener.onGesture(8, 0, null, new Point((int) mDownX, (int) mDownY));
        }
    };

    public MyGestureDispatcher(OnGestureListener listener) {
        mListener = listener;
    }

    /**
     * @param event      触摸事件
     * @param isApConnect 是否为 AP 直连（手势相同）
     */
    public void motion(MotionEvent event, boolean isApConnect) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                isMoved = false;
                isMultiTouch = false;
                isLongPressed = false;
                mHandler.postDelayed(mLongPress, LONG_PRESS_TIMEOUT);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    isMultiTouch = true;
                    mHandler.removeCallbacks(mLongPress);
                    mLastSpanX = Math.abs(event.getX(0) - event.getX(1));
                    mLastSpanY = Math.abs(event.getY(0) - event.getY(1));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isMultiTouch) {
                    if (event.getPointerCount() >= 2) {
                        pinch(event);
                    }
                } else {
                    drag(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the pinch ends; a remaining finger does not start a drag
                mHandler.removeCallbacks(mLongPress);
                break;
            case MotionEvent.ACTION_UP:
                mHandler.removeCallbacks(mLongPress);
                if (!isMoved && !isMultiTouch && !isLongPressed) {
                    mListener.onGesture(7, 0, null, new Point((int) event.getX(), (int) event.getY()));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mLongPress);
                break;
            default:
                break;
        }
    }

    private void drag(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (!isMoved) {
            if (Math.abs(x - mDownX) < TOUCH_SLOP && Math.abs(y - mDownY) < TOUCH_SLOP) {
                return;
            }
            isMoved = true;
            mHandler.removeCallbacks(mLongPress);
        }
        float dx = x - mLastX;
        float dy = y - mLastY;
        mLastX = x;
        mLastY = y;
        if (dx == 0 && dy == 0) {
            return;
        }
        float totalX = x - mDownX;
        float totalY = y - mDownY;
        int gesture;
        if (Math.abs(totalX) >= Math.abs(totalY)) {
            gesture = totalX < 0 ? 1 : 3;
        } else {
            gesture = totalY < 0 ? 2 : 4;
        }
        int length = (int) Math.sqrt(dx * dx + dy * dy);
        mListener.onGesture(gesture, length, new Point((int) dx, (int) -dy), new Point((int) x, (int) y));
    }

    private void pinch(MotionEvent event) {
        float spanX = Math.abs(event.getX(0) - event.getX(1));
        float spanY = Math.abs(event.getY(0) - event.getY(1));
        float lastSpan = (float) Math.sqrt(mLastSpanX * mLastSpanX + mLastSpanY * mLastSpanY);
        float span = (float) Math.sqrt(spanX * spanX + spanY * spanY);
        int change = (int) (span - lastSpan);
        if (Math.abs(change) < TOUCH_SLOP / 2) {
            return;
        }
        Point vector = new Point((int) (spanX - mLastSpanX), (int) (spanY - mLastSpanY));
        Point middle = new Point((int) ((event.getX(0) + event.getX(1)) / 2),
                (int) ((event.getY(0) + event.getY(1)) / 2));
        mLastSpanX = spanX;
        mLastSpanY = spanY;
        mListener.onGesture(change > 0 ? 5 : 6, change, vector, middle);
    }
}
