/*
 * Drives video playback for one glass on its Channel. connect, resume, pause and disconnect are
 * all synchronized: each records a target mPlayState and queues a reusable task on the
 * SimpleThreadPool slot for the glass number. The connect task waits for a surface and for any
 * pending disconnect before calling FunctionUtil.connectC1Device. The resume task waits until
 * isExecuteResume() is true and a surface exists before it attaches the surface. Surface callbacks
 * set isExistSurface, which those waits poll every 50 ms, and each disconnect arms a 12000 ms
 * timer that cancels the disconnect task if it is still pending.
 */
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
import com.dratelor.xiaowei.multiplay.utils.ExtendSimpleTask;
import com.dratelor.xiaowei.multiplay.utils.LogUtils;
import com.dratelor.xiaowei.multiplay.utils.SimpleTask;
import com.dratelor.xiaowei.multiplay.utils.SimpleThreadPool;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.play.MyGestureDispatcher;
import com.dratelor.xiaowei.utils.MyLog;

public class C1PlayHelper extends BasePlayHelper {

    private Channel mChannel;
    private Glass mGlass;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private OnStateChangeListener mStateChangeListener;
    /**
     * Written from the SurfaceHolder callbacks and polled by the pool threads, which is why it is
     * volatile.
     */
    private volatile boolean isExistSurface;//是否存在Surface
    /**
     * When true, the connect task passes a null surface to connectC1Device instead of mSurface.
     */
    private volatile boolean isPreConnect;
    private int mGlassNo;
    private Surface mSurface;
    private static final int IDLE = 0;
    private static final int STARTED = 1;
    private static final int RESUMED = 2;
    private static final int PAUSED = 3;
    private static final int STOPPED = 4;
    /**
     * Last requested lifecycle step. Each of connect, resume, pause and disconnect returns early
     * when already in its own state. reset() puts it back to IDLE so the same request is carried
     * out again.
     */
    private int mPlayState = IDLE;
    /**
     * Set only when the timeout timer fires, and cleared each time the timer is armed. The
     * disconnect task's onCancel uses it to tell a timeout from any other cancellation.
     */
    private volatile boolean isDisconnectTimeout;
    /**
     * Milliseconds, passed to SimpleTask.postDelay.
     */
    private static final int DISCONNECT_TIMEOUT = 12000;
    private Device mDevice;
    /**
     * Each task below is built lazily on first use and restarted afterwards, so the helper holds
     * at most one instance of each kind.
     */
    private SimpleTask mResumeTask;
    private SimpleTask mPauseTask;
    private SimpleTask mDisconnectTask;
    private ExtendSimpleTask<Integer> mConnectTask;
    private SimpleTask mDisconnectTimeoutTask;//断开超时够确保销毁不被阻塞
    private GestureDetector mGestureDetector;

    /**
     * Caches the glass number, channel and device from the glass, so the glass must have a channel
     * whose getParent() returns the device.
     */
    public C1PlayHelper(SurfaceView surfaceView, Glass glass, OnStateChangeListener stateChangeListener) {
        mGlass = glass;
        mGlassNo = glass.getNo();
        mChannel = glass.getChannel();
        mDevice = glass.getChannel().getParent();
        initSurfaceViewAndListener(surfaceView, stateChangeListener);
        mGestureDetector = new GestureDetector(new MyGestureListener());
        mGestureDetector.setOnDoubleTapListener(new MyDoubleTapListener());
    }

