/*
 * Drives one playback pane for a C2 device inside a multi-pane play screen. It sizes the pane,
 * binds a Glass to its channel, its device and the C2PlayHelper stored on that Glass, and forwards
 * connect, pause, resume and disconnect to that helper, which reports state back through onUpdate.
 * Touch gestures do one of three things: post EventBus messages for the activity, pan or zoom the
 * video viewport kept on the Channel, or move the pan-tilt head through JSON start and stop
 * commands sent from a worker thread. Lazily built dialogs handle password errors, a cloud storage
 * prompt and privacy-mask conflicts. bindGlass must run before any method that reads mGlass,
 * mChannel, mDevice or mPlayerHelper.
 */
package com.dratelor.xiaowei.multiplay.glass.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dratelor.AppConsts;
import com.dratelor.common.utils.MD5Util;
import com.dratelor.common.utils.MySharedPreference;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.SettingsUtil;
import com.dratelor.view.CustomDialog;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.multiplay.bean.DeviceUser;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.bean.PTZMoveStart;
import com.dratelor.xiaowei.multiplay.bean.PTZMoveStop;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.multiplay.player.BasePlayHelper;
import com.dratelor.xiaowei.multiplay.player.C2PlayHelper;
import com.dratelor.xiaowei.multiplay.ui.JVMultiPlayActivity;
import com.dratelor.xiaowei.multiplay.ui.WindowFragment;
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
import com.dratelor.xiaowei.utils.OctUtil;
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.xiaowei.utils.Url;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * C2设备播放窗口
 */
public class BaseGlassC2 extends BaseGlass implements BasePlayHelper.OnStateChangeListener, View.OnClickListener {
    private static final String TAG = "BaseGlassC2";
    protected JVMultiPlayActivity mActivity;
    protected Glass.Size mGlassSize;
    protected ViewGroup mGlassContainer;
    protected SurfaceView mGlassSurfaceView;
    protected MultiFunctionBar multiFunctionBar;
    protected WindowFragment mWindow;
    protected View m3DLocateView;
    protected C2PlayHelper mPlayerHelper;
    protected Glass mGlass;
    protected Device mDevice;
    protected Channel mChannel;
    protected String[] mConnectStateArray;
    /**
     * Glass number of the pane currently selected in the window; it is compared with
     * mGlass.getNo() to choose between the selected and the normal border.
     */
    protected int mSelectedGlassNo;
    protected boolean mSupport3DLocate;
    protected boolean supportScroll;
    protected EditText passwordET;
    protected CustomDialog editPassDialog;
    protected CustomDialog cloudRecommendBuyDialog;
    protected CustomDialog passErrorDialog;
    /**
     * When bPrivacyEnabled is true, pan-tilt moves and 3D locate are refused and a privacy dialog
     * is shown instead. The privacy dialog's action sends its negation to the device.
     */
    protected boolean bSupportPrivacyHide = false;
    protected boolean bPrivacyEnabled = false;
    protected boolean bPrivacyIng = false;
    /**
     * Border paddings in pixels, read once from dimension resources and applied whenever the
     * selection or the binding changes.
     */
    private int mSelectedDeviceBorderPadding;
    private int mDeviceBorderPadding;
    /**
     * Built on first use and then reused; only the message text changes on later shows.
     */
    private CustomDialog privacyDialog;
    private CustomDialog connectPassDialog;

    /**
     * Only wires views and sizes here. Glass, channel, device and player helper stay null until
     * bindGlass runs.
     */
    public BaseGlassC2(WindowFragment window, View view, Glass.Size glassSize, int selectedGlassNo, boolean isVisibleToUser) {
        super(view);
        mWindow = window;
        mActivity = window.getPlayActivity();
        mSelectedGlassNo = selectedGlassNo;
        this.isVisibleToUser = isVisibleToUser;
        mGlassContainer = view.findViewById(R.id.flyt_glass);
        mGlassSurfaceView = view.findViewById(R.id.sv_glass);
        // 显示窗口对应尺寸
        mGlassSize = glassSize;
        // Writes straight into the container's existing layout params, so the view must already
        // carry params from its layout.
        mGlassContainer.getLayoutParams().width = mGlassSize.width;
        mGlassContainer.getLayoutParams().height = mGlassSize.height;
        // 连接状态文字
        mConnectStateArray = view.getContext().getResources().getStringArray(R.array.c2_connect_state);
        // 初始化多功能栏
        multiFunctionBar = view.findViewById(R.id.caption);
        // The bar is resized to the same pane size and told the orientation, so its layout follows
        // the video area.
        multiFunctionBar.changeViewSize(mGlassSize.width, mGlassSize.height, mActivity.isLandScape());
        // 按模式更改字体大小
        multiFunctionBar.changeTextSize(mWindow.getGlassCount());
        // Clicks inside the bar come back to onClick, where a tap on the result view starts a
        // reconnect.
        multiFunctionBar.setListener(this);

        // 3D云台提示
        m3DLocateView = view.findViewById(R.id.play_ptz_3d_tip);

        // 边框间距
        mSelectedDeviceBorderPadding = mActivity.getResources().getDimensionPixelSize(R.dimen.selected_dev_divide_line);
        // The selected padding and the normal padding come from separate resources, so a selected
        // pane's frame can differ from the others.
        mDeviceBorderPadding = mActivity.getResources().getDimensionPixelSize(R.dimen.normal_dev_divide_line);
    }

