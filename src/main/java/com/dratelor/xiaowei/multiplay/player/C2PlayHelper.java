package com.dratelor.xiaowei.multiplay.player;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dratelor.encode.FunctionUtil;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.ui.WindowFragment;
import com.dratelor.xiaowei.multiplay.utils.ExtendSimpleTask;
import com.dratelor.xiaowei.multiplay.utils.LogUtils;
import com.dratelor.xiaowei.multiplay.utils.SimpleTask;
import com.dratelor.xiaowei.multiplay.utils.SimpleThreadPool;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.MyGestureDispatcher;
import com.dratelor.xiaowei.utils.OctUtil;

/**
 * Plays one C2 (OCT) glass, like C1PlayHelper: mPlayState moves between IDLE, STARTED, RESUMED,
 * PAUSED and STOPPED, each transition returns early if already in its target state, and the tasks
 * run on SimpleThreadPool. The OCT live stream is opened by the glass once the connection callback
 * arrives; pause closes it and resume opens it again.
 */
public class C2PlayHelper extends BasePlayHelper {

    private Channel mChannel;
    private Glass mGlass;
    private Device mDevice;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private OnStateChangeListener mStateChangeListener;
    private volatile boolean isExistSurface;
    private int mGlassNo;
    private Surface mSurface;
    private static final int IDLE = 0;
    private static final int STARTED = 1;
    private static final int RESUMED = 2;
    private static final int PAUSED = 3;
    private static final int STOPPED = 4;
    private int mPlayState = IDLE;
    private volatile boolean isDisconnectTimeout;
    /**
     * If the disconnect has not finished 12 s after it is queued, the timeout task cancels it.
     */
    private static final int DISCONNECT_TIMEOUT = 12000;
    private SimpleTask mResumeTask;
    private SimpleTask mPauseTask;
    private SimpleTask mDisconnectTask;
    private ExtendSimpleTask<Integer> mConnectTask;
    private SimpleTask mDisconnectTimeoutTask;
    private GestureDetector mGestureDetector;

    public C2PlayHelper(SurfaceView surfaceView, Glass glass, WindowFragment window,
                        OnStateChangeListener stateChangeListener) {
        mGlass = glass;
        mGlassNo = glass.getNo();
        mChannel = glass.getChannel();
        mDevice = glass.getChannel().getParent();
        mDevice.setSubStreamNum(3); // an OCT camera's streams: octStreamTag 1..3
        initSurfaceViewAndListener(surfaceView, stateChangeListener);
        mGestureDetector = new GestureDetector(new MyGestureListener());
        mGestureDetector.setOnDoubleTapListener(new MyDoubleTapListener());
    }

