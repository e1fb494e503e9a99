/*
 * Shows one device's alarm messages, fetched page by page from the web service, and lets the user
 * mark them all read or delete a selection. In the background it connects to the device so a
 * chosen alarm's picture can be downloaded and its recording played. initSettings resolves the
 * device and its first channel from the intent. initUi builds the list, starts the list request
 * and starts the connection. Native callbacks enter through onNotify, are re-posted to the handler
 * and are handled in onHandler. Tapping an item stores the image path and opens a detail dialog,
 * which shows a cached picture, downloads one, or waits for the connection (waitForConnect) first;
 * alarm types 100 to 199 fetch the picture over HTTP instead.
 */
package com.dratelor.xiaowei.alarm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.AppConsts;
import com.dratelor.Jni;
import com.dratelor.SelfConsts;
import com.dratelor.common.utils.DateUtil;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.CloudCatUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.PlayBackUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.TopBarLayout;
import com.dratelor.xiaowei.BaseActivity;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVAlarmMsg;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.BackgroundHandler;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.DeviceListUtil;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class JVNormalAlarmListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Device number read from the intent; it is the key for the device lookup, for every web
	 * request and for filtering incoming alarm events.
	 */
	private String mCloudNo;
	private String mNickName;
	private TextView mNoData;

	private boolean backPressed = false;
	/**
	 * Read by the WHAT_DISMISS_DIALOG handler case to decide whether the empty-list text is shown.
	 */
	private boolean isNormalEmpty; // normal模式时数据为空

	private LinearLayout editLayout, deleteLayout, readLayout;
	private TextView tvDelCount;
	/**
	 * Hides the edit bar while the list scrolls and shows it again when scrolling stops, but only
	 * while delete mode has marked it visible.
	 */
	private OnScrollDelBtnListener mScrollDelBtnListener;
	/**
	 * Either "exclude" or "include", written only by setCheckAll; stays null until
	 * switchDeleteMode first calls setCheckAll, which happens before the delete bar becomes
	 * visible.
	 */
	private String mDeleteMethod;

	private StickyListHeadersListView mNormalView;
	private JVDevAlarmAdapter mAdapterNormal;
	/**
	 * Request code for the non-cloud playback activity started in jumpPlayBack and matched in
	 * onActivityResult.
	 */
	public static final int REQUEST_DETAILS_CODE = 1;

	/**
	 * Set by event tag 1 and consumed in onResume, so the list is redrawn once when the screen
	 * returns to the front.
	 */
	private boolean isListRefresh; // 列表是否刷新

	private Device connectDevice;
	private Channel connectChannel = null;
	/**
	 * Taken from the device's first channel in initSettings; connectIndex names the native
	 * connection used for connect, disconnect, downloads and for filtering callback 161.
	 */
	private int channelIndex = 0; // channelIndex
	private int connectIndex = 0; // connectIndex

	private boolean isConnected = false;
	private boolean isConnecting = false;
	/**
	 * Set by showImage when a picture must come from the device but no connection exists yet;
	 * setConnected then starts the download, and hideDetail clears it.
	 */
	private boolean waitForConnect = false;
	/**
	 * Built once on the first tip and reused afterwards; freeMe drops it.
	 */
	private CustomDialog cloudStorageTip = null;
	private boolean isShared = false; // 是否是被分享设备
	private ProgressBar mProgress; // 加载进度条
	/**
	 * Set true when the first list request finishes, whether it succeeds or fails.
	 */
	private boolean loadNormalListOver; // 标识加载普通列表是否完成
	private Button mLookBtn; // 查看按钮
	private TopBarLayout mTopBarView;
	private JVAlarmMsg currentAlarmMsg; // 当前报警消息
	private CustomDialog alarmDetail = null; // 报警详情
	private ImageView mImage;
	private TextView mTime;
	/**
	 * Set by the adapter's onItemClick before showDetail runs; an empty string when the adapter
	 * passes no file.
	 */
	private String mImageSavePath; // 本地图片路径
	/**
	 * Non-null only while a cloud alarm is waiting to become playable; showDetail checks it to
	 * keep the look button disabled.
	 */
	private Timer countDownTimer;
	private TimerTask countDownTimerTask;
	private String mImageName;
	/**
	 * Runs before initUi and prepares what it needs: EventBus registration, the device, the shared
	 * flag and the adapter. If the device number is unknown it shows a toast and leaves at once.
	 * Any exception, such as an empty channel list making get(0) throw, is caught and printed,
	 * which leaves connectChannel null and both indexes at 0.
	 */
	@Override
	protected void initSettings() {
		try {
			EventBus.getDefault().register(this);

			mCloudNo = this.getIntent().getStringExtra("devFullNo");
			mNickName = this.getIntent().getStringExtra("devNickName");
			// Falls back to the device number when no nickname was passed, so the adapter always
			// has a title.
			mNickName = TextUtils.isEmpty(mNickName) ? mCloudNo : mNickName;

			// The alarm image folder must exist before downloads or deletions touch it.
			FileUtil.createDirectory(AppConsts.ALARM_IMAGE_PATH);
			connectDevice = DeviceListUtil.getDeviceByNum(mCloudNo);

			if (connectDevice == null) {
				ToastUtil.show(this, R.string.data_load_failed);
				backToDevList();
				return;
			}

			// Permission 1 marks a shared device; initUi then gives it no edit button, and
			// switchEditMode leaves its right button alone.
			isShared = connectDevice.getPermission() == 1;

			// Created here rather than in initUi because initUi attaches it to the list view and
			// calls setCallback on it.
			mAdapterNormal = new JVDevAlarmAdapter(this, mNickName, 0, isShared, true);

			// 获取连接需要用的参数
			connectIndex = connectDevice.getChannelList().get(0).getIndex();
			channelIndex = connectDevice.getChannelList().get(0).getChannel();
			connectChannel = connectDevice.getChannelList().get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_alarmlist_normal);
		mTopBarView = getTopBarView();
		if (isShared) {
			mTopBarView.setTopBar(R.drawable.icon_back, 0, R.string.alarm_msg,
					this);
		} else {
			mTopBarView.setTopBar(R.drawable.icon_back, R.drawable.icon_edit,
					R.string.alarm_msg, this);
		}

		mNoData = (TextView) findViewById(R.id.tv_no_data);
		editLayout = (LinearLayout) findViewById(R.id.edit_layout);
		deleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
		readLayout = (LinearLayout) findViewById(R.id.read_layout);
		tvDelCount = (TextView) deleteLayout.findViewById(R.id.delete_count);
		deleteLayout.setOnClickListener(this);
		readLayout.setOnClickListener(this);

		// 实例化一个scroll监听对象
		mScrollDelBtnListener = new OnScrollDelBtnListener(editLayout, false);

		mNormalView = (StickyListHeadersListView) findViewById(R.id.listview);
		mNormalView.setOnScrollListener(mScrollDelBtnListener);
		mNormalView.setAdapter(mAdapterNormal);

		// 设置回调接口, 更新删除数量
		mAdapterNormal.setCallback(callbacks);

		createDialog("", false);

		// normal模式更新消息列表
		updateAlarmMsgList();

		// 开始连接
		startConnect();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isListRefresh) {
			mAdapterNormal.notifyDataSetChanged();
			isListRefresh = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			backMethod();
			break;
		case R.id.right_btn:
			// An empty list ignores the right button. Otherwise, in delete mode it toggles
			// select-all; outside delete mode it enters delete mode, which checks every item.
			if (mAdapterNormal.getAlarmList().size() == 0) {
				return;
			}
			if (mAdapterNormal.isDeleteMode()) {
				if (mAdapterNormal.isCheckAll()) {
					setCheckAll(false);
				} else {
					setCheckAll(true);
				}
			} else {
				switchDeleteMode();
			}
			break;
		case R.id.delete_layout:
			delAlarmsCheck(0);
			break;
		case R.id.read_layout:
			delAlarmsCheck(1);
			break;
		case R.id.btn_cancel:
			hideDetail();
			break;
		case R.id.btn_look:
			jumpPlayBack(currentAlarmMsg);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		backMethod();
	}

	/**
	 * The first back press leaves delete mode; only a back press outside delete mode closes the
	 * screen.
	 */
	private void backMethod() {
		if (mAdapterNormal.isDeleteMode()) {
			switchEditMode();
		} else {
			backToDevList();
		}
	}

	/**
	 * 回到设备列表
	 */
	private void backToDevList() {
		// backPressed lets callback 161 with arg2 -3 finish the screen while the disconnect is
		// still completing. A disconnect is only requested when a connection exists or is under
		// way.
		if (alarmDetail != null && alarmDetail.isShowing()) {
			alarmDetail.dismiss();
		}
		backPressed = true;

		if (isConnected || isConnecting) {
			createDialog(R.string.exiting, true);
			FunctionUtil.disconnect(connectIndex);
			handler.sendMessage(handler.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
		}
		finish();
	}

	/**
	 * 刷新通知列表
	 */
	public void updateAlarmMsgList() {

		MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----------1");

		int curPage = mAdapterNormal.getPage();
		WebApiImpl.getInstance().getAlarms(mCloudNo, 20, curPage, "0",
				new ResponseListener<JSONArray>() {
					@Override
					public void onSuccess(final JSONArray result) {
						final List<JVAlarmMsg> alarmList = JSON.parseArray(
								result.toJSONString(), JVAlarmMsg.class);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadNormalListOver = true;
								if (loadAlarmListOver()) {
									handler.sendMessage(handler
											.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
								}
								if (alarmList == null || alarmList.size() == 0) {
									isNormalEmpty = true;
								} else {
									isNormalEmpty = false;
									mAdapterNormal.setAlarmList(alarmList);
								}
							}
						});
					}

					@Override
					public void onError(RequestError error) {
						MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----9");
						ToastUtil.show(JVNormalAlarmListActivity.this,
								error.errmsg);
						loadNormalListOver = true;
						if (loadAlarmListOver()) {
							handler.sendMessage(handler
									.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
						}
					}
				});

	}

	/**
	 * Currently reflects only the normal list; this is where completion of further lists would be
	 * combined before the dialog closes.
	 */
	private boolean loadAlarmListOver() {
		return loadNormalListOver;
	}


	/**
	 * 获取更多的通知列表数据
	 */
	public void preloadMoreAlarmList() {
		createDialog(R.string.load_more, true);

		int curPage = mAdapterNormal.getPage();

		WebApiImpl.getInstance().getAlarms(mCloudNo, 20, curPage, "0",
				new ResponseListener<JSONArray>() {
					@Override
					public void onSuccess(JSONArray result) {
						handler.sendMessage(handler
								.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
						MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----12");

						final List<JVAlarmMsg> alarmList = JSON.parseArray(
								result.toJSONString(), JVAlarmMsg.class);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mAdapterNormal.add(alarmList);
							}
						});
					}

					@Override
					public void onError(RequestError error) {
						handler.sendMessage(handler
								.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
						MyLog.e("LOOOG_ALARM", "AlaramDissDialog-----13");
						MyLog.e("LOOOG_ALARM", getLocalClassName() + error.errmsg);
						ToastUtil.show(JVNormalAlarmListActivity.this,
								error.errmsg);
						// 更新提示文字
						mAdapterNormal.updateLoadingTag();
					}
				});
	}

	/**
	 * 删除模式切换为编辑模式 设置右上角为"编辑"
	 */
	private void switchEditMode() {
		mAdapterNormal.setDeleteMode(false); // 切换为编辑模式
		if (!isShared) {
			mTopBarView.setRightButtonRes(R.drawable.icon_edit);
		}
		setDelBtnVisible(false);
	}

	/**
	 * 编辑模式切换为删除模式，进入默认选择全部模式
	 */
	private void switchDeleteMode() {
		mAdapterNormal.setDeleteMode(true);
		setCheckAll(true);
		setDelBtnVisible(true);
	}

	/**
	 * Keeps the adapter's check-all state, mDeleteMethod and the top-right label in step; all
	 * three change only through this method.
	 */
	private void setCheckAll(boolean isCheckAll) {
		if (isCheckAll) {
			mDeleteMethod = "exclude";
		} else {
			mDeleteMethod = "include";
		}
		mAdapterNormal.setCheckAll(isCheckAll);
		updateRightText();
	}

	/**
	 * 删除按钮显示状态改变
	 */
	private void setDelBtnVisible(boolean enable) {
		if (enable) {
			editLayout.setVisibility(View.VISIBLE);
		} else {
			editLayout.setVisibility(View.GONE);
		}
		mScrollDelBtnListener.setDelBtnVisible(enable);
	}

	/**
	 * 查询选中项数量
	 */
	public void getRealSelectedCount(boolean unUsing) {
		int realCount = 0;
		if (mAdapterNormal.isDeleteMode()) {
			List<JVAlarmMsg> list = mAdapterNormal.getAlarmList();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isChecked()) {
					realCount++;
				}
			}
		}
		tvDelCount.setText(getString(R.string.delete) + "(" + realCount + ")");
	}

	/**
	 * 更新右上角按钮
	 */
	public void updateRightText() {
		if (mAdapterNormal.isCheckAll()) {
			mTopBarView.setRightTextRes(R.string.deselect_all);
		} else {
			mTopBarView.setRightTextRes(R.string.check_all);
		}
	}

	/**
	 * 选中事件后到服务器进行删除 type = 0, del; type = 1, read
	 */
	public void delAlarmsCheck(int type) {
		List<JVAlarmMsg> alarmList = mAdapterNormal.getAlarmList();
		if (alarmList == null || alarmList.size() < 1) {
			ToastUtil.show(this, R.string.alarm_del_no_data);
			return;
		}

		// 删除的时候, 检测是否选中
		boolean isNoneChecked = true;
		for (JVAlarmMsg alarmMsg : alarmList) {
			if (alarmMsg.isChecked()) {
				isNoneChecked = false;
				break;
			}
		}
		if (isNoneChecked && type == 0) {
			ToastUtil.show(this, R.string.alarm_del_no_data_selected);
			return;
		}

		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		if (type == 0) {
			builder.setMessage(R.string.alarm_del_tips);
		} else if (type == 1) {
			builder.setMessage(R.string.alarm_read_tips);
		}
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (type == 0) {
							delAlarms();
						} else if (type == 1) {
							readAlarms();
						}
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		CustomDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * 设置所有消息已读
	 */
	public void readAlarms() {

		WebApiImpl.getInstance().updateReadStateAll(mCloudNo, "0",
				new ResponseListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						ToastUtil.show(JVNormalAlarmListActivity.this,
								R.string.alarm_read_success);
						JVMessageEvent messageEvent = new JVMessageEvent(5);
						messageEvent.setContent("");
						messageEvent.setMsgType(0);
						messageEvent.setUnReadNum(0);
						messageEvent.setCloudNo(mCloudNo);
						EventBus.getDefault().post(messageEvent);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switchEditMode();
							}
						});
						handler.sendMessage(handler
								.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
						// 重新加载列表数据
						updateAlarmMsgList();
					}

					@Override
					public void onError(RequestError error) {
						handler.sendMessage(handler
								.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
						ToastUtil.show(JVNormalAlarmListActivity.this,
								error.errmsg);
						// 重新加载列表数据
						updateAlarmMsgList();
					}
				});
	}

	/**
	 * 删除所有消息或被删除(选中)消息
	 *
	 * 删除逻辑:服务器端删除成功后删除本地文件
	 */
	private void delAlarms() {
		List<JVAlarmMsg> alarmList = mAdapterNormal.getAlarmList();

		List<JVAlarmMsg> mUnCheckedList = new ArrayList<JVAlarmMsg>();
		List<JVAlarmMsg> mCheckedList = new ArrayList<JVAlarmMsg>();
		int count = alarmList.size();
		int unReadMsgNum = 0;
		for (int i = 0; i < count; i++) {
			JVAlarmMsg msg = alarmList.get(i);
			if (mDeleteMethod.equals("exclude")) {
				if (!msg.isChecked()) {
					mUnCheckedList.add(msg);
					mCheckedList.add(msg);
					if (msg.getRead() == 0) {
						unReadMsgNum++;
					}
				}
			} else {
				if (msg.isChecked()) {
					mCheckedList.add(msg);
					if (msg.getRead() == 0) {
						unReadMsgNum++;
					}
				} else {
					mUnCheckedList.add(msg);
				}
			}
		}

		count = mCheckedList.size();
		final String[] delFileArr = new String[count];
		String delType = mDeleteMethod;

		// Item之间使用,分隔
		StringBuffer sb = new StringBuffer();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				if (i > 0) {
					sb.append(",");
				}
				sb.append(mCheckedList.get(i).getMsgID());
				sb.append("_");
				sb.append(mCheckedList.get(i).getRead());
				delFileArr[i] = FileUtil.getFileName(mCheckedList.get(i)
						.getAlarmPicUrl());
			}
		} else {
			delType = "all";
			unReadMsgNum = 0;
		}

		MyLog.v("LOOOG_ALARM", TAG + "delalarms--delType:" + delType
				+ ", delInfo:" + sb.toString());

		createDialog(R.string.alarm_deleteing, true);

		final String fDelType = delType;
		final int fUnReadMsgNum = unReadMsgNum;
		WebApiImpl.getInstance().delete(mCloudNo, delType,
				sb.toString(), "0", new ResponseListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						ToastUtil.show(JVNormalAlarmListActivity.this,
								R.string.alarm_del_success);
						JVMessageEvent messageEvent = new JVMessageEvent(2);
						messageEvent.setContent("");
						messageEvent.setMsgType(0);
						messageEvent.setDelMethod(fDelType);
						messageEvent.setUnReadNum(fUnReadMsgNum);
						messageEvent.setCloudNo(mCloudNo);
						EventBus.getDefault().post(messageEvent);

						// 删除本地文件
						if (fDelType.equals("all")) {
							FileUtil.deleteFilesInDir(new File(
									AppConsts.ALARM_IMAGE_PATH));
						} else if (fDelType.equals("exclude")) {
							FileUtil.deleteFilesExceptTargetFiles(new File(
									AppConsts.ALARM_IMAGE_PATH), delFileArr);
						} else if (fDelType.equals("include")) {
							FileUtil.deleteTargetFiles(new File(
									AppConsts.ALARM_IMAGE_PATH), delFileArr);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The adapter keeps the unchecked items. The screen leaves delete
								// mode and shows the empty text only when everything went or
								// nothing remains; otherwise delete mode stays on.
								mAdapterNormal
										.resetAlarmListAfterDel(mUnCheckedList);
								if (fDelType.equals("all")) {
									mNoData.setVisibility(View.VISIBLE);
									isNormalEmpty = true;
									switchEditMode();
								} else if (mUnCheckedList.size() == 0) {
									mNoData.setVisibility(View.VISIBLE);
									isNormalEmpty = true;
									switchEditMode();
								}
							}
						});
						handler.sendMessage(handler
								.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
					}

					@Override
					public void onError(RequestError error) {
						handler.sendMessage(handler
								.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
						ToastUtil.show(JVNormalAlarmListActivity.this,
								error.errmsg);
					}
				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JVMessageEvent event) {
		switch (event.getEventTag()) {
		case 0:
			if (event.getMsgType() == 0) {
				JVAlarmMsg msg = JSON.parseObject(event.getContent(),
						JVAlarmMsg.class);
				if(!mCloudNo.equals(msg.getGuid())){
					return;
				}
				if (msg.getAlarmType() >= 100 && msg.getAlarmType() < 200) {
					return;
				}

				isNormalEmpty = false;
				mAdapterNormal.add(msg);
				if (mNoData.getVisibility() == View.VISIBLE) {
					mNoData.setVisibility(View.GONE);
				}
			}
			break;
		case 1:
			isListRefresh = true;
			if (mAdapterNormal.getClickedItem() == null) {
				return;
			}
			mAdapterNormal.getClickedItem().setRead(1);
			break;
		default:
			break;
		}

	}

	/**
	 * 再次登陆成功加载通知列表数据
	 */
	@Override
	public void onLoginSuccess() {
		super.onLoginSuccess();
		updateAlarmMsgList();
	};

	/**
	 * 删除按钮状态改变(listview滑动时)
	 */
	class OnScrollDelBtnListener implements AbsListView.OnScrollListener {
		private LinearLayout mDelLayout;

		private boolean isVisible;

		private boolean mIsScrolling;

		public OnScrollDelBtnListener(LinearLayout mDelLayout, boolean enable) {
			this.mDelLayout = mDelLayout;
			this.isVisible = enable;
		}

		public void setDelBtnVisible(boolean enable) {
			this.isVisible = enable;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 根据滚动状态隐藏或显示删除按钮
			switch (scrollState) {
			case SCROLL_STATE_IDLE: // 滑动停止
				mIsScrolling = false;
				if (isVisible) {
					mDelLayout.setVisibility(View.VISIBLE);
				}
				getRealSelectedCount(false);
				break;
			case SCROLL_STATE_TOUCH_SCROLL: // 开始滚动
				mIsScrolling = true;
				break;
			case SCROLL_STATE_FLING: // 滑动
				mIsScrolling = true;
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 正在滑动
			if (mIsScrolling) {
				mDelLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		MyLog.e("LOOOG_STREAM_CAT", TAG + "-onActivityResult-"
				+ "requestCode=" + requestCode + ";resultCode=" + resultCode);
		switch (requestCode) {
			case REQUEST_DETAILS_CODE:
				if(resultCode == RESULT_OK){
					// 返回OK时更新报警列表项数据
					if(intent != null){
						boolean isDownload = intent.getBooleanExtra("isDownloadImage", false);
						if(isDownload){
							mAdapterNormal.notifyDataSetChanged();
						}
					}

				}else if(resultCode == SelfConsts.WHAT_STREAM_CAT_ABNORMAL_DISCONNECT){
					ToastUtil.show(this, R.string.abnormal_closed);
					setResult(SelfConsts.WHAT_STREAM_CAT_ABNORMAL_DISCONNECT);
					MyLog.e("LOOOG_STREAM_CAT", this
							+ "-onActivityResult-" + "abNormalDisconnected");
					setConnected(false);
					backMethod();
				}
			default:
				break;
		}
	}

	/**
	 * 开始连接设备
	 */
	public void startConnect() {
		isConnecting = true;
		MyLog.v("LOOOG_ALARM", TAG + "--start first connect.");
		if (connectDevice.isAllTurn()) {
			int ret = StreamPlayUtils.streamCatConnect(connectChannel.getIndex(), null,
							connectDevice.getFullNo(), "",
							connectDevice.getUser(),
							connectDevice.getPwd(), false);
			if (ret <= 0) {
				isConnecting = false;
				setConnected(false);

				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(JVNormalAlarmListActivity.this,
							"流媒体连接返回-connRes=" + ret);
				}
			}
			MyLog.e("LOOOG_STREAM_CAT", getLocalClassName() + "--dev="
					+ connectDevice.getFullNo() + ";streamCatConnect=" + ret);
		} else {
			// 猫眼直连通道
			if (connectDevice.isCatDevice()
					&& !"".equalsIgnoreCase(connectDevice.getIp())) {
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(JVNormalAlarmListActivity.this, "猫眼先唤醒设备");
				}
				MyLog.v("LOOOG_ALARM", TAG + "--猫眼先唤醒设备");

				byte[] pBuf = new byte[56];
				pBuf[0] = (byte) 140;
				CloudCatUtil.sendSelfDataOnceFromBC(pBuf,
						pBuf.length, connectDevice.getIp(), 9100);

				// Callback 183 cancels this timeout and connects at once; if the timeout fires
				// first, the IP is cleared and the regular connection is used.
				handler.sendMessageDelayed(handler.obtainMessage(SelfConsts.WHAT_DELAY_5000), 5000);

			} else {
				FunctionUtil.connectDevice(connectIndex, connectDevice);
			}
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		Log.e(TAG, "alarm list what = " + what + "; " + "arg1 = "
				+ arg1 + ": arg2 = " + arg2 + "; obj = " + obj);
		switch (what) {
			case JVStreamConst.WHAT_CALL_DOWNLOAD:
				MyLog.v("LOOOG_ALARM","图片下载事件:" + arg2);
				break;
			// 4084 ends a device download started by downloadAlarmImage: the saved file is shown
			// and the native download is cancelled so the next one can start.
			case 4084:
				isDownloadImage = true;
				MyLog.d("LOOOG_ALARM",getResources().getString(R.string.alarm_image_download_success));
				if (mProgress != null) {
					mProgress.setVisibility(View.GONE);
				}
				File imageFile = new File(mImageSavePath);

				if (imageFile != null && imageFile.exists()) {
					ImageLoader.getInstance().displayImage(
							ImageDownloader.Scheme.FILE.wrap(imageFile.getPath()),
							mImage);
				}
				Jni.cancelDownload(connectIndex);
				break;
			// 4085 ends a device download with an error toast and also cancels the native
			// download.
			case 4085:
				MyLog.d("LOOOG_ALARM",
						getResources().getString(
								R.string.alarm_image_download_success));
				if (mProgress != null) {
					mProgress.setVisibility(View.GONE);
				}
				ToastUtil.show(this, getString(R.string.download_error));
				Jni.cancelDownload(connectIndex);
				break;
			case 161:
				if (connectIndex == arg1) {
					isConnecting = false;

					// While leaving, a result of -3 for this connection just finishes the screen;
					// any other result is judged by CallBackSingleCase, whose verdict drives
					// setConnected.
					if (backPressed && -3 == arg2) {
						handler.sendMessage(handler
								.obtainMessage(SelfConsts.WHAT_DISMISS_DIALOG));
						backToDevList();
						break;
					}

					boolean isConnected = CallBackSingleCase.getInstance()
							.connectChangeCallBackDevSet(this, arg1, arg2, obj,
									null, true, null);// 确认结果
					setConnected(isConnected);
				}
				break;
			// Copies stream parameters from the JSON into the channel and its device. Voice is
			// turned off only when audio_bit is 8 and device_type is 1; for example, audio_bit 16
			// keeps voice on. A text-chat request follows even when parsing fails.
			case JVStreamConst.WHAT_CALL_NORMAL_DATA:
				if (obj == null) {
					break;
				}

				connectChannel.setPaused(false);

				try {
					JSONObject netObject = JSON.parseObject(obj.toString());
					int deviceType = netObject.getInteger("device_type");

					if (null != netObject) {
						int width = netObject.getInteger("width");
						int height = netObject.getInteger("height");

						connectChannel.getParent().setType(deviceType);
						connectChannel.getParent().setJFH(
								netObject.getBoolean("is_jfh"));
						connectChannel.getParent().set05(
								netObject.getBoolean("is05"));
						connectChannel.setAudioType(netObject.getInteger("audio_type"));
						connectChannel.setAudioByte(netObject.getInteger("audio_bit"));
						connectChannel.setAudioEncType(netObject.getInteger("audio_enc_type"));

						if (8 == connectChannel.getAudioByte()
								&& 1 == deviceType) {
							connectChannel.setSupportVoice(false);
						} else {
							connectChannel.setSupportVoice(true);
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				SettingsUtil.requestTextChat(connectIndex);
				break;
			case 1327:
				SettingsUtil.getDeviceInfo(connectIndex, 0, 0, null, null, null);
				break;
			case 183: {
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(JVNormalAlarmListActivity.this,
							"猫眼唤醒有回调，马上连接");
				}
				MyLog.d("LOOOG_ALARM", getLocalClassName() + "--猫眼唤醒有回调，马上连接");

				handler.removeMessages(SelfConsts.WHAT_DELAY_5000);
				FunctionUtil.connectDevice(connectIndex, connectDevice);
				break;
			}
			// For arg2 1 the stream connection starts; cat devices pass null user and password.
			// arg2 0 and -1 each show a toast and mark the connection failed.
			case JVStreamConst.CALL_CATEYE_ONLINE:
				switch (arg2) {
					case 1:
						int ret = StreamPlayUtils.streamCatConnect(connectChannel.getIndex(), null,
								connectDevice.getFullNo(), "",
								connectDevice.isCatDevice() ? null
										: connectDevice.getUser(),
								connectDevice.isCatDevice() ? null : connectDevice
										.getPwd(), false);
						if (ret <= 0) {
							isConnecting = false;
							setConnected(false);

							if (AppConsts.DEBUG_STATE) {
								ToastUtil.show(JVNormalAlarmListActivity.this,
										"流媒体连接返回-1");
							}
						}
						MyLog.e("LOOOG_STREAM_CAT", getLocalClassName()
								+ "--dev=" + connectDevice.getFullNo()
								+ ";streamCatConnect=" + ret);
						break;
					case 0:
						ToastUtil.show(this, R.string.stream_offline);
						isConnecting = false;
						setConnected(false);
						break;
					case -1:
						ToastUtil.show(this, R.string.stream_online_comm_server_failed);
						isConnecting = false;
						setConnected(false);
						break;
					default:
						break;
				}
				break;
			// For all-turn devices obj is a JSONObject, and the tip appears when cloud storage and
			// cloud enabled are both 1, the device is a cat device and bPirEnable is 0. Otherwise
			// obj is a string map, and the tip needs either bAlarmEnable or bMDEnable to be "0"
			// plus both cloud fields at 1; a missing key reads as -1. Example: bAlarmEnable "1"
			// and bMDEnable "0" give the tip, while both "1" do not.
			case 3856:
				try {
					Log.e("4storage", "dataStr=" + JSON.toJSONString(obj));
					if (connectDevice.isAllTurn()) {
						JSONObject jsonObject = (JSONObject) obj;
						if (1 == this.connectDevice.getCloudStorage()
								&& 1 == connectDevice.getCloudEnabled()
								&& connectDevice.isCatDevice()) {
							int bPirEnable = jsonObject.containsKey("bPirEnable") ? jsonObject
									.getInteger("bPirEnable") : -1;
							if (0 == bPirEnable) {
								boolean showCloudStorageTip = MySharedPreference.getBoolean(
										"alarm_cloud_storage_help_cat", true);
								if (showCloudStorageTip) {
									showCloudStorageTip(R.string.set_alarm_cloud_tip_cat_stream);
								}
							}
						}
						break;
					}

					HashMap<String, String> xmlMaps = (HashMap<String, String>) obj;
					int alarmEnable = xmlMaps.containsKey("bAlarmEnable") ? Integer
							.parseInt(xmlMaps.get("bAlarmEnable")) : -1;
					int mdEnable = xmlMaps.containsKey("bMDEnable") ? Integer
							.parseInt(xmlMaps.get("bMDEnable")) : -1;

					// 报警或移动侦测关闭, 消息云存储开启时提示
					if ((alarmEnable != 0 && mdEnable != 0)
							|| 1 != this.connectDevice.getCloudStorage()
							|| 1 != connectDevice.getCloudEnabled()) {
						break;
					}
					// Cat devices and other devices use separate preference keys, so turning the
					// tip off for one kind leaves the other still shown.
					if (connectDevice.isCatDevice()) {
						boolean showCloudStorageTip = MySharedPreference
								.getBoolean(
										"alarm_cloud_storage_help_cat", true);
						if (showCloudStorageTip) {
							showCloudStorageTip(R.string.set_alarm_cloud_tip_cat);
						}
					} else {
						boolean showCloudStorageTip = MySharedPreference
								.getBoolean(
										"alarm_cloud_storage_help_ipc", true);
						if (showCloudStorageTip) {
							showCloudStorageTip(R.string.set_alarm_cloud_tip_ipc);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case 3908:
				if (arg2 == 1) {
					handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
				}
				break;
			// Leaving on screen-off applies only to cat devices or when the device could not be
			// resolved.
			case SelfConsts.WHAT_ON_SCREEN_OFF:
				if (connectDevice == null || connectDevice.isCatDevice()) {
					backToDevList();
				}
				break;
			case SelfConsts.WHAT_DELAY_5000:
				handler.removeMessages(183);
				// 猫眼直连切换云视通,先置空当前ip地址
				if (AppConsts.DEBUG_STATE) {
					ToastUtil.show(JVNormalAlarmListActivity.this, "唤醒超时，走云视通连接");
				}
				MyLog.d("LOOOG_ALARM", getLocalClassName() + "--唤醒超时，走云视通连接");
				connectDevice.setIp("");
				FunctionUtil.connectDevice(connectIndex, connectDevice);
				break;
			case CLOSE_PROGRESS:
				MyLog.e("LOOOG_ALARM", "onhandler:CLOSE_PROGRESS");
				mProgress.setVisibility(View.GONE);
				break;
			// Updates the empty text at once but closes the dialog 500 ms later.
			case SelfConsts.WHAT_DISMISS_DIALOG:
				if (isNormalEmpty) {
					mNoData.setVisibility(View.VISIBLE);
				} else {
					mNoData.setVisibility(View.GONE);
				}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
					}
				}, 500);
				break;
			default:
				break;
		}
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void doWhenHome() {

	}

	@Override
	protected void freeMe() {
		EventBus.getDefault().unregister(this);
		FunctionUtil.disconnect(connectIndex);
		cloudStorageTip = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 显示启用云存储提示
	 */
	private void showCloudStorageTip(int msgId) {
		if (cloudStorageTip == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.dialog_offline_alarm_tips, null);
			final CheckBox mCheck = (CheckBox) layout
					.findViewById(R.id.not_alert_checkbox);
			TextView tipsContent = ((TextView) layout
					.findViewById(R.id.tips_content));
			tipsContent.setText(msgId);
			builder.setViewStyle(2);
			builder.setTitle(R.string.tips_warmly)
					.setPositiveButton(R.string.i_know,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (mCheck.isChecked()) {
										if (msgId == R.string.set_alarm_cloud_tip_cat_stream
												|| msgId == R.string.set_alarm_cloud_tip_cat) {
											MySharedPreference
													.putBoolean(
															"alarm_cloud_storage_help_cat",
															false);
										} else {
											MySharedPreference
													.putBoolean(
															"alarm_cloud_storage_help_ipc",
															false);
										}

									}
								}
							}).setContentView(layout);

			cloudStorageTip = builder.create();
			cloudStorageTip.setCanceledOnTouchOutside(false);
			cloudStorageTip.setCancelable(false);
		}
		cloudStorageTip.show();
	}

	/**
	 * 设置连接状态
	 *
	 * @param state
	 *            连接状态
	 */
	private void setConnected(boolean state) {
		isConnected = state;
		if (state) {
			if (alarmDetail != null && alarmDetail.isShowing()) {
				if (!TextUtils.isEmpty(currentAlarmMsg.getAlarmPicUrl())&&currentAlarmMsg.getAlarmPicUrl().contains("/")) {
					mLookBtn.setEnabled(true);
				}
			}
			if (waitForConnect) {
				createFileAndDownload(currentAlarmMsg);
			}
		} else {
			if (waitForConnect) {
				handler.sendMessage(handler
						.obtainMessage(CLOSE_PROGRESS));
			}
		}
	}

	/**
	 * The dialog and its views are built once and reused for every alarm. The cloud check below
	 * only sets a first button state; the later check overwrites it, enabling look only when
	 * connected, a video URL exists and no countdown is running. currentAlarmMsg is set before
	 * showImage because setConnected may later download it. Unread alarms are marked read on the
	 * server, and a connection starts only for non-cloud alarms when none is open or in progress.
	 */
	private void showDetail(JVAlarmMsg msg) {
		if (alarmDetail == null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			View view = LayoutInflater.from(this).inflate(
					R.layout.activity_alarm_details, null);
			mLookBtn = (Button) view.findViewById(R.id.btn_look);
			mImage = (ImageView) view.findViewById(R.id.iv_alarm_img);
			mTime = (TextView) view.findViewById(R.id.tv_alarm_time);
			mProgress = (ProgressBar) view.findViewById(R.id.progress);
			view.findViewById(R.id.btn_cancel).setOnClickListener(this);
			mLookBtn.setOnClickListener(this);
			builder.setContentView(view);
			alarmDetail = builder.create();
			alarmDetail.setCanceledOnTouchOutside(false);
			alarmDetail.setCancelable(false);
		}

		if (isCloudAlarm(msg.getAlarmType())&& isPathOk(msg.getAlarmVideoUrl())) {
			if (isCloudVideoCanPlay(msg.getAlarmTime())) {
				mLookBtn.setEnabled(true);
				mLookBtn.setTextColor(getResources().getColorStateList(R.color.alarmdialog_btn_font_green_selector));
			} else {
				mLookBtn.setEnabled(false);
				startCountDownTimer(msg.getAlarmTime());
				mLookBtn.setTextColor(getResources().getColor(
						R.color.popwindwow_text_content_color));
			}
		}

		if (msg.getRead() == 0) {
			updateReadState(msg.getMsgID(), msg.getAlarmType(),
					msg.getMsgType());
		}
		mTime.setText(msg.getAlarmTime());
		alarmDetail.show();
		currentAlarmMsg = msg;
		showImage(msg); // 显示报警图片

		if (isConnected && !TextUtils.isEmpty(msg.getAlarmVideoUrl()) && countDownTimer == null) {
			mLookBtn.setEnabled(true);
			mLookBtn.setTextColor(getResources().getColorStateList(R.color.alarmdialog_btn_font_green_selector));
		} else {
			mLookBtn.setEnabled(false);
			mLookBtn.setTextColor(getResources().getColor(
					R.color.popwindwow_text_content_color));
		}
		if (!isConnected && !isConnecting && !isCloudAlarm(msg.getAlarmType())) {
			startConnect();
		}
	}

	/**
	 * 隐藏报警详情
	 */
	private void hideDetail() {
		if (alarmDetail != null && alarmDetail.isShowing()) {
			mImage.setImageResource(R.drawable.icon_alarmdetail_defaultpic);
			alarmDetail.dismiss();
		}
		waitForConnect = false;
		Jni.cancelDownload(connectIndex);
		stopCountDownTimer();
	}

	/**
	 * 路径是否ok
	 */
	private boolean isPathOk(String path){
		return (path != null && !"".equalsIgnoreCase(path));
	}

	/**
	 * The old timer is stopped first because a cancelled Timer or TimerTask cannot be scheduled
	 * again. The task checks once a second, starting after one second, and when the video is
	 * playable it enables the look button on the UI thread and stops itself.
	 */
	private void startCountDownTimer(final String mAlarmTime){
		stopCountDownTimer();

		if (countDownTimer == null) {
			countDownTimer = new Timer();
		}
		if (countDownTimerTask == null) {
			countDownTimerTask = new TimerTask() {

				@Override
				public void run() {
					if (isCloudVideoCanPlay(mAlarmTime)) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mLookBtn.setEnabled(true);
								stopCountDownTimer();
							}
						});
					}

				}
			};
		}

		countDownTimer.schedule(countDownTimerTask, 1000, 1000);
	}

	private void stopCountDownTimer(){
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		if (countDownTimerTask != null) {
			countDownTimerTask.cancel();
			countDownTimerTask = null;
		}
	}

	/**
	 * Example: an alarm 10 seconds old gives passTime 10, below MINIMUM_TIME 15, so the result is
	 * false; at 15 seconds or more it is true.
	 */
	private boolean isCloudVideoCanPlay(String createTime) {
		long curTime = System.currentTimeMillis();
		long createTimeLong = DateUtil.string2Millis(createTime, "yyyy-MM-dd HH:mm:ss");
		MyLog.e("LOOOG_ALARM", "currentTime = " + curTime + "; alarmtime = " + createTimeLong);
		long timeGap = DateUtil.getTimeSpanByNow(createTime, "yyyy-MM-dd HH:mm:ss");
		// The division runs on the long value before the cast, and a past alarm gives a negative gap.
		// For example, timeGap -20000 ms gives passTime 20 s.
		int passTime = (int) (-timeGap / 1000); // 秒
	 	if (AppConsts.DEBUG_STATE) {
		 ToastUtil.show(this, "已报警:" + passTime + "s");
		}
		if (passTime >= MINIMUM_TIME) {
			return true;
		}
		return false;
	}

	/**
	 * Handler codes start at MSG_ID 0x7000; for example, CLOSE_PROGRESS is 0x7004, and only that
	 * one is sent and handled here.
	 */
	private final int MSG_ID = 0x7000;
	private static final int MINIMUM_TIME = 15;
	private final int CONNECT_FAILED = MSG_ID + 1;
	private final int CONNECT_SUCCESS = MSG_ID + 2;
	private final int DOWNLOAD_PIC_DISENABLE = MSG_ID + 3;
	private final int CLOSE_PROGRESS = MSG_ID + 4;

	/**
	 * 更新报警已读状态
	 *
	 * @param messageId
	 *            报警序列ID
	 * @param alarmType
	 *            报警类型
	 * @param msgType
	 */
	public void updateReadState(String messageId, int alarmType, int msgType) {
		WebApiImpl.getInstance().updateReadState(messageId, mCloudNo,
				(alarmType>=100&&alarmType<200) ? "1" : "0",
				new ResponseListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						MyLog.d("LOOOG_ALARM", "updateReadState success.");
						JVMessageEvent messageEvent = new JVMessageEvent(1);
						messageEvent.setContent("");
						messageEvent.setMsgType(msgType);
						messageEvent.setCloudNo(mCloudNo);
						EventBus.getDefault().post(messageEvent);
					}

					@Override
					public void onError(RequestError error) {
						MyLog.e("LOOOG_ALARM", "errorCode:" + error.errcode
								+ ", errorMsg:" + error.errmsg);
					}
				});
	}

	/**
	 * 显示报警图片
	 *
	 * @param msg
	 *            报警msg实体
	 */
	private void showImage(JVAlarmMsg msg) {
		mProgress.setVisibility(View.VISIBLE);
		File imageFile = new File(mImageSavePath);
		Log.e(TAG, "showImage: imagePath = " + imageFile.getPath());
		if (imageFile.exists()) {
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(imageFile.getPath()), mImage);
			handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
			return;
		}else{
			if (!TextUtils.isEmpty(msg.getAlarmPicUrl())&&msg.getAlarmPicUrl().contains("/")) {
				if (!isConnected) { // 未连接时等待连接成功后再下载
					waitForConnect = true;
				} else {
					createFileAndDownload(msg);
				}
			}else {
				MyLog.e("LOOOG_ALARM", "image path error");
				handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
			}
		}
	}


	/**
	 * 生成图片和目录
	 *
	 */
	private void createFileAndDownload(JVAlarmMsg alarmMsg) {
		if (isCloudAlarm(alarmMsg.getAlarmType())) {
			MyLog.e("LOOOG_ALARM", "create cloud alarm file");
			String[] filePathRes = alarmMsg.getAlarmPicUrl().split("/");
			int length = filePathRes.length;
			mImageName = filePathRes[length-1];
			cloudAlarmDate = filePathRes[length-2];
			MyLog.e("LOOOG_ALARM", getLocalClassName() + "--cloudalarmdate"+cloudAlarmDate);
			FileUtil.createDirectory(AppConsts.CLOUD_IMAGE_PATH+filePathRes[length - 3]+File.separator+cloudAlarmDate);
		}else {
			MyLog.e("LOOOG_ALARM", "create normal alarm file");
			String[] filePathRes = alarmMsg.getAlarmPicUrl().split("/");
			String filePath = AppConsts.ALARM_IMAGE_PATH + mCloudNo + "_" + filePathRes[filePathRes.length-2] + File.separator;
			FileUtil.createDirectory(filePath);
		}
		downloadAlarmImage(alarmMsg);
	}

	private boolean isCloudAlarm(int alarmType){
		return alarmType >= 100 && alarmType < 200;
	}

	/**
	 * 下载报警图片
	 *
	 * @param alarmMsg
	 *            报警msg实体
	 */
	private void downloadAlarmImage(final JVAlarmMsg alarmMsg) {
		MyLog.e("LOOOG_ALARM", getLocalClassName() + "--downloadAlarmImage");
		if (isCloudAlarm(alarmMsg.getAlarmType())) {
			getAlarmPicPath(alarmMsg.getAlarmPicUrl());
		} else {
			BackgroundHandler.execute(new Runnable() {
				@Override
				public void run() {
					MyLog.e("LOOOG_ALARM", "isAllTurn : "+connectDevice.isAllTurn());
					if (connectDevice.isAllTurn()) {
						PlayBackUtil.startDownloadFile(connectIndex, alarmMsg.getAlarmPicUrl(), mImageSavePath, 1);
					} else {
						PlayBackUtil.startDownloadFile(connectIndex, alarmMsg.getAlarmPicUrl(), mImageSavePath, 0);
					}
				}
			});
		}
	}

	/**
	 * 获取报警图片路径
	 *
	 * @param url
	 *            报警图片URL
	 */
	private void getAlarmPicPath(String url) {
		WebApiImpl.getInstance().getCsAlarmPicUrl(url,
				new ResponseListener<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						// The server's "info" value is decoded into the picture URL. The fetch
						// runs on the shared AsyncTask thread pool.
						new SetImageBitmap(mImage).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, parseJson(result));
					}

					@Override
					public void onError(RequestError error) {
						handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
					}
				});
	}

	/**
	 * 解析服务器返回中URL信息
	 *
	 * @param jsonObject
	 *            从服务器获取的图片信息中JSON对象
	 * @return 报警图片path
	 */
	private String parseJson(JSONObject jsonObject) {
		MyLog.e("LOOOG_ALARM", "parseJson: info = " + jsonObject);
		return ConfigUtil.safeUrlBase64Decode(jsonObject.getString("info"));
	}


	/**
	 * The fetch runs in doInBackground, and onPostExecute shows and saves the picture. The
	 * progress closes on every path, including a malformed URL, where doInBackground also closes
	 * it early.
	 */
	private class SetImageBitmap extends AsyncTask<String, Integer, Bitmap> {

		private ImageView imageView;
		public SetImageBitmap(ImageView imageView) {
			MyLog.e("LOOOG_ALARM", "SetImageBitmap: AsyncTask");
			this.imageView = imageView;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			MyLog.e("LOOOG_ALARM", "onProgressUpdate: " + values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			MyLog.e("LOOOG_ALARM", "doInBackground: params = " + params[0]);

			URL url = null;
			Bitmap bitmap = null;
			try {
				url = new URL(params[0]);
				bitmap = getBitMapFromCloud(url);
			} catch (MalformedURLException e) {
				handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
				e.printStackTrace();
			}
			return bitmap;

		}
		@Override
		protected void onPostExecute(Bitmap result) {
			isDownloadImage = false;
			if(result != null){
				imageView.setImageBitmap(result);
				saveImg(result);
				isDownloadImage = true;
			}
			handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
			super.onPostExecute(result);
		}

	}
	/**
	 * Set true after a successful download in case 4084 or in SetImageBitmap.onPostExecute;
	 * cleared at the start of each onPostExecute.
	 */
	private boolean isDownloadImage;

	/**
	 * 保存图片到本地路径
	 *
	 * @param bitmap
	 */

	private void saveImg(Bitmap bitmap) {
		File imageFile = new File(mImageSavePath);
		if (!imageFile.exists()) {
			try {
				if (imageFile.createNewFile()) {
					FileOutputStream fos = new FileOutputStream(imageFile);
					bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获取网络上的图片资源
	 *
	 * @param url
	 *            图片路径
	 * @return 报警图片Bitmap
	 */
	private Bitmap getBitMapFromCloud(URL url) {
		MyLog.e("LOOOG_ALARM", "getBitMapFromCloud: url = " + url);
		Bitmap bitmap = null;
		if(url == null){
			return null;
		}

		try {
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setUseCaches(true);
			connection.setRequestMethod("GET");
			connection.connect();
			InputStream inputStream = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			handler.sendMessage(handler.obtainMessage(CLOSE_PROGRESS));
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * Written both by createFileAndDownload (from the picture URL) and by jumpPlayBack (from the
	 * alarm time).
	 */
	private String cloudAlarmDate = "";



	/**
	 * Cloud alarms add the alarm date and split the video URL at its last '/' and last '.'. For
	 * example, "dir/clip.m3u8" gives m3u8FileName "clip" and fileUrlPath "dir". The intent has no
	 * target class set before startActivity. Other alarms open the stream or cloud play activity,
	 * chosen by isAllTurn, and expect a result. The detail dialog is hidden in every case, even
	 * after an exception.
	 */
	private void jumpPlayBack(JVAlarmMsg curMsg) {
		try {
			Intent intent = new Intent();
			intent.putExtra("titleStrId", R.string.video_alarm);
			intent.putExtra("devFullNo", connectDevice.getFullNo());
			intent.putExtra("connected", true);
			intent.putExtra("type", 4);
			intent.putExtra("connectIndex", connectIndex);
			intent.putExtra("channelIndex", channelIndex);
			intent.putExtra("acBuffStr", curMsg.getAlarmVideoUrl());
			intent.putExtra("alarmTime", curMsg.getAlarmTime());
			intent.putExtra("alarmType", curMsg.getAlarmType());
			if (isCloudAlarm(curMsg.getAlarmType())) {
				//从报警时间戳获取创建报警文件的日期
				cloudAlarmDate = DateUtil.string2String(curMsg.getAlarmTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
				intent.putExtra("cloudAlarmDate",cloudAlarmDate);
				Log.e(TAG, "jumpPlayBack: cloudAlarmDate = " + cloudAlarmDate);
				if (curMsg.getAlarmVideoUrl() != null && !"".equalsIgnoreCase(curMsg.getAlarmVideoUrl())) {
					String m3u8Name = curMsg.getAlarmVideoUrl().substring(curMsg.getAlarmVideoUrl().lastIndexOf("/") + 1, curMsg.getAlarmVideoUrl().lastIndexOf("."));
					if (!TextUtils.isEmpty(m3u8Name)) {
						intent.putExtra("m3u8FileName", m3u8Name);
					}
					String fileUrlPath = curMsg.getAlarmVideoUrl().substring(0,curMsg.getAlarmVideoUrl().lastIndexOf("/"));
					if (!TextUtils.isEmpty(m3u8Name)) {
						intent.putExtra("fileUrlPath", fileUrlPath);
					}
				}
				startActivity(intent);
			} else {
				intent.setClass(JVNormalAlarmListActivity.this,connectDevice.isAllTurn() ?
						JVStreamAlarmPlayActivity.class : JVCloudAlarmPlayActivity.class);
				startActivityForResult(intent, REQUEST_DETAILS_CODE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		hideDetail();
	}

	/**
	 * Bridges adapter events to this activity. onItemClick must set mImageSavePath before
	 * showDetail, because showImage reads it to find the cached picture.
	 */
	private JVDevAlarmAdapter.Callbacks callbacks = new JVDevAlarmAdapter.Callbacks() {

		@Override
		public void getRealCount(boolean isVisible) {
			getRealSelectedCount(isVisible);
		}

		@Override
		public void preLoad() {
			preloadMoreAlarmList();
		}

		@Override
		public void onItemClick(JVAlarmMsg alarmMsg, File imageFile) {
			mImageSavePath = imageFile != null ? imageFile.getPath() : "";
			showDetail(alarmMsg);
		}

		@Override
		public void updateRightRes() {
			updateRightText();
		}
	};
}
