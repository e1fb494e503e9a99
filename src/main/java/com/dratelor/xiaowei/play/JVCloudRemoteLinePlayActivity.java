/*
 * Plays back recordings stored on a device's card, with a calendar, a file list, a scrolling
 * timeline and file download. It fills in the hooks of the base remote-playback screen. initUi
 * picks one of three ways to start: query dates and files, ask for card info, or connect first.
 * Device events enter through onNotify, are posted to the handler and are handled in onHandler.
 * Shared fields such as connectIndex, videoList, timeList, downloading and the pause flags carry
 * state between those callbacks and the views. onPause pauses playback, and surfaceCreated or
 * onResume resume it.
 */
package com.dratelor.xiaowei.play;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.format.DateFormat;
import android.view.SurfaceHolder;
import android.view.View;

import com.dratelor.AppConsts;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.MyActivityManager;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.PlayBackPreciseUtil;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodebean.RemoteRecord;
import com.dratelor.encode.encodebean.RemoteRecordDate;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.JVMainActivity;
import com.dratelor.xiaowei.utils.MyLog;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JVCloudRemoteLinePlayActivity extends JVBaseRemoteLinePlayActivity {

	private static final String TAG = "JVCloudRemoteLinePlayActivity";

	/**
	 * After base setup, this hides the speed controls and shows the connecting state. It then
	 * starts the flow that matches the link and card state. It also registers a surface callback
	 * that reattaches video whenever the surface is recreated.
	 */
	@Override
	protected void initUi() {
		super.initUi();

		changeSpeed.setVisibility(View.INVISIBLE);
		currentSpeedHorTV.setVisibility(View.INVISIBLE);
		connectView.setConnectState(ConnectView.connecting, 0);

		MyLog.e(TAG, "connected=" + connected);

		if (connected) {
			// With a card present, it checks the whole month for record dates (day argument 0) and
			// then fetches the file list for the selected day.
			if (hasCard) {
				PlayBackPreciseUtil.preciseCheckDate(connectIndex,
						channelIndex, year, month, 0);
				searchRemoteData(year, month, day);
			} else {
				// Otherwise it asks for card info first; the reply is handled in the what == 12
				// branch of onHandler, which checks storage before searching.
				SettingsUtil.getSDCardInfo(connectIndex, 0, null, null,
						null);
			}
		} else if (!connected) {
			// This always uses the first channel, so it expects the device's channel list to have
			// at least one entry; get(0) throws on an empty list.
			connectIndex = connectDevice.getChannelList().get(0).getIndex();
			channelIndex = connectDevice.getChannelList().get(0)
					.getChannel();
			connectView.setConnectState(ConnectView.connecting, 0);

			MyLog.e(TAG,
					"!connected,startConnectDevice=" + connectIndex);

			FunctionUtil.connectDevice(connectIndex, connectDevice);
		}

		surfaceholder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (paused4share) {
					paused4share = false;
				}
			}

			@Override
			public void surfaceCreated(SurfaceHolder surfaceholder) {
				JVCloudRemoteLinePlayActivity.this.surfaceholder = surfaceholder;
				if (connectView.isConnected()) {
					// This flag is set by onPause when playback was already paused, so the new
					// surface keeps the paused state instead of resuming.
					if (isManuPausedBeforeOnPause) {
						isManuPausedBeforeOnPause = false;
						connectView.setConnectState(ConnectView.paused, 0);
					} else if (isRemotePaused) {
						// The new surface is attached before play continues, so resumed frames
						// have somewhere to render. The pause button is then hidden and the speed
						// is reset.
						FunctionUtil.resumeSurface(connectIndex,
								surfaceholder.getSurface());
						PlayBackUtil.goonRemotePlay(connectIndex, 1, 0);
						isRemotePaused = false;
						connectView.setConnectState(ConnectView.connected, 0);

						pauseBtn.setVisibility(View.GONE);
						pauseBtn.setImageResource(R.drawable.remote_line_play_pause_selector);

						resetSpeed();
					}
				} else {
					// The view is not connected yet but the device link is up, so remote play is
					// re-enabled.
					if (connected) {
						PlayBackUtil.enableRemotePlay(connectIndex, true);
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width,
					int height) {

			}
		});
	}

	@Override
	protected void initSettings() {
		super.initSettings();

		connectProto = 0;
	}

	/**
	 * Left empty, so nothing runs for these base hooks in this screen.
	 */
	@Override
	protected void doWhenHome() {
	}

	@Override
	protected void freeMe() {
	}

	@Override
	protected void saveSettings() {
	}

	@Override
	public void searchRemoteData(int year, int month, int day) {
		timeList.clear();
		createDialog("", false);
		new Thread() {
			@Override
			public void run() {
				PlayBackPreciseUtil.preciseCheckFileList(connectIndex,// 查询文件列表
						channelIndex, year, month, day, 0);
			}
		}.start();
	}

	/**
	 * Runs each event that onNotify posted, keyed on what. Play-data events are further split on
	 * arg2.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onHandler(int what, int arg1, int arg2,
			Object obj) {
		switch (what) {
		case JVStreamConst.WHAT_CALL_DOWNLOAD: {
			// Progress is applied only while a download is active. The space check receives the
			// stored total size in whole megabytes by integer division, e.g. 52428800 becomes 50.
			if (downloading) {
				if (hasSDCard(this.downLoadFileSize / 1024 / 1024, true)) {
					this.hasDownLoadSize = arg1;
					this.downLoadFileSize = arg2;
					// The first progress event after the download starts opens the progress dialog
					// at 0. Later events update it with the received and total sizes.
					if (downloadDialog != null && downloadDialog.isShowing()) {
						createDownloadProDialog(this.downLoadFileSize,
								this.hasDownLoadSize);
					} else {
						dismissDialog();
						createDownloadProDialog(this.downLoadFileSize, 0);
					}
				} else {
					dismissDialog();
					ToastUtil.show(JVCloudRemoteLinePlayActivity.this,
							R.string.sdcard_notenough);
					// If space runs out, the flag is cleared before the device-side cancel, so
					// later progress events are ignored.
					downloading = false;
					PlayBackUtil.cancelDownloadFile(connectIndex, 0);
					downloadDialog.dismiss();
				}
			}
			break;
		}
		// Marks the record at downloadingIndex as downloaded and refreshes the list. A second
		// download request for that row then only shows the already-downloaded toast.
		case 4084: {
			if (downloading) {
				if (downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.dismiss();
					downloadDialog = null;
				}
				ToastUtil
						.show(JVCloudRemoteLinePlayActivity.this,
								R.string.video_download_success);
				downloading = false;
				videoList.get(downloadingIndex).setHasDownloaded(true);
				remoteVideoAdapter.notifyDataSetChanged();
			}
			break;
		}
		// The dialog is dismissed even when no download is active; the record is not marked.
		case 4085: {
			dismissDialog();
			if (downloading) {
				if (downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.dismiss();
					downloadDialog = null;
				}
				ToastUtil.show(JVCloudRemoteLinePlayActivity.this,
						R.string.video_download_failed);
				downloading = false;
			}
			break;
		}
		// Rebuilds the set of days that have recordings. Each record's month is reduced by one
		// before the CalendarDay is built, e.g. a record month of 3 is passed as 2.
		case 4082: {
			if (obj != null) {
				ArrayList<RemoteRecordDate> tDate = (ArrayList<RemoteRecordDate>) obj;
				if (hasRecordDateSet == null) {
					hasRecordDateSet = new HashSet<CalendarDay>();
				} else {
					hasRecordDateSet.clear();
				}
				if (tDate != null && tDate.size() > 0) {
					for (int k = 0; k < tDate.size(); k++) {
						RemoteRecordDate current = tDate
								.get(k);
						CalendarDay tmpCD = CalendarDay.from(
								current.getYear(), current.getMonth() - 1,
								current.getDay());
						hasRecordDateSet.add(tmpCD);
					}
					// Decorators are added only when at least one date came back; an empty reply
					// leaves the set cleared and adds nothing.
					newCalendarView.addDecorators(
							new MySelectorDecorator(JVCloudRemoteLinePlayActivity.this),
							new EventDecorator(getResources().getColor(
									R.color.result_corner), hasRecordDateSet));
				}
			}
			break;
		}
		case 4083: {
			dismissDialog();
			if (obj != null) {
				videoList = (ArrayList<RemoteRecord>) obj;
				if (timeList != null) {// 根据当前文件列表获得时间分段
					timeList.clear();
				} else {
					timeList = new ArrayList<String[]>();
				}
				if (videoList != null && videoList.size() > 0) {
					playStartTime = "";// 每次获取文件列表 重置 播放之
					String[] timeItem;
					// The dashes are removed from the selected date so it can be matched against
					// the date digits inside each file path.
					String tempCurrDate = currentDate.replace("-", "");
					for (int j = 0; j < videoList.size(); j++) {// 查找时间
						// 获取文件只能获取到文件名，并不能得到具体的日期，但是名字中包含相关信息
						// 所以，需要多一次判断是否是当前选择的日期
						String tCurrentDate = videoList.get(j).getFilePath();

						if (!tCurrentDate.contains(tempCurrDate)) {
							MyLog.e(TAG, "Oct_RemoteFileList:filePath="
									+ tCurrentDate + ";not this day ,no show");

							// The entry is removed and j is stepped back, so the element that
							// shifts into slot j is not skipped. timeList stays in the same order
							// as the filtered videoList.
							videoList.remove(j);
							--j;
						} else {
							// Each time item is {start, end, record type as text}, which is the
							// form scrollTimeLineView.setTimeList receives.
							timeItem = new String[] {
									videoList.get(j).getStartTime(),
									videoList.get(j).getEndTime(),
									String.valueOf(videoList.get(j)
											.getRecordType()) };
							timeList.add(timeItem);

							// playStartTime becomes the start time of the first record kept for
							// the day, because it was reset to "" before the loop.
							if ("".equalsIgnoreCase(playStartTime)) {
								playStartTime = videoList.get(j).getStartTime();
								MyLog.e(TAG, "playStartTime=" + playStartTime);
							}
						}

					}

					getAlarmList();

					remoteVideoAdapter.setData(videoList, true);

					remoteLV.setAdapter(remoteVideoAdapter);
					remoteVideoAdapter.notifyDataSetChanged();

					// If every file was filtered out, the adapter still gets the now empty list
					// and the timeline resets to midnight; the failed state is not shown.
					if (timeList != null && timeList.size() != 0) {
						needTipPlayEnd = true;

						scrollTimeLineView.setTimeList(timeList);

						playRemoteAtTime(playStartTime);
						selectTimeTV.setText(playStartTime);
						MyLog.e(TAG, "check success,scrollToTime="
								+ playStartTime);
						setNumberListener();
					} else {
						scrollTimeLineView.scrollToTime("00:00:00");
						MyLog.e(TAG,
								"check failed,scrollToTime=00:00:00");
					}
				} else {
					connectView.setConnectState(ConnectView.connectFailed,
							R.string.video_nodata_failed);
				}
			} else {
				connectView.setConnectState(ConnectView.connectFailed,
						R.string.video_nodata_failed);
			}
			break;
		}
		// Clears manual scrolling so that I-frame times drive the timeline again. Playback is
		// unpaused first, and an active recording is stopped after the seek. While connected, it
		// seeks within the current stream to the selected date plus scrollTime; otherwise it
		// restarts through playRemoteAtTime. A negative arg1 sets newPictureFlag.
		case SelfConsts.WHAT_REMOTE_PLAY_AT_INDEX: {// 点击文件列表的切换播放
			scrollTimeLineView.setManuScroll(false);
			MyLog.e(TAG, "ppppp2_setManuScroll=false");
			if (videoList != null && videoList.size() != 0) {

				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(
							JVCloudRemoteLinePlayActivity.this,
							"playAt=" + currentDate + " " + scrollTime
									+ ";fileIndex=" + arg1);
				}

				if (isRemotePaused) {
					pauseOrGoonPlay();
				}

				if (connectView.isConnected()) {
					pauseBtn.setVisibility(View.GONE);
					pauseBtn.setImageResource(R.drawable.remote_line_play_pause_selector);
					connectView.setConnectState(ConnectView.buffering1, 0);
					MyLog.e(TAG, "buffering-----------2");
					PlayBackPreciseUtil.preciseSeekToTime(
							connectIndex, "", currentDate + " " + scrollTime, 0);
					FunctionUtil.resumeSurface(connectIndex,
							surfaceholder.getSurface());
				} else {
					playRemoteAtTime(scrollTime);
				}
				if (isRecoding) {
					stopRecord(false);
				}
				if (arg1 < 0) {
					newPictureFlag = true;
				}
			}

			break;
		}
		case SelfConsts.WHAT_REMOTE_DOWNLOAD_FILE: {
			// arg1 is an index into videoList.
			if (videoList.get(arg1).isHasDownloaded()) {
				ToastUtil.show(JVCloudRemoteLinePlayActivity.this,
						R.string.downloaded);
			} else {
				MyLog.e(TAG, "stopRemote3Func-2");
				// Playback is stopped and the view hidden before downloading, and the progress
				// counters and downloadingIndex are reset. The card-space check passes 0 MB here.
				stopRemote2Func();
				createDialog("", true);
				if (hasSDCard(0, true)) {
					stopRemotePlay();
					isRemotePaused = false;

					connectView.setConnectState(ConnectView.disconnected,
							R.string.click_to_connect);
					connectView.setVisibility(View.GONE);

					this.hasDownLoadSize = 0;
					this.downLoadFileSize = 0;
					downloadingIndex = arg1;

					RemoteRecord recordTempData = videoList
							.get(arg1);
					String file = String.format("./rec/%02d/%04d%02d%02d/"
							+ recordTempData.getFileName(), recordTempData
							.getFileDisk(), year, month, day);

					MyLog.v(TAG, "acBuffStr:" + file);
					file.getBytes();

					// The local file goes under a folder for today's date and is named by the
					// current HH-mm-ss time with an .mp4 extension.
					String path = AppConsts.DOWNLOAD_VIDEO_PATH
							+ DateUtil.getCurrentDateSimple() + File.separator;
					String fileName = DateFormat.format("HH-mm-ss",
							Calendar.getInstance(Locale.CHINA)) + ".mp4";
					downFileFullName = path + fileName;

					FileUtil.createDirectory(path);

					PlayBackUtil.startDownloadFile(connectIndex, file,
							downFileFullName, 0);

					downloading = true;
				} else {
					dismissDialog();
				}
			}
			break;
		}
		case JVStreamConst.WHAT_CALL_NORMAL_DATA: {
			MyLog.e(TAG, "CALL_NORMAL_DATA");
			if (AppConsts.DEBUG_STATE) {

				ToastUtil.show(JVCloudRemoteLinePlayActivity.this, "normal-O");
			}

			if (obj == null) {
				break;
			}

			// Sets the channel's width and height from the JSON reply. If a key is missing or the
			// text is not JSON, the exception is caught and text chat is still requested.
			dismissDialog();

			try {
				JSONObject json = new JSONObject(obj.toString());
				json.optInt("device_type");
				if (json != null) {
					connectChannel.setWidth(json.getInt("width"));
					connectChannel.setHeight(json.getInt("height"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			SettingsUtil.requestTextChat(connectIndex);

			break;
		}
		// Only the first array element is used, because of the break after one pass. It is
		// formatted from kbps and audio_network_fps, e.g. 12.34 and 25 give "12.3k/25.0k".
		case JVStreamConst.WHAT_CALL_STAT_REPORT: {
			MyLog.e("LOOOG_CAT", getLocalClassName()
					+ "--Remote-CALL_STAT_REPORT: " + what + ", "
					+ arg1 + ", " + arg2 + ", " + obj);

			if (obj != null) {
				JSONArray jArray;
				try {
					jArray = new JSONArray(obj.toString());
					for (int index = 0; index < jArray.length(); index++) {
						JSONObject json = jArray.getJSONObject(index);
						String speedStr = String.format("%.1fk/%.1fk",
								json.getDouble("kbps"),
								json.getDouble("audio_network_fps"));

						linkSpeedHTV.setText(speedStr);
						linkSpeedVTV.setText(speedStr);

						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;

		}
		case JVStreamConst.WHAT_CALL_PLAY_DATA: {
			switch (arg2) {
			// Any recording is stopped and the view is set to connected or buffering. The play
			// view is then resized from the fastjson width and height, and a null obj gives 0x0. A
			// missing key throws inside the try, which skips the resize and leaves the progress
			// bars visible.
			case 8: {
				if (isRecoding) {
					stopRecord(false);
				}

				MyLog.e(TAG,
						"buffering-----------0,state="
								+ connectView.isConnected());
				if (connectView.isConnected()) {
					connectView.setConnectState(ConnectView.connected, 0);
				} else {
					connectView.setConnectState(ConnectView.buffering1, 0);
					MyLog.e(TAG,
							"buffering-----------1");
				}
				com.alibaba.fastjson.JSONObject json = null;
				int width = 0;
				int height = 0;

				try {
					json = (com.alibaba.fastjson.JSONObject) obj;
					if (json != null) {
						width = json.getInteger("width");
						height = json.getInteger("height");

						videoEncType = json.getInteger("video_encType");
					} else {
						width = 0;
						height = 0;
					}

					setPlayViewWH(width, height, false);// resize playView
					progressBarH.setVisibility(View.GONE);
					progressBarV.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// This and the next two sub-codes share one pattern: pause the surface, show the
			// failed state with a message, and set stopFilePlay. When needTipPlayEnd is false, one
			// toast is suppressed and the flag is set back to true.
			case 50: {// 播放结束处理
				FunctionUtil.pauseSurface(connectIndex);
				MyLog.e(TAG, "stopRemote3Func-3");

				stopRemote3Func();

				connectView.setConnectState(ConnectView.connectFailed,
						R.string.play_over);
				connectView.setVisibility(View.GONE);
				stopFilePlay = true;

				if (needTipPlayEnd) {
					ToastUtil.show(JVCloudRemoteLinePlayActivity.this,
							R.string.play_over);
					pauseBtn.setVisibility(View.VISIBLE);
					pauseBtn.setImageResource(R.drawable.remote_line_play_selector);
				} else {
					needTipPlayEnd = true;
				}

				break;
			}
			case 57: {
				FunctionUtil.pauseSurface(connectIndex);

				connectView.setConnectState(ConnectView.connectFailed,
						R.string.play_failed);
				connectView.setVisibility(View.GONE);

				stopFilePlay = true;
				if (needTipPlayEnd) {
					ToastUtil.show(JVCloudRemoteLinePlayActivity.this,
							R.string.play_failed);
					pauseBtn.setVisibility(View.VISIBLE);
					pauseBtn.setImageResource(R.drawable.remote_line_play_selector);
				} else {
					needTipPlayEnd = true;
				}
				break;
			}
			case 119: {
				FunctionUtil.pauseSurface(connectIndex);

				connectView.setConnectState(ConnectView.connectFailed,
						R.string.connect_failed);
				connectView.setVisibility(View.GONE);

				stopFilePlay = true;
				if (needTipPlayEnd) {
					ToastUtil.show(JVCloudRemoteLinePlayActivity.this,
							R.string.connect_failed);
					pauseBtn.setVisibility(View.VISIBLE);
					pauseBtn.setImageResource(R.drawable.remote_line_play_selector);
				} else {
					needTipPlayEnd = true;
				}
				break;
			}
			// obj carries the frame time. The timeline and time label follow it unless the user is
			// scrolling by hand, and a pending new picture clears manual scrolling first.
			case 1: {// I frame, carries the frame time
				MyLog.e(TAG, "Frame-I:newPictureFlag=" + newPictureFlag);
				if (newPictureFlag) {
					scrollTimeLineView.setManuScroll(false);
					MyLog.e(TAG, "ppppp3_setManuScroll=false");
				}
				connectView.setConnectState(ConnectView.connected, 0);
				if (obj != null) {
					String frameTime = obj.toString();
					MyLog.e(TAG, "nTimestamp-newTime=" + frameTime);
					if (!scrollTimeLineView.isManuScroll()) {
						connectView.setConnectState(ConnectView.connected, 0);
						scrollTimeLineView.scrollToTime(frameTime);
						MyLog.e(TAG, "I frame,scrollToTime=" + frameTime);
						selectTimeTV.setText(frameTime);
					}
				}
				break;
			}
			// B and P frames are only logged; obj must be non-null here.
			case 2: {
				MyLog.e("LOOOG_CAT", getLocalClassName() + "--BFrame = "
						+ obj.toString());
				break;
			}
			case 3: {
				MyLog.e("LOOOG_CAT", getLocalClassName() + "--PFrame = "
						+ obj.toString());
				break;
			}
			default:
				break;
			}
			break;
		}
		case JVStreamConst.WHAT_CALL_NEW_PICTURE: {
			newPictureFlag = true;
			MyLog.e(TAG, "New-picture:newPictureFlag=" + newPictureFlag);
			connectView.setConnectState(ConnectView.connected, 0);
			break;
		}
		// Acts only on the current connection. A download is cancelled and playback stopped.
		// Because && binds tighter than ||, the second test is true for arg2 7 alone, or for arg2
		// 6 while connected. If the callback helper also returns false, every activity but
		// JVMainActivity is popped.
		case 161: {
			if (connectIndex == arg1) {
				cancelDownload();
				stopRemote3Func();
				if (!CallBackSingleCase.getInstance().connectChangeCallBackDevSet(
						this, arg1, arg2, obj, null,
						true, null)
						&& (connected && arg2 == 6 || arg2 == 7)) {
					MyActivityManager.getActivityManager()
							.popAllActivityExceptOneClass(JVMainActivity.class);
				}
			}
			break;
		}
		// obj is expected to be a map holding card-info text. A storage value of 1 enables remote
		// play and starts the date and file queries; any other value shows the no-data failure. A
		// cast or parse failure is caught, and no action is taken.
		case 12: {
			try {
				if (1 == PlayCallBack.sdCardData(
						(String) ((HashMap<String, Object>) obj)
								.get("cloudsee_sdinfo_obj")).getnStorage()) {
					PlayBackUtil.enableRemotePlay(connectIndex, true);
					PlayBackPreciseUtil.preciseCheckDate(connectIndex,
							channelIndex, year, month, 0);
					searchRemoteData(year, month, day);
				} else {
					PlayBackUtil.enableRemotePlay(connectIndex, true);
					showRemotePlayFailed();
					connectView.setConnectState(ConnectView.connectFailed,
							R.string.video_nodata_failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 1327: {
			SettingsUtil.getSDCardInfo(connectIndex, 0, null, null, null);
			break;
		}
		case SelfConsts.WHAT_PLAY_UPDATE_RECORDING: {
			updateRecordCount(arg1);
			break;
		}
		case SelfConsts.WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT: {
			dismissCaptureWindow();
			break;
		}
		case SelfConsts.WHAT_PLAY_RESIZE_RECORD_LAYOUT: {
			resizeRecordWindow();
			break;
		}

		default:
			break;
		}

	}

	/**
	 * Packs each device event into a message (what, arg1, arg2, obj), so onHandler handles events
	 * one at a time on the handler's thread rather than on the caller's thread.
	 */
	@Override
	public void onNotify(int eventType, int param1, int param2, Object param3) {
		handler.sendMessage(handler.obtainMessage(eventType, param1, param2,
				param3));
	}

	/**
	 * This acts only during a download. Clearing the flag first stops later progress events from
	 * reopening the dialog, and a missing dialog's NullPointerException is swallowed.
	 */
	private void cancelDownload() {
		if (downloading) {
			downloading = false;
			PlayBackUtil.cancelDownloadFile(connectIndex, 0);
			try {
				downloadDialog.dismiss();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A null or empty time is ignored. Otherwise it stops current playback, moves the timeline,
	 * reattaches the surface, clears stopFilePlay and requests play at currentDate plus " " plus
	 * the time.
	 */
	@Override
	public void playRemoteAtTime(String time) {
		if (time == null || "".equalsIgnoreCase(time)) {
			return;
		}

		MyLog.e(TAG, "stopRemote3Func-4");
		stopRemote3Func();
		connectView.setConnectState(ConnectView.connecting, 0);

		if (AppConsts.DEBUG_STATE) {
			ToastUtil.show(JVCloudRemoteLinePlayActivity.this, "playTime="
					+ time);
		}

		scrollTimeLineView.scrollToTime(time);
		MyLog.e(TAG,
				"playRemoteAtTime,scrollToTime=" + time);

		FunctionUtil.resumeSurface(connectIndex, surfaceholder.getSurface());
		pauseBtn.setVisibility(View.GONE);
		pauseBtn.setImageResource(R.drawable.remote_line_play_pause_selector);

		stopFilePlay = false;
		PlayBackPreciseUtil.precisePlayAtTime(connectIndex,// 播放所选择的时间
				channelIndex, "", currentDate + " " + time, 0);
	}

	/**
	 * Each back press closes one layer in order: calendar, then file list, then landscape to
	 * portrait. A recording popup is reopened first if it is hidden. Only on the last step does it
	 * disable remote play and finish. A link that existed at start is kept and only its playback
	 * is stopped; otherwise the connection is closed.
	 */
	@Override
	public void backMethod() {
		if (isRecoding && !recordPopupWindow.isShowing()) {
			popRecordWindow();
		}

		if (calendarLayout.getVisibility() == View.VISIBLE) {
			calendarLayout.setVisibility(View.GONE);
			return;
		}

		if (remoteFileListLayout.getVisibility() == View.VISIBLE) {
			remoteFileListLayout.setVisibility(View.GONE);
			remotePlayLayout.setVisibility(View.VISIBLE);
			mTopBarView.setRightButtonRes(R.drawable.ic_remote_list);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			stopRemote3Func();
			PlayBackUtil.enableRemotePlay(connectIndex, false);

			if (connected) {
				stopRemotePlay();
			} else {
				FunctionUtil.disconnect(connectIndex);
			}

			finish();
		}
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * Runs only when the connect view reports that a disconnect is needed. It stops all file
	 * playback, pauses the surface and shows the play button.
	 */
	@Override
	public void stopRemotePlay() {
		if (connectView != null && connectView.needDisconnect()) {
			stopFilePlay = true;
			PlayBackPreciseUtil.preciseStopPlay(connectIndex, 0);// 停止所有正在播放的文件

			FunctionUtil.pauseSurface(connectIndex);

			connectView.setConnectState(ConnectView.disconnected, 0);
			connectView.setVisibility(View.GONE);
			pauseBtn.setVisibility(View.VISIBLE);
			pauseBtn.setImageResource(R.drawable.remote_line_play_selector);
		}
	}

	/**
	 * A share pause is undone here; the timeline is then restored to scrollTime before the base
	 * resume runs.
	 */
	@Override
	protected void onResume() {
		if (paused4share) {
			paused4share = false;
			pauseOrGoonPlay();

			pauseBtn.setVisibility(View.GONE);
			pauseBtn.setImageResource(R.drawable.remote_line_play_pause_selector);
		}

		scrollTimeLineView.scrollToTime(scrollTime);
		super.onResume();
	}

	/**
	 * While connected, playback is stopped and paused. If it was already paused, that is
	 * remembered instead, so surfaceCreated keeps it paused rather than resuming.
	 */
	@Override
	protected void onPause() {
		if (connectView.isConnected()) {
			MyLog.e(TAG,
					"stopRemote3Func-2-1");
			stopRemote2Func();
			if (isRemotePaused) {
				isManuPausedBeforeOnPause = true;
			} else {
				pauseOrGoonPlay();
			}
		}

		super.onPause();
	}

}