    /**
     * Rebinds the view and listener; each call adds one more callback to the holder.
     */
    public synchronized void initSurfaceViewAndListener(SurfaceView surfaceView, OnStateChangeListener stateChangeListener) {
        mSurfaceView = surfaceView;
        mSurfaceHolder = mSurfaceView.getHolder();
        mStateChangeListener = stateChangeListener;
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtils.printLog(mGlassNo, "Surface 销毁");
                isExistSurface = false;
                destroy();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogUtils.printLog(mGlassNo, "Surface 创建");
                mSurfaceHolder = holder;
                mSurface = holder.getSurface();
                mStateChangeListener.onSurfaceCreated();
                isExistSurface = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LogUtils.printLog(mGlassNo, "Surface 改变");
                mSurface = holder.getSurface();
                mChannel.setLastPortWidth(width);
                mChannel.setLastPortHeight(height);
                mChannel.setLastPortLeft(0);
                mChannel.setLastPortBottom(0);
            }
        });
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mGestureDetector.onTouchEvent(motionEvent);
                mDispatcher.motion(motionEvent, false);
                return true;
            }
        });
    }

    MyGestureDispatcher mDispatcher = new MyGestureDispatcher(new MyGestureDispatcher.OnGestureListener() {
        @Override
        public void onGesture(int action, int value, Point beginPoint, Point endPoint) {
            // single clicks are reported through onSingleClick
            if (action != 7) {
                mStateChangeListener.onGesture(mGlassNo, action, value, beginPoint, endPoint);
            }
        }
    });

    @Override
    public synchronized void connect(boolean isPreConnect) {
        if (mDevice.getIsCh() == 1) {
            mStateChangeListener.onUpdate(39, 0);
            return;
        }
        if (mPlayState == STARTED) {
            return;
        }
        mPlayState = STARTED;

        if (null == mConnectTask) {
            mConnectTask = new ExtendSimpleTask<Integer>() {
                @Override
                public Integer doInBackground() {
                    int result = -999;
                    try {
                        if (Thread.interrupted()) {
                            return result;
                        }
                        mStateChangeListener.onUpdate(16, 0);
                        boolean isDisconnecting = mDisconnectTask != null
                                && !mDisconnectTask.isDone() && !mDisconnectTask.isCancelled();
                        // wait for a surface and for a running disconnect to finish
                        while (!isExistSurface || isDisconnecting) {
                            SystemClock.sleep(50);
                            if (isCancelled()) {
                                return result;
                            }
                            isDisconnecting = mDisconnectTask != null
                                    && !mDisconnectTask.isDone() && !mDisconnectTask.isCancelled();
                        }
                        setConnectState(32);
                        mStateChangeListener.onUpdate(32, 0);

                        LogUtils.printLog(mGlassNo, "connect#start:" + mSurface);
                        result = OctUtil.connectC2Device(mGlass, mSurface);
                        // On -5 the window is disconnected and the connect is tried once more.
                        if (result == -5) {
                            FunctionUtil.disconnect(mGlassNo);
                            result = OctUtil.connectC2Device(mGlass, mSurface);
                        }
                        LogUtils.printLog(mGlassNo, "connect#end");
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                public void onFinish(boolean isCancelled, Integer result) {
                    if (isCancelled) {
                        return;
                    }
                    // A negative result is a failure; otherwise the outcome arrives through the
                    // connection callback.
                    if (result < 0) {
                        if (mResumeTask != null) {
                            mResumeTask.cancel();
                        }
                        LogUtils.printLog(mGlassNo, result.intValue(), "连接失败!");
                        mStateChangeListener.onUpdate(36, 0);
                        reset();
                        setConnectState(36);
                    } else {
                        LogUtils.printLog(mGlassNo, result.intValue(), "等待连接回调!");
                    }
                }

                @Override
                protected void onCancel() {
                    if (mResumeTask != null) {
                        mResumeTask.cancel();
                    }
                    LogUtils.printLog(mGlassNo, "连接被取消!");
                }
            };
        } else if (mConnectTask.isCancelled() || mConnectTask.isDone()) {
            mConnectTask.restart();
        }
        SimpleThreadPool.execute(mGlassNo, mConnectTask);
    }

    @Override
    public synchronized void resume() {
        if (mPlayState == RESUMED) {
            return;
        }
        mPlayState = RESUMED;

        boolean isDisconnecting = mDisconnectTask != null
                && !mDisconnectTask.isDone() && !mDisconnectTask.isCancelled();
        if (needConnect() || isDisconnecting) {
            LogUtils.printLog(mGlassNo, "未连接, 去连接!");
            connect(false);
            return;
        }

        if (mPauseTask != null) {
            mPauseTask.cancel();
        }

        if (isIFrameOk()) {
            return;
        }

        mStateChangeListener.onUpdate(34, 0);

        if (null == mResumeTask) {
            mResumeTask = new SimpleTask() {
                @Override
                public void doInBackground() {
                    try {
                        if (Thread.interrupted()) {
                            return;
                        }
                        // wait for the connection callback, then for a surface
                        while (!isExecuteResume()) {
                            SystemClock.sleep(50);
                            if (isCancelled()) {
                                return;
                            }
                        }
                        while (!isExistSurface) {
                            SystemClock.sleep(50);
                            if (isCancelled()) {
                                return;
                            }
                        }
                        SystemClock.sleep(100);
                        if (mPlayState == STOPPED) {
                            return;
                        }
                        LogUtils.printLog(mGlassNo, "resume#start:" + mSurface);
                        FunctionUtil.resumeSurface(mGlassNo, mSurface);
                        OctUtil.octOpenLiveStream(mGlassNo, mChannel.getChannel(), getStream(), 0);
                        setConnectState(34);
                        setPaused(false);
                        LogUtils.printLog(mGlassNo, "resume#end");
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish(boolean isCancelled) {
                }
            };
        } else if (mResumeTask.isCancelled() || mResumeTask.isDone()) {
            mResumeTask.restart();
        }
        SimpleThreadPool.execute(mGlassNo, mResumeTask);
    }

    @Override
    public synchronized void pause() {
        if (mPlayState == PAUSED) {
            return;
        }
        mPlayState = PAUSED;

        if (mResumeTask != null) {
            mResumeTask.cancel();
        }

        if (!isConnected()) {
            disconnect();
            return;
        }

        if (null == mPauseTask) {
            mPauseTask = new SimpleTask() {
                @Override
                public void doInBackground() {
                    try {
                        if (Thread.interrupted()) {
                            return;
                        }
                        LogUtils.printLog(mGlassNo, "pause#start");
                        OctUtil.octCloseLiveStream(mGlassNo);
                        FunctionUtil.pauseSurface(mGlassNo);
                        setConnectState(38);
                        setPaused(true);
                        LogUtils.printLog(mGlassNo, "pause#end");
                        stopAllFunction();
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish(boolean isCancelled) {
                }
            };
        } else if (mPauseTask.isCancelled() || mPauseTask.isDone()) {
            mPauseTask.restart();
        }
        SimpleThreadPool.execute(mGlassNo, mPauseTask);
    }

    @Override
    public synchronized void disconnect() {
        if (mPlayState == STOPPED) {
            return;
        }
        mPlayState = STOPPED;

        if (mConnectTask != null) {
            mConnectTask.cancel();
        }
        if (mResumeTask != null) {
            mResumeTask.cancel();
        }
        if (mPauseTask != null) {
            mPauseTask.cancel();
        }

        if (!needDisconnect()) {
            LogUtils.printLog(mGlassNo, "不符合断开条件, state:" + getConnectState());
            return;
        }

        if (null == mDisconnectTask) {
            mDisconnectTask = new SimpleTask() {
                @Override
                public void doInBackground() {
                    try {
                        if (Thread.interrupted()) {
                            return;
                        }
                        stopAllFunction();
                        LogUtils.printLog(mGlassNo, "disconnect#start");
                        OctUtil.octCloseLiveStream(mGlassNo);
                        boolean result = FunctionUtil.disconnect(mGlassNo);
                        LogUtils.printLog(mGlassNo, "disconnect#end, result:" + result);
                        setConnectState(37);
                        if (!result) {
                            LogUtils.printErrorLog(mGlassNo, "disconnect failed!");
                        }
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish(boolean isCancelled) {
                    if (isCancelled) {
                        return;
                    }
                    reset();
                    closeDisconnectTimeout();
                }

                @Override
                protected void onCancel() {
                    reset();
                    if (isDisconnectTimeout) {
                        LogUtils.printErrorLog(mGlassNo, "[超时] 断开视频连接超时");
                    } else {
                        closeDisconnectTimeout();
                    }
                }
            };
        } else if (mDisconnectTask.isCancelled() || mDisconnectTask.isDone()) {
            mDisconnectTask.restart();
        }
        SimpleThreadPool.execute(mGlassNo, mDisconnectTask);
        startDisconnectTimeout();
    }

    /**
     * OCT 码流号：通道记录的码流，未设置时为默认码流
     */
    public int getStream() {
        return mChannel.getOctStreamTag() > 0 ? mChannel.getOctStreamTag() : OctUtil.OCT_DEFAULT_STREAM;
    }

    private void reset() {
        mPlayState = IDLE;
        setPaused(false);
        setSendKeyFrame(false);
    }

    @Override
    public void destroy() {
        mSurfaceView = null;
        mSurfaceHolder = null;
    }

    @Override
    public void changeSize(Glass.Size size) {
        mChannel.setLastPortWidth(size.width);
        mChannel.setLastPortHeight(size.height);
        FunctionUtil.setViewPort(mGlassNo, 0, 0, size.width, size.height);
    }

    @Override
    protected void onSingleClick(MotionEvent e) {
        mStateChangeListener.onGesture(mGlassNo, 7, 0, null, null);
    }

    @Override
    protected void onDoubleClick(MotionEvent e) {
        mStateChangeListener.onGesture(mGlassNo, 8, 0, null, new Point((int) e.getX(), (int) e.getY()));
    }

    private void interruptDisconnectTask() {
        if (mDisconnectTask != null) {
            mDisconnectTask.cancel();
        }
    }

    private void startDisconnectTimeout() {
        if (null == mDisconnectTimeoutTask) {
            mDisconnectTimeoutTask = new SimpleTask() {
                @Override
                public void doInBackground() {
                }

                @Override
                public void onFinish(boolean isCancelled) {
                    if (isCancelled) {
                        return;
                    }
                    isDisconnectTimeout = true;
                    interruptDisconnectTask();
                }
            };
        } else {
            mDisconnectTimeoutTask.cancel();
            mDisconnectTimeoutTask.restart();
        }
        isDisconnectTimeout = false;
        SimpleTask.postDelay(mDisconnectTimeoutTask, DISCONNECT_TIMEOUT);
    }

    private void closeDisconnectTimeout() {
        SimpleTask.removeCallbacks(mDisconnectTimeoutTask);
        interruptDisconnectTask();
    }

    /**
     * Waits up to 500 ms for a voice call to end, then clears the talk, text and listen flags.
     */
    private void stopAllFunction() {
        if (mChannel == null) {
            return;
        }
        int count = 0;
        while (null != mChannel && mChannel.isVoiceCall() && count < 500) {
            count += 50;
            SystemClock.sleep(50);
        }
        mChannel.setAgreeTextData(false);
        mChannel.setVoiceCall(false);
        mChannel.setLisening(false);
    }
}