    /**
     * Every call adds another callback to the holder and replaces the touch listener, so rebinding
     * to the same view stacks surface callbacks.
     */
    public synchronized void initSurfaceViewAndListener(SurfaceView surfaceView, OnStateChangeListener stateChangeListener) {
        mSurfaceView = surfaceView;
        mSurfaceHolder = mSurfaceView.getHolder();
        mStateChangeListener = stateChangeListener;
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtils.printLog(mGlassNo, "Surface 销毁");
                // The flag is cleared before destroy(), so the connect and resume tasks, which are
                // polling it, keep waiting instead of using a surface that is going away.
                isExistSurface = false;
                destroy();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogUtils.printLog(mGlassNo, "Surface 创建");
                mSurfaceHolder = holder;
                mSurface = holder.getSurface();
                // The listener runs before the flag is set, so a task waiting on isExistSurface
                // only continues after onSurfaceCreated has returned.
                mStateChangeListener.onSurfaceCreated();
                isExistSurface = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LogUtils.printLog(mGlassNo, "Surface 改变");
                mSurface = holder.getSurface();
                // Records the new size with a fixed origin of 0,0. changeSize writes the same
                // fields and also pushes them through FunctionUtil.setViewPort.
                mChannel.setLastPortWidth(width);
                mChannel.setLastPortHeight(height);
                mChannel.setLastPortLeft(0);
                mChannel.setLastPortBottom(0);

            }
        });
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each event goes to both the detector and the dispatcher. Returning true consumes
                // the touch, so the later events of the same gesture keep arriving here.
                mGestureDetector.onTouchEvent(motionEvent);
                mDispatcher.motion(motionEvent, false);
                return true;
            }
        });
    }

    /**
     * As a field initializer, this runs before the constructor body, so the dispatcher exists by
     * the time onTouch can fire.
     */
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
        // When getIsCh() is 1, the listener gets code 39 and mPlayState stays unchanged, so a
        // later call checks again.
        if (mDevice.getIsCh() == 1) {
            mStateChangeListener.onUpdate(39, 0);
            return;
        }
        if (mPlayState == STARTED) {
            return;
        }
        mPlayState = STARTED;
        this.isPreConnect = isPreConnect;

        // The task is created once. Later calls restart it only when it is cancelled or done, and
        // then queue the same instance.
        if (null == mConnectTask) {
            mConnectTask = new ExtendSimpleTask<Integer>() {
                @Override
                public Integer doInBackground() {
                    // Stays at -999 when the task is interrupted or cancelled before connecting.
                    int result = -999;
                    try {
                        if (Thread.interrupted()) {
                            return result;
                        }
                        mStateChangeListener.onUpdate(16, 0);
                        boolean isDisconnecting = mDisconnectTask != null &&
                                !mDisconnectTask.isDone() && !mDisconnectTask.isCancelled();

                        LogUtils.printLog(mGlassNo, "开始执行连接任务, isExistSurface:" + isExistSurface + ", isDisconnecting:" + isDisconnecting);

                        //是否存在Surface
                        while (!isExistSurface || isDisconnecting) {
                            SystemClock.sleep(50);
                            if (isCancelled()) {
                                return result;
                            }
                            isDisconnecting = mDisconnectTask != null &&
                                    !mDisconnectTask.isDone() && !mDisconnectTask.isCancelled();
                        }
                        // The connect state is set before the listener hears code 32.
                        setConnectState(32);
                        mStateChangeListener.onUpdate(32, 0);

                        //连接设备, 接收视频
                        if (C1PlayHelper.this.isPreConnect) {
                            LogUtils.printLog(mGlassNo, "pre connect#start");
                            result = FunctionUtil.connectC1Device(mGlass, null, mGlass.isApMode());
                            // A result of -5 triggers one disconnect of this glass number and one
                            // retry; the retry's result is final.
                            if (result == -5) {
                                FunctionUtil.disconnect(mGlass.getNo());
                                result = FunctionUtil.connectC1Device(mGlass, null, mGlass.isApMode());
                            }
                            LogUtils.printLog(mGlassNo, "pre connect#end");
                        } else {
                            LogUtils.printLog(mGlassNo, "connect#start:" + mSurface);
                            result = FunctionUtil.connectC1Device(mGlass, mSurface, mGlass.isApMode());
                            if (result == -5) {
                                FunctionUtil.disconnect(mGlass.getNo());
                                result = FunctionUtil.connectC1Device(mGlass, mSurface, mGlass.isApMode());
                            }
                            LogUtils.printLog(mGlassNo, "connect#end");
                        }
                        // The 1 ms sleep is an interruption point. If the thread was interrupted,
                        // the catch below still returns the result obtained so far.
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
                    // Any negative result cancels a queued resume task, which would otherwise poll
                    // isExecuteResume() forever. It then reports code 36 and resets mPlayState to
                    // IDLE so connect can run again. A non-negative result is not final; the
                    // resume task waits for isExecuteResume().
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

        boolean isDisconnecting = mDisconnectTask != null &&
                !mDisconnectTask.isDone() && !mDisconnectTask.isCancelled();
        // If the glass is not connected or a disconnect is still pending, resume turns into
        // connect(false). That call overwrites RESUMED with STARTED, and no resume task is queued
        // here.
        boolean needReconnect = needConnect() || isDisconnecting;

        //视频未连接, 则重新连接
        if (needReconnect) {
            LogUtils.printLog(mGlassNo, "未连接, 去连接!");
            connect(false);
            return;
        }

        // Cancels a queued pause so that it cannot undo this resume.
        if (mPauseTask != null) {
            mPauseTask.cancel();
        }

        //如果已经在播放, 则不操作
        if (isIFrameOk()) {
            return;
        }

        //如果非播放中, 则转菊花
        mStateChangeListener.onUpdate(34, 0);

        if (null == mResumeTask) {
            mResumeTask = new SimpleTask() {
                @Override
                public void doInBackground() {
                    try {
                        MyLog.e("NotUITask", "resume-" + "E");
                        if (Thread.interrupted()) {
                            return;
                        }
                        LogUtils.printLog(mGlassNo, "开始执行resume任务, 是否已经连接:" + isExecuteResume() + ", state:" + getConnectState());

                        // Waits in 50 ms steps for the connection to be usable. A failed connect
                        // or a disconnect cancels this task and ends the loop.
                        while (!isExecuteResume()) {//需要等待连接成功回调
                            SystemClock.sleep(50);
                            if (isCancelled()) {
                                return;
                            }
                        }
                        LogUtils.printLog(mGlassNo, "wait surface#start");
                        while (!isExistSurface) {
                            SystemClock.sleep(50);
                            if (isCancelled()) {
                                return;
                            }
                        }
                        LogUtils.printLog(mGlassNo, "wait surface#end");
                        // Waits a fixed 100 ms after the surface appears before resuming.
                        SystemClock.sleep(100);
                        LogUtils.printLog(mGlassNo, "resume#start:" + mSurface);
                        MyLog.e("NotUITask", "resume-" + "ing" + ":mPlayState=" + mPlayState);
                        // disconnect() sets STOPPED while this task may still be waiting, so the
                        // check keeps a late resume from reattaching video after a disconnect.
                        if (mPlayState == STOPPED) {
                            MyLog.e("NotUITask", "resume-" + "exist" + ":mPlayState=" + mPlayState);
                            return;
                        }
                        // Video resumes first, then the surface, and only then are connect state
                        // 34 and the unpaused flag recorded.
                        FunctionUtil.resumeVideo(mGlassNo, mSurface);
                        FunctionUtil.resumeSurface(mGlassNo, mSurface);
                        MyLog.e("NotUITask", "resume-" + "X");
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

                @Override
                protected void onCancel() {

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

        //未连接则直接断开
        if (!isConnected()) {
            disconnect();
            return;
        }

        if (null == mPauseTask) {
            mPauseTask = new SimpleTask() {
                @Override
                public void doInBackground() {
                    MyLog.e("NotUITask", "pause-" + "E");
                    try {
                        if (Thread.interrupted()) {
                            return;
                        }
                        MyLog.e("ewrwertwt", "C1PlayHelper-pause");
                        LogUtils.printLog(mGlassNo, "pause#start");
                        MyLog.e("NotUITask", "pause-" + "ing");
                        FunctionUtil.pauseVideo(mGlassNo);
                        FunctionUtil.pauseSurface(mGlassNo);
                        MyLog.e("NotUITask", "pause-" + "X");
                        setConnectState(38);
                        setPaused(true);
                        LogUtils.printLog(mGlassNo, "pause#end");
                        // Runs after the pause is recorded and can block this pool thread for up
                        // to 500 ms while a voice call is active.
                        stopAllFunction();
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish(boolean isCancelled) {

                }

                @Override
                protected void onCancel() {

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

        // All three tasks are cancelled before needDisconnect() is checked. Pending work therefore
        // stops, and mPlayState stays STOPPED, even when no disconnect task is queued.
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
                        // Channel functions are stopped before the device disconnect is requested.
                        stopAllFunction();

                        LogUtils.printLog(mGlassNo, "disconnect#start");
                        boolean result = FunctionUtil.disconnect(mGlassNo);
                        LogUtils.printLog(mGlassNo, "disconnect#end, result:" + result);

                        // Connect state 37 is recorded whether FunctionUtil.disconnect returned
                        // true or false.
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
                    // After a normal finish, this resets to IDLE and stops the timeout.
                    // closeDisconnectTimeout also cancels this task, which has already finished.
                    reset();
                    closeDisconnectTimeout();
                }

                @Override
                protected void onCancel() {
                    // A cancel always resets. The timer is stopped only when the timer was not
                    // what caused the cancel, since a fired timer has already run.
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
        // The timer is armed after the task is queued, so it runs for 12000 ms from this point.
        startDisconnectTimeout();
    }

    /**
     * Not synchronized: it is called from task callbacks on other threads as well as from
     * connect's failure path.
     */
    public void reset() {
        mPlayState = IDLE;
        setPaused(false);
        setSendKeyFrame(false);
    }

    /**
     * Only drops the view references. The callbacks added to the holder and the touch listener
     * stay registered.
     */
    @Override
    public void destroy() {
        //revoke glass's view
        mSurfaceView = null;
        mSurfaceHolder = null;
    }

    @Override
    public void changeSize(Glass.Size size) {
        mChannel.setLastPortWidth(size.width);
        mChannel.setLastPortHeight(size.height);
        FunctionUtil.setViewPort(mGlass.getNo(), 0, 0, size.width, size.height);
    }

    @Override
    protected void onSingleClick(MotionEvent e) {
        mStateChangeListener.onGesture(mGlassNo, 7, 0, null, null);
    }

    @Override
    protected void onDoubleClick(MotionEvent e) {
        mStateChangeListener.onGesture(mGlassNo, 8, 0, null, new Point((int) e.getX(), (int) e.getY()));
    }

    /**
     * The flag is recorded before the device is asked to send only key frames; sendFullFrame
     * reverses both steps.
     */
    public synchronized void sendKeyFrameOnly() {
        setSendKeyFrame(true);
        FunctionUtil.setOnlyIFrame(mGlassNo, 0);
    }

    public synchronized void sendFullFrame() {
        setSendKeyFrame(false);
        FunctionUtil.setFullFrame(mGlassNo, 0);
    }

    public void interruptDisconnectTask() {
        if (mDisconnectTask != null) {
            mDisconnectTask.cancel();
        }
    }

    /**
     * The task's own work is only a 1 ms sleep. Its effect is in onFinish: unless cancelled, it
     * marks the timeout and cancels the disconnect task. Re-arming cancels and restarts the
     * existing instance rather than creating a second one.
     */
    public void startDisconnectTimeout() {
        if (null == mDisconnectTimeoutTask) {
            mDisconnectTimeoutTask = new SimpleTask() {
                @Override
                public void doInBackground() {
                    try {
                        if (Thread.interrupted()) {
                            return;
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
                    isDisconnectTimeout = true;
                    interruptDisconnectTask();
                }
            };
        } else {
            mDisconnectTimeoutTask.cancel();
            mDisconnectTimeoutTask.restart();
        }
        LogUtils.printLog(mGlassNo, "[开始] 断开视频超时计时");
        // Cleared before posting, so only a cancel caused by this run of the timer is treated as a
        // timeout.
        isDisconnectTimeout = false;
        SimpleTask.postDelay(mDisconnectTimeoutTask, DISCONNECT_TIMEOUT);
    }

    public void closeDisconnectTimeout() {
        LogUtils.printLog(mGlassNo, "[中断] 断开视频超时计时");
        // Removes the pending delayed post so the timeout will not fire, then cancels the
        // disconnect task.
        SimpleTask.removeCallbacks(mDisconnectTimeoutTask);
        interruptDisconnectTask();
    }

    private void stopAllFunction() {
        if (mChannel == null) {
            return;
        }
        LogUtils.printLog(mGlassNo, "stopAllFunc#start");
        int count = 0;
        // count grows by 50 for each 50 ms sleep, so the wait is at most 10 sleeps, about 500 ms.
        // The flags below are cleared whether or not the voice call has ended.
        while (null != mChannel && mChannel.isVoiceCall() && count < 500) {
            count += 50;
            SystemClock.sleep(50);
        }
        mChannel.setAgreeTextData(false);
        mChannel.setVoiceCall(false);
        mChannel.setLisening(false);
        LogUtils.printLog(mGlassNo, "stopAllFunc#end");
    }
}
