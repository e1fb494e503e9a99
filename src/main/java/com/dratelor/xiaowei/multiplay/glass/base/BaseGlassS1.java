/*
 * Binds one split-screen video window to a channel of a device, plays it through an S1PlayHelper
 * drawing onto this window's SurfaceView, and turns touch gestures into viewport changes, pan-tilt
 * commands or EventBus messages. The constructor sizes the container and caption bar. bindGlass
 * must run before any playback, gesture or dialog method, because those read the glass, channel,
 * device and helper fields it sets. The zoom viewport lives on the Channel as last left, bottom,
 * width and height; every pan or pinch reads it, clamps it to the window and writes it back before
 * pushing it to FunctionUtil.setViewPort. The password, password-error and cloud-recommendation
 * dialogs are built lazily and cached, and their entry points return early when more than one
 * window is shown (getMyCloud excepted). The three password editors share one editPassDialog
 * field.
 */
package com.dratelor.xiaowei.multiplay.glass.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.InputType;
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
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.bean.JVDevice;
import com.dratelor.xiaowei.event.JVMessageEvent;
import com.dratelor.xiaowei.multiplay.bean.Glass;
import com.dratelor.xiaowei.multiplay.event.MsgEvent;
import com.dratelor.xiaowei.multiplay.player.BasePlayHelper;
import com.dratelor.xiaowei.multiplay.player.S1PlayHelper;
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
import com.dratelor.xiaowei.utils.RegularUtil;
import com.dratelor.xiaowei.utils.Url;
import com.dratelor.xiaowei.web.JVWebViewActivity;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放基类
 */
public class BaseGlassS1 extends BaseGlass implements BasePlayHelper.OnStateChangeListener, View.OnClickListener {

    /**
     * Window model, its channel and that channel's parent device. All three are null until
     * bindGlass runs, and nearly every other method dereferences them.
     */
    protected Glass mGlass;
    protected Channel mChannel;
    protected Device mDevice;
    /**
     * 是否需要提交修改的密码到服务器
     */
    protected boolean updatePwd2Server = false;

    /**
     * 是否是第一帧到来
     */
    protected boolean isFirstIFrame = true;

    /**
     * 修改密码提交到服务器的回调
     */
    protected ResponseListener modifiedListener = new ResponseListener() {
        // Closes the progress dialog and shows a toast, then asks the group manager to refresh
        // device info for the group that holds this device's full number.
        @Override
        public void onSuccess(Object o) {
            mActivity.dismissDialog();
            MyLog.e("ModifyPwd", "update_to_server_success");
            ToastUtil.show(mActivity, R.string.mydev_modify_success);
            JVDeviceGroupManager.getInstance().refreshDevInfos(false,
                    JVDeviceGroupManager.getInstance().getGroupId(mDevice.getFullNo()));
        }

        // Shows the localized failure text followed by ":" and the server's errmsg.
        @Override
        public void onError(RequestError error) {
            mActivity.dismissDialog();
            MyLog.e("ModifyPwd", "update_to_server_failed");
            String errorTip = mActivity.getResources().getString(R.string.mydev_modify_error);
            ToastUtil.show(mActivity, errorTip + ":" + error.errmsg);
        }
    };
    /**
     * Render target handed to the play helper. The constructor makes it transparent and gives it
     * media-overlay z-order.
     */
    protected SurfaceView mGlassSurfaceView;
    /**
     * 中央容器
     */
    protected ViewGroup mGlassContainer;
    /**
     * 画面尺寸
     */
    protected Glass.Size mGlassSize;

    /**
     * 连接状态
     */
    protected String[] mConnectStateArray;
    /**
     * 顶部菜单栏
     */
    protected MultiFunctionBar multiFunctionBar;
    /**
     * 播放活动
     */
    protected JVMultiPlayActivity mActivity;
    /**
     * 分屏窗口
     */
    protected WindowFragment mWindow;

    /**
     * 当前选中的窗口号
     */
    protected int mSelectedGlassNo;


    /**
     * Border padding in pixels for an unselected window in multi-window layout. It is fixed at 1
     * in the constructor and does not scale with density.
     */
    private int mDeviceBorderPadding;

    /**
     * Border padding for the selected window, read from a dimension resource so it scales with the
     * screen.
     */
    private int mSelectedDeviceBorderPadding;

    /**
     * Taken from the Glass in bindGlass, or created there when the glass has none, and then stored
     * back on the Glass so a later rebind reuses the same helper object.
     */
    protected S1PlayHelper mPlayerHelper;

