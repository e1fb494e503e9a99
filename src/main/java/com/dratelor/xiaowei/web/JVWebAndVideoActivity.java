/*
 * Shows a web page beneath a video area that plays either a live stream through FunctionUtil's
 * RTMP calls or a recorded clip through a MediaPlayer, chosen by the intent's "isvod" flag read in
 * initSettings. Events passed to onNotify are reposted onto the handler and handled in onHandler,
 * which drives ConnectView's state, the bitrate label and delayed restarts. The surface callback,
 * onResume's delayed message and the click listener each start playback, while onPause stops the
 * live link or pauses the clip, with manuPaused and activityPaused deciding which restart path
 * runs. A timer task mirrors the clip's position into the seek bar, and page script can call
 * cutpic to capture and upload a frame or showPhoto to open an image.
 */
package com.dratelor.xiaowei.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.UploadUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: JVWebAndVideoActivity
 * @Description: 网页视频Activity
 */
public class JVWebAndVideoActivity extends WebActivity implements
		MediaPlayer.OnPreparedListener {
	// 连接状态
	private ConnectView connectView;
	/**
	 * Containers that setPlayWH resizes for orientation; rtmpBarLayout is the control bar that
	 * taps on the surface show or hide.
	 */
	private RelativeLayout coverLayout, playRelativeLayout, playLayout,
			rtmpBarLayout;
	// 播放视频的SurfaceView
	private SurfaceView playSurface;
	private Button pauseBtn, fullScreenBtn;
	private TextView linkParam;
	// 显示回放进度条
	private SeekBar vodSeekBar;
	// 播放回放进度的定时器
	private Timer mTimer = new Timer();
	// RTMP视频播放URL
	private String rtmpUrl;
	// 上传服务器URL
	private String uploadUrl;
	/**
	 * Last clip position in milliseconds, written by the timer task and used by startVideoPlay to
	 * seek back after a restart; stays 0 until the task has seen the clip playing.
	 */
	private int vodCurrentPos = 0;
	// 代表是否手动暂停，若手动暂停，则回到前台时不应该自动开始视频的播放
	private boolean manuPaused = false;
	// 代表是否处于后台
	private boolean activityPaused = false;
	protected long lastClickTime = 0;
	protected boolean isDoubleClickCheck;
	// 视频是否为回放
	private boolean isVod = false;
	/**
	 * Channel index passed to every FunctionUtil call; parsed from the "channel" extra only for
	 * live streams, so it stays 0 for clips.
	 */
	private int connectIndex = 0;
	// 视频回放播放器
	private MediaPlayer vodMediaPlayer = null;
	// 回放播放器是否已准备完成
	private boolean vodPrepared = false;
	/**
	 * Replaced by the holder given to surfaceCreated; its surface is what startRtmpConnect renders
	 * into and what a rebuilt clip player displays on.
	 */
	private SurfaceHolder surfaceholder = null;

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		// Handles messages reposted by onNotify and the delayed message from onResume, turning
		// each into a ConnectView state or a playback restart.
		switch (what) {
		case 161:// 连接状态变化
			MyLog.v("LOOOG_OTHERS", "connectChange=" + arg2);
			// arg2 of 161 shows buffering, while -3 and 162 to 165 show paused if the user stopped
			// by hand and disconnected otherwise, so a stop the user asked for reads as paused.
			switch (arg2) {
			case 161:
				connectView.setConnectState(ConnectView.buffering1, 0);
				break;
			case -3:
			case 162:
			case 163:
			case 164:
			case 165:
				if (manuPaused) {
					connectView.setConnectState(ConnectView.paused, 0);
				} else {
					connectView.setConnectState(ConnectView.disconnected, 0);
				}
				break;
			default:
				break;
			}
			break;
		case 178:
			connectView.setConnectState(ConnectView.buffering1, 0);
			break;
		case JVStreamConst.WHAT_CALL_NEW_PICTURE:
			// Sound is switched on and the view marked connected on each new-picture event, not
			// just the first.
			FunctionUtil.openSound(connectIndex);
			connectView.setConnectState(ConnectView.connected, 0);
			break;
		case JVStreamConst.WHAT_CALL_STAT_REPORT:
			JSONArray jsonArr;
			try {
				// obj is a JSON array of per-channel stats; the label is overwritten for each
				// entry, so only the last one shows, e.g. kbps 512.3 and audio_kbps 32.0 give
				// "512.3k/32.0k". A parse failure is only printed.
				jsonArr = new JSONArray(obj.toString());
				int vsum = jsonArr.length();
				for (int i = 0; i < vsum; i++) {
					JSONObject eachChannel = jsonArr.getJSONObject(i);
					linkParam.setText(String.format("%.1fk/%.1fk",
							eachChannel.getDouble("kbps"),
							eachChannel.getDouble("audio_kbps")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case SelfConsts.WHAT_DELAY_DEFAULT:
			// Delayed restart posted by onResume: a clip resumes only once prepared, while a live
			// stream reconnects to the current surface.
			if (isVod) {
				if (vodMediaPlayer != null && vodPrepared) {
					vodMediaPlayer.start();
				}
			} else {
				FunctionUtil.startRtmpConnect(connectIndex, rtmpUrl,
						surfaceholder.getSurface());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Reposting makes onHandler touch views on the handler's thread whichever thread calls
		// onNotify.
		Message message = handler.obtainMessage(what, arg1, arg2, obj);
		handler.sendMessage(message);
	}

	@Override
	protected void initSettings() {
		super.initSettings();
		rtmpUrl = getIntent().getStringExtra("rtmp");
		isVod = getIntent().getBooleanExtra("isvod", false);
		if (!isVod) {
			// For live streams the "channel" extra must be a decimal string; parseInt throws on
			// null or non-numeric input.
			connectIndex = Integer.parseInt(getIntent().getStringExtra(
					"channel"));
		}
	}

	/**
	 * 初始化所有组件
	 */
	@Override
	protected void initUi() {
		setContentView(R.layout.webandvideo_layout);
		super.initUi();
		coverLayout = (RelativeLayout) findViewById(R.id.cover_layout);
		playRelativeLayout = (RelativeLayout) findViewById(R.id.play_relativelayout);
		playLayout = (RelativeLayout) findViewById(R.id.play_layout);
		connectView = (ConnectView) findViewById(R.id.connectview);
		connectView.mTouchArea.setOnClickListener(mOnClickListener);
		playSurface = (SurfaceView) findViewById(R.id.playsurface);
		rtmpBarLayout = (RelativeLayout) findViewById(R.id.rtmpbar_layout);
		pauseBtn = (Button) findViewById(R.id.pause_btn);
		fullScreenBtn = (Button) findViewById(R.id.fullscreen_btn);
		linkParam = (TextView) findViewById(R.id.linkspeed_tv);
		if (AppConsts.DEBUG_STATE) {
			linkParam.setVisibility(View.VISIBLE);
		} else {
			linkParam.setVisibility(View.GONE);
		}
		pauseBtn.setOnClickListener(mOnClickListener);
		fullScreenBtn.setOnClickListener(mOnClickListener);
		linkParam.setOnClickListener(mOnClickListener);
		playSurface.setOnClickListener(mOnClickListener);
		vodSeekBar = (SeekBar) findViewById(R.id.vodplay_seekback);
		vodSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Seek target in milliseconds, kept from the last progress change and applied only
			// when the drag ends.
			int progress;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				try {
					vodMediaPlayer.seekTo(progress);
				} catch (Exception e) {
					// A failed seek leaves the clip paused instead.
					vodMediaPlayer.pause();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int prog,
					boolean fromUser) {
				// Scales bar progress to a time: with max 1000 and a 120000 ms clip, progress 250
				// gives 250*120000/1000 = 30000 ms.
				progress = prog * vodMediaPlayer.getDuration()
						/ seekBar.getMax();
			}
		});
		surfaceholder = playSurface.getHolder();
		surfaceholder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				surfaceholder = holder;
				// Playback starts once the surface exists, since both paths hand it to the player;
				// nothing starts while the user has paused by hand.
				if (!manuPaused) {
					if (isVod) {
						connectView.setConnectState(ConnectView.connecting, 0);
						playVodVideo(holder);
					} else {
						surfaceholder = holder;
						connectView.setConnectState(ConnectView.connecting, 0);
						FunctionUtil
								.startRtmpConnect(connectIndex, rtmpUrl,
										holder.getSurface());
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
		// 是否为录像回放画面，若为录像回放，显示出播放条
		if (isVod) {
			vodSeekBar.setVisibility(View.VISIBLE);
		} else {
			vodSeekBar.setVisibility(View.GONE);
		}
		setPlayWH();
		MyLog.e("LOOOG_OTHERS", this.getLocalClassName() + "--linkUrl:"
				+ linkUrlStr);
		myWebview.loadUrl(linkUrlStr);
	}

	/**
	 * 
	 * @Title: playVodVideo
	 * @Description: 播放回放视频
	 * @param holder
	 */
	private void playVodVideo(SurfaceHolder holder) {
		try {
			// Each call releases any previous player and builds a new one, clearing vodPrepared so
			// onHandler and onPause leave it alone until onPrepared sets the flag and starts
			// playback through startVideoPlay.
			vodPrepared = false;
			if (vodMediaPlayer != null) {
				vodMediaPlayer.release();
			}
			vodMediaPlayer = new MediaPlayer();
			vodMediaPlayer.setDataSource(rtmpUrl);
			vodMediaPlayer.setDisplay(holder);
			vodMediaPlayer.prepareAsync();
			vodMediaPlayer.setOnPreparedListener(this);
			vodMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			vodMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					MyLog.v("LOOOG_OTHERS", "onCompletion");
					try {
						// Reaching the end of the clip while not playing shows as a failed
						// connection.
						if (vodMediaPlayer == null
								|| !vodMediaPlayer.isPlaying()) {
							connectView.setConnectState(ConnectView.connectFailed, 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			startTimer();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 视频播放进度计时器任务
	class MyTimerTask extends TimerTask {

		/**
		 * Runs on the Timer's own thread every 10 ms and maps position to bar progress: at 30000
		 * of 120000 ms with max 100, progress is 100*30000/120000 = 25. Zero duration is skipped
		 * so nothing divides by zero.
		 */
		@Override
		public void run() {
			if (vodMediaPlayer == null) {
				return;
			}
			try {
				if (!vodMediaPlayer.isPlaying()) {
					return;
				}
				int position = vodMediaPlayer.getCurrentPosition();
				int total = vodMediaPlayer.getDuration();
				if (total > 0) {
					long progress = vodSeekBar.getMax() * position / total;
					vodSeekBar.setProgress((int) progress);
				}
				vodCurrentPos = vodMediaPlayer.getCurrentPosition();
				vodMediaPlayer.getDuration();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 开启计时器
	 */
	public void startTimer() {
		// stopTimer nulls the cancelled Timer, so the next start builds a fresh one; each call
		// schedules a task that runs at once and then every 10 ms.
		if (mTimer == null) {
			mTimer = new Timer();
		}
		mTimer.schedule(new MyTimerTask(), 0, 10);
	}

	/**
	 * 停止计时器
	 */
	public void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 设置视频比例
	 */
	private void setPlayWH() {
		final android.widget.RelativeLayout.LayoutParams reParamsV2;
		final android.widget.RelativeLayout.LayoutParams reParamsV3;

		// Portrait gives the player the full width at a 4:3 height, e.g. 1080 wide becomes 810
		// high; reParamsV3 is a shorter 2:1 size (540 high) used when the page needs more room.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			fullScreen(false);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					mScreenWidth, (int) (mScreenWidth * 0.75f));
			playLayout.setLayoutParams(params);
			reParamsV2 = new android.widget.RelativeLayout.LayoutParams(
					mScreenWidth, (int) (mScreenWidth * 0.75f));
			reParamsV3 = new android.widget.RelativeLayout.LayoutParams(
					mScreenWidth, (int) (mScreenWidth * 0.5));
			playSurface.setLayoutParams(reParamsV2);
			connectView.setLayoutParams(reParamsV2);
			mTopBarView.setVisibility(View.VISIBLE);
			fullScreenBtn.setBackgroundResource(R.drawable.fullscreen_selector);
			// Each layout pass compares the height left over with a third of the screen minus 100:
			// with 1920 by 1080, the limit is 640-100 = 540 and the leftover is
			// 1920-810-webHeight, so a web view under 570 high switches every player view to the
			// 2:1 size and a taller one restores 4:3.
			myWebview
					.getViewTreeObserver()
					.addOnGlobalLayoutListener(
							new ViewTreeObserver.OnGlobalLayoutListener() {

								@Override
								public void onGlobalLayout() {
									if (getResources()
											.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
										if ((mScreenHeight - mScreenWidth * 0.75
												- myWebview
														.getHeight()) > (mScreenHeight / 3 - 100)) {
											coverLayout
													.setLayoutParams(reParamsV3);
											playRelativeLayout
													.setLayoutParams(reParamsV3);
											playSurface
													.setLayoutParams(reParamsV3);
											connectView
													.setLayoutParams(reParamsV3);
										} else {
											coverLayout
													.setLayoutParams(reParamsV2);
											playRelativeLayout
													.setLayoutParams(reParamsV2);
											playSurface
													.setLayoutParams(reParamsV2);
											connectView
													.setLayoutParams(reParamsV2);
										}
									}
								}
							});
		} else {
			// Landscape uses mScreenHeight as width and mScreenWidth as height, which fills the
			// screen only when those fields hold portrait measures; the top bar hides and the
			// button takes its exit icon.
			fullScreen(true);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					mScreenHeight, mScreenWidth);
			playLayout.setLayoutParams(params);

			android.widget.RelativeLayout.LayoutParams params1;
			params1 = new RelativeLayout.LayoutParams(mScreenHeight,
					mScreenWidth);
			coverLayout.setLayoutParams(params1);
			playSurface.setLayoutParams(params1);
			connectView.setLayoutParams(params1);
			playRelativeLayout.setLayoutParams(params1);
			mTopBarView.setVisibility(View.GONE);
			fullScreenBtn
					.setBackgroundResource(R.drawable.notfullscreen_selector);
		}
	}

	/**
	 * 返回方法
	 */
	@Override
	public void backMethod() {
		try {
			// Page history is walked first, so back leaves the activity only when the web view
			// can't go back.
			if (myWebview.canGoBack()) {
				// Pops the current page's title and shows the previous one, if any. The web view
				// goes back in every case.
				if (titleStack != null && titleStack.size() != 0) {
					titleStack.pop();
				}
				if (titleStack != null && titleStack.size() != 0) {
					String title = titleStack.peek();
					mTopBarView.setTitle(ConfigUtil.getShortTile(title));
				}
				myWebview.goBack();

			} else {
				// The live link is stopped before finishing; a clip player is released later in
				// onDestroy.
				if (!isVod) {
					FunctionUtil.stopRtmpConnect(connectIndex);
				}
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void freeMe() {

	}

	@Override
	protected void saveSettings() {
	}

	/**
	 * 按钮监听
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_btn:
				backMethod();
				break;
			case R.id.link_play_area:
				connectView.setConnectState(ConnectView.connecting, 0);
				if (isVod) {
					// If the activity went to the background while paused by hand, a fresh player
					// is built on the current holder; otherwise the existing player resumes at
					// vodCurrentPos.
					if (activityPaused && manuPaused) {
						playVodVideo(surfaceholder);
						activityPaused = false;
					} else {
						startVideoPlay();
					}
				} else {
					FunctionUtil.startRtmpConnect(connectIndex, rtmpUrl,
							surfaceholder.getSurface());
				}
				manuPaused = false;
				pauseBtn.setBackgroundResource(R.drawable.pause_selector);
				break;
			case R.id.pause_btn:
				if (isVod) {
					if (vodMediaPlayer != null) {
						if (manuPaused) {
							connectView.setConnectState(ConnectView.connected, 0);
							if (activityPaused && manuPaused) {
								playVodVideo(surfaceholder);
								activityPaused = false;
							} else {
								startVideoPlay();
							}
							manuPaused = false;
							pauseBtn.setBackgroundResource(R.drawable.pause_selector);
						} else {
							manuPaused = true;
							vodMediaPlayer.pause();
							connectView
									.setConnectState(ConnectView.paused, 0);
							pauseBtn.setBackgroundResource(R.drawable.icon_goon_selected);
						}
					}
				} else {
					// A live pause stops the link, and the stop event then shows as paused in
					// onHandler because manuPaused is set; a tap while connecting does nothing,
					// and any other state reconnects.
					if (connectView.isConnected()) {
						manuPaused = true;
						FunctionUtil.stopRtmpConnect(connectIndex);
						pauseBtn.setBackgroundResource(R.drawable.icon_goon_selected);
					} else if (!connectView.isConnecting()) {
						manuPaused = false;
						connectView.setConnectState(ConnectView.connecting, 0);
						FunctionUtil.startRtmpConnect(connectIndex, rtmpUrl,
								surfaceholder.getSurface());
						pauseBtn.setBackgroundResource(R.drawable.pause_selector);
					}
				}
				break;
			case R.id.fullscreen_btn:
				// Only requests the new orientation; the views are resized when
				// onConfigurationChanged calls setPlayWH.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
			case R.id.playsurface:
				if (rtmpBarLayout.getVisibility() == View.VISIBLE) {
					rtmpBarLayout.setVisibility(View.GONE);
				} else {
					rtmpBarLayout.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		backMethod();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setPlayWH();
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissDialog();
		// activityPaused makes the play and pause handlers rebuild the clip player on return; a
		// live link is stopped here and reconnected by onResume's delayed message.
		activityPaused = true;
		if (isVod) {
			if (vodMediaPlayer != null && vodPrepared) {
				vodMediaPlayer.pause();
			}
			stopTimer();
		} else {
			FunctionUtil.stopRtmpConnect(connectIndex);
		}
	}

	@Override
	protected void onDestroy() {
		// The timer is cancelled and the player released and nulled, so a task run already under
		// way finds null and returns.
		stopTimer();
		vodPrepared = false;
		if (vodMediaPlayer != null) {
			vodMediaPlayer.release();
			vodMediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both branches post the same message, and onHandler chooses between resuming the clip and
		// reconnecting the stream; nothing restarts after a pause by hand.
		if (!manuPaused) {
			if (isVod) {
				handler.sendMessageDelayed(handler.obtainMessage(SelfConsts.WHAT_DELAY_DEFAULT), 500);
			} else {
				handler.sendMessageDelayed(handler.obtainMessage(SelfConsts.WHAT_DELAY_DEFAULT), 500);
			}
		}
	}

	/**
	 * 
	 * @Title: startVideoPlay
	 * @Description: 播放视频
	 */
	private void startVideoPlay() {
		// Needs a non-null, prepared player; after starting it seeks back to the timer's last
		// position, e.g. 30000 ms after a backgrounded pause.
		vodMediaPlayer.start();
		connectView.setConnectState(ConnectView.connected, 0);
		if (vodCurrentPos > 0) {
			vodMediaPlayer.seekTo(vodCurrentPos);
			MyLog.v("LOOOG_OTHERS", "onResume--seekto=" + vodCurrentPos);
		}
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		MyLog.v("LOOOG_OTHERS", "onPrepared");
		// Marks the player as usable for onHandler and onPause, then starts it.
		vodPrepared = true;
		startVideoPlay();
	}

	@Override
	public void getUploadUrl(String url) {
		// Target for cutpic's upload; it stays null until page script calls this.
		uploadUrl = url;
		MyLog.v("LOOOG_OTHERS", uploadUrl);
	}

	@Override
	@JavascriptInterface
	public void cutpic() {
		// Called from page script on a WebView background thread; proceeds only when the SD card
		// check passes and the view shows connected, and capture returns the saved file path or
		// null.
		if (hasSDCard(5, true)) {
			if (this.connectView.isConnected()) {
				String filePathStr = FunctionUtil.capture(connectIndex);
				if (filePathStr == null) {
					return;
				}
				final File file = new File(filePathStr);
				if (file != null) {
					createDialog("", false);
					// Uploading runs on its own thread; the local capture is deleted whatever the
					// result, the dialog closes on the UI thread either way, and only a non-null
					// response reaches the page's uppic function.
					new Thread() {
						@Override
						public void run() {
							final String res = UploadUtil.uploadFile(file,
									uploadUrl);
							file.delete();
							JVWebAndVideoActivity.this
									.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dismissDialog();
											if (res != null) {
												// 上传结果以转义后的字符串字面量传给页面脚本
												myWebview.loadUrl("javascript:uppic("
														+ JSONObject.quote(res.toString()) + ")");
											}
										}
									});
							super.run();
						}
					}.start();
				}
			}
		}
	}

	@JavascriptInterface
	public void showPhoto(String url) {
		MyLog.v("LOOOG_OTHERS", "showPhoto-url=" + url);
		// A null or empty url is only logged; otherwise the image viewer opens with the url marked
		// as remote through the fromNet extra.
		if (url == null || "".equalsIgnoreCase(url)) {
			MyLog.e("LOOOG_OTHERS", "showPhoto-url=null");
		} else {
			Intent intent = new Intent();
			intent.setClass(this, JVImageViewActivity.class);
			intent.putExtra("fromNet", true);
			intent.putExtra("imageUrl", url);
			JVWebAndVideoActivity.this.startActivity(intent);
		}
	}

}
