/*
 * A GLSurfaceView that pulls decoded YUV frames from a native video library on a timer thread,
 * hands them to a GLFrameRenderer, and turns touch gestures into pan and zoom calls on that
 * renderer. startPlay connects through the native layer and schedules a task every 30 ms. Each
 * tick polls the connect result until it reports 0, then fetches frames into a shared buffer and
 * reports success, loading or error codes to listeners. stopPlay clears islock, has the task
 * disconnect, cancels the timer and resets zoom. Touch handling and playback both dereference
 * mGLFRenderer, so setRenderer must receive a GLFrameRenderer first.
 */
package com.dratelor.ivbaby.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.dratelor.ivbaby.jni.IvBabyVideoJni;
import com.dratelor.ivbaby.lib.WrapMotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class GLFrameSurface extends GLSurfaceView {
	/** 连接 */
	private ConnectResultListener connectResultListener;

	/** 获取网络流量接口 */
	public FlowRateListener flowRateListener;
	/**
	 * Codes sent to GetMediaDataListener; getMediaData also forwards the native error value
	 * directly, so listeners can receive other numbers too.
	 */
	public static final int CODE_GETDATA_ERROR = 1001;
	public static final int CODE_GETDATA_LOADING = 1002;
	public static final int CODE_GETDATA_SUCCESS = 1003;
	/**
	 * After this many failed ticks the task stops playback and reports CODE_GETDATA_ERROR; at 30
	 * ms per tick that is roughly 9 seconds.
	 */
	private static final int COUNT_GET_DATA_FAILED = 300;
	/**
	 * mLastSendFailed holds the failure count at the last LOADING report, so LOADING fires once
	 * per SEND_LISTENER_FAILED_GAP failures, e.g. at 20, 40, 60.
	 */
	private int mGetDataFailedCount = 0, mLastSendFailed = 0;

	// 拖动状态
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/**
	 * Pixel threshold: under 10 on both axes is a tap at ACTION_UP, while up to 10 still counts as
	 * holding still for a long press.
	 */
	private static final int CLICK = 10;

	private static final int SEND_LISTENER_FAILED_GAP = 20;
	/** 播放出错接口 */
	private GetMediaDataListener getMediaDataListener;

	private GLFrameRenderer mGLFRenderer;

	private Timer mTimer;
	private surfaceMeidaTask mTimerTask;

	private SurfaceShotScreenListener listener;

	/**
	 * yuv_data,yuv数据
	 */
	private byte[] yuv_data = new byte[1024 * 1024 * 3];

	/**
	 * Native connection handle from Connect, passed to GetMediaData and Disconnect.
	 */
	private int handle;

	/**
	 * 加锁，如果休眠则为false；否则为true;
	 */
	private volatile boolean islock = true;

	/**
	 * 是否已连接成功
	 */
	private boolean isVideoConnect = false;

	/**
	 * 拖动和缩放
	 */
	int mode = NONE;
	/**
	 * last is the previous drag point, so each move pans only by the increment; start is the down
	 * point used for tap and long-press distance.
	 */
	private PointF last = new PointF();
	private PointF mid = new PointF();
	private PointF start = new PointF();
	/**
	 * Pinch zoom is clamped to this range; a double tap toggles saveScale between 1 and 2.
	 */
	private float minScale = 1f;
	private float maxScale = 4f;
	private float saveScale = 1f;
	private float oldDist = 1f;
	private PointF lastDelta = new PointF(0, 0);
	private float velocity = 0;

	private long mActionDownTime;
	private static final long LONG_PRESS_INTERVAL = 2000L;
	private static final long DOUBLE_PRESS_INTERVAL = 600L;
	private long lastPressTime = 0;
	private long lastDragTime = 0;

	private OnClickListener onClickListener;

	private OnLongClickListener onLongClickListener;
	/**
	 * Delivers the click DOUBLE_PRESS_INTERVAL after a tap unless a second tap removes message 0
	 * first, so a double tap produces no click.
	 */
	Handler mTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (onClickListener != null) {
				onClickListener.onClick(GLFrameSurface.this);
			}
		};
	};

	public GLFrameSurface(Context context) {
		super(context);
		init(context);
	}

	public GLFrameSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Held as Object and cast where used; stays null when SDK_INT is below 8.
	 */
	private Object mScaleDetector;

	private void init(Context context) {
		// Requests an OpenGL ES 2.0 context; GLSurfaceView needs this before setRenderer.
		setEGLContextClientVersion(2);

		if (Build.VERSION.SDK_INT >= 8) {
			mScaleDetector = new ScaleGestureDetector(context,
					new ScaleListener());
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first, and its onScale changes saveScale
		// independently of the switch below.
		if (mScaleDetector != null) {
			((ScaleGestureDetector) mScaleDetector).onTouchEvent(event);
		}
		PointF curr = new PointF(event.getX(), event.getY());
		WrapMotionEvent wrapEvent = WrapMotionEvent.wrap(event);

		switch (wrapEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			start.set(last);
			mode = DRAG;
			mActionDownTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_UP:
			mGLFRenderer.pan(0, 0);
			mode = NONE;
			int xDiffUp = (int) Math.abs(wrapEvent.getX() - start.x);
			int yDiffUp = (int) Math.abs(wrapEvent.getY() - start.y);
			if (xDiffUp < CLICK && yDiffUp < CLICK) {
				long now = System.currentTimeMillis();
				// 双击在1倍和2倍缩放之间切换，单击延迟后回调点击
				if (now - lastPressTime <= DOUBLE_PRESS_INTERVAL) {
					// Cancels the single-click message queued by the first tap.
					mTimerHandler.removeMessages(0);
					mGLFRenderer.pan(0, 0);
					lastDelta.set(0, 0);
					if (saveScale == 1f) {
						saveScale = 2f;
					} else {
						saveScale = 1f;
						mGLFRenderer.pan(0, 0);
					}
					// Reset to 0 so a third quick tap starts a new pair instead of toggling again.
					lastPressTime = 0;
					mGLFRenderer.setZoom(saveScale);
				} else {
					// For example, a first tap at t is stored; a second at t+500 ms falls within
					// 600 ms and toggles zoom, whereas one at t+700 ms counts as a new first tap
					// after the click has fired.
					lastPressTime = now;
					mTimerHandler.sendEmptyMessageDelayed(0,
							DOUBLE_PRESS_INTERVAL);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			velocity = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(wrapEvent);
			// Fingers 10 px apart or less leave mode unchanged.
			if (oldDist > 10f) {
				midPoint(mid, wrapEvent);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isLongPressed(start, wrapEvent, mActionDownTime,
					System.currentTimeMillis())
					&& (onLongClickListener != null)) {
				// Resetting the down time makes a still finger fire the long click again every 2
				// seconds rather than only once.
				mActionDownTime = System.currentTimeMillis();
				onLongClickListener.onLongClick(this);
			}
			if (mode == DRAG) {
				// Deltas are truncated to ints and Y is passed negated, flipping the screen's
				// downward Y into the opposite sign for the renderer.
				int distanceX = (int) (curr.x - last.x);
				int distanceY = (int) (curr.y - last.y);
				mGLFRenderer.pan(distanceX, -distanceY);
				last.set(curr.x, curr.y);
			}
			break;
		}

		return true;
	}

	/**
	 * 判断一个motionevent是否属于ACTION_MOVE，但是是否有构成长按。
	 * 
	 * @param startEvent
	 *            ：开始事件
	 * @param movingEvent
	 *            ：正在move中的事件
	 * @param actionDownTime
	 *            ：按下的时间
	 * @param currentRunTime
	 *            ：当前时间
	 * @return 是否构成长按
	 */
	private boolean isLongPressed(PointF startEvent,
			WrapMotionEvent movingEvent, long actionDownTime,
			long currentRunTime) {
		// Uses <= CLICK, so exactly 10 px still counts here, unlike the strict test at ACTION_UP.
		int xDiffUp = (int) Math.abs(movingEvent.getX() - startEvent.x);
		int yDiffUp = (int) Math.abs(movingEvent.getY() - startEvent.y);
		long timeInterval = currentRunTime - actionDownTime;
		if (xDiffUp <= CLICK && yDiffUp <= CLICK
				&& timeInterval >= LONG_PRESS_INTERVAL) {
			return true;
		}
		return false;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public void setOnLongClickListener(OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
	}

	private float spacing(WrapMotionEvent event) {
		// Euclidean distance between pointers 0 and 1, e.g. (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, WrapMotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private float mCurrentScale = 1f;

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mode = ZOOM;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Each callback's factor is clamped to [0.95, 1.05], limiting one event to a 5%
			// change; e.g. 3.9 × 1.05 = 4.095 is then cut to maxScale 4.
			float mScaleFactor = (float) Math.min(
					Math.max(.95f, detector.getScaleFactor()), 1.05);
			saveScale *= mScaleFactor;
			if (saveScale > maxScale) {
				saveScale = maxScale;
			} else if (saveScale < minScale) {
				saveScale = minScale;
			}
			mGLFRenderer.setZoom(saveScale);
			invalidate();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
		}
	}

	public float getCurrentScale() {
		return saveScale;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Redraws happen only on request instead of continuously; GLSurfaceView requires
		// setRenderer to have been called before this.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * set GLFrameRenderer Object and the renderer's model
	 */
	@Override
	public void setRenderer(GLSurfaceView.Renderer renderer) {
		super.setRenderer(renderer);
		// Other renderer types are accepted but leave mGLFRenderer null.
		if (renderer instanceof GLFrameRenderer) {
			mGLFRenderer = (GLFrameRenderer) renderer;
		}
	}

	/**
	 * Sets islock again so ticks resume after a previous stopPlay, then connects and polls with no
	 * initial delay every 30 ms.
	 */
	public void startPlay(String sbMessage) {
		isPrintln = true;
		isVideoConnect = false;
		mTimer = new Timer();
		islock = true;
		handle = IvBabyVideoJni.Connect(sbMessage);
		mTimerTask = new surfaceMeidaTask();
		mTimerTask.setDisConnect(false);
		mTimer.schedule(mTimerTask, 0, 30);

	}

	/**
	 * Runs on the Timer thread; both methods are synchronized, so setDisConnect waits for a
	 * running tick to finish.
	 */
	class surfaceMeidaTask extends TimerTask {
		private boolean disConnect = false;

		public synchronized void setDisConnect(boolean disConnect) {
			this.disConnect = disConnect;
		}

		@Override
		public synchronized void run() {
			// Once flagged, the next tick disconnects and returns; a missing native library is
			// logged rather than thrown.
			if (disConnect) {
				try {
					IvBabyVideoJni.Disconnect(handle);
				} catch (java.lang.UnsatisfiedLinkError e) {
					Log.e("GLFrameSuface", e.getMessage());
				}
				return;
			}
			// islock is false after stopPlay, making leftover ticks no-ops.
			if (!islock) {
				return;
			}
			// This runs on the timer thread, so stopTime's 60 ms sleep blocks this tick;
			// Timer.cancel is permitted from inside a running task.
			if (mGetDataFailedCount >= COUNT_GET_DATA_FAILED) {
				stopPlay();
				mGetDataFailedCount = 0;
				if (getMediaDataListener != null) {
					getMediaDataListener.getMediaDataCode(CODE_GETDATA_ERROR);
				}
				return;
			}
			if (getMediaDataBitmap()) {
				mGetDataFailedCount = 0;
				mLastSendFailed = 0;
				if (getMediaDataListener != null) {
					getMediaDataListener.getMediaDataCode(CODE_GETDATA_SUCCESS);
				}
			} else {
				// Failures count only after the connection succeeded; ticks still waiting for a
				// connect result of 0 add nothing.
				if (isVideoConnect) {
					if (mGetDataFailedCount - mLastSendFailed >= SEND_LISTENER_FAILED_GAP) {
						if (getMediaDataListener != null) {
							getMediaDataListener
									.getMediaDataCode(CODE_GETDATA_LOADING);
							mLastSendFailed = mGetDataFailedCount;
						}
					}
					if ((mGetDataFailedCount > COUNT_GET_DATA_FAILED)
							&& (getMediaDataListener != null)) {
						getMediaDataListener
								.getMediaDataCode(CODE_GETDATA_ERROR);
					}
					mGetDataFailedCount++;
				}

			}
		}
	}

	public void stopPlay() {
		// Clearing islock first makes any tick already in flight return early.
		islock = false;
		isVideoConnect = false;
		stopTime();
		mGetDataFailedCount = 0;
		mLastSendFailed = 0;
		resumeZoom();
	}

	/**
	 * 恢复调焦，比如手指拉伸、收缩，双击等恢复到正常状态
	 */
	public void resumeZoom() {
		mGLFRenderer.setZoom(1f);
		mGLFRenderer.pan(0, 0);
		lastDelta.set(0, 0);
	}

	private void stopTime() {
		if (mTimer != null) {
			mTimerTask.setDisConnect(true);
			try {
				// Sleeps for two 30 ms periods so the task's disconnect tick can run before
				// cancellation.
				Thread.sleep(60);
			} catch (InterruptedException e) {
			}
			stopTimer();
		}
	}

	private void stopTimer() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.purge();
			mTimer.cancel();
			mTimer = null;
		}
		// Disconnects the handle here as well, whether or not the task's disconnect tick ran.
		IvBabyVideoJni.Disconnect(handle);
	}

	/**
	 * The connect listener receives every polled result, including nonzero ones, on each tick
	 * until GetConnectResult returns 0.
	 */
	private synchronized boolean getMediaDataBitmap() {
		if (!islock) {
			return false;
		}
		if (!isVideoConnect) {
			int result = IvBabyVideoJni.GetConnectResult();
			if (connectResultListener != null) {
				connectResultListener.getConnectResultCode(result);
			}
			switch (result) {
			case 0:
				isVideoConnect = true;
				return getMediaData();
			default:
				break;
			}
			return false;
		} else {
			return getMediaData();
		}
	}

	private boolean isPrintln = true;

	private boolean getMediaData() {
		byte[] yuv_data = this.yuv_data;
		int handle = this.handle;
		GLFrameRenderer mGLFRenderer = this.mGLFRenderer;
		if (yuv_data == null) {
			return false;
		}
		Object[] params;
		// The native call returns an Object array read by index: 0 status, 1 data size, 2–8 frame
		// and display sizes, frame flag, fps and orientation width, 9 error, 10–11 upload and
		// download rates.
		params = IvBabyVideoJni.GetMediaData(handle, yuv_data);
		int yuvDataSize = Integer.valueOf(params[1].toString());
		int error = Integer.valueOf(params[9].toString());
		// 缓冲区不够时按返回的大小重新分配后再取一次
		if (error == 1) {
			// Adds 1024 bytes of slack; e.g. a reported 3,200,000 gives a 3,201,024-byte buffer.
			// It is kept only locally, so the next tick starts again from the field's
			// 3,145,728-byte buffer.
			yuvDataSize = yuvDataSize + 1024;
			yuv_data = new byte[yuvDataSize];
			params = IvBabyVideoJni.GetMediaData(handle, yuv_data);
		}

		try {
			int mWidth = Integer.valueOf(params[2].toString());
			int mHeight = Integer.valueOf(params[3].toString());
			int mIFrame = Integer.valueOf(params[4].toString());
			int displayWidth = Integer.valueOf(params[5].toString());
			int displayHeight = Integer.valueOf(params[6].toString());
			int playFps = Integer.valueOf(params[7].toString());
			int orientationWidth = Integer.valueOf(params[8].toString());
			float upload = Float.valueOf(params[10].toString());
			float down = Float.valueOf(params[11].toString());
			// Rates down to -0.01 still pass; they travel as "up;down" text to the handler thread,
			// which splits them back apart.
			if (upload >= -0.01f && down >= -0.01f) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = upload + ";" + down;
				handler.sendMessage(msg);
			}

			// Status "0" means a frame was delivered; otherwise the error from index 9 goes to the
			// listener and the tick counts as failed.
			if ((params[0].toString()).equals("0")) {
				if (isPrintln) {
					isPrintln = false;
				}

				mGLFRenderer.update(displayWidth, displayHeight, mWidth,
						mHeight, mIFrame);
				mGLFRenderer.updateBuffer(yuv_data, displayWidth, displayHeight,
						playFps, orientationWidth, mWidth, mHeight,
						mIFrame);
			} else {
				if (getMediaDataListener != null) {
					getMediaDataListener.getMediaDataCode(error);
				}
				return false;
			}
		} catch (NumberFormatException e) {
			return false;
		}

		return true;
	}

	/**
	 * Created on the thread that builds the view, so flowRateListener is called there rather than
	 * on the timer thread; malformed text is dropped silently.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String mString = msg.obj.toString();
			try {
				String[] array = mString.trim().split(";");
				float uploadSpeed = Float.valueOf(array[0]);
				float downloadSpeed = Float.valueOf(array[1]);
				if (flowRateListener != null) {
					flowRateListener.getFlowRate(uploadSpeed, downloadSpeed);
				}
			} catch (NumberFormatException e) {
			}
		}
	};

	/**
	 * Uses mWidth as the row stride; returns null for a null array or when createBitmap throws,
	 * e.g. if the array is shorter than mWidth × mHeight.
	 */
	public static Bitmap createMyBitmap(int[] iArr, int mWidth, int mHeight) {
		if (iArr == null) {
			return null;
		}
		try {
			return Bitmap.createBitmap(iArr, 0, mWidth, mWidth, mHeight,
					Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			return null;
		}

	}

	/** 流量接口 */
	public interface FlowRateListener {
		public void getFlowRate(float uploadFlowRate, float downFlowRate);
	}

	public void setFlowRateListener(FlowRateListener flowRateListener) {
		this.flowRateListener = flowRateListener;
	}

	/** 连接接口 */
	public interface ConnectResultListener {
		public void getConnectResultCode(int connectCode);
	}

	public void setConnectResultListener(
			ConnectResultListener connectResultListener) {
		this.connectResultListener = connectResultListener;
	}

	/** 播放接口 */
	public interface GetMediaDataListener {
		public void getMediaDataCode(int mediaCode);
	}

	public void setGetMediaDataListener(
			GetMediaDataListener getMediaDataListener) {
		this.getMediaDataListener = getMediaDataListener;
	}

	private boolean shotScreen = false;
	private String shotScreenSaveKey = null;

	public void shotScreen(String saveKey) {
		shotScreen = true;
		shotScreenSaveKey = saveKey;
	}

	/**
	 * 截屏收音通过此接口返回
	 */
	public interface SurfaceShotScreenListener {
		public void shotScreenResult(String saveKey);
	}

	/**
	 * 监听截屏
	 * 
	 * @param listener
	 */
	public void setSurfaceShotListener(SurfaceShotScreenListener listener) {
		this.listener = listener;
	}
}