    /**
     * Only sets up views here; no glass is bound yet, so bindGlass has to follow before playback
     * or gestures.
     */
    public BaseGlassS1(WindowFragment windowFragment, View view, Glass.Size size, int selectedGlassNo, boolean visibleToUser) {
        super(view);
        this.mWindow = windowFragment;
        this.mActivity = windowFragment.getPlayActivity();
        this.mGlassSize = size;
        this.mSelectedGlassNo = selectedGlassNo;
        this.isVisibleToUser = visibleToUser;
        mGlassContainer = view.findViewById(R.id.flyt_glass);
        mGlassSurfaceView = view.findViewById(R.id.sv_glass);
        // A transparent format plus media-overlay z-order layers this surface above a regular
        // SurfaceView in the same window, but still behind the window's own views.
        mGlassSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        mGlassSurfaceView.setZOrderMediaOverlay(true);
        // Edits the existing LayoutParams object in place so the container takes the exact pixel
        // size of this window's cell.
        mGlassContainer.getLayoutParams().width = size.width;
        mGlassContainer.getLayoutParams().height = size.height;
        mConnectStateArray = view.getContext().getResources().getStringArray(R.array.rtmp_connect_state);
        multiFunctionBar = view.findViewById(R.id.caption);
        // The caption bar lays itself out from the window size and orientation, and its text size
        // from how many windows are on screen.
        multiFunctionBar.changeViewSize(size.width, size.height, mActivity.isLandScape());
        multiFunctionBar.changeTextSize(mWindow.getGlassCount());
        multiFunctionBar.setListener(this);
        // Looked up once here and only toggled later by show3DLocate.
        m3DLocateView = view.findViewById(R.id.play_ptz_3d_tip);
        /**
         * 设置设备边框像素
         */
        mSelectedDeviceBorderPadding = mActivity.getResources().getDimensionPixelSize(R.dimen.selected_dev_divide_line);
        mDeviceBorderPadding = 1;
    }

    /**
     * 绑定设备
     *
     * @param glass
     */
    public void bindGlass(Glass glass) {
        // Caches the glass, channel and device, styles the border, then attaches the helper to
        // this window's surface.
        this.mGlass = glass;
        this.mChannel = glass.getChannel();
        this.mDevice = mChannel.getParent();
        // 初始化播放器助手
        mPlayerHelper = (S1PlayHelper) glass.getPlayHelper();

        // In debug builds the caption shows glass number, channel, device type, full number, user
        // and password, joined with '#'.
        if (AppConsts.DEBUG_STATE) {
            StringBuffer strBuffer = new StringBuffer();
            strBuffer.append("S1 玻璃" + mGlass.getNo())
                    .append("#")
                    .append("通道" + mChannel.getChannel())
                    .append("#" + mDevice.getDeviceType())
                    .append("#" + mDevice.getFullNo())
                    .append("#" + mDevice.getUser())
                    .append("#" + mDevice.getPwd());
            multiFunctionBar.showTips(strBuffer.toString());
        }
        multiFunctionBar.setGlass(mGlass);

        // Borders exist only in multi-window layout: the selected window gets the dimension
        // padding and pressed drawable, the others 1 px and the normal drawable. A single window
        // gets zero padding so the video fills the container; its background is left as it was.
        if (mWindow.getGlassCount() != 1) {// 多个窗口
            if (mSelectedGlassNo == mGlass.getNo()) {// 被选择
                mGlassContainer.setPadding(mSelectedDeviceBorderPadding, mSelectedDeviceBorderPadding, mSelectedDeviceBorderPadding, mSelectedDeviceBorderPadding);
                mGlassContainer.setBackgroundResource(R.drawable.border_glass_pressed);
            } else {
                mGlassContainer.setPadding(mDeviceBorderPadding, mDeviceBorderPadding, mDeviceBorderPadding, mDeviceBorderPadding);
                mGlassContainer.setBackgroundResource(R.drawable.border_glass_normal);
            }
        } else {
            mGlassContainer.setPadding(0, 0, 0, 0);
        }

        // Must come after mGlass is set, because initPlayerHelper passes the glass to a new helper
        // and stores the helper back on it.
        initPlayerHelper(mGlassSurfaceView);
    }

    /**
     * 初始化播放器助手
     */
    private void initPlayerHelper(SurfaceView surfaceView) {
        // A glass without a helper gets a new one tied to this surface. An existing helper is
        // re-pointed at this surface and at this object as listener. In both cases the glass keeps
        // the reference for the next bind.
        if (mPlayerHelper == null) {
            mPlayerHelper = new S1PlayHelper(surfaceView, mGlass, this);
        } else {
            mPlayerHelper.initSurfaceViewAndListener(surfaceView, this);
        }
        mGlass.setPlayHelper(mPlayerHelper);
    }

    @Override
    public void onSurfaceCreated() {

    }

    @Override
    public void connect(boolean manual) {
        // Both this and a click on the caption's result area reach the helper with the argument
        // false.
        mPlayerHelper.connect(false);
    }

