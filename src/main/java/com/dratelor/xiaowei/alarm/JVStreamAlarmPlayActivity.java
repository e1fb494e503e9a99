/*
 * Plays an alarm recording in a remote-playback screen over a stream connection. initUi opens the
 * connection if needed and sets up the drawing surface. Device callbacks come in through onNotify
 * and are posted to handler, and onHandler then acts on them: progress ticks move both seek bars,
 * the metadata message sets the seek range and the view size, and end or failure codes call quit.
 * quit stops playback and disconnects, then posts WHAT_STREAM_ALARM_FINISH after a delay so the
 * screen finishes later. The fields currentProgress, totalProgress, isManualPaused and lockScreen
 * are shared across these paths.
 */
package com.dratelor.xiaowei.alarm;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

public class JVStreamAlarmPlayActivity extends JVAlarmPlayActivity {
	private static final String TAG = "JVStreamAlarmPlayActivity";

	@Override
	protected void initSettings() {
		// connectProto is assigned before super.initSettings() runs, so the base setup already
		// sees the value 1.
		connectProto = 1;

		super.initSettings();
	}

	@Override
	protected void initUi() {
		super.initUi();

		// 视频剪辑、取消与确认
		mDownloadLayout.setVisibility(View.GONE);
		mDownloadHor.setVisibility(View.GONE);

		// 横屏竖屏暂停/播放
		mPauseOrPlayVer.setVisibility(View.VISIBLE);
		mPauseOrPlayHor.setVisibility(View.VISIBLE);

		// 横屏竖屏总进度
		mProgressTotalVer.setVisibility(View.GONE);
		mProgressTotalHor.setVisibility(View.GONE);

		// 横屏竖屏当前进度
		mProgressCurrentVer.setVisibility(View.GONE);
		mProgressCurrentHor.setVisibility(View.GONE);

		// loading state
		connectView.setConnectState(ConnectView.connecting, 0);

		// A connection is opened only when none exists; its result comes back later as message
		// 161, which enables remote play and schedules playback.
		if (!isConnected) {
			StreamPlayUtils.streamCatConnect(connectIndex, null, mDevFullNo,
					"", connectDevice.getUser(), connectDevice.getPwd(), false);
		}
		mSurfaceHolder = playSurface.getHolder();

		// When the surface is destroyed, decoding on connectIndex is paused. When it is created
		// again, a paused view resumes playback; otherwise, if connected, remote play is
		// re-enabled and playback starts 500 ms later through WHAT_DELAY_DEFAULT, unless the user
		// paused manually.
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder arg0) {

				FunctionUtil.pauseSurface(connectIndex);
			}