    /**
     * 玻璃绑定通道,需要通道的连接信息和播放回调实现
     *
     * @param glass
     */
    public void bindGlass(Glass glass) {
        // The channel comes from the glass and the device from the channel's parent. Every later
        // device read depends on this chain.
        mGlass = glass;
        mChannel = mGlass.getChannel();
        mDevice = mChannel.getParent();
        // May be null when the glass has no helper yet. initPlayerHelper below creates one in that
        // case.
        mPlayerHelper = (C2PlayHelper) mGlass.getPlayHelper();
        // 调试模式下展示连接
        if (AppConsts.DEBUG_STATE) {
            StringBuffer sb = new StringBuffer();
            sb.append("C2 \u73bb\u7483" + mGlass.getNo()).append("#").append("\u901a\u9053" + mChannel.getChannel()).append("#").append(mDevice.getDeviceType()).append("#");
            sb.append(mDevice.getFullNo()).append("#").append(mDevice.getIp()).append("#");
            sb.append(mDevice.getPort()).append("#").append(mDevice.getUser()).append("#").append(mDevice.getPwd());
            multiFunctionBar.showTips(sb.toString());
        }
        multiFunctionBar.setGlass(mGlass);

        // 设置选中边框样式
        if (mWindow.getGlassCount() != 1) {
            if (mSelectedGlassNo == mGlass.getNo()) {
                mGlassContainer.setPadding(mSelectedDeviceBorderPadding,
                        mSelectedDeviceBorderPadding,
                        mSelectedDeviceBorderPadding,
                        mSelectedDeviceBorderPadding);
                mGlassContainer.setBackgroundResource(R.drawable.border_glass_pressed);
            } else {
                mGlassContainer.setPadding(mDeviceBorderPadding,
                        mDeviceBorderPadding,
                        mDeviceBorderPadding,
                        mDeviceBorderPadding);
                mGlassContainer.setBackgroundResource(R.drawable.border_glass_normal);
            }
        } else {
            mGlassContainer.setPadding(0, 0, 0, 0);
        }

        // 初始化播放并绑定
        initPlayerHelper(mGlassSurfaceView);
    }

    /**
     * Builds a new helper when none exists. Otherwise it re-points the existing one at this
     * surface and listener. In both cases the helper is written back to the glass so a later bind
     * finds it.
     */
    private void initPlayerHelper(SurfaceView surfaceView) {
        if (mPlayerHelper == null) {
            mPlayerHelper = new C2PlayHelper(surfaceView, mGlass, mWindow, BaseGlassC2.this);
        } else {
            mPlayerHelper.initSurfaceViewAndListener(surfaceView, this);
        }
        mGlass.setPlayHelper(mPlayerHelper);
    }

    /**
     * 子类独自实现
     */
    @Override
    public void onSurfaceCreated() {
    }

    /**
     * Delegates to the helper's connect with false.
     */
    @Override
    public void connect(boolean autoPlay) {
        mPlayerHelper.connect(false);
    }

    @Override
    public void resume() {
        mPlayerHelper.resume();
    }

    @Override
    public void pause() {
        // Any open privacy dialog is dismissed so it does not stay on screen for a paused pane.
        mPlayerHelper.pause();
        if (privacyDialog != null) {
            if (privacyDialog.isShowing()) {
                privacyDialog.dismiss();
            }
        }
    }

    @Override
    public void disconnect() {
        mPlayerHelper.disconnect();
    }

    @Override
    public void refresh(int what, Object attachment) {
        // An Integer attachment goes to the int overload of setCaption. Anything else, including
        // null, is cast to String, and any other type makes the cast throw ClassCastException.
        if (attachment instanceof Integer) {
            multiFunctionBar.setCaption(what, (Integer) attachment);
        } else {
            multiFunctionBar.setCaption(what, (String) attachment);
        }
    }