    @Override
    public void resume() {
        mPlayerHelper.resume();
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
    public void refresh(int position, Object data) {
        // Integer data goes to the int overload of setCaption, anything else is cast to String. A
        // null reaches the String overload, because null fails instanceof; any other type throws
        // ClassCastException.
        if (data instanceof Integer) {
            multiFunctionBar.setCaption(position, ((Integer) data).intValue());
        } else {
            multiFunctionBar.setCaption(position, (String) data);
        }
    }

    @Override
    public void handleNativeCallback(int p2pMsgType, int msgParam, int what, Object data) {

    }

    @Override
    public void changeBorderColor(int selectedNo) {
        // Stores the new selection first so later binds see it. The border rule is the same as in
        // bindGlass.
        this.mSelectedGlassNo = selectedNo;
        if (mWindow.getGlassCount() != 1) {//多画面才有边框
            if (mSelectedGlassNo == mGlass.getNo()) {
                mGlassContainer.setPadding(mSelectedDeviceBorderPadding, mSelectedDeviceBorderPadding, mSelectedDeviceBorderPadding, mSelectedDeviceBorderPadding);
                mGlassContainer.setBackgroundResource(R.drawable.border_glass_pressed);
            } else {
                mGlassContainer.setPadding(mDeviceBorderPadding, mDeviceBorderPadding, mDeviceBorderPadding, mDeviceBorderPadding);
                mGlassContainer.setBackgroundResource(R.drawable.border_glass_normal);
            }

        } else {
            mGlassContainer.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void changeGlassSize(Glass.Size size) {
        // The channel's viewport is not reset here. The 3D tip is re-evaluated because
        // show3DLocate depends on orientation and window count.
        this.mGlassSize = size;
        mGlassContainer.getLayoutParams().width = size.width;
        mGlassContainer.getLayoutParams().height = size.height;
        multiFunctionBar.changeViewSize(size.width, size.height, mActivity.isLandScape());
        mPlayerHelper.changeSize(size);
        show3DLocate();
    }

    @Override
    public void onUpdate(int what, Object data) {
        // Forwards helper state changes to update, inherited from BaseGlass.
        this.update(what, data);
    }

    @Override
    public void onGesture(int glassNo, int gesture, int zoomOut, Point downPoint, Point upPoint) {
        // Gestures start from the channel's stored viewport. The final block clamps the result and
        // saves it, unless a branch clears needUpdatePort or returns.
        boolean portZooming = false; //端口是否为预览窗口的原始宽度
        /**
         * 已连接且端口宽度等于预览窗口宽度时为 true：
         *   横屏时滑动发送云台命令，否则滑动移动端口
         */
        portZooming = mPlayerHelper.isConnected()
                && mChannel.getLastPortWidth() == mGlassSize.width;
        // The window size is the reference frame. Viewport offsets and sizes use the same pixel
        // units, the pinch branch never leaves the viewport smaller than the window, and the final
        // clamp never leaves a gap at its edges.
        int portBorderWidth = mGlassSize.width;
        int portBorderHeight = mGlassSize.height;
        int portLeft = mChannel.getLastPortLeft(); //端口左边距
        int portBottom = mChannel.getLastPortBottom(); //端口下边距
        int portWidth = mChannel.getLastPortWidth(); //端口宽
        int portHeight = mChannel.getLastPortHeight(); //端口高
        // Swipes become pan-tilt commands only in landscape while the picture is unzoomed;
        // otherwise they pan the zoomed viewport.
        boolean ytEnable = portZooming && mActivity.isLandScape();
        boolean needUpdatePort = true; //端口是否需要用新值更新
        switch (gesture) {
            // Cases 1/3 and 2/4 differ only in supportScroll: 1/3 copy portZooming into it, 2/4
            // clear it. Both return with no change unless in landscape with a single window.
            case 1:
            case 3:
                if (!mActivity.isLandScape()) {
                    return;
                }
                if (mWindow.getGlassCount() != 1) {
                    return;
                }
                // The unzoomed picture has nothing to pan, so the swipe drives the camera and the
                // viewport stays as stored.
                if (ytEnable) {
                    streamSendYtCmdByDirection(gesture);
                    needUpdatePort = false;
                } else {
                    supportScroll = portZooming;
                    // downPoint's x and y are added to the left and bottom offsets; the final
                    // clamp pulls them back if the picture would leave the window.
                    portLeft = portLeft + downPoint.x;
                    portBottom = portBottom + downPoint.y;
                }
                break;
            case 2:
            case 4:
                if (!mActivity.isLandScape()) {
                    return;
                }
                if (mWindow.getGlassCount() != 1) {
                    return;
                }
                if (ytEnable) {
                    streamSendYtCmdByDirection(gesture);
                    needUpdatePort = false;
                } else {
                    supportScroll = false;
                    portLeft = portLeft + downPoint.x;
                    portBottom = portBottom + downPoint.y;
                }
                break;
            case 5:
            case 6:
                // Pinch is handled only in landscape with a single window; anywhere else the
                // method returns without touching the viewport.
                if (mActivity.isLandScape() && mWindow.getGlassCount() == 1) {
                    supportScroll = false;
                    //如果 双指缩小 宽度已经不大于 预览宽度，则不处理端口号
                    if (portWidth <= portBorderWidth && zoomOut <= 0) {
                        // Pinching in at window width or smaller would shrink below the window, so
                        // it is ignored.
                        needUpdatePort = false;
                        break;
                    }
                    //如果按滑动的比例计算
                    float scaleX = (float) downPoint.x / portBorderWidth;
                    // The larger ratio is used when zoomOut is positive, the smaller otherwise.
                    // Example: window 1000x500, downPoint (200,50), zoomOut 1 gives scaleX 0.2,
                    // scaleY 0.1, scale 0.2.
                    float scaleY = (float) downPoint.y / portBorderHeight;
                    //按水平缩放还是垂直缩放
                    float scale = zoomOut > 0 ? (scaleX > scaleY ? scaleX : scaleY) : (scaleX < scaleY ? scaleX : scaleY);
                    //画面x轴偏移
                    float dx = upPoint.x - portLeft;
                    //画面y轴偏移
                    float dy = portBorderHeight - upPoint.y - portBottom;
                    // Scales the offsets about the pinch point so the pixel under upPoint stays
                    // put. Continuing the example with the viewport at 0,0 and size 1000x500,
                    // upPoint (500,250): dx 500 and dy 250 give left 500-600 = -100, bottom
                    // 250-300 = -50, size 1200x600. The point then sits at (500+100)/1200 = 0.5 of
                    // the width, as before.
                    portLeft = upPoint.x - (int) (dx * (1 + scale));
                    portBottom = (portBorderHeight - upPoint.y) - (int) (dy * (1 + scale));
                    portWidth = (int) (portWidth * (1 + scale));
                    portHeight = (int) (portHeight * (1 + scale));
                    // Shrinking to the window size or below snaps back to exactly the window at
                    // offset 0,0. Width is compared with <= and height with <.
                    if (portWidth <= portBorderWidth || portHeight < portBorderHeight) {
                        // 缩小到预览尺寸以下时还原为预览尺寸
                        portWidth = portBorderWidth;
                        portHeight = portBorderHeight;
                        portLeft = portBottom = 0;
                    } else {
                        // 端口宽高最大为4000，超出时按上次端口的比例限制到4000
                        if (portWidth > 4000 || portHeight > 4000) {
                            portWidth = mChannel.getLastPortWidth();
                            portHeight = mChannel.getLastPortHeight();
                            //获取 端口的和预览的端口的缩放等比例 次比例用于新的偏移
                            float scaleRatio = 0;
                            if (portWidth > portHeight) {
                                scaleRatio = 4000f / portWidth;
                                portWidth = 4000;
                                portHeight = (int) (portHeight * scaleRatio);
                            } else {
                                scaleRatio = 4000f / portHeight;
                                portWidth = (int) (portWidth * scaleRatio);
                                portHeight = 4000;
                            }
                            // Offsets are rescaled about the pinch point with the same ratio as
                            // the capped size.
                            portLeft = upPoint.x - (int) (dx * scaleRatio);
                            portBottom = portBorderHeight - upPoint.y - (int) (dy * scaleRatio);
                        }
                    }
                } else {
                    return;
                }
                break;
            case 7:
                //全屏状态下手动关闭遮挡层
                if (mActivity.isLandScape()) {
                    // In landscape, tag 3 is posted first; it is sent even when the single-window
                    // landscape path below then returns.
                    MsgEvent closeEvent = new MsgEvent();
                    closeEvent.setMsgTag(3);
                    EventBus.getDefault().post(closeEvent);
                }
                // A single window posts tag 7 only in portrait. Multi-window layout posts tag 1
                // with the gesture's glassNo argument, not mGlass.getNo(), plus device full number
                // and channel.
                if (mWindow.getGlassCount() == 1) {//单画面的时候可以操作
                    if (!mActivity.isLandScape()) {//竖屏就是全屏
                        MsgEvent event = new MsgEvent();
                        event.setMsgTag(7);
                        EventBus.getDefault().post(event);
                    } else {
                        return;
                    }
                } else {
                    MsgEvent event = new MsgEvent();
                    event.setMsgTag(1);
                    JSONObject object = new JSONObject();
                    try {
                        object.put("glassNo", glassNo);
                        object.put("deviceNo", mGlass.getChannel().getParent().getFullNo());
                        object.put("channelNo", mGlass.getChannel().getChannel());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    event.setAttachment(object.toString());
                    EventBus.getDefault().post(event);
                }
                needUpdatePort = false;
                break;
            case 8:
                if (mActivity.isLandScape() && mWindow.getGlassCount() == 1) {
                    // The touch point is mapped to a signed offset from the screen centre in
                    // integer arithmetic: x against half of getScreenHeight, y against half of
                    // getScreenWidth with its sign flipped. Example: h 1080 and upPoint.x 810 give
                    // 270*2046/1080 = 511, times 2 = 1022. A point half the reference size away
                    // maps to 2046.
                    if (mDevice.isSupport3DLocate()) {//云台支持3D定位
                        int w = mActivity.getScreenWidth();
                        int h = mActivity.getScreenHeight();
                        int newX = (upPoint.x - h / 2) * 2046 / h * 2;
                        int newY = (w / 2 - upPoint.y) * 2046 / w * 2;
                        FunctionUtil.sendPtz3DLocate(mGlass.getNo(), 1, newX, newY, 0, 0, 0, null, null);
                    }
                    needUpdatePort = false;
                } else {//不走云台
                    // This branch also runs for portrait with one window. multiScreen is put as
                    // false with several windows and true otherwise.
                    MsgEvent msgEvent = new MsgEvent();
                    msgEvent.setMsgTag(0);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("glassNo", glassNo);
                        jsonObject.put("deviceNo", mGlass.getChannel().getParent().getFullNo());
                        jsonObject.put("channelNo", mGlass.getChannel().getChannel());
                        if (mWindow.getGlassCount() > 1) {
                            //多画面
                            jsonObject.put("multiScreen", false);
                        } else {
                            //单画面
                            jsonObject.put("multiScreen", true);
                        }
                    } catch (JSONException e) {
                    }
                    msgEvent.setAttachment(jsonObject.toString());
                    EventBus.getDefault().post(msgEvent);
                    needUpdatePort = false;
                }
                break;
            default:
                // Unknown gesture codes leave the viewport as stored.
                needUpdatePort = false;
                break;
        }
        /**
         * 需要更新端口值时
         */
        if (needUpdatePort) {
            //如果超出预览界面，需要还原到一边的邻边
            //x轴右边界小于预览窗口的宽
            if (portLeft + portWidth < portBorderWidth) {
                // If the right edge falls inside the window, the viewport shifts so its right edge
                // meets the window's. Otherwise a positive left offset is pinned to 0. Example:
                // width 1200, window 1000, left -300 gives 900 < 1000, so left becomes -200.
                portLeft = portBorderWidth - portWidth;
            } else if (portLeft > 0) {
                portLeft = 0;
            }
            //y轴下边距 小于 预览窗口的高
            if (portBottom + portHeight < portBorderHeight) {
                // The same rule applied vertically to bottom and height.
                portBottom = portBorderHeight - portHeight;
            } else if (portBottom > 0) {
                portBottom = 0;
            }
            // Persisted on the channel so the next gesture starts from here, then applied to this
            // glass number's render viewport.
            mChannel.setLastPortLeft(portLeft);
            mChannel.setLastPortBottom(portBottom);
            mChannel.setLastPortWidth(portWidth);
            mChannel.setLastPortHeight(portHeight);
            FunctionUtil.setViewPort(mGlass.getNo(), portLeft, portBottom, portWidth, portHeight);
        }

    }

    @Override
    public void onClick(View view) {
        // Only the result area's id triggers a reconnect; other views routed here are ignored.
        switch (view.getId()) {
            case R.id.lyt_result:
                this.connect(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void doInteraction(String data) {
        try {
            // "type" is read with optString, which returns an empty string when the key is
            // missing, so the switch never sees null. Unknown types fall through and are ignored.
            // Malformed JSON is only logged.
            JSONObject jsonObject = new JSONObject(data);
            String type = jsonObject.optString("type");
            String fileName = null;
            jsonObject.names().length();
            switch (type) {
                case "dismissRecordingCalling":
                    // Clears the recording flag before calling stopRecord, so the bar is always
                    // told false.
                    mChannel.setRecording(false);
                    multiFunctionBar.stopRecord(mChannel.isRecording());
                    multiFunctionBar.dismissRecordingCalling();
                    break;
                case "switchStream":
                    multiFunctionBar.switchStreamWindow();
                    break;
                case "startSingleCall":
                    multiFunctionBar.startSingleCall();
                    break;
                case "resetSingleState":
                    multiFunctionBar.resetSingleState();
                    break;
                case "startDoubleCall":
                    multiFunctionBar.startDoubleCall();
                    break;
                case "resetDoubleState":
                    multiFunctionBar.resetDoubleState();
                    break;
                case "startRecord":
                    // An empty string is passed when the message has no fileName.
                    fileName = jsonObject.optString("fileName");
                    multiFunctionBar.startRecord(fileName);
                    break;
                case "stopRecord":
                    multiFunctionBar.stopRecord(mChannel.isRecording());
                    break;
                case "changeWindowStopRecord":
                    // Native recording for this glass is stopped only when the channel says it is
                    // recording.
                    if (mChannel.isRecording()) {
                        FunctionUtil.stopRecord(mGlass.getNo());
                        multiFunctionBar.stopRecord(true);
                    }
                    break;
                case "hiddenStream":
                    multiFunctionBar.hiddenStream();
                    break;
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showYtDirectionIcon(int direction) {
        // streamSendYtCmdByDirection calls this with the mapped command value, not the raw gesture
        // code.
        multiFunctionBar.showYTImg(direction);
    }

    @Override
    public void hiddenYtDirectionIcon() {
        multiFunctionBar.disMissYTImg();
    }

    @Override
    public void showAlarmSound(boolean show) {
        multiFunctionBar.showAlarmSound(show);
    }

    /**
     * 显示3D定位提示
     */
    protected void show3DLocate() {
        // The tip shows only in landscape with a single window, while the global preference
        // "func_ptz_3d_locate" is still true (default true) and mSupport3DLocate is set.
        if (mWindow.getGlassCount() > 1) {//分屏模式下不显示
            return;
        }
        if (mActivity.isLandScape()
                && MySharedPreference.getBoolean("func_ptz_3d_locate", true)
                && mSupport3DLocate) {
            m3DLocateView.setVisibility(View.VISIBLE);
            m3DLocateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One tap hides the tip and writes the preference as false, so it stays hidden
                    // on later calls for every device.
                    m3DLocateView.setVisibility(View.GONE);
                    MySharedPreference.putBoolean("func_ptz_3d_locate", false);
                }
            });
        } else {
            m3DLocateView.setVisibility(View.GONE);
        }
    }

    /**
     * 新密码同时修改本地配置的密码，不重启WiFi
     *
     * @param newPwd
     */
    protected void updateLocalDevPwd(String newUser, String newPwd) {
        // Nothing happens when no local AP devices are found or no device is bound.
        ArrayList<JVDevice> aps = LocalAPManager.getInstance().checkLocalAPs();
        if (null == aps || aps.isEmpty()) {
            return;
        }
        if (null != mDevice) {
            for (int i = 0; i < aps.size(); ++i) {
                // For the first AP whose gid equals this device's full number and whose stored
                // password differs from newPwd, a type-7 JVMessageEvent carrying newUser as cloud
                // number and the new password is posted, then the loop stops. A matching AP whose
                // password already equals newPwd posts nothing.
                if (aps.get(i).getGid().equals(mDevice.getFullNo())) {
                    if (!aps.get(i).getPassword().equals(newPwd)) {
                        JVMessageEvent closeAPEvent = new JVMessageEvent(7);
                        closeAPEvent.setCloudNo(newUser);
                        closeAPEvent.setApPwd(newPwd);
                        EventBus.getDefault().post(closeAPEvent);
                        break;
                    }
                }
            }
        }
    }

    protected void deleteScenePic() {
        // Snapshot path is SCENE_PATH + full number + ".jpg". The cache entry under the same path
        // is removed even when no file exists, so a stale bitmap cannot be served from memory.
        String imgPath = AppConsts.SCENE_PATH + mDevice.getFullNo() + ".jpg";
        File file = new File(imgPath);
        if (file.exists()) {
            file.delete();
        }
        BitmapCache.getInstance().removeCacheBitmap(imgPath);
    }

    protected void passErrorDialog() {
        // Built on first use and reused afterwards. It cannot be cancelled, so the user must
        // either edit the password or post tag 5 via the exit button.
        if (mWindow.getGlassCount() > 1) {
            return;
        }
        if (passErrorDialog == null) {
            // 编辑
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.connfailed_auth_tips);
            builder.setPositiveButton(R.string.edit_now, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    editPassDialog();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.exit_play,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            MsgEvent msgEvent = new MsgEvent();
                            msgEvent.setMsgTag(5);
                            EventBus.getDefault().post(msgEvent);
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
     * Lazily created by passErrorDialog and kept for this object's life.
     */
    protected CustomDialog passErrorDialog;

    /**
     * 云存推荐购买框
     */
    protected CustomDialog cloudRecommendBuyDialog;

    protected void cloudRecommendBuyDialog() {
        // Skipped for AP direct connection, in multi-window layout, or once the per-device
        // preference "CloudTip-<full number>" is true.
        if (mGlass.isApMode()) {
            //AP直连不弹窗
            return;
        }
        if (mWindow.getGlassCount() > 1) {//分屏不弹出

            return;
        }

        boolean b = MySharedPreference.getBoolean("CloudTip-" + mDevice.getFullNo(), false);
        if (b) {//已经弹出过

            return;
        }

        final int cloudStorage = mGlass.getChannel().getParent().getCloudStorage();
        // Shown only when the device's cloud storage value is 1. Both buttons set the per-device
        // preference, so after either click the dialog is not offered again for that device.
        if (1 == cloudStorage) {
            if (cloudRecommendBuyDialog == null) {
                CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
                builder.setTitle(R.string.buy_cloud);
                builder.setMessage(R.string.recommend_by_cloud_tips);
                builder.setPositiveButton(R.string.go_to_see, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MySharedPreference.putBoolean("CloudTip-" + mDevice.getFullNo(), true);
                        MySharedPreference.getBoolean("CloudTip-" + mDevice.getFullNo(), false);
                        getMyCloud();//网页 云存选购
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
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
        // Language code 1 maps to "ch", 2 to "en", 3 to "tw"; any other value keeps "en". Example:
        // 3 sends "tw".
        int language = ConfigUtil.getLanguage(mActivity);
        String lang = "en";// 1中文 ch,2英文 en, 3中文繁体 tw
        switch (language) {
            case 1:
                lang = "ch";// 1中文
                break;
            case 2:
                lang = "en";// 2英文
                break;
            case 3:
                lang = "tw";// 3中文繁体
                break;
            default:
                break;
        }

        mActivity.createDialog("", true);
        // On success, goToUrl with the session suffix from Url.appendSid() is opened in the web
        // view activity. On error, a toast is shown and the code and message are logged. Both
        // paths close the progress dialog first.
        WebApiImpl.getInstance().getCsMyOwn(mDevice.getFullNo(), lang, new ResponseListener<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onSuccess(com.alibaba.fastjson.JSONObject body) {
                mActivity.dismissDialog();
                String cloudUrl = body.getString("goToUrl");
                MyLog.e("getMyCloud", "cloudUrl=" + cloudUrl);
                Intent intent = new Intent(mActivity, JVWebViewActivity.class);
                intent.putExtra("linkUrl", cloudUrl + Url.appendSid());
                mActivity.startActivity(intent);
            }

            @Override
            public void onError(RequestError error) {
                mActivity.dismissDialog();
                ToastUtil.show(mActivity, R.string.error_customize_server);
                MyLog.e("getMyCloud", "getMyCloud,errorcode=" + error.errcode
                        + ",errormsg=" + error.errmsg);
            }
        });
    }

    /**
     * Shared by editPassDialog, editApConnectPassDialog and editConnectPassDialog. Whichever
     * creates it first decides its title and buttons until a save click sets the field back to
     * null.
     */
    protected CustomDialog editPassDialog;

    /**
     * Reassigned each time one of the password dialogs is built. Their save handlers read this
     * field rather than a local.
     */
    protected EditText passwordET = null;

    /**
     * 修改密码dialog
     * 目前重置密码只支持 admin
     */
    private void editPassDialog() {
        // Built once and reused until a successful save clears it; the next build then prefills
        // the device's current user and password.
        if (editPassDialog == null) {
            LinearLayout tableLayout = null;
            EditText userET = null;
            TextView usr = null;
            TextView psw = null;
            // 编辑
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tableLayout = (LinearLayout) inflater.inflate(
                    R.layout.dialog_twoline_edit, null);
            usr = ((TextView) tableLayout.findViewById(R.id.textview1));
            psw = ((TextView) tableLayout.findViewById(R.id.textview2));
            usr.setText(R.string.username);
            psw.setText(R.string.password);

            userET = ((EditText) tableLayout.findViewById(R.id.edittext1));
            passwordET = ((EditText) tableLayout.findViewById(R.id.edittext2));

            // The user field is shown but disabled, so only the password can change.
            userET.setText(mDevice.getUser());
            userET.setEnabled(false);
            passwordET.setText(mDevice.getPwd());
            // The text class with the password variation masks the typed characters.
            passwordET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);

            builder.setTitle(R.string.mydev_modify_title);
            builder.setContentView(tableLayout);

            builder.setNegativeButton(R.string.exit_play,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MsgEvent msgEvent = new MsgEvent();
                            msgEvent.setMsgTag(5);
                            EventBus.getDefault().post(msgEvent);
                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // An empty password and one rejected by RegularUtil.checkDevPwd each show a
                    // toast and return before anything is sent.
                    if ("".equalsIgnoreCase(passwordET.getText().toString())) {
                        ToastUtil.show(mActivity, R.string.password_null);
                        return;
                    }
                    if (!RegularUtil.checkDevPwd(passwordET.getText().toString())) {
                        ToastUtil.show(mActivity, R.string.dev_admin_user_pwd_error);
                        return;
                    }
                    // Shows a progress dialog, then sends the new admin password to the device
                    // behind this glass number.
                    mActivity.createDialog("",false);
                    SettingsUtil.modifyAdminPassword(mGlass.getNo(), 1, passwordET.getText().toString(), null, 0, null, null, null);
                    dialog.dismiss();
                    editPassDialog = null;
                }

            });

            editPassDialog = builder.create();
            editPassDialog.setCancelable(false);
            editPassDialog.setCanceledOnTouchOutside(false);
        }

        editPassDialog.show();
        editPassDialog.show();

    }

    protected void editApConnectPassDialog() {
        // Same form as the admin editor, but a valid save only stores the password on the device
        // object and reconnects; nothing is sent to the device or server.
        if (mWindow.getGlassCount() > 1) {
            return;
        }
        if (editPassDialog == null) {
            LinearLayout tableLayout = null;
            EditText userET = null;
            TextView usr = null;
            TextView psw = null;
            // 编辑
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tableLayout = (LinearLayout) inflater.inflate(
                    R.layout.dialog_twoline_edit, null);
            usr = ((TextView) tableLayout.findViewById(R.id.textview1));
            psw = ((TextView) tableLayout.findViewById(R.id.textview2));
            usr.setText(R.string.username);
            psw.setText(R.string.password);

            userET = ((EditText) tableLayout.findViewById(R.id.edittext1));
            passwordET = ((EditText) tableLayout.findViewById(R.id.edittext2));

            userET.setText(mDevice.getUser());
            userET.setEnabled(false);
            passwordET.setText(mDevice.getPwd());
            passwordET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);

            builder.setTitle(R.string.add_dev_password);
            builder.setContentView(tableLayout);

            builder.setNegativeButton(R.string.exit_play,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MsgEvent msgEvent = new MsgEvent();
                            msgEvent.setMsgTag(5);
                            EventBus.getDefault().post(msgEvent);
                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if ("".equalsIgnoreCase(passwordET.getText().toString())) {
                        ToastUtil.show(mActivity, R.string.password_null);
                        return;
                    }
                    if (!RegularUtil.checkDevPwd(passwordET.getText().toString())) {
                        ToastUtil.show(mActivity, R.string.dev_admin_user_pwd_error);
                        return;
                    }
                    mDevice.setPwd(passwordET.getText().toString());
                    connect(false);
                    dialog.dismiss();
                    editPassDialog = null;
                }

            });

            editPassDialog = builder.create();
        }
        editPassDialog.show();
        editPassDialog.show();
    }

    protected View m3DLocateView;

    protected boolean mSupport3DLocate;

    /**
     * 编辑设备连接密码dialog
     */
    protected void editConnectPassDialog() {
        // The cancel button here only dismisses and posts no exit event.
        if (mWindow.getGlassCount() > 1) {
            return;
        }
        if (editPassDialog == null) {
            LinearLayout tableLayout = null;
            EditText userET = null;
            TextView usr = null;
            TextView psw = null;
            // 编辑
            CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
            LayoutInflater inflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            tableLayout = (LinearLayout) inflater.inflate(
                    R.layout.dialog_twoline_edit, null);
            usr = ((TextView) tableLayout.findViewById(R.id.textview1));
            psw = ((TextView) tableLayout.findViewById(R.id.textview2));
            usr.setText(R.string.username);
            psw.setText(R.string.password);

            userET = ((EditText) tableLayout.findViewById(R.id.edittext1));
            passwordET = ((EditText) tableLayout.findViewById(R.id.edittext2));

            userET.setText(mDevice.getUser());
            userET.setEnabled(false);
            passwordET.setText(mDevice.getPwd());
            passwordET.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);

            builder.setTitle(R.string.add_dev_password);
            builder.setContentView(tableLayout);

            builder.setNegativeButton(R.string.exit_play,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Invalid input shows a toast, but the dialog is still dismissed and cleared
                    // below, so the user must reopen it.
                    if ("".equalsIgnoreCase(passwordET.getText().toString())) {
                        ToastUtil.show(mActivity, R.string.password_null);
                    } else if (!RegularUtil.checkDevPwd(passwordET.getText().toString())) {
                        ToastUtil.show(mActivity, R.string.dev_admin_user_pwd_error);
                    } else {
                        // Sets the user to "admin", stores the password and raises
                        // updatePwd2Server before reconnecting with the new credentials.
                        mDevice.setUser("admin");
                        mDevice.setPwd(passwordET.getText().toString());
                        updatePwd2Server = true;
                        connect(false);
                    }
                    dialog.dismiss();
                    editPassDialog = null;
                }

            });

            editPassDialog = builder.create();
        }
        editPassDialog.show();
        editPassDialog.show();
    }


    /**
     * A field rather than a local, so the background task reads it when it runs. An unmapped
     * direction keeps the previous value, which starts at 0.
     */
    int cmd;

    /**
     * Gesture 1 maps to command 4, 2 to 2, 3 to 3 and 4 to 1. The icon updates even while
     * disconnected or while a pulse is running.
     */
    public void streamSendYtCmdByDirection(int direction) {
        // 手势方向转换为云台命令
        switch (direction) {
            case 1:
                cmd = 4;
                break;
            case 2:
                cmd = 2;
                break;
            case 3:
                cmd = 3;
                break;
            case 4:
                cmd = 1;
                break;
            default:
                break;
        }
        showYtDirectionIcon(cmd);
        if (mPlayerHelper.isConnected()) {
            // ptzEnable lets one pulse run at a time: swipes during a pulse only update the icon.
            if (!ptzEnable) {
                return;
            }
            ptzEnable = false;
            SimpleThreadPool.execute(new SimpleTask() {
                @Override
                public void doInBackground() {
                    // Runs on the pool thread. Example: gesture 1 sends command 4 at the device's
                    // pan-tilt speed, then command 5 after 400 ms, and re-opens ptzEnable before
                    // onFinish hides the icon.
                    FunctionUtil.ptzSet(mGlass.getNo(), cmd, true, mDevice.getYtSpeed(), 1);
                    SystemClock.sleep(400);
                    // 停止云台
                    FunctionUtil.ptzSet(mGlass.getNo(), 5, true, mDevice.getYtSpeed(), 1);
                    ptzEnable = true;
                }

                @Override
                public void onFinish(boolean ok) {
                    hiddenYtDirectionIcon();
                }
            });
        }

    }

    /**
     * Set by the swipe branches of onGesture and cleared by the pinch branch.
     */
    protected boolean supportScroll;

    /**
     * True while no pan-tilt pulse is running; it starts true.
     */
    protected boolean ptzEnable = true;

}
