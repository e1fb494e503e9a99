/*
 * Plays back an alarm recording from a remote device and drives the seek bar, connection view and
 * controls from device callbacks. Device events arrive through onNotify, are re-posted on handler
 * and land in onHandler. There, a parameters message or a recreated surface posts
 * WHAT_DELAY_DEFAULT, which starts playback of acBuffStr through playRemoteByBufferStr. Frame
 * messages then advance currentProgress and the seek bars, and end, failure or decode-error
 * messages close the screen through quit. currentProgress, totalProgress, isManualPaused and
 * lockScreen are shared across the lifecycle methods, the surface callback and onHandler.
 */
package com.dratelor.xiaowei.alarm;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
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
import com.dratelor.xiaowei.utils.OctUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JVOctAlarmPlayActivity extends JVAlarmPlayActivity {
	private static final String TAG = "JVOctAlarmPlayActivity";

	@Override
	protected void initSettings() {
		// connectProto is assigned before super.initSettings(), so the value is already set when
		// the parent's setup runs.
		connectProto = 3;

		super.initSettings();
	}

	@Override
	protected void initUi() {
		super.initUi();

		// This screen hides the download button and both time labels but always shows the
		// pause/play buttons in both orientations.
		mDownloadVer.setVisibility(View.GONE);
		mDownloadHor.setVisibility(View.GONE);
		mPauseOrPlayVer.setVisibility(View.VISIBLE);
		mPauseOrPlayHor.setVisibility(View.VISIBLE);
		mProgressTotalVer.setVisibility(View.GONE);
		mProgressTotalHor.setVisibility(View.GONE);
		mProgressCurrentVer.setVisibility(View.GONE);
		mProgressCurrentHor.setVisibility(View.GONE);

		connectView.setConnectState(ConnectView.connecting, 0);
		// A new device connection is opened only when none is already up; otherwise the existing
		// connection is reused.
		if (!isConnected) {
			OctUtil.connectC2Device(connectIndex, connectDevice);
		}

		mSurfaceHolder = playSurface.getHolder();

		// When the surface is destroyed, decoding onto it is paused. When it is recreated and the
		// user has not paused, playback resumes through goonPlay if the view is paused; otherwise,
		// if connected, remote play is re-enabled and WHAT_DELAY_DEFAULT restarts playback.
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			public void surfaceDestroyed(SurfaceHolder holder) {
				FunctionUtil.pauseSurface(connectIndex);
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				MyLog.e(TAG, "8980809surfaceCreated-isManualPaused=" + isManualPaused + ";connectView.isConnected()=" + connectView.isConnected()+";connectView.isPaused()=" + connectView.isPaused());
				if(!isManualPaused){// 未手动暂停
					if (connectView.isPaused()) {
						goonPlay();
					} else {
						if (isConnected) {
							PlayBackUtil.enableRemotePlay(connectIndex, true);
							MyLog.e(TAG, "surfaceCreated-WHAT_DELAY_DEFAULT");
							handler.sendEmptyMessage(SelfConsts.WHAT_DELAY_DEFAULT);
						}
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		});

		// The view size starts at -1 by -1 and is set again from the width and height parsed from
		// the video parameters frame.
		setPlayViewWH(-1, -1, false);
	}

	@Override
	protected void onSeekChange(SeekBar seekBar) {
		MyLog.e(TAG, "onSeekChange: currentProgress = " + seekBar.getProgress());
		// If the user had paused, playback is resumed through pauseOrGoonPlay before the seek is
		// sent to the device.
		currentProgress = seekBar.getProgress();
		if(isManualPaused){//手动暂停了
			pauseOrGoonPlay();
		}
		PlayBackUtil.seekToPosition(connectIndex, seekBar.getProgress(), 3);
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		if (obj == null) {
			MyLog.e(TAG, "onHandler:" + "what=" + what + ";arg1=" + arg1
					+ ";arg2=" + arg2 + ";obj=null");
		} else {
			MyLog.e(TAG, "onHandler:" + "what=" + what + ";arg1=" + arg1
					+ ";arg2=" + arg2 + ";obj=" + obj);
		}
		JSONObject jsonObject;

		switch (what) {
		case 161:// 连接状态变化
			// Only connection changes for this screen's connectIndex are handled; if
			// connectChangeCallBackDevSet returns false, every activity except JVMainActivity is
			// popped.
			if (connectIndex == arg1) {
				stopRemote2Func();
				if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(this, arg1, arg2, obj, null, true, null)) {
					MyActivityManager.getActivityManager().popAllActivityExceptOneClass(JVMainActivity.class);
				}
			}
			break;
		case JVStreamConst.WHAT_CALL_NORMAL_DATA:// 配置参数
			// The dialog is dismissed in every case; a null payload returns without starting
			// playback.
			dismissDialog();
			if (obj == null) {
				MyLog.e(TAG, "onHandler: Connect—log CALL_NORMAL_DATA what = "
						+ what
						+ "; arg1 = "
						+ arg1
						+ "; arg2 = "
						+ arg2
						+ "; obj = null");
				break;
			}
			MyLog.e(TAG, "onHandler: Connect—log CALL_NORMAL_DATA what = "
					+ what + "; arg1 = " + arg1 + "; arg2 = " + arg2
					+ "; obj = " + obj);

			try {
				jsonObject = new JSONObject(obj.toString());
				if (jsonObject != null) {

					connectChannel.setWidth(jsonObject.getInt("width"));
					connectChannel.setHeight(jsonObject.getInt("height"));

				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Playback is enabled and started even when width/height parsing failed; in that case
			// connectChannel keeps its old size.
			PlayBackUtil.enableRemotePlay(connectIndex, true);
			handler.sendEmptyMessage(SelfConsts.WHAT_DELAY_DEFAULT);
			break;
			
		case JVStreamConst.WHAT_CALL_PLAY_DATA:// 播放数据
			int tmpWidth = 0;
			int tmpHeight = 0;

			switch (arg2) {
			case 8:// O帧，视频参数
				connectView.setConnectState(ConnectView.buffering1, 0);
				com.alibaba.fastjson.JSONObject jsonObject2;
				try {
					jsonObject2 = JSON.parseObject(String.valueOf(obj));
					MyLog.e(TAG, "onHandler:CALL_PLAY_DATA:JVN_DATA_O:obj=" + obj.toString());
					if (jsonObject2 != null) {
						tmpWidth = jsonObject2
								.getInteger("width");
						tmpHeight = jsonObject2
								.getInteger("height");
						videoEncType = jsonObject2
								.getInteger("video_encType");

						// totalProgress becomes the max of both seek bars; a negative total also
						// resets both bars to 0.
						totalProgress = jsonObject2.getInteger("total");
						fps = jsonObject2.getIntValue("fps");
						
						mSeekBarVer.setMax(totalProgress);
						mSeekBarHor.setMax(totalProgress);
					}
					if (totalProgress < 0) {
						mSeekBarVer.setProgress(0);
						mSeekBarHor.setProgress(0);
					}

					// If the payload was null, the view is sized with 0 by 0.
					setPlayViewWH(tmpWidth, tmpHeight, false);
				} catch (com.alibaba.fastjson.JSONException e) {
					e.printStackTrace();
				}
				break;
			case 50:// 播放结束
				// End of playback clears the progress and the vertical time label before showing
				// the finished state and closing the screen.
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
			case 57:// 播放失败
				connectView.setConnectState(ConnectView.connectFailed,
						R.string.play_failed);
				ToastUtil.show(this, R.string.video_play_failed);
				quit();
				break;
			case 119:// 解码失败
				connectView.setConnectState(ConnectView.connectFailed,
						R.string.connect_failed);
				ToastUtil.show(this, R.string.video_play_failed);
				quit();
				break;
			case 1:
			case 2:
			case 3:// I/B/P帧
				// The connected state is not set while the view is paused, so a paused display
				// stays as it is.
				if (!connectView.isPaused()) {
					connectView.setConnectState(ConnectView.connected, 0);
				}
				try {
					MyLog.e(TAG, "onHandler:CALL_PLAY_DATA:JVN_DATA_I/B/P:arg1=" + arg1 + ";arg2=" + arg2
							+ ";obj=" + obj.toString());
					// The device's "time" value becomes the progress. If parsing fails, the
					// previous value is kept and still incremented below, for example time 42
					// shows 43 on the bars.
					currentProgress = new JSONObject(obj.toString()).getInt("time");
				} catch (Exception e) {
					e.printStackTrace();
				}
				updateProgress(arg2);
				break;
			default:
				break;
			}
			break;
			
		case JVStreamConst.WHAT_CALL_STAT_REPORT: // app 端查询网络状态信息回调
			MyLog.v(TAG, "Remote-CALL_STAT_REPORT: " + what + ", " + arg1
					+ ", " + arg2 + ", " + obj);
			if (obj != null) {
				try {
					JSONArray clientsInfo = new JSONArray(obj.toString());
					if (clientsInfo.length() > 0) {
						JSONObject chilObj = clientsInfo.getJSONObject(0);
						// Only the first client entry is shown, and only on the vertical label;
						// kbps 512.34 with audio_network_fps 25 gives "512.3k/25.0k".
						String speed = String.format("%.1fk/%.1fk",
								chilObj.getDouble("kbps"),
								chilObj.getDouble("audio_network_fps"));
						mLinkSpeedVer.setText(speed);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case SelfConsts.WHAT_PLAY_UPDATE_RECORDING:// 录制进度

			updateRecordCount(arg1);

			break;
		case SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT:// 隐藏抓拍窗口
			dismissCaptureWindow();
			break;
		case SelfConsts.WHAT_PLAY_SINGLE_CLICK:// 屏幕点击
			Point point = new Point();
			point.set(arg1, arg2);
			if (connectChannel.getLastPortWidth() == playSurface.getWidth()) {
			}
			// In landscape, a single tap that is not part of a double-click check toggles the
			// horizontal controls; in portrait, taps change nothing here.
			lastClickTime = 0;

			if (!isDoubleClickCheck) {// 不是双击检测，直接隐藏或者显示控件
				int orientation = getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

					if (mControlHor.getVisibility() == View.VISIBLE) {
						mControlHor.setVisibility(View.GONE);
					} else {
						mControlHor.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		case SelfConsts.WHAT_ON_SCREEN_OFF:// 锁屏
			// onResume reads this flag to decide whether to resume after unlock.
			lockScreen = true;
			MyLog.e(TAG, "lock Screen-isManualPaused="+isManualPaused);
			break;

		case SelfConsts.WHAT_ON_SCREEN_ON:// 解锁屏
			MyLog.e(TAG, "unlock Screen-isManualPaused="+isManualPaused);
			break;
		case SelfConsts.WHAT_DELAY_DEFAULT:
			// Delayed playback start posted after the parameters message or surface recreation.
			playRemoteByBufferStr(acBuffStr);
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void playRemoteByBufferStr(String bufferStr) {
		// In debug builds, the buffer string is shown as a toast.
		if(AppConsts.DEBUG_STATE)
		ToastUtil.show(this, "云视通-bufferStr=" + bufferStr);

		// A null or empty string returns without resetting progress or touching the surface.
		if (bufferStr == null || "".equalsIgnoreCase(bufferStr)) {
			return;
		}
		
		// Progress is zeroed before the surface is resumed with the holder's current surface, and
		// only then is the recording requested.
		currentProgress = 0;
		totalProgress = 0;
		MyLog.e(TAG, "playRemoteByBufferStr=currentProgress=" + currentProgress + ";totalProgress=" + totalProgress);
		FunctionUtil.resumeSurface(connectIndex, mSurfaceHolder.getSurface());
		PlayBackUtil.playByFilePath(connectIndex, acBuffStr, 3);
	}
	
	/**
	 * 通知进度View更新
	 */
	private void updateProgress(int frameType) {
		if((frameType == 1) && (!connectView.isRealConnected())) {
			//视频开始播放出第一帧时，取消转圈
			connectView.setConnectState(ConnectView.connected, 0);
		}
		
		MyLog.e(TAG, "updateProgress:IBP=currentProgress=" + currentProgress + ";totalProgress=" + totalProgress);

		// The bars show one past the stored progress, and the incremented value stays in
		// currentProgress.
		currentProgress ++;
		mSeekBarVer.setProgress(currentProgress);
		mSeekBarHor.setProgress(currentProgress);
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Each notification is posted as a Message with the same what, arg1, arg2 and obj through
		// handler instead of being handled on the calling thread.
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}
	
	@Override
	protected void saveSettings() {
	}

	@Override
	public void backMethod(boolean success) {
		// 横屏状态下返回键回竖屏显示
		int orientation = getResources().getConfiguration().orientation;
		// In landscape, back only switches to portrait and the screen stays open; in portrait it
		// closes.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			quit();
		}
	}

	public void quit() {

		// Teardown order: stop, disconnect if connectView asks for it, disable remote play, set
		// the result code, then finish.
		stopRemote2Func();

		if (connectView != null && connectView.needDisconnect()) {
			currentProgress = 0;
			PlayBackUtil.disConnectPlayBack(connectIndex, 3);
		}
		PlayBackUtil.enableRemotePlay(connectIndex, false);
		
		setResult(SelfConsts.WHAT_SET_RESULT_CODE_ORI);
		finish();
	}

	@Override
	protected void doWhenHome() {
		
	}

	@Override
	protected void onPause() {
		super.onPause();

		MyLog.e(TAG, "8980809onPause-isManualPaused-E=" + isManualPaused +";connectView.isPaused()="+connectView.isPaused());
		MyLog.e(TAG, "onPause=currentProgress=" + currentProgress + ";totalProgress=" + totalProgress);
		//进入后台或自动锁屏均会走OnPause
		if (connectView.isConnected() && ! isManualPaused && !connectView.isPaused()) {
			stopRemote2Func();
			pausePlay();
		}
		MyLog.e(TAG, "8980809onPause-isManualPaused-X=" + isManualPaused +";connectView.isPaused()="+connectView.isPaused());
	}

	@Override
	protected void onResume() {
		super.onResume();

		MyLog.e(TAG, "onResume=currentProgress=" + currentProgress + ";totalProgress=" + totalProgress);
		MyLog.e(TAG, "onResume-isManualPaused="+isManualPaused+";connectView.isPaused()="+connectView.isPaused());
		
		if (lockScreen) {
			// The flag is cleared first, so resuming after unlock happens once per lock.
			lockScreen = false;
			//未手动暂停且处于暂停状态时，解锁屏后继续播放
			if (!isManualPaused && connectView.isPaused()) {
				goonPlay();
			}
		}
	}

	@Override
	protected void freeMe() {

		super.freeMe();
	}

	@Override
	public void onPlayAreaClick() {
		// While connected, a tap calls record() if recording is on and resumes a manual pause.
		// While not connected, it resumes a manual pause or else starts playback of acBuffStr.
		if (isConnected) {// 播放状态
			if (isRecoding) {
				record();
			}
			if (isManualPaused) {// 手动暂停
				pauseOrGoonPlay();
			}
		} else {// 未播放或暂停状态
			if (isManualPaused) {// 手动暂停
				pauseOrGoonPlay();
			} else {
				playRemoteByBufferStr(acBuffStr);
			}
		}
	}
	
	@Override
    public void onBackPressed() {
		// Back presses use the same orientation-aware path as backMethod.
		backMethod(true);
    }
}