    @Override
    public void changeBorderColor(int glassNo) {
        // Stores the new selection, then applies the same border rule as bindGlass: a thicker
        // pressed border for the selected pane in multi-pane mode and no padding for a single
        // pane.
        mSelectedGlassNo = glassNo;

        // 设置选中边框样式
        if (mWindow.getGlassCount() != 1) {
            if (mSelectedGlassNo == mGlass.getNo()) {
                mGlassContainer.setPadding(mSelectedDeviceBorderPadding,
                        mSelectedDeviceBorderPadding,
                        mSelectedDeviceBorderPadding,
                        mSelectedDeviceBorderPadding);
                mGlassContainer.setBackgroundResource(R.drawable.border_glass_pressed);
            } else {
                mGlassContainer.setPadding(mDeviceBorderPadding,
                        mDeviceBorderPadding,
                        mDeviceBorderPadding,
                        mDeviceBorderPadding);
                mGlassContainer.setBackgroundResource(R.drawable.border_glass_normal);
            }
        } else {
            mGlassContainer.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void changeGlassSize(Glass.Size glassSize) {
        // The container, the caption bar and the player helper are all resized to the new size.
        mGlassSize = glassSize;

        mGlassContainer.getLayoutParams().width = mGlassSize.width;
        mGlassContainer.getLayoutParams().height = mGlassSize.height;
        multiFunctionBar.changeViewSize(mGlassSize.width, mGlassSize.height, mActivity.isLandScape());
        mPlayerHelper.changeSize(glassSize);

        // The 3D-locate tip is re-evaluated because its visibility depends on pane count and
        // orientation, which may have changed along with the size.
        show3DLocate();
    }

    /**
     * 状态更改监听
     *
     * @param state
     */
    @Override
    public void onUpdate(int state, Object attachment) {
        // Every helper state change is passed unchanged to update.
        update(state, attachment);
    }

    @Override
    public void handleNativeCallback(int what, int arg1, int arg2, Object attachment) {
    }

    /**
     * 手势
     *
     * @param glassNo
     * @param gestureType
     * @param scaleFactor
     * @param memo1
     * @param memo2
     */
    @Override
    public void onGesture(int glassNo, int gestureType, int scaleFactor, Point memo1, Point memo2) {
        // Starts true. Each gesture branch that must not touch the viewport either clears it or
        // returns early, so only pan and zoom reach the clamping code at the end.
        boolean needSetViewport = true;
        boolean isFullScreenNow = false; // 是否已经处于全屏模式
        // "Full screen" here means connected with the stored viewport exactly as wide as the pane,
        // that is, not zoomed in.
        if (mPlayerHelper.isConnected() && mChannel.getLastPortWidth() == mGlassSize.width) {
            isFullScreenNow = true;
        }

        // The viewport stored on the Channel is measured from the bottom edge, so touch Y values
        // below are flipped with windowH - y.
        int tempPortX = mChannel.getLastPortLeft();
        int tempPortY = mChannel.getLastPortBottom();
        int tempPortW = mChannel.getLastPortWidth();
        int tempPortH = mChannel.getLastPortHeight();

        int newPortX = tempPortX;
        int newPortY = tempPortY;
        int newPortW = tempPortW;
        int newPortH = tempPortH;

        int windowW = mGlassSize.width;
        int windowH = mGlassSize.height;

        // Only in this state do the four swipe types drive the pan-tilt head instead of panning
        // the picture.
        boolean isFullScreenAndLand = isFullScreenNow && mActivity.isLandScape(); // 全屏且横屏模式下的控制

        switch (gestureType) {
            // A double tap in landscape posts tag 3. With a single pane, portrait also posts tag
            // 7, and both orientations return. With several panes, tag 1 is posted carrying glass,
            // device and channel numbers as JSON, and the viewport is left alone.
            case 7: {// 双击
                if (mActivity.isLandScape()) {
                    MsgEvent busEvent = new MsgEvent();
                    busEvent.setMsgTag(3);
                    EventBus.getDefault().post(busEvent);
                }
                if (mWindow.getGlassCount() == 1) {
                    if (!mActivity.isLandScape()) {
                        MsgEvent busEvent = new MsgEvent();
                        busEvent.setMsgTag(7);
                        EventBus.getDefault().post(busEvent);
                    }
                    return;
                }
                MsgEvent busEvent1 = new MsgEvent();
                busEvent1.setMsgTag(1);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("glassNo", glassNo);
                    obj.put("deviceNo", mGlass.getChannel().getParent().getFullNo());
                    obj.put("channelNo", mGlass.getChannel().getChannel());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                busEvent1.setAttachment(obj.toString());
                EventBus.getDefault().post(busEvent1);
                needSetViewport = false;
                break;
            }
            // Zoom works only in landscape with a single pane; anywhere else the gesture returns.
            // It runs when the picture is already larger than the pane or scaleFactor is positive,
            // so zooming out at full size is ignored.
            case 5:
            case 6: // 缩放手势
                if (mActivity.isLandScape() && mWindow.getGlassCount() == 1) {
                    supportScroll = false;
                    if (tempPortW > windowW || scaleFactor > 0) {
                        // memo1 is scaled by the pane size. A positive factor takes the larger of
                        // the x and y ratios and a negative one the smaller, giving ratio in the
                        // growth factor (ratio + 1).
                        float xratio = (float) memo1.x / windowW;
                        float yratio = (float) memo1.y / windowH;
                        float ratio = 0.0f;
                        if (scaleFactor > 0) {
                            ratio = xratio > yratio ? xratio : yratio;
                        } else {
                            ratio = xratio < yratio ? xratio : yratio;
                        }
                        // Bias is the distance from the viewport origin to the focal point memo2.
                        // Scaling it by (ratio + 1) keeps that point under the finger. Example:
                        // pane 1000x500, viewport 0,0,1000,500, memo1 (100,0), memo2 (500,250)
                        // gives ratio 0.1 and a new viewport of -50,-25,1100,550.
                        int biasX = memo2.x - tempPortX;
                        int biasY = windowH - memo2.y - tempPortY;

                        newPortX = memo2.x - (int) (biasX * (ratio + 1));
                        newPortY = windowH - memo2.y - (int) (biasY * (ratio + 1));
                        newPortW = (int) (tempPortW * (ratio + 1));
                        newPortH = (int) (tempPortH * (ratio + 1));

                        // If the result is not larger than the pane in both dimensions, the
                        // viewport snaps back to exactly the pane at origin 0,0.
                        if (newPortW > windowW && newPortH >= windowH) {
                            // 限制最大尺寸为4000
                            if (newPortW > 4000 || newPortH > 4000) {
                                // The cap scales the previous viewport so its longer side becomes
                                // 4000 and keeps the aspect ratio. Example: 3800x1900 gives fratio
                                // of about 1.0526 and 4000x2000, and the origin is recomputed
                                // around memo2 with the same factor.
                                int tmpSrcWidth = mChannel.getLastPortWidth();
                                int tmpSrcHeight = mChannel.getLastPortHeight();
                                float fratio = 0.0f;
                                if (tmpSrcWidth > tmpSrcHeight) {
                                    fratio = (4000.0f / tmpSrcWidth);
                                    newPortW = 4000;
                                    newPortH = (int) (tmpSrcHeight * fratio);
                                } else {
                                    fratio = (4000.0f / tmpSrcHeight);
                                    newPortW = (int) (tmpSrcWidth * fratio);
                                    newPortH = 4000;
                                }
                                newPortX = memo2.x - (int) (biasX * fratio);
                                newPortY = windowH - memo2.y - (int) (biasY * fratio);
                            }
                        } else {
                            newPortW = windowW;
                            newPortH = windowH;
                            newPortX = 0;
                            newPortY = 0;
                        }
                    } else {
                        // Zooming out while already at full size changes nothing.
                        needSetViewport = false;
                    }
                } else {
                    return;
                }
                break;
            // A swipe at full size in landscape with a single pane moves the pan-tilt head. When
            // zoomed, memo1 is added to the origin to pan the picture.
            case 1:
            case 3:
                if (mActivity.isLandScape() && mWindow.getGlassCount() == 1) {
                    if (isFullScreenAndLand) {
                        sendYtCmdByDirection(gestureType);
                        needSetViewport = false;
                    } else {
                        supportScroll = isFullScreenNow;
                        newPortX = tempPortX + memo1.x;
                        newPortY = tempPortY + memo1.y;
                    }
                } else {
                    return;
                }
                break;
            // Same split as the two cases above: pan-tilt at full size, picture pan when zoomed.
            case 2:
            case 4:
                if (mActivity.isLandScape() && mWindow.getGlassCount() == 1) {
                    if (isFullScreenAndLand) {
                        sendYtCmdByDirection(gestureType);
                        needSetViewport = false;
                    } else {
                        supportScroll = false;
                        newPortX = tempPortX + memo1.x;
                        newPortY = tempPortY + memo1.y;
                    }
                } else {
                    return;
                }
                break;
            // A long press in landscape with a single pane sends a 3D locate only to OCT devices
            // that support it. In any other layout it posts tag 0 instead.
            case 8: {// 长按
                if (mActivity.isLandScape() && mWindow.getGlassCount() == 1) {
                    if (mDevice.isSupport3DLocate() && mDevice.isOctDevice()) {
                        // An enabled privacy mask blocks 3D locate. Permission 1 (shared user)
                        // gets a different message, and the dialog chooses its buttons by the same
                        // permission.
                        if (bPrivacyEnabled) {
                            if (mDevice.getPermission() == 1) {// 分享用户
                                showPrivacyDialog(R.string.share_privacy_mask_enable_use_3D);
                            } else {
                                showPrivacyDialog(R.string.privacy_mask_enable_use_3D);
                            }
                            return;
                        }
                        // Maps the touch point to offsets from the screen centre: the difference
                        // is multiplied by 2046, then integer-divided, then doubled. The
                        // horizontal offset divides by getScreenHeight and the vertical by
                        // getScreenWidth. Example: height 1080 and memo2.x 810 give 270*2046/1080
                        // = 511, then 1022.
                        int realWinWidth = mActivity.getScreenWidth();
                        int realWinHeight = mActivity.getScreenHeight();
                        int tempX = (memo2.x - realWinHeight / 2) * 2046 / realWinHeight * 2;//左右方向
                        int tempY = (realWinWidth / 2 - memo2.y) * 2046 / realWinWidth * 2;//上下方向
                        FunctionUtil.sendPtz3DLocate(mGlass.getNo(), 3, tempX, tempY, 0, 0, 0, mDevice.getUser(), mDevice.getPwd());
                    }
                    needSetViewport = false;
                } else {
                    MsgEvent busEvent = new MsgEvent();
                    busEvent.setMsgTag(0);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("glassNo", glassNo);
                        obj.put("deviceNo", mGlass.getChannel().getParent().getFullNo());
                        obj.put("channelNo", mGlass.getChannel().getChannel());
                        // multiScreen is false when more than one pane is shown and true for a
                        // single pane.
                        if (mWindow.getGlassCount() > 1) {
                            obj.put("multiScreen", false);
                        } else {
                            obj.put("multiScreen", true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    busEvent.setAttachment(obj.toString());
                    EventBus.getDefault().post(busEvent);
                    needSetViewport = false;
                }
                break;
            }
            // Unknown gesture types are ignored.
            default:
                needSetViewport = false;
                break;
        }

        // Clamps the viewport so it keeps covering the pane. A right or top edge left short of the
        // pane is pulled back to the pane's edge, and a left or bottom edge past 0 is pinned to 0.
        // Example: X 30 with width 1100 in a 1000 pane becomes 0.
        if (needSetViewport) {
            // 移动坐标
            if (newPortX + newPortW < windowW) {
                newPortX = windowW - newPortW;
            } else if (newPortX > 0) {
                newPortX = 0;
            }
            if (newPortY + newPortH < windowH) {
                newPortY = windowH - newPortH;
            } else if (newPortY > 0) {
                newPortY = 0;
            }

            // Saved on the Channel so the next gesture starts from this viewport, then pushed to
            // the native player for this glass number.
            mChannel.setLastPortLeft(newPortX);
            mChannel.setLastPortBottom(newPortY);
            mChannel.setLastPortWidth(newPortW);
            mChannel.setLastPortHeight(newPortH);
            FunctionUtil.setViewPort(mGlass.getNo(), newPortX, newPortY, newPortW, newPortH);
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Tapping the result view retries the connection.
        if (viewId == R.id.lyt_result) {
            mPlayerHelper.connect(false);
        }
    }

    @Override
    public void doInteraction(String msg) {
        try {
            // The message is a JSON object whose "type" picks the action. Unknown types do
            // nothing, and text that is not JSON is caught and printed.
            JSONObject jsonObject = new JSONObject(msg);
            String type = jsonObject.optString("type");
            jsonObject.names().length();

            switch (type) {
                case "startRecord":// 开启录像
                    String fileName = jsonObject.optString("fileName");
                    multiFunctionBar.startRecord(fileName);
                    break;
                case "stopRecord":// 停止录像
                    // Passes the channel's current recording flag so the bar can tell whether
                    // recording was really running.
                    multiFunctionBar.stopRecord(mChannel.isRecording());
                    break;
                case "resetSingleState":// 单向对讲
                    multiFunctionBar.resetSingleState();
                    break;
                case "startSingleCall":// 单向对讲
                    multiFunctionBar.startSingleCall();
                    break;
                case "resetDoubleState":// 双向对讲
                    multiFunctionBar.resetDoubleState();
                    break;
                case "startDoubleCall":// 双向对讲
                    multiFunctionBar.startDoubleCall();
                    break;
                case "dismissRecordingCalling":
                    // The channel flag is cleared first, so the following stopRecord call receives
                    // false.
                    mChannel.setRecording(false);
                    multiFunctionBar.stopRecord(mChannel.isRecording());
                    multiFunctionBar.dismissRecordingCalling();
                    MyLog.e("asdfdfsd", "Base2-dismissRecordingCalling");
                    break;
                case "switchStream":
                    multiFunctionBar.switchStreamWindow();
                    break;
                case "hiddenStream":
                    multiFunctionBar.hiddenStream();
                    break;
                case "changeWindowStopRecord":
                    MyLog.e("RecordLiuCheng", "BaseGlassC1:changeWindowStopRecord--mChannel.isRecording()=" + mChannel.isRecording());
                    // Native recording is stopped only while the channel reports it is recording,
                    // so a repeated message does nothing.
                    if (mChannel.isRecording()) {
                        FunctionUtil.stopRecord(mGlass.getNo());
                        multiFunctionBar.stopRecord(true);
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示云台方向
     *
     * @param direction
     */
    @Override
    public void showYtDirectionIcon(int direction) {
        // Thin pass-throughs to the caption bar. sendYtCmdByDirection uses them to show the arrow
        // during a pan-tilt move and hide it afterwards.
        multiFunctionBar.showYTImg(direction);
    }

    /**
     * 隐藏云台方向
     */
    @Override
    public void hiddenYtDirectionIcon() {
        multiFunctionBar.disMissYTImg();
    }

    /**
     * 报警音
     *
     * @param show
     */
    @Override
    public void showAlarmSound(boolean show) {
        multiFunctionBar.showAlarmSound(show);
    }

    protected void show3DLocate() {
        // The tip is used only with a single pane. Multi-pane calls leave its visibility
        // untouched.
        if (mWindow.getGlassCount() > 1) {
            return;
        }
        Boolean boolean3D = MySharedPreference.getBoolean("func_ptz_3d_locate", true);
        // The tip shows in landscape while the preference "func_ptz_3d_locate" is still true
        // (default true) and the device supports 3D locate.
        if (mActivity.isLandScape() && MySharedPreference.getBoolean("func_ptz_3d_locate", true)
                //是否支持3D定位
                && mDevice.isSupport3DLocate()) {
            m3DLocateView.setVisibility(View.VISIBLE);
            m3DLocateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tip hides it and stores false, so it is not shown again on later
                    // calls.
                    m3DLocateView.setVisibility(View.GONE);
                    MySharedPreference.putBoolean("func_ptz_3d_locate", false);
                }
            });

        } else {
            m3DLocateView.setVisibility(View.GONE);
        }
    }

    /**
     * 同步本地密码
     */
    protected void updateLocalDevPwd(String cloudNo, String pwd) {
        // Scans the local AP list for an entry whose GID equals the device's full number. An empty
        // or null list, or no bound device, does nothing.
        ArrayList<JVDevice> localAPs = LocalAPManager.getInstance().checkLocalAPs();
        if (localAPs == null || localAPs.isEmpty() || mDevice == null) {
            return;
        }
        for (int i = 0; i < localAPs.size(); i++) {
            // GID相同
            if (localAPs.get(i).getGid().equals(mDevice.getFullNo())) {
                // Only a differing password posts JVMessageEvent 7 with the cloud number and new
                // password. The loop stops after the first such post, and matching entries that
                // already hold the password are skipped.
                if (!localAPs.get(i).getPassword().equals(pwd)) {
                    // 更新本地密码
                    JVMessageEvent event = new JVMessageEvent(7);
                    event.setCloudNo(cloudNo);
                    event.setApPwd(pwd);
                    EventBus.getDefault().post(event);
                    break;
                }
            }
        }
    }

    /**
     * 清空设备场景图
     */
    protected void deleteScenePic() {
        // The scene picture file is named from the device's full number under SCENE_PATH.
        String scenePath = AppConsts.SCENE_PATH + mDevice.getFullNo() + ".jpg";
        File file = new File(scenePath);
        if (file.exists()) {
            file.delete();
        }

        // 更新本地缓存
        BitmapCache.getInstance().removeCacheBitmap(scenePath);
    }

    /**
     * Pass Error
     */
    protected void passErrorDialog() {
        // Shown only for a single pane. The dialog is built once and reused, and it cannot be
        // cancelled, so the user must pick edit or exit.
        if (mWindow.getGlassCount() > 1) {
            return;
        }
        if (passErrorDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.connfailed_auth_tips);
            builder.setPositiveButton(R.string.edit_now, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //修改密码
                    editPassDialog();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.exit_play, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MsgEvent busEvent = new MsgEvent();
                    busEvent.setMsgTag(5);
                    EventBus.getDefault().post(busEvent);
                    dialog.dismiss();
                }
            });
            passErrorDialog = builder.create();
            passErrorDialog.setCancelable(false);
            passErrorDialog.setCanceledOnTouchOutside(false);
        }
        passErrorDialog.show();
    }

    /**
     * 购买云存储推荐提示
     */
    protected void cloudRecommendBuyDialog() {
        // Skipped in AP mode, with several panes, or once the per-device flag "CloudTip-" plus the
        // full number is set. Otherwise it shows only when the device's getCloudStorage() returns
        // 1.
        if (mGlass.isApMode()) {
            return;
        }
        if (mWindow.getGlassCount() > 1) {
            return;
        }
        if (MySharedPreference.getBoolean("CloudTip-" + mDevice.getFullNo(), false)) {
            return;
        }
        if (1 == mGlass.getChannel().getParent().getCloudStorage()) {
            if (cloudRecommendBuyDialog == null) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
                builder.setTitle(R.string.buy_cloud);
                builder.setMessage(R.string.recommend_by_cloud_tips);
                builder.setPositiveButton(R.string.go_to_see, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons set the per-device flag, and the dialog cannot be
                        // cancelled, so the prompt appears until the user presses a button for
                        // that device.
                        MySharedPreference.putBoolean("CloudTip-" + mDevice.getFullNo(), true);
                        MySharedPreference.getBoolean("CloudTip-" + mDevice.getFullNo(), false);
                        // 打开云存储页面
                        getMyCloud();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MySharedPreference.putBoolean("CloudTip-" + mDevice.getFullNo(), true);
                        dialog.dismiss();
                    }
                });
                cloudRecommendBuyDialog = builder.create();
                cloudRecommendBuyDialog.setCancelable(false);
                cloudRecommendBuyDialog.setCanceledOnTouchOutside(false);
            }
            cloudRecommendBuyDialog.show();
        }
    }

