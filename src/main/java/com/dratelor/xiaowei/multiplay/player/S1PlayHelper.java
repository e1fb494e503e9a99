/*
 * Runs one stream-playback session for a glass: it binds a SurfaceView, then runs connect, resume,
 * pause and disconnect as background tasks on SimpleThreadPool, keyed by the glass number. The
 * lifecycle methods share mPlayState, and each returns early when that state already matches its
 * own. The surface callbacks set isExistSurface, which the connect and resume tasks poll before
 * calling FunctionUtil with mSurface. A delayed timeout task cancels a disconnect that has not
 * finished within DISCONNECT_TIMEOUT. Touch events go to both a GestureDetector and
 * MyGestureDispatcher, and their results reach the listener's onGesture.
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

/**
 * 播放器
 */
public class S1PlayHelper extends BasePlayHelper {
    private static final String TAG = "S1PlayHelper";
    private Device mDevice;
    private Channel mChannel;
    private Glass mGlass;
    /**
     * Cached from glass.getNo(). It is the key for SimpleThreadPool and for every log line and
     * FunctionUtil call that takes a number.
     */
    private int mGlassNo;

    private Surface mSurface;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private GestureDetector mGestureDetector;

    private OnStateChangeListener mStateChangeListener;

    private SimpleTask mPauseTask;
    private SimpleTask mResumeTask;
    private SimpleTask mDisconnectTask;
    private ExtendSimpleTask<Integer> mConnectTask;

    /**
     * Volatile because the surface callbacks write it on the UI thread while the connect and
     * resume tasks read it in their polling loops on pool threads.
     */
    private volatile boolean isExistSurface;

    /**
     * These states record the last lifecycle call that was accepted. The connection state is kept
     * separately through setConnectState.
     */
    private static final int IDLE = 0;
    private static final int STARTED = 1;
    private static final int RESUMED = 2;
    private static final int PAUSED = 3;
    private static final int STOPPED = 4;
    private int mPlayState = IDLE;

    // 断开超时
    private SimpleTask mDisconnectTimeoutTask;
    /**
     * Set by the timeout task's onFinish just before it cancels the disconnect task, so that
     * task's onCancel can tell a timeout from a normal cancel.
     */
    private volatile boolean isDisconnectTimeout;
    /**
     * In milliseconds, so 12 seconds pass between submitting the disconnect task and forcing its
     * cancel.
     */
    private static final int DISCONNECT_TIMEOUT = 12 * 1000;

    public S1PlayHelper(SurfaceView sv, Glass glass, OnStateChangeListener listener) {
        mGlass = glass;
        mGlassNo = glass.getNo();
        mChannel = glass.getChannel();
        // The device is reached through the channel, so the glass must already carry a channel
        // whose parent is set.
        mDevice = mChannel.getParent();

        initSurfaceViewAndListener(sv, listener);
        // 手势监听
        mGestureDetector = new GestureDetector(new MyGestureListener());
        mGestureDetector.setOnDoubleTapListener(new MyDoubleTapListener());
    }