			@Override
			public void surfaceCreated(SurfaceHolder arg0) {
				MyLog.e(TAG, "surfaceCreated-isManualPaused=" + isManualPaused
						+ ";connectView.isConnected()="
						+ connectView.isConnected() + ";connectView.isPaused()="
						+ connectView.isPaused());

				if (!isManualPaused) {
					if (connectView.isPaused()) {
						goonPlay();
					} else if (isConnected) {
						PlayBackUtil.enableRemotePlay(connectIndex, true);
						MyLog.e(TAG, "surfaceCreated-WHAT_DELAY_DEFAULT");
						// delayed start of playback
						handler.sendEmptyMessageDelayed(SelfConsts.WHAT_DELAY_DEFAULT, 500);
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
					int arg3) {

			}
		});
		// The -1 sizes are used until the real video size is known; case 8 applies the reported
		// width and height later.
		setPlayViewWH(-1, -1, false);
	}

	@Override
	protected void onSeekChange(SeekBar seekBar) {
		// 拖动播放进度条
		MyLog.e(TAG, "onSeekChange: currentProgress = " + seekBar.getProgress());
		// Keeping currentProgress equal to the seek position means later updateProgress ticks
		// count on from where the user dropped the thumb.
		currentProgress = seekBar.getProgress();
		// A manual pause is lifted first, so seeking always leaves playback running.
		if (isManualPaused) {
			pauseOrGoonPlay();
		}
		PlayBackUtil.seekToPosition(connectIndex, seekBar.getProgress(), 1);
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		case SelfConsts.WHAT_PLAY_UPDATE_RECORDING:
			updateRecordCount(arg1);
			break;
		case SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT:
			dismissCaptureWindow();
			break;
		case SelfConsts.WHAT_PLAY_SINGLE_CLICK: {
			Point point = new Point();
			point.set(arg1, arg2);
			if (connectChannel.getLastPortWidth() == playSurface.getWidth()) {
			}
			// The click time is reset. The landscape control bar is toggled only in landscape
			// orientation and only when isDoubleClickCheck is false.
			lastClickTime = 0;
			// toggle the landscape control bar on a single click
			if (!isDoubleClickCheck
					&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (mControlHor.getVisibility() == View.VISIBLE) {
					mControlHor.setVisibility(View.GONE);
				} else {
					mControlHor.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		case JVStreamConst.WHAT_CALL_PLAY_DATA:// remote play progress
			switch (arg2) {
			// Code 0x39 is handled as a playback failure: the view shows the failed state, a toast
			// appears and the screen quits.
			case 0x39:
				connectView.setConnectState(ConnectView.connectFailed,
						R.string.play_failed);
				ToastUtil.show(JVStreamAlarmPlayActivity.this,
						R.string.video_play_failed);
				quit();
				break;
			case 0x1:
			case 0x2:
			case 0x3:
				// Codes 1, 2 and 3 each count as one progress tick.
				updateProgress(arg2);
				break;
			case 8:// video width and height
				connectView.setConnectState(ConnectView.buffering2, 0);

				try {
					// obj is JSON text. For example,
					// {"width":1280,"height":720,"total":300,"fps":25,"video_encType":0} sets both
					// seek bar maximums to 300 and sizes the view to 1280x720.
					JSONObject jsonObject = JSON.parseObject(String
							.valueOf(obj));
					int videoWidth = 0;
					int videoHeight = 0;
					MyLog.e("LOOOG_CAT", "alarmPlay --OFrameCount = "
							+ obj.toString());
					if (jsonObject != null) {
						videoWidth = jsonObject.getInteger("width");
						videoHeight = jsonObject.getInteger("height");
						videoEncType = jsonObject.getInteger("video_encType");
						totalProgress = jsonObject.getInteger("total");
						fps = jsonObject.getIntValue("fps");
						mSeekBarVer.setMax(totalProgress);
						mSeekBarHor.setMax(totalProgress);
					}

					// A negative total leaves the seek range unusable, so both bars are pinned at
					// 0.
					if (totalProgress < 0) {
						mSeekBarVer.setProgress(0);
						mSeekBarHor.setProgress(0);
					}
					setPlayViewWH(videoWidth, videoHeight, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 0x32:// play over
				MyLog.e("JVStreamAlarmPlayActivity",
						"updateProgress:ARG2_REMOTE_PLAY_OVER_0x32=totalProgress="
								+ totalProgress + ";mDuration=" + mDuration);

				// At play-over, playback is stopped and the counters and bars are reset to zero
				// before the screen quits.
				stopRemote2Func();

				currentProgress = 0;
				totalProgress = 0;
				mSeekBarVer.setProgress(0);
				mSeekBarHor.setProgress(0);
				mProgressCurrentVer.setText("00:00");

				connectView.setConnectState(ConnectView.connectFailed,
						R.string.play_over);

				quit();
				break;
			case 0x77:// connect failed
				connectView.setConnectState(ConnectView.connectFailed,
						R.string.connect_failed);
				ToastUtil.show(JVStreamAlarmPlayActivity.this,
						R.string.video_play_failed);
				quit();
				break;
			}
			break;
		case 161:// connect state callback
			// Only callbacks for this screen's connectIndex are handled; callbacks for other
			// indices are ignored.
			if (arg1 == connectIndex) {
				boolean connectJNIBack = CallBackSingleCase.getInstance()
						.connectChangeCallBackDevSet(
								JVStreamAlarmPlayActivity.this, arg1, arg2,
								obj, null, true, null);
				// On success, remote play is enabled and playback starts 500 ms later through
				// WHAT_DELAY_DEFAULT, the same path surfaceCreated uses.
				if (connectJNIBack) {
					disconnect = false;
					PlayBackUtil.enableRemotePlay(connectIndex, true);
					handler.sendEmptyMessageDelayed(SelfConsts.WHAT_DELAY_DEFAULT,
							500);
				} else {
					// On failure, the screen reports WHAT_ALARM_PLAY_ABNORMAL_DISCONNECT,
					// finishes, and clears the activity stack down to JVMainActivity.
					connectView.setConnectState(ConnectView.connectFailed,
							R.string.abnormal_closed);
					disconnect = true;

					stopRemote2Func();

					setResult(SelfConsts.WHAT_ALARM_PLAY_ABNORMAL_DISCONNECT);
					finish();
					MyActivityManager.getActivityManager()
							.popAllActivityExceptOneClass(JVMainActivity.class);
				}
			}
			break;
		case SelfConsts.WHAT_STREAM_ALARM_FINISH:// delayed disconnect
			// This message arrives only after quit's delay. It disables remote play on
			// connectIndex, then closes the screen.
			PlayBackUtil.enableRemotePlay(connectIndex, false);
			finish();

			break;
		case JVStreamConst.WHAT_CALL_STAT_REPORT:
			MyLog.v(TAG, this.getLocalClassName() + "--Remote-"
					+ "CALL_STAT_REPORT: " + what + ", " + arg1 + ", " + arg2
					+ ", " + obj);
			if (obj != null) {
				try {
					// obj is a JSON array. From its first element, kbps and audio_network_fps are
					// shown with one decimal each; for example, 12.34 and 5 display as
					// "12.3k/5.0k".
					JSONArray array = JSON.parseArray(String.valueOf(obj));
					if (array.size() > 0) {
						JSONObject json = array.getJSONObject(0);
						String str_buffle = String.format("%.1fk/%.1fk",
								json.getDouble("kbps"),
								json.getDouble("audio_network_fps"));
						mLinkSpeedVer.setText(str_buffle);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
		case SelfConsts.WHAT_ON_SCREEN_OFF:
			// lockScreen is read and cleared by onResume to decide whether to continue playback.
			lockScreen = true;
			MyLog.e(TAG, "锁屏-isManualPaused=" + isManualPaused);
			// Cat devices are disconnected and the screen closes with
			// WHAT_STREAM_CAT_ABNORMAL_DISCONNECT; other devices stay connected.
			if (connectDevice.isCatDevice()) {
				FunctionUtil.disconnect(connectIndex);
				setResult(SelfConsts.WHAT_STREAM_CAT_ABNORMAL_DISCONNECT);
				finish();
			}
			break;
		case SelfConsts.WHAT_ON_SCREEN_ON:
			MyLog.e(TAG, "解锁-isManualPaused=" + isManualPaused);

			break;
		case SelfConsts.WHAT_DELAY_DEFAULT:
			playRemoteByBufferStr(acBuffStr);
			break;
		default:
			break;
		}
	}

	@Override
	protected void playRemoteByBufferStr(String bufferStr) {
		if (AppConsts.DEBUG_STATE) {// 流媒体
			ToastUtil.show(JVStreamAlarmPlayActivity.this, "流媒体-bufferStr=" + bufferStr);
		}
		// A null or empty string returns without touching the surface or the counters.
		if (bufferStr == null || "".equalsIgnoreCase(bufferStr)) {
			return;
		}
		currentProgress = 0;
		totalProgress = 0;
		MyLog.e(TAG, "playRemoteByBufferStr=" + "currentProgress="
				+ currentProgress + ";totalProgress=" + totalProgress);
		// The surface is attached to connectIndex again before the file play request is sent.
		FunctionUtil.resumeSurface(connectIndex, mSurfaceHolder.getSurface());
		PlayBackUtil.playByFilePath(connectIndex, acBuffStr, 1);
	}

	private void updateProgress(int arg2) {
		// A type-1 tick marks the view as connected the first time it arrives; later ticks leave
		// the state unchanged.
		if (arg2 == 1) {
			if (!connectView.isRealConnected()) {
				connectView.setConnectState(ConnectView.connected, 0);
			}
		}
		MyLog.e(TAG, "updateProgress:IBP=" + "currentProgress=" + currentProgress + 
				";totalProgress=" + totalProgress);
		// Each tick adds one to the position, so a position of 10 becomes 11 on both seek bars.
		currentProgress++;
		mSeekBarVer.setProgress(currentProgress);
		mSeekBarHor.setProgress(currentProgress);
	}

	@Override
	public void onNotify(int arg0, int arg1, int arg2, Object arg3) {
		// Each callback is wrapped as a Message with the same what, arg1, arg2 and obj. onHandler
		// therefore runs on the handler's thread, not on the caller's.
		handler.sendMessage(handler.obtainMessage(arg0,
				arg1, arg2, arg3));
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	public void backMethod(boolean isBackPressed) {
		// In landscape, back only rotates the screen to portrait; a second back in portrait quits.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			quit();
		}
	}

	public void quit() {
		stopRemote2Func();

		// The finish delay is 500 ms when a playback disconnect was issued and 100 ms otherwise.
		// removeMessages runs first, so repeated quit calls leave only one finish pending.
		boolean doPlaybackDisconnect = false;
		if (connectView != null && connectView.needDisconnect()) {
			currentProgress = 0;
			PlayBackUtil.disConnectPlayBack(connectIndex, 1);
			doPlaybackDisconnect = true;
		}
		// The device is disconnected only when isConnected is false, the same condition under
		// which initUi opened the connection.
		if (!isConnected) {
			FunctionUtil.disconnect(connectIndex);
		}

		handler.removeMessages(SelfConsts.WHAT_STREAM_ALARM_FINISH);
		if (doPlaybackDisconnect) {
			handler.sendEmptyMessageDelayed(SelfConsts.WHAT_STREAM_ALARM_FINISH, 500);
		} else {
			handler.sendEmptyMessageDelayed(SelfConsts.WHAT_STREAM_ALARM_FINISH, 100);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();


		MyLog.e(TAG, "onPause-isManualPaused=" + isManualPaused
				+ ";connectView.isConnected()=" + connectView.isConnected());
		MyLog.e(TAG,
				"onPause=" + "currentProgress=" + currentProgress
						+ ";totalProgress=" + totalProgress);
		// Playback is stopped and paused on leaving the screen only if the view is connected, not
		// already paused, and not paused by the user.
		if (connectView.isConnected()) {
			if (!isManualPaused) {
				if (!connectView.isPaused()) {
					stopRemote2Func();

					pausePlay();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyLog.e(TAG, "onResume=" + "currentProgress=" + currentProgress
				+ ";totalProgress=" + totalProgress);
		MyLog.e(TAG, "onResume-isManualPaused=" + isManualPaused
				+ ";connectView.isPaused()=" + connectView.isPaused());
		// Playback continues here only after a screen-off event, and only if the view is paused
		// and the user did not pause manually.
		if (lockScreen) {
			lockScreen = false;
			if (!isManualPaused) {
				if (connectView.isPaused()) {
					goonPlay();
				}
			}
		}
	}

	@Override
	protected void doWhenHome() {
		MyLog.e(TAG, "home-isManualPaused=" + isManualPaused);
		// Pressing home handles cat devices the same way as screen-off: disconnect, set the result
		// and finish.
		if (connectDevice.isCatDevice()) {
			FunctionUtil.disconnect(connectIndex);
			setResult(SelfConsts.WHAT_STREAM_CAT_ABNORMAL_DISCONNECT);
			finish();
		}
	}

	@Override
	public void onPlayAreaClick() {
		// When connected, a tap stops any recording in progress and lifts a manual pause. When not
		// connected, a tap either lifts the manual pause or starts playback again.
		if (isConnected) {
			if (isRecoding) {
				record();
			}
			if (isManualPaused) {
				pauseOrGoonPlay();
			}
		} else {
			if (isManualPaused) {
				pauseOrGoonPlay();
			} else {
				playRemoteByBufferStr(acBuffStr);
			}
		}
	}

	@Override
	public void onBackPressed() {
		backMethod(false);
	}

	@Override
	protected void freeMe() {
		super.freeMe();

	}
}
