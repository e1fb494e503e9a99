/*
 * Drives one video pane of a multi-pane player. It binds a Glass model to its container, surface
 * and MultiFunctionBar, and passes connect, resume, pause and disconnect to the pane's
 * C1PlayHelper. bindGlass must run before most other methods, because it sets mGlass, mChannel,
 * mDevice and mPlayerHelper, which they dereference. Touch gestures pan or zoom the video
 * viewport, which is kept in the Channel's last-port fields and applied through
 * FunctionUtil.setViewPort; other gestures send pan-tilt commands or post MsgEvent messages on
 * EventBus for the hosting activity. Password dialogs, SD-card parsing and feature-bar actions
 * received as JSON round out the pane's controls.
 */
package com.dratelor.xiaowei.multiplay.glass.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.view.zoomimagelayout.PlayCloudAdDialog;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.cloudipcset.SdCard;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.multiplay.player.BasePlayHelper;
import com.dratelor.xiaowei.multiplay.player.C1PlayHelper;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.multiplay.ui.WindowFragment;
import com.dratelor.xiaowei.multiplay.utils.JsonParseUtils;
import com.dratelor.xiaowei.multiplay.utils.SimpleTask;
import com.dratelor.xiaowei.multiplay.utils.SimpleThreadPool;
import com.dratelor.xiaowei.multiplay.view.MultiFunctionBar;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.mydevice.JVDeviceGroupManager;
import com.dratelor.xiaowei.server.WebApiImpl;
import com.dratelor.xiaowei.server.exception.RequestError;
import com.dratelor.xiaowei.server.listener.ResponseListener;
import com.dratelor.xiaowei.utils.BitmapCache;
import com.dratelor.xiaowei.utils.ConfigUtil;
import com.dratelor.xiaowei.utils.LocalAPManager;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.xiaowei.utils.Url;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the play helper's state listener, so helper updates arrive through onUpdate,
 * and as the bar's click listener in the constructor.
 */