    public void initSurfaceViewAndListener(SurfaceView sv, OnStateChangeListener listener) {
        mSurfaceView = sv;
        mSurfaceHolder = mSurfaceView.getHolder();
        mStateChangeListener = listener;
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtils.printLog(mGlassNo, "Surface 销毁");
                // Cleared before destroy so that any connect or resume task still waiting keeps
                // polling instead of using a dead surface.
                isExistSurface = false;
                destroy();
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogUtils.printLog(mGlassNo, "Surface 创建");
                mSurfaceHolder = holder;
                mSurface = mSurfaceHolder.getSurface();
                mStateChangeListener.onSurfaceCreated();
                // The flag is raised only after mSurface is assigned, so a polling task that sees
                // true also sees a valid surface.
                isExistSurface = true;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LogUtils.printLog(mGlassNo, "Surface 改变");
                mSurface = holder.getSurface();
                // Stores the new surface size on the channel as the last viewport, with its origin
                // at 0,0.
                mChannel.setLastPortWidth(width);
                mChannel.setLastPortHeight(height);
                mChannel.setLastPortLeft(0);
                mChannel.setLastPortBottom(0);
            }
        });
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each event feeds both the detector and the dispatcher. Returning true consumes
                // the event so the rest of the gesture keeps arriving.
                mGestureDetector.onTouchEvent(event);
                mDispatcher.motion(event, false);
                return true;
            }
        });
    }

    @Override
    public void connect(boolean isStream) {
        // When the device reports getIsCh equal to 1, the code only sends update 39 and does not
        // connect or change mPlayState.
        if (1 == mDevice.getIsCh()) {
            mStateChangeListener.onUpdate(39, 0);
            return;
        }
        // Ignores a second connect while one is pending. reset sets the state back to IDLE after a
        // failure or a disconnect so a later connect can run.
        if (mPlayState == STARTED) {
            return;
        }
        mPlayState = STARTED;
        // The task is created once and reused. restart is only called once it is cancelled or
        // done; otherwise the same instance is submitted again as it is.
        if (null == mConnectTask) {
            mConnectTask = new ExtendSimpleTask<Integer>() {
                @Override
                public Integer doInBackground() {
                    // Stays -999 when the task is cancelled while waiting or the thread was
                    // interrupted, so onFinish treats it as a failure.
                    int result = -999;

                    try {
                        if (!Thread.interrupted()) {
                            mStateChangeListener.onUpdate(16, 0);

                            // A disconnect counts as running while its task exists and is neither
                            // done nor cancelled. Connecting waits for it so the two FunctionUtil
                            // calls never overlap.
                            boolean isDisconnecting = mDisconnectTask != null && !mDisconnectTask.isDone() && !mDisconnectTask.isCancelled() ? true : false;
                            LogUtils.printLog(mGlassNo,
                                    "开始执行连接任务, "
                                            + "isExistSurface:"
                                            + isExistSurface
                                            + ", isDisconnecting:"
                                            + isDisconnecting);

                            // Surface不存在 或者 正在断开 -> 循环等待
                            while (!isExistSurface || isDisconnecting) {
                                // disconnect cancels this task, which is the only way out of the
                                // loop if the surface never appears.
                                if (isCancelled()) {
                                    return result;
                                }
                                SystemClock.sleep(50);
                                isDisconnecting = mDisconnectTask != null && !mDisconnectTask.isDone() && !mDisconnectTask.isCancelled() ? true : false;
                            }

                            setConnectState(32);
                            mStateChangeListener.onUpdate(32, 0);

                            LogUtils.printLog(mGlassNo, "connect#start");
                            result = FunctionUtil.connectStreamDevice(mGlass, mSurface, mGlass.isApMode());
                            // A result of -5 leads to one disconnect and one retry. The retry's
                            // result is final even if it is -5 again.
                            if (result == -5) {
                                // 返回-5 -> 断开 -> 重试一次
                                FunctionUtil.disconnect(mGlass.getNo());
                                result = FunctionUtil.connectStreamDevice(mGlass, mSurface, mGlass.isApMode());
                            }
                            LogUtils.printLog(mGlassNo, "connect#end");

                            // Gives a pending interrupt the chance to surface as
                            // InterruptedException, which leaves result unchanged.
                            Thread.sleep(1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                public void onFinish(boolean isCancelled, Integer connectResult) {
                    if (isCancelled) {
                        return;
                    } else {
                        // 连接失败
                        if (connectResult < 0) {
                            LogUtils.printLog(mGlassNo, connectResult, "连接失败!");
                            mStateChangeListener.onUpdate(36, 0);
                            reset();
                            setConnectState(36);
                        } else {
                            LogUtils.printLog(mGlassNo, connectResult, "等待连接回调!");
                        }
                    }
                }

                @Override
                protected void onCancel() {
                    LogUtils.printLog(mGlassNo, "连接被取消!");
                }
            };
        } else if (mConnectTask.isCancelled() || mConnectTask.isDone()) {
            mConnectTask.restart();
        }
        SimpleThreadPool.execute(mGlassNo, mConnectTask);
    }

    @Override
    public void resume() {
        if (mPlayState == RESUMED) {
            return;
        }

        mPlayState = RESUMED;
        // 判断是否正在断开
        boolean isDisconnecting = mDisconnectTask != null && !mDisconnectTask.isDone() && !mDisconnectTask.isCancelled() ? true : false;
        // If a connect is needed or a disconnect is still running, it connects instead. connect
        // then overwrites RESUMED with STARTED.
        if (needConnect() || isDisconnecting) {
            LogUtils.printLog(mGlassNo, "未连接, 去连接!");
            connect(false);
            return;
        }
        // Cancels a pause that may still be queued, so it cannot undo this resume.
        if (mPauseTask != null) {
            mPauseTask.cancel();
        }

        // When isIFrameOk is true, nothing is resumed and no update 34 is sent.
        if (isIFrameOk()) {
            return;
        }

        mStateChangeListener.onUpdate(34, 0);

        if (null == mResumeTask) {
            mResumeTask = new SimpleTask() {
                @Override
                public void doInBackground() {
                    MyLog.e("NotUITask-allturn", "resume-E");
                    try {
                        if (!Thread.interrupted()) {
                            LogUtils.printLog(mGlassNo, "wait surface#start");
                            while (!isExistSurface) {
                                if (isCancelled()) {
                                    return;
                                }
                                SystemClock.sleep(50);
                            }
                            LogUtils.printLog(mGlassNo, "wait surface#end");
                            // Waits a further 200 ms after the surface exists before resuming.
                            SystemClock.sleep(200);

                            LogUtils.printLog(mGlassNo, "resume#start");
                            MyLog.e("NotUITask-allturn", "resume-ing:mPlayState=" + mPlayState);
                            // A disconnect issued during the wait sets STOPPED, and the resume is
                            // then skipped so it does not act on a closing connection.
                            if (mPlayState == STOPPED) {
                                MyLog.e("NotUITask-allturn", "resume-exist:mPlayState=" + mPlayState);
                                return;
                            }
                            FunctionUtil.resumeSurface(mGlassNo, mSurface);
                            MyLog.e("NotUITask-allturn", "resume-X");
                            FunctionUtil.enableStreamCatVideoData(mGlassNo, true);
                            setConnectState(34);
                            setPaused(false);
                            LogUtils.printLog(mGlassNo, "resume#end");
                            Thread.sleep(1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onCancel() {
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
    public void pause() {
        if (mPlayState == PAUSED) {
            return;
        }
        mPlayState = PAUSED;

        // Cancels a pending resume so it cannot restart video after the pause.
        if (mResumeTask != null) {
            mResumeTask.cancel();
        }

        // Without a connection there is nothing to pause, so it disconnects instead, and
        // mPlayState becomes STOPPED.
        if (!isConnected()) {
            disconnect();
            return;
        }

        if (null == mPauseTask) {
            mPauseTask = new SimpleTask() {
                @Override
                public void doInBackground() {
                    MyLog.e("NotUITask-allturn", "pause-E");
                    try {
                        if (!Thread.interrupted()) {
                            LogUtils.printLog(mGlassNo, "pause#start");
                            MyLog.e("NotUITask-allturn", "pause-ing");
                            FunctionUtil.pauseSurface(mGlassNo);
                            MyLog.e("NotUITask-allturn", "pause-X");
                            // Turns the video data stream off, mirroring the resume task, then
                            // marks state 38 and paused.
                            FunctionUtil.enableStreamCatVideoData(mGlassNo, false);
                            setConnectState(38);
                            setPaused(true);
                            // 停止所有功能 (对讲、监听)
                            stopAllFunction();
                            LogUtils.printLog(mGlassNo, "pause#end");
                            Thread.sleep(1);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected void onCancel() {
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
    public void disconnect() {
        if (mPlayState == STOPPED) {
            return;
        }
        mPlayState = STOPPED;

        // Cancels a connect that may still be polling for the surface or for an earlier
        // disconnect.
        if (mConnectTask != null) {
            mConnectTask.cancel();
        }

        // 检测断开条件
        if (!needDisconnect()) {
            LogUtils.printLog(mGlassNo, "不符合断开条件, state:" + getConnectState());
            return;
        }

        if (null == mDisconnectTask) {
            mDisconnectTask = new SimpleTask() {
                @Override
                public void doInBackground() {
                    try {
                        if (!Thread.interrupted()) {
                            // 停止功能
                            stopAllFunction();

                            LogUtils.printLog(mGlassNo, "disconnect#start");
                            boolean result = FunctionUtil.disconnect(mGlass.getNo());
                            LogUtils.printLog(mGlassNo, "disconnect#end, result:" + result);
                            // State 37 is set whether or not disconnect succeeded; a failure is
                            // only logged.
                            setConnectState(37);
                            if (!result) {
                                LogUtils.printErrorLog(mGlassNo, "disconnect failed!");
                            }
                            Thread.sleep(1);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish(boolean isCancelled) {
                    // On normal completion it returns to IDLE and stops the timeout timer.
                    if (isCancelled) {
                        return;
                    }
                    reset();
                    closeDisconnectTimeout();
                }

                @Override
                protected void onCancel() {
                    // Resets in either case. When the cancel did not come from the timeout, the
                    // timer is still pending and is removed here.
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
        // The timer starts only after the task is submitted, so the 12 s include any wait in the
        // pool queue.
        startDisconnectTimeout();
    }

    @Override
    public void destroy() {
        // Drops only the view references and does not stop the stream. The touch and surface
        // listeners set earlier remain attached.
        mSurfaceView = null;
        mSurfaceHolder = null;
    }

    @Override
    public void changeSize(Glass.Size size) {
        // The viewport always starts at 0,0 and takes the requested width and height.
        FunctionUtil.setViewPort(mGlass.getNo(), 0, 0, size.width, size.height);
    }

    public void reset() {
        mPlayState = IDLE;
    }

    public void interruptDisconnectTask() {
        if (mDisconnectTask != null)
            mDisconnectTask.cancel();
    }

    /**
     * 开始断开连接超时
     */
    public void startDisconnectTimeout() {
        // The work happens in onFinish: when the delayed post runs uncancelled, it sets
        // isDisconnectTimeout and then cancels the disconnect task.
        if (mDisconnectTimeoutTask == null) {
            mDisconnectTimeoutTask = new SimpleTask() {
                @Override
                public void doInBackground() {
                    try {
                        if (!Thread.interrupted()) {
                            Thread.sleep(1);
                        }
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
            // A reused timer is cancelled and restarted before it is posted again.
            mDisconnectTimeoutTask.cancel();
            mDisconnectTimeoutTask.restart();
        }

        LogUtils.printLog(mGlassNo, "[开始] 断开视频超时计时");
        // Cleared before posting so that a flag left from an earlier timeout does not mark the new
        // disconnect as timed out.
        isDisconnectTimeout = false;
        SimpleTask.postDelay(mDisconnectTimeoutTask, DISCONNECT_TIMEOUT);
    }

    /**
     * 关闭断开连接超时
     */
    public void closeDisconnectTimeout() {
        LogUtils.printLog(mGlassNo, "[中断] 断开视频超时计时");
        // Removes the pending 12 s post, then cancels the disconnect task.
        SimpleTask.removeCallbacks(mDisconnectTimeoutTask);
        interruptDisconnectTask();
    }

    private void stopAllFunction() {
        // 停止功能
        if (mChannel != null) {
            LogUtils.printLog(mGlassNo, "stopAllFunc#start");
            // 等待对讲结束, 最多500ms
            for (int time = 0; mChannel != null && mChannel.isVoiceCall() && time < 20 * 25; time += 2 * 25) {
                SystemClock.sleep(50);
            }
            // These flags are cleared even if the voice call was still active when the wait ran
            // out.
            mChannel.setAgreeTextData(false);
            mChannel.setVoiceCall(false);
            mChannel.setLisening(false);
            MyLog.e("CatCallProblem", "S1PlayHelper:voiceCall=false");
            LogUtils.printLog(mGlassNo, "stopAllFunc#end");
        }
    }

    /**
     * Field initializers run before the constructor body, so the dispatcher exists before the
     * touch listener can call it.
     */
    MyGestureDispatcher mDispatcher = new MyGestureDispatcher(
            new MyGestureDispatcher.OnGestureListener() {
                @Override
                public void onGesture(int type, int pos, Point mark, Point origin) {
                    // Type 7 from the dispatcher is dropped, so single clicks reach the listener
                    // only through onSingleClick.
                    if (type == 7) {
                        return;
                    }
                    mStateChangeListener.onGesture(mGlassNo, type, pos, mark, origin);
                }
            });

    @Override
    protected void onSingleClick(MotionEvent event) {
        mStateChangeListener.onGesture(mGlassNo, 7, 0, null, null);
    }

    @Override
    protected void onDoubleClick(MotionEvent event) {
        // A double click is sent as type 8, with the tap position passed in the origin argument
        // and mark left null.
        mStateChangeListener.onGesture(mGlassNo, 8, 0, null, new Point((int) event.getX(), (int) event.getY()));
    }
}