    public void getMyCloud() {
        // Language code 1 maps to "ch" and 3 to "tw". Code 2 and every other value use "en".
        int language = ConfigUtil.getLanguage(mActivity);
        String languageStr = "en";
        switch (language) {
            case 1:
                languageStr = "ch";
                break;
            case 2:
                languageStr = "en";
                break;
            case 3:
                languageStr = "tw";
                break;
            default:
                break;
        }
        // The progress dialog opened here is dismissed in both callbacks, so it never outlives the
        // request.
        mActivity.createDialog("", true);
        WebApiImpl.getInstance().getCsMyOwn(mDevice.getFullNo(), languageStr,
                new ResponseListener<com.alibaba.fastjson.JSONObject>() {
                    @Override
                    public void onSuccess(com.alibaba.fastjson.JSONObject response) {
                        mActivity.dismissDialog();
                        // The web page opens the server's "goToUrl" with the Url.appendSid()
                        // suffix appended, passed as the "linkUrl" extra.
                        String cloudUrl = response.getString("goToUrl");
                        MyLog.e("getMyCloud", "cloudUrl=" + cloudUrl);
                        Intent intent = new Intent(mActivity,
                                JVWebViewActivity.class);
                        intent.putExtra("linkUrl", cloudUrl + Url.appendSid());
                        mActivity.startActivity(intent);
                    }

                    @Override
                    public void onError(RequestError error) {
                        mActivity.dismissDialog();
                        // On failure the user sees a generic server error toast, and the error
                        // code and message are only logged.
                        ToastUtil.show(mActivity, R.string.error_customize_server);
                        MyLog.e("getMyCloud", "getMyCloud,errorcode=" + error.errcode + ",errormsg=" + error.errmsg);

                    }
                });
    }