public class BaseGlassC1 extends BaseGlass implements BasePlayHelper.OnStateChangeListener,
		View.OnClickListener {

	protected JVMultiPlayActivity mActivity;

	protected String[] mConnectStateArray;

	/**
	 * Taken from the Glass in bindGlass and written back in initPlayerHelper, so a helper outlives
	 * a rebind of this pane to the same Glass.
	 */
	protected C1PlayHelper mPlayerHelper;

	protected ViewGroup mGlassContainer;
	protected SurfaceView mGlassSurfaceView;
	protected MultiFunctionBar multiFunctionBar;

	// 3D Locate
	protected View m3DLocateView;

	protected CustomDialog editPassDialog;
	protected EditText passwordET;
	protected CustomDialog passErrorDialog;

	protected PlayCloudAdDialog cloudRecommendBuyDialog;

	/**
	 * Border padding in pixels for the selected pane, read from a dimension resource in the
	 * constructor; unselected panes use a fixed 1 pixel.
	 */
	private int mSelectedDeviceBorderPadding;
	private int mDeviceBorderPadding;

	protected Glass mGlass;
	/**
	 * Compared with mGlass.getNo() to decide which border style this pane draws.
	 */
	protected int mSelectedGlassNo;

	protected Device mDevice;
	protected Channel mChannel;

	protected Glass.Size mGlassSize;

	protected WindowFragment mWindow;

	/**
	 * Set to true only by directional gestures 1 and 3 when the stream is connected and not
	 * zoomed; every other pan or zoom gesture sets it to false.
	 */
	protected boolean supportScroll;

	/**
	 * Checked by show3DLocate together with landscape mode and the stored preference.
	 */
	protected boolean mSupport3DLocate;

	// 修改设备密码结果
	public ResponseListener modifiedListener = new ResponseListener() {

		@Override
		public void onSuccess(Object object) {
			// Closes the progress dialog and shows a toast, then asks JVDeviceGroupManager to
			// refresh device info for the group that holds this device.
			mActivity.dismissDialog();
			ToastUtil.show(mActivity, R.string.mydev_modify_success);
			JVDeviceGroupManager.getInstance().refreshDevInfos(false,
					JVDeviceGroupManager.getInstance().getGroupId(
							mDevice.getFullNo()));
		}

		@Override
		public void onError(RequestError error) {
			mActivity.dismissDialog();
			// The server's errmsg is appended after a colon to the localized failure text.
			String errorMsg = mActivity.getResources().getString(
					R.string.mydev_modify_error);
			ToastUtil.show(mActivity, errorMsg + ":" + error.errmsg);
		}
	};

	/**
	 * Sizes the container to the given Glass.Size and sets up the bar for that size, the
	 * orientation and the window's pane count. No Glass is bound here, so bindGlass has to follow
	 * before any connect or gesture call.
	 */
	public BaseGlassC1(WindowFragment window, View view, Glass.Size size,
			int selectedGlassNo, boolean visibleToUser) {
		super(view);
		mWindow = window;
		mActivity = window.getPlayActivity();

		this.mSelectedGlassNo = selectedGlassNo;
		this.isVisibleToUser = visibleToUser;

		mGlassContainer = (ViewGroup) view.findViewById(R.id.flyt_glass);
		mGlassSurfaceView = (SurfaceView) view.findViewById(R.id.sv_glass);
		this.mGlassSize = size;
		mGlassContainer.getLayoutParams().width = mGlassSize.width;
		mGlassContainer.getLayoutParams().height = mGlassSize.height;

		mConnectStateArray = view.getContext().getResources()
				.getStringArray(R.array.c1_connect_state);

		multiFunctionBar = (MultiFunctionBar) view.findViewById(R.id.caption);
		multiFunctionBar.changeViewSize(mGlassSize.width, mGlassSize.height,
				mActivity.isLandScape());
		multiFunctionBar.changeTextSize(mWindow.getGlassCount());
		multiFunctionBar.setListener(this);

		m3DLocateView = view.findViewById(R.id.play_ptz_3d_tip);

		mSelectedDeviceBorderPadding = mActivity.getResources()
				.getDimensionPixelSize(R.dimen.selected_dev_divide_line);
		mDeviceBorderPadding = 1;
	}

	public void bindGlass(Glass glass) {
		mGlass = glass;
		mChannel = mGlass.getChannel();
		mDevice = mChannel.getParent();

		// The Glass's stored helper must be a C1PlayHelper or null; null makes initPlayerHelper
		// create a new one.
		mPlayerHelper = (C1PlayHelper) mGlass.getPlayHelper();

		if (AppConsts.DEBUG_STATE) {
			StringBuffer sb = new StringBuffer();
			sb.append("C1 玻璃" + mGlass.getNo()).append("#")
					.append("通道" + mChannel.getChannel())
					.append("#" + mDevice.getDeviceType())
					.append("#" + mDevice.getFullNo())
					.append("#" + mDevice.getIp())
					.append("#" + mDevice.getPort())
					.append("#" + mDevice.getUser())
					.append("#" + mDevice.getPwd());
			multiFunctionBar.showTips(sb.toString());
		}

		multiFunctionBar.setGlass(mGlass);

		// Only multi-pane layouts get a border, thick and pressed for the selected pane and 1
		// pixel otherwise; a single pane fills its area with no padding. changeBorderColor repeats
		// the same rule.
		if (mWindow.getGlassCount() != 1) {
			if (mSelectedGlassNo == mGlass.getNo()) {
				mGlassContainer.setPadding(mSelectedDeviceBorderPadding,
						mSelectedDeviceBorderPadding,
						mSelectedDeviceBorderPadding,
						mSelectedDeviceBorderPadding);
				mGlassContainer.setBackgroundResource(R.drawable.border_glass_pressed);
			} else {
				mGlassContainer.setPadding(mDeviceBorderPadding,
						mDeviceBorderPadding, mDeviceBorderPadding,
						mDeviceBorderPadding);
				mGlassContainer
						.setBackgroundResource(R.drawable.border_glass_normal);
			}
		} else {
			mGlassContainer.setPadding(0, 0, 0, 0);
		}

		// Runs last so the helper is attached to this pane's surface after the bar already knows
		// the Glass.
		initPlayerHelper(mGlassSurfaceView);
	}

	private void initPlayerHelper(SurfaceView sv) {
		// Reuses an existing helper by pointing it at the new surface and this listener, or else
		// creates one. Either way the helper is stored back on the Glass so the next bind finds
		// it.
		if (mPlayerHelper == null) {
			mPlayerHelper = new C1PlayHelper(sv, mGlass, this);
		} else {
			mPlayerHelper.initSurfaceViewAndListener(sv, this);
		}

		mGlass.setPlayHelper(mPlayerHelper);
	}

	@Override
	public void connect(boolean isReConnect) {
		mPlayerHelper.connect(false);
	}

	@Override
	public void resume() {
		mPlayerHelper.resume();;
	}

	@Override
	public void pause() {
		mPlayerHelper.pause();
	}

	@Override
	public void disconnect() {
		mPlayerHelper.disconnect();
	}

	@Override
	public void refresh(int what, Object extra) {
		// Integer extras use the numeric caption overload. Anything else, null included, is cast
		// to String, so any other type would throw ClassCastException.
		if (extra instanceof Integer) {
			multiFunctionBar.setCaption(what, (Integer) extra);
		} else {
			multiFunctionBar.setCaption(what, (String) extra);
		}
	}

	/**
	 * 切换当前选中窗口
	 */
	@Override
	public void changeBorderColor(int selectedNo) {
		this.mSelectedGlassNo = selectedNo;

		if (mWindow.getGlassCount() != 1) {
			if (mSelectedGlassNo == mGlass.getNo()) {
				mGlassContainer.setPadding(mSelectedDeviceBorderPadding,
						mSelectedDeviceBorderPadding,
						mSelectedDeviceBorderPadding,
						mSelectedDeviceBorderPadding);
				mGlassContainer
						.setBackgroundResource(R.drawable.border_glass_pressed);
			} else {
				mGlassContainer.setPadding(mDeviceBorderPadding,
						mDeviceBorderPadding, mDeviceBorderPadding,
						mDeviceBorderPadding);
				mGlassContainer
						.setBackgroundResource(R.drawable.border_glass_normal);
			}
		} else {
			mGlassContainer.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * 根据屏幕大小，重新设置某一窗口的宽高
	 */
	@Override
	public void changeGlassSize(Glass.Size size) {
		// Order matters: the container and bar are resized before the helper adapts to the new
		// size. The 3D-locate tip is then checked again because a resize can come with an
		// orientation change.
		this.mGlassSize = size;

		mGlassContainer.getLayoutParams().width = mGlassSize.width;
		mGlassContainer.getLayoutParams().height = mGlassSize.height;

		multiFunctionBar.changeViewSize(size.width, size.height,
				mActivity.isLandScape());

		mPlayerHelper.changeSize(size);

		show3DLocate();
	}

	@Override
	public void onSurfaceCreated() {
	}

	@Override
	public void onUpdate(int what, Object extra) {
		// Forwards helper state changes to update, which this pane inherits from BaseGlass.
		update(what, extra);
	}

	@Override
	public void handleNativeCallback(int what, int arg1, int arg2, Object extra) {
	}

	@Override
	public void onGesture(int glassId, int gestureCode, int velocityX,
			Point distance, Point location) {
		// The viewport is a rectangle in pane pixels, with its origin at the bottom-left, saved on
		// the Channel after each change. supportTouch means connected and not zoomed, that is, the
		// stored width equals the pane width.
		boolean supportTouch = mPlayerHelper.isConnected()
				&& mChannel.getLastPortWidth() == mGlassSize.width;
		int nScreenW = mGlassSize.width;
		int nScreenH = mGlassSize.height;

		int nLeft = mChannel.getLastPortLeft();
		int nBottom = mChannel.getLastPortBottom();
		int nWidth = mChannel.getLastPortWidth();
		int nHeight = mChannel.getLastPortHeight();

		// 横屏且画面未放大时，滑动用于控制云台
		int nLen = supportTouch && mActivity.isLandScape() ? 1 : 0;

		// 是否需要更新显示区域
		boolean changed = true;
		// Codes 1 to 6 may move the viewport. Codes 7 and 8 always return before the clamp, after
		// posting events or sending a 3D locate. Any other code leaves the viewport untouched.
		switch (gestureCode) {
		case 1:
		case 3:// 方向滑动

			// With both of these activity flags set, every pan and zoom gesture is ignored. Pans
			// also need landscape mode and a single pane.
			if (mActivity.isFish && mActivity.fishDevOwner) {
				return;
			} else {
				if (!mActivity.isLandScape()
						|| mWindow.getGlassCount() != 1) {
					return;
				}

				if (nLen == 1) {
					// 云台转动
					sendYtCmdByDirection(gestureCode);
					return;
				}

				supportScroll = supportTouch;

				// The drag distance shifts the origin directly. The clamp below then keeps the
				// pane covered, so panning a view that is not zoomed ends back at left 0 and
				// bottom 0.
				nLeft = nLeft + distance.x;
				nBottom = nBottom + distance.y;
			}
			break;
		case 2:
		case 4:// 方向滑动
			if (mActivity.isFish && mActivity.fishDevOwner) {
				return;
			} else {
				if (!mActivity.isLandScape()
						|| mWindow.getGlassCount() != 1) {
					return;
				}

				if (nLen == 1) {
					// 云台转动
					sendYtCmdByDirection(gestureCode);
					return;
				}

				supportScroll = false;

				nLeft = nLeft + distance.x;
				nBottom = nBottom + distance.y;
			}
			break;

		case 5:
		case 6:// 缩放
			if (mActivity.isFish && mActivity.fishDevOwner) {
				return;
			} else {
				if (!mActivity.isLandScape()
						|| mWindow.getGlassCount() != 1) {
					return;
				}

				// 单窗口全屏状态
				supportScroll = false;
				// Zooming continues only if the view is already enlarged or velocityX is positive;
				// otherwise the gesture returns with nothing changed.
				if (nWidth > nScreenW || velocityX > 0) {

					float nTimes = 0;
					float xTmp = (float) distance.x / nScreenW;
					float yTmp = (float) distance.y / nScreenH;

					// The drag is turned into a fraction of the pane size; a positive velocityX
					// takes the larger axis fraction and otherwise the smaller one. Example on a
					// 1920x1080 pane: distance (192, 54) gives xTmp 0.1 and yTmp 0.05, so nTimes
					// is 0.1 and the scale factor is 1.1.
					if (velocityX > 0) {
						if (xTmp > yTmp) {
							nTimes = xTmp;
						} else {
							nTimes = yTmp;
						}
					} else {
						if (xTmp < yTmp) {
							nTimes = xTmp;
						} else {
							nTimes = yTmp;
						}
					}

					// These are the offsets from the touch point to the viewport edges. Touch y
					// counts from the top, so it is flipped to the bottom-left origin. Scaling the
					// offsets keeps the pixel under the finger fixed: with location.x 960, nLeft 0
					// and scale 1.1, nSubLeft is 960 and the new nLeft is 960 - 1056 = -96.
					int nSubLeft = location.x - nLeft;
					int nSubBottom = nScreenH - location.y - nBottom;

					nLeft = location.x - (int) (nSubLeft * (nTimes + 1));
					nBottom = nScreenH - location.y
							- (int) (nSubBottom * (nTimes + 1));

					nWidth = (int) (nWidth * (nTimes + 1));
					nHeight = (int) (nHeight * (nTimes + 1));

					// An enlarged result is kept, subject to the size cap. A result no larger than
					// the pane snaps back to exactly the pane, which is how zooming out stops at
					// full view.
					if (nWidth > nScreenW
							&& nHeight >= nScreenH) {

						// 支持的最大分辨率
						int maxWidth = 4000;
						int maxHeight = 4000;

						// Past the cap, the stored viewport is rescaled so that its longer side is
						// exactly 4000, keeping its aspect ratio. For example, 3000x1688 gives
						// nTimes 1.333 and a size of 4000x2250. The origin is recomputed with that
						// absolute factor.
						if (nWidth > maxWidth || nHeight > maxHeight) {

							int v_width = mChannel.getLastPortWidth();
							int v_heigth = mChannel.getLastPortHeight();

							if (v_width > v_heigth) {
								nTimes = maxWidth / (float) v_width;
								nWidth = maxWidth;
								nHeight = (int) (v_heigth * nTimes);
							} else {
								nTimes = maxHeight / (float) v_heigth;
								nWidth = (int) (v_width * nTimes);
								nHeight = maxHeight;
							}

							nLeft = location.x - (int) (nSubLeft * nTimes);
							nBottom = nScreenH
									- location.y
									- (int) (nSubBottom * nTimes);
						}
					} else {
						// 小于全屏显示的范围
						nWidth = nScreenW;
						nHeight = nScreenH;

						nLeft = 0;
						nBottom = 0;
					}
				} else {
					return;
				}
			}
			break;
		case 7: {
			// Tag 3 is posted in landscape mode for any pane count, before the single-pane and
			// multi-pane branches below.
			if (mActivity.isLandScape()) {
				MsgEvent msg = new MsgEvent();
				msg.setMsgTag(3);
				EventBus.getDefault().post(msg);
			}

			// All four conditions must hold before the activity shows its position view and bar.
			if (mActivity.isFish && mChannel.getParent().getPermission() == 0
					&& 35 == mActivity.getConnectState()
					&& mActivity.positionView.getVisibility() == View.GONE) {
				mActivity.showPositionView();
				mActivity.showBar();
			}

			// In single-pane mode the gesture ends here, after posting tag 7 when in portrait.
			// Only multi-pane windows go on to report this pane as the active one.
			if (mWindow.getGlassCount() == 1) {
				if (!mActivity.isLandScape()) {

					// 通知activity 当前状态横竖屏状态
					MsgEvent msg = new MsgEvent();
					msg.setMsgTag(7);
					EventBus.getDefault().post(msg);
				}
				return;
			}

			// 通知activity 当前激活窗口
			MsgEvent msg = new MsgEvent();
			msg.setMsgTag(1);
			JSONObject attachment = new JSONObject();
			try {
				attachment.put("glassNo", glassId);
				attachment.put("deviceNo", mGlass.getChannel().getParent().getFullNo());
				attachment.put("channelNo", mGlass.getChannel().getChannel());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			msg.setAttachment(attachment.toString());
			EventBus.getDefault().post(msg);

			return;

		}
		case 8: {

			if (mActivity.isLandScape()
					&& mWindow.getGlassCount() == 1) {

				// A 3D locate is sent only in landscape single-pane mode and only for devices that
				// support it; there the gesture neither switches layout nor moves the viewport.
				if (mDevice.isSupport3DLocate()) {
					// 3D Zoom
					int screenWith = mActivity.getScreenWidth();
					int screenHight = mActivity.getScreenHeight();

					int x = 0;
					int y = 0;

					// Multiplying before dividing keeps integer precision, and the final doubling
					// makes every result even. Example with screenHight 1920 and location.x 1440:
					// 480*2046 = 982080, divided by 1920 gives 511, doubled gives 1022.
					x = (location.x - screenHight / 2)
							* 2046 / screenHight * 2;
					y = (screenWith / 2 - location.y)
							* 2046 / screenWith * 2;

					FunctionUtil.sendPtz3DLocate(mGlass.getNo(), 0, x, y, 0, 0,
							0, null, null);

				}
			} else {
				// 切换单双窗口
				MsgEvent msg = new MsgEvent();
				msg.setMsgTag(0);
				JSONObject attachment = new JSONObject();
				try {
					attachment.put("glassNo", glassId);
					attachment.put("deviceNo", mGlass.getChannel().getParent().getFullNo());
					attachment.put("channelNo", mGlass.getChannel().getChannel());
					// The multiScreen flag asks for the opposite of the current layout: false when
					// several panes are shown and true when one is.
					if (mWindow.getGlassCount() > 1) {
						attachment.put("multiScreen", false);
					} else {
						attachment.put("multiScreen", true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.setAttachment(attachment.toString());
				EventBus.getDefault().post(msg);
			}
			return;
		}

		default:
			changed = false;
			break;
		}

		// The clamp keeps the enlarged viewport covering the pane on both axes. Example: width
		// 2112 and nLeft -300 ends at 1812, short of 1920, so nLeft becomes 1920 - 2112 = -192.
		if (changed) {
			// 防止拖出屏幕
			// X轴方向
				if (nLeft + nWidth < nScreenW) { // left +width < 屏幕宽度
													// 向右看到了第二屏
					nLeft = nScreenW - nWidth;
				} else if (nLeft > 0) { // left > 0 向左看到了第二屏
					nLeft = 0;
				}

			// Y轴方向
				if (nBottom + nHeight < nScreenH) {// bottom + heihgt < 屏幕高度
													// 向上看到了第二屏
					nBottom = nScreenH - nHeight;
				} else if (nBottom > 0) {// bottom >0 向下看到了第二屏
					nBottom = 0;
				}

			// The clamped rectangle is saved on the Channel first, so the next gesture and
			// supportTouch start from it, and then sent to the renderer for this glass.
			mChannel.setLastPortLeft(nLeft);
			mChannel.setLastPortBottom(nBottom);

			mChannel.setLastPortWidth(nWidth);
			mChannel.setLastPortHeight(nHeight);

			FunctionUtil.setViewPort(mGlass.getNo(), nLeft, nBottom, nWidth,
					nHeight);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyt_result:

			// A tap on the result area starts a new connection through the helper.
			mPlayerHelper.connect(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 操作功能条
	 */
	@Override
	public void doInteraction(String content) {
		try {
			// The content must be a JSON object whose "type" field picks the action; malformed
			// JSON is caught and only printed, and unknown types do nothing.
			JSONObject options = new JSONObject(content);

			String action = options.optString("type");
			int length = options.names().length();
			switch (action) {
			case "dismissRecordingCalling": {
				// The channel's recording flag is cleared first, so the bar's stopRecord receives
				// false.
				mChannel.setRecording(false);
				multiFunctionBar.stopRecord(mChannel.isRecording());
				multiFunctionBar.dismissRecordingCalling();
				break;
			}
			case "switchStream": {
				multiFunctionBar.switchStreamWindow();
				break;
			}
			case "startSingleCall": {

				multiFunctionBar.startSingleCall();
				break;
			}
			case "resetSingleState": {

				multiFunctionBar.resetSingleState();
				break;
			}
			case "startDoubleCall": {

				multiFunctionBar.startDoubleCall();
				break;
			}
			case "resetDoubleState": {

				multiFunctionBar.resetDoubleState();
				break;
			}
			case "startRecord": {
				String fileName = options.optString("fileName");

				multiFunctionBar.startRecord(fileName);
				break;
			}
			case "stopRecord": {
				MyLog.e("RecordLiuCheng", "BaseGlassC1:stopRecord--mChannel.isRecording()="+mChannel.isRecording());
				multiFunctionBar.stopRecord(mChannel.isRecording());
				break;
			}

			case "changeWindowStopRecord": {
				MyLog.e("RecordLiuCheng", "BaseGlassC1:changeWindowStopRecord--mChannel.isRecording()="+mChannel.isRecording());
				// Acts only while the channel is recording: native recording for this glass is
				// stopped before the bar is updated.
				if (mChannel.isRecording()) {
					FunctionUtil.stopRecord(mGlass.getNo());
					multiFunctionBar.stopRecord(true);
				}
				break;
			}
			case "hiddenStream": {
				multiFunctionBar.hiddenStream();
				break;
			}
			default: {

				break;
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showYtDirectionIcon(int direction) {

		multiFunctionBar.showYTImg(direction);
	}

	@Override
	public void showAlarmSound(boolean alarmSoundOpen) {
		multiFunctionBar.showAlarmSound(alarmSoundOpen);
	}

	@Override
	public void hiddenYtDirectionIcon() {
		multiFunctionBar.disMissYTImg();
	}

	protected void show3DLocate() {
		// The tip appears only in a single landscape pane when the preference, default true, and
		// mSupport3DLocate allow it. Tapping it hides it and stores false, so later calls keep it
		// hidden.
		if (mWindow.getGlassCount() > 1) {
			return;
		}

		if (mActivity.isLandScape()
				&& MySharedPreference.getBoolean(
						"func_ptz_3d_locate", true)
				&& mSupport3DLocate) {
			m3DLocateView.setVisibility(View.VISIBLE);
			m3DLocateView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					m3DLocateView.setVisibility(View.GONE);
					MySharedPreference.putBoolean(
							"func_ptz_3d_locate", false);
				}
			});
		} else {
			m3DLocateView.setVisibility(View.GONE);
		}
	}

	protected SdCard getSdCard(String result) {
		// The result string is flattened to a map, and five integer fields are read from it by key
		// to build the SdCard.
		HashMap<String, String> map = JsonParseUtils.buildMapByJson(result);

		int nStorage = FunctionUtil.genIntValueByKey(map, "nStorage");
		int nTotalSize = FunctionUtil.genIntValueByKey(map, "nTotalSize");
		int nUsedSize = FunctionUtil.genIntValueByKey(map, "nUsedSize");
		int nStatus = FunctionUtil.genIntValueByKey(map, "nStatus");
		int chFrameSec = FunctionUtil.genIntValueByKey(map, "chFrameSec");

		SdCard card = new SdCard(nStorage, nTotalSize, nUsedSize, nStatus,
				chFrameSec);

		return card;
	}

	protected void updateLocalDevPwd(String user, String pwd) {
		// Returns early on a null or empty list of local APs. Otherwise it posts a single
		// JVMessageEvent(7), carrying the given user and pwd, for the first AP whose gid matches
		// this device and whose stored password differs from pwd.
		ArrayList<JVDevice> devices = LocalAPManager.getInstance()
				.checkLocalAPs();
		if (null == devices || devices.isEmpty()) {
			return;
		}

		if (null != mDevice) {
			for (int i = 0; i < devices.size(); i++) {
				if (devices.get(i).getGid().equals(mDevice.getFullNo())
						&& !devices.get(i).getPassword().equals(pwd)) {
					JVMessageEvent event = new JVMessageEvent(7);
					event.setCloudNo(user);
					event.setApPwd(pwd);
					EventBus.getDefault().post(event);
					break;
				}
			}
		}

	}

	protected void deleteScenePic() {
		// The snapshot path is built from the device number. The bitmap cache entry is removed
		// even when no file exists, so a stale in-memory image cannot remain.
		String imgPath = AppConsts.SCENE_PATH + mDevice.getFullNo() + ".jpg";
		File file = new File(imgPath);
		if (file.exists()) {
			file.delete();
		}
		BitmapCache.getInstance().removeCacheBitmap(imgPath);
	}

	/**
	 * 连接密码错误
	 */
	protected void passErrorDialog() {
		// Shown only in single-pane mode. The dialog is built once, then reused and not
		// cancelable, so the user must choose between editing the password and exiting, which
		// posts MsgEvent tag 5.
		if (mWindow.getGlassCount() > 1) {
			return;
		}

		if (null == passErrorDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
			builder.setTitle(R.string.tips);
			builder.setMessage(R.string.connfailed_auth_tips);
			builder.setPositiveButton(R.string.edit_now,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							editPassDialog();
							dialog.dismiss();
						}
					});
			builder.setNegativeButton(R.string.exit_play,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MsgEvent msg = new MsgEvent();
							msg.setMsgTag(5);
							EventBus.getDefault().post(msg);

							dialog.dismiss();
						}
					});
			passErrorDialog = builder.create();
			passErrorDialog.setCancelable(false);
			passErrorDialog.setCanceledOnTouchOutside(false);
		}
		passErrorDialog.show();
	}

	public void getMyCloud() {
		int language = ConfigUtil.getLanguage(mActivity);
		// Language codes 1, 2 and 3 map to "ch", "en" and "tw"; any other value keeps the default
		// "en".
		String lgcode = "en";
		switch (language) {
		case 1:
			lgcode = "ch";
			break;
		case 2:
			lgcode = "en";
			break;
		case 3:
			lgcode = "tw";
			break;
		default:
			break;
		}
		mActivity.createDialog("", true);
		WebApiImpl.getInstance().getCsMyOwn(mDevice.getFullNo(), lgcode,
				new ResponseListener<com.alibaba.fastjson.JSONObject>() {

					@Override
					public void onSuccess(
							com.alibaba.fastjson.JSONObject jsonObject) {
						mActivity.dismissDialog();
						// The web view is opened with goToUrl plus the suffix from Url.appendSid;
						// on either result the progress dialog shown above is closed first.
						String cloudUrl = jsonObject.getString("goToUrl");
						MyLog.e("getMyCloud", "cloudUrl=" + cloudUrl);
						Intent intent = new Intent(mActivity,
								JVWebViewActivity.class);
						intent.putExtra("linkUrl", cloudUrl + Url.appendSid());
						mActivity.startActivity(intent);

					}

					@Override
					public void onError(RequestError e) {
						mActivity.dismissDialog();
						ToastUtil.show(mActivity, R.string.error_customize_server);
						MyLog.e("getMyCloud", "getMyCloud,errorcode="
								+ e.errcode + ",errormsg=" + e.errmsg);
					}
				});
	}

	/**
	 * 修改用戶名密碼
	 */
	protected void editPassDialog() {
		// Built lazily on first use and cached in editPassDialog. The user name is shown read-only
		// and the password field is prefilled with the device's current password.
		if (null == editPassDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout editView = (LinearLayout) inflater.inflate(
					R.layout.dialog_twoline_edit, null);
			TextView userTV = (TextView) editView.findViewById(R.id.textview1);
			TextView pwdTV = (TextView) editView.findViewById(R.id.textview2);
			userTV.setText(R.string.username);
			pwdTV.setText(R.string.password);
			EditText userET = (EditText) editView
					.findViewById(R.id.edittext1);
			passwordET = (EditText) editView
					.findViewById(R.id.edittext2);
			userET.setText(mDevice.getUser());
			userET.setEnabled(false);
			passwordET.setText(mDevice.getPwd());
			passwordET.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordET.addTextChangedListener(new TextWatcher() {
				int start = 0;
				int end = 0;

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					try {
						// When the edited text fails checkDevPwd, the character just before the
						// cursor is removed and a toast is shown. The start > 0 check keeps delete
						// from receiving a negative index.
						start = passwordET.getSelectionStart();
						end = passwordET.getSelectionEnd();
						if (!RegularUtil.checkDevPwd(passwordET.getText()
								.toString())) {
							if (start > 0) {
								ToastUtil.show(mActivity,
										R.string.dev_admin_user_pwd_error);
								s.delete(start - 1, end);
								// setText 会再次回调本方法，先保存光标位置
								int selection = start;
								passwordET.setText(s);
								passwordET.setSelection(selection);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			builder.setTitle(R.string.mydev_modify_title);
			builder.setContentView(editView);
			builder.setNegativeButton(R.string.exit_play,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							MsgEvent msg = new MsgEvent();
							msg.setMsgTag(5);
							EventBus.getDefault().post(msg);

							dialog.dismiss();
						}
					});
			builder.setPositiveButton(R.string.save,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Empty or invalid input shows a toast and leaves the dialog open for
							// correction. Valid input shows a non-cancelable progress dialog and
							// sends the admin password change for this glass before the dialog
							// closes.
							if ("".equalsIgnoreCase(passwordET.getText()
									.toString())) {
								ToastUtil.show(mActivity, R.string.password_null);
							} else if (!RegularUtil.checkDevPwd(passwordET
									.getText().toString())) {
								ToastUtil.show(mActivity,
										R.string.dev_admin_user_pwd_error);
							} else {
								mActivity.createDialog("", false);
								SettingsUtil.modifyAdminPassword(
										mGlass.getNo(), 0, passwordET.getText()
												.toString(), "", 4, null, null, null);
								dialog.dismiss();
							}
						}
					});
			editPassDialog = builder.create();
			editPassDialog.setCancelable(false);
			editPassDialog.setCanceledOnTouchOutside(false);
		}
		editPassDialog.show();

	}

	protected void editConnectPassDialog() {
		// Like the edit dialog, but saving only sets the device's local user to "admin" and its
		// password, then reconnects with them; nothing is sent to the device.
		if (mWindow.getGlassCount() > 1) {
			return;
		}

		if (null == editPassDialog) {
			CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
			LayoutInflater inflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout editView = (LinearLayout) inflater.inflate(
					R.layout.dialog_twoline_edit, null);
			TextView userTV = (TextView) editView.findViewById(R.id.textview1);
			TextView pwdTV = (TextView) editView.findViewById(R.id.textview2);
			userTV.setText(R.string.username);
			pwdTV.setText(R.string.password);
			EditText userET = (EditText) editView
					.findViewById(R.id.edittext1);
			passwordET = (EditText) editView
					.findViewById(R.id.edittext2);
			userET.setText(mDevice.getUser());
			userET.setEnabled(false);
			passwordET.setText(mDevice.getPwd());
			passwordET.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			builder.setTitle(R.string.add_dev_password);
			builder.setContentView(editView);
			builder.setNegativeButton(R.string.exit_play,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							MsgEvent msg = new MsgEvent();
							msg.setMsgTag(5);
							EventBus.getDefault().post(msg);

							dialog.dismiss();
						}
					});
			builder.setPositiveButton(R.string.save,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if ("".equalsIgnoreCase(passwordET.getText()
									.toString())) {
								ToastUtil.show(mActivity, R.string.password_null);
							} else if (!RegularUtil.checkDevPwd(passwordET
									.getText().toString())) {
								ToastUtil.show(mActivity,
										R.string.dev_admin_user_pwd_error);
							} else {
								mDevice.setUser("admin");
								mDevice.setPwd(passwordET
										.getText().toString());

								connect(false);
								dialog.dismiss();
							}
						}
					});

			editPassDialog = builder.create();
		}

		editPassDialog.show();
	}
	
	public void sendYtCmdByDirection(int direction) {
		// Gesture codes are remapped to pan-tilt commands: 1 to 4, 2 to 2, 3 to 3 and 4 to 1, with
		// anything else giving 0. The direction icon is shown before any command is sent.
		int cmd = 0;
		switch (direction) {
			case 1: {
				cmd = 4;
				break;
			}
			case 2: {
				cmd = 2;
				break;
			}
			case 3: {
				cmd = 3;
				break;
			}
			case 4: {
				cmd = 1;
				break;
			}
			default:
				break;
		}
		// 通知界面切换状态
		showYtDirectionIcon(cmd);
		if(mPlayerHelper.isConnected()){
			final int ytCmd = cmd;
			// Start and stop commands run on a pool thread so the 400 ms pause never blocks the
			// UI; each swipe therefore turns the head for one fixed short burst. onFinish hides
			// the icon afterwards.
			SimpleThreadPool.execute(new SimpleTask() {
				@Override
				public void doInBackground() {
					// 发送开始转动
					FunctionUtil.ptzSet(mGlass.getNo(),ytCmd, true,
							mDevice.getYtSpeed(), 0);
					SystemClock.sleep(400);
					// 发送停止转动
					FunctionUtil.ptzSet(mGlass.getNo(),ytCmd, false,
							mDevice.getYtSpeed(), 0);
				}

				@Override
				public void onFinish(boolean result) {
					hiddenYtDirectionIcon();
				}
			});
		}
	}

}