    /**
     * 密码错误弹框，有修改入口且密码需按规则
     */
    protected void editPassDialog() {
        // The dialog is kept in editPassDialog and its password field in passwordET.
        // editConnectPassDialog keeps its own dialog and field.
        if (editPassDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout twoline_edit = (LinearLayout) inflater.inflate(
                    R.layout.dialog_twoline_edit, null);
            TextView textview1 = (TextView) twoline_edit.findViewById(R.id.textview1);
            TextView textview2 = (TextView) twoline_edit.findViewById(R.id.textview2);
            textview1.setText(R.string.username);
            textview2.setText(R.string.password);
            EditText nameET = (EditText) twoline_edit.findViewById(R.id.edittext1);// 只是显示用户名
            passwordET = (EditText) twoline_edit.findViewById(R.id.edittext2);
            nameET.setText(mDevice.getUser()); // 显示用户名
            nameET.setEnabled(false);
            passwordET.setText(mDevice.getPwd()); // 密码输入

            // The password field masks its text.
            passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordET.addTextChangedListener(new TextWatcher() {
                int start = 0;
                int end = 0;

                @Override
                public void onTextChanged(CharSequence s, int mStart, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        start = passwordET.getSelectionStart();
                        end = passwordET.getSelectionEnd();
                        // 校验密码格式
                        if (!RegularUtil.checkDevPwd(passwordET.getText()
                                .toString()) && start > 0) {
                            ToastUtil.show(mActivity,
                                    R.string.dev_admin_user_pwd_error);
                            s.delete(start - 1, end);
                            int tempSelection = Math.min(start - 1, passwordET.getText().length());
                            passwordET.setText(s);
                            passwordET.setSelection(tempSelection);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setTitle(R.string.mydev_modify_title);
            builder.setContentView(twoline_edit);
            builder.setNegativeButton(R.string.exit_play,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MsgEvent busEvent = new MsgEvent();
                            busEvent.setMsgTag(5);
                            EventBus.getDefault().post(busEvent);
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.save,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // An empty password and one failing checkDevPwd each only show a toast
                            // and leave the dialog open. dismiss is reached only after the change
                            // request is sent.
                            if (""
                                    .equalsIgnoreCase(passwordET.getText().toString())) {
                                ToastUtil.show(mActivity, R.string.password_null);
                            } else if (!RegularUtil.checkDevPwd(passwordET.getText()
                                    .toString())) {
                                ToastUtil.show(mActivity,
                                        R.string.dev_admin_user_pwd_error);
                            } else {
                                mActivity.createDialog("", false);

                                // The new admin password is sent for this glass number. The
                                // device's current user and stored password are passed as the
                                // credentials for the request.
                                SettingsUtil.modifyAdminPassword(
                                        mGlass.getNo(),
                                        3,
                                        passwordET.getText().toString(),
                                        null,
                                        0,
                                        mDevice.getUser(),
                                        mDevice.getPwd(),
                                        null);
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

    /**
     * 连接密码错误时重新输入密码的弹框
     */
    public void editConnectPassDialog() {
        // Separate from editPassDialog: its local passwordET shadows the field, and it does not
        // send a change request. On save it replaces the stored credentials and reconnects.
        if (mWindow.getGlassCount() > 1) {
            return;
        }
        if (connectPassDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout twoline_edit = (LinearLayout) inflater.inflate(
                    R.layout.dialog_twoline_edit, null);
            TextView textview1 = (TextView) twoline_edit.findViewById(R.id.textview1);
            TextView textview2 = (TextView) twoline_edit.findViewById(R.id.textview2);
            textview1.setText(R.string.username);
            textview2.setText(R.string.password);
            EditText nameET = (EditText) twoline_edit.findViewById(R.id.edittext1);// 只是显示用户名
            final EditText passwordET = (EditText) twoline_edit.findViewById(R.id.edittext2);
            nameET.setText(mDevice.getUser()); // 显示用户名
            nameET.setEnabled(false);
            passwordET.setText(mDevice.getPwd()); // 密码输入
            passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            builder.setTitle(R.string.add_dev_password);
            builder.setContentView(twoline_edit);
            builder.setNegativeButton(R.string.exit_play,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MsgEvent busEvent = new MsgEvent();
                            busEvent.setMsgTag(5);
                            EventBus.getDefault().post(busEvent);
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.save,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Same validation as the edit dialog. A valid entry sets the user to
                            // "admin" and the typed password, then calls connect.
                            if ("".equalsIgnoreCase(passwordET.getText().toString())) {
                                ToastUtil.show(mActivity, R.string.password_null);
                            } else if (!RegularUtil.checkDevPwd(passwordET.getText()
                                    .toString())) {
                                ToastUtil.show(mActivity, R.string.dev_admin_user_pwd_error);
                            } else {
                                mDevice.setUser("admin");
                                mDevice.setPwd(passwordET.getText().toString());
                                connect(false);
                                dialog.dismiss();
                            }
                        }
                    });
            connectPassDialog = builder.create();
        }
        connectPassDialog.show();
    }

    /**
     * 隐私保护提示
     */
    protected void showPrivacyDialog(int resId) {
        // The buttons are chosen by the share permission when the dialog is first built. Later
        // calls reuse that dialog and only replace the message through setCustomMessage.
        if (privacyDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            if (mDevice.getPermission() == 1) { // 分享用户
                builder.setTitle("")
                        .setTextScroll(false)
                        .setTextGravity(Gravity.CENTER)
                        .setMessage(resId)
                        .setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                builder.setTitle("")
                        .setTextScroll(false)
                        .setTextGravity(Gravity.CENTER)
                        .setMessage(resId)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.use_ptz, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends the negation of bPrivacyEnabled as read at click time, so
                                // with the mask on, this turns it off before pan-tilt can be used.
                                SettingsUtil.octSetPrivacyMask(mGlass.getNo(), 0,
                                        !bPrivacyEnabled, mDevice.getUser(), mDevice.getPwd());
                                dialog.dismiss();
                            }
                        });
            }
            privacyDialog = builder.create();
        }
        privacyDialog.setCustomMessage(resId);
        privacyDialog.show();
    }

    public void sendYtCmdByDirection(int direction) {
        // An enabled privacy mask blocks every move and shows the matching shared-user or owner
        // message instead.
        if (bPrivacyEnabled) {
            if (mDevice.getPermission() == 1) { // 分享用户
                showPrivacyDialog(R.string.share_privacy_mask_enable_use_ptz);
            } else {
                showPrivacyDialog(R.string.privacy_mask_enable_use_ptz);
            }
            return;
        }
        int mSpeed = mDevice.getYtSpeed();

        int hSpeed = 0;// 左右
        int vSpeed = 0;// 上下
        // Gesture 1 gives negative pan speed and icon 4, 2 gives negative tilt and icon 2, 3 gives
        // positive pan and icon 3, and 4 gives positive tilt and icon 1. Any other value gives
        // zero speeds and icon 0.
        switch (direction) {
            case 1:
                hSpeed = -mSpeed;
                direction = 4;
                break;
            case 2:
                vSpeed = -mSpeed;
                direction = 2;
                break;
            case 3:
                hSpeed = mSpeed;
                direction = 3;
                break;
            case 4:
                vSpeed = mSpeed;
                direction = 1;
                break;
            default:
                direction = 0;
                break;
        }
        showYtDirectionIcon(direction);
        // The arrow icon is shown first. The move itself is sent only while connected.
        if (mPlayerHelper.isConnected()) {
            // The speeds are copied into locals because the anonymous task can only capture
            // effectively final values.
            int finalMLeft = hSpeed;
            int finalMUp = vSpeed;
            SimpleThreadPool.execute(new SimpleTask() {
                @Override
                public void doInBackground() {
                    // On the worker thread: start moving on the zero-based channel, wait 400 ms,
                    // then stop. Each swipe therefore gives a short fixed-length move, and
                    // onFinish hides the arrow.
                    ptzMoveStart(mGlass.getNo(), mChannel.getChannel() - 1, finalMLeft, finalMUp, 0);
                    SystemClock.sleep(400);
                    ptzMoveStop(mGlass.getNo(), mChannel.getChannel() - 1);
                }

                @Override
                public void onFinish(boolean taskStatus) {
                    hiddenYtDirectionIcon();
                }
            });
        }
    }

    /**
     * Builds a "ptz_move_start" request with the channel and speeds, serializes it with fastjson
     * and sends it to this glass through octRemoteConfig.
     */
    private void ptzMoveStart(int gressNo, int chn, int panLeft, int tiltUp, int zoomIn) {
        PTZMoveStart start = new PTZMoveStart();
        start.setMethod("ptz_move_start");
        PTZMoveStart.PtzParam param = new PTZMoveStart.PtzParam();
        param.setChannelid(chn);
        param.setPanLeft(panLeft);
        param.setTiltUp(tiltUp);
        param.setZoomIn(zoomIn);
        start.setParam(param);
        DeviceUser user = new DeviceUser();
        user.setName(mDevice.getUser());
        // The digest is the MD5 of user, method name and password concatenated in that order. For
        // example, user "admin" and password "p" hash "adminptz_move_startp".
        String s = MD5Util.encrypt(TextUtils.concat(mDevice.getUser(), "ptz_move_start", mDevice.getPwd()).toString());
        user.setDigest(s);
        start.setUser(user);
        // Empty error and result objects are set, so these keys appear in the JSON as empty
        // objects.
        start.setError(new Object());
        start.setResult(new Object());
        String jsonString = JSON.toJSONString(start);
        OctUtil.octRemoteConfig(gressNo, jsonString);
    }

    /**
     * Same request shape as ptzMoveStart, but with method "ptz_move_stop", only the channel as
     * parameter, and no error or result fields.
     */
    private void ptzMoveStop(int gressNo, int chn) {
        PTZMoveStop stop = new PTZMoveStop();
        stop.setMethod("ptz_move_stop");
        PTZMoveStop.PtzStopParam param = new PTZMoveStop.PtzStopParam();
        param.setChannelid(chn);
        stop.setParam(param);
        DeviceUser user = new DeviceUser();
        user.setName(mDevice.getUser());
        user.setDigest(MD5Util.encrypt(TextUtils.concat(mDevice.getUser(), "ptz_move_stop", mDevice.getPwd()).toString()));
        stop.setUser(user);
        String jsonString = JSON.toJSONString(stop);
        OctUtil.octRemoteConfig(gressNo, jsonString);
    }


    /**
     * 修改设备回调
     */
    public ResponseListener modifiedListener = new ResponseListener<Object>() {
        @Override
        public void onSuccess(Object response) {
            mActivity.dismissDialog();
            ToastUtil.show(mActivity, R.string.mydev_modify_success);

            // 从服务器刷新设备信息
            JVDeviceGroupManager.getInstance().refreshDevInfos(false,
                    JVDeviceGroupManager.getInstance().getGroupId(mDevice.getFullNo()));
        }

        @Override
        public void onError(RequestError error) {
            mActivity.dismissDialog();
            String errorMsg = mActivity
                    .getResources().getString(
                            R.string.mydev_modify_error);
            ToastUtil.show(mActivity, errorMsg + ":"
                    + error.errmsg);
        }
    };
}
