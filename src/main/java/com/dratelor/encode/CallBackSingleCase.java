/*
 * Turns a native connection-state callback for one play channel into UI and connection side
 * effects: it updates an optional ConnectView, may show a toast, and on most failure states tears
 * the channel down through FunctionUtil.disconnect. One lazily created shared instance is reached
 * through getInstance. On its first callback it caches the cloud error-string array, and later
 * default-case lookups reuse it. That cached array is the only state shared between calls. The
 * boolean result tells the caller whether the state was the connect-OK one.
 */
package com.dratelor.encode;

import android.content.Context;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.ToastUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.utils.MyLog;
import com.dratelor.xiaowei.utils.StreamPlayUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CallBackSingleCase {
    /**
     * Loaded from cloud2ErrorArrayId on the first callback and kept for every later call; the
     * default branch indexes into it by connectState minus 16.
     */
    String[] mConnectStateArray = null;
    private final static String TAG = "CallBackSingleCase";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile CallBackSingleCase instance;
    private int cloud2ErrorArrayId = R.array.c2_connect_state;

    /**
     * Checks once without the lock as a fast path and again inside it, so concurrent first callers
     * create only one instance.
     */
    public static CallBackSingleCase getInstance() {
        if (instance == null) {
            synchronized (CallBackSingleCase.class) {
                if (instance == null) {
                    instance = new CallBackSingleCase();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true only for ARG2_CCONNECTTYPE_CONNOK, and any other state yields false.
     * isGetSource gates the toasts, ConnectView may be null, and StreamIPCNumbers is read only in
     * the unknown-connect branch.
     */
    public boolean connectChangeCallBackDevSet(Context context, int index, int connectState, Object value, ConnectView ConnectView, boolean isGetSource, String[] StreamIPCNumbers) {
        MyLog.e(TAG, "connectChangeCallBack-E");
        boolean ifCanSet = false;
        try {
            // The first call needs a usable context; if loading the array throws, the outer catch
            // returns false without touching the view.
            if (mConnectStateArray == null) {
                mConnectStateArray = context.getResources().getStringArray(cloud2ErrorArrayId);

                MyLog.e(TAG, "connectChangeCallBack-C-index=" + index + ";connectRes=" + connectState + ";mConnectStateArray=null,init array");
            }
            MyLog.e(TAG, "connectChangeCallBack-C-index=" + index + ";connectRes=" + connectState + ";showToast=" + isGetSource);
            switch (connectState) {
                case JVStreamConst.ARG2_CCONNECTTYPE_CONNOK:
                    ifCanSet = true;
                    if (null != ConnectView) {
                        ConnectView.setConnectState(33, 0);
                    }
                    break;

                // States 2 and 8 only update the view and leave the channel connected, whereas
                // states 3 and 5 also disconnect.
                case 2:
                    if (null != ConnectView) {
                        ConnectView.setConnectState(37, 0);
                    }
                    break;

                case 3:
                    if (null != ConnectView) {
                        ConnectView.setConnectState(37, 0);
                    }
                    FunctionUtil.disconnect(index);
                    break;

                case 4: {
                    // 从返回的msg中查找对应的失败提示
                    int tipRes = R.string.connect_failed;
                    try {
                        // The tip stays connect_failed unless value is JSON with a msg key that
                        // linkFailedMap maps to a non-negative resource id; for example, a mapped
                        // id of -1 keeps the default.
                        String msg = new JSONObject(value.toString()).getString("msg");
                        int mapRes = AppConsts.linkFailedMap.get(msg).intValue();
                        if (mapRes >= 0) {
                            tipRes = mapRes;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (null != ConnectView) {
                        // Unlike the other failure branches, this one passes 36 and the resolved
                        // tip, so the view shows the same message as the toast.
                        ConnectView.setConnectState(36, tipRes);
                    }
                    FunctionUtil.disconnect(index);
                    if (isGetSource) {
                        ToastUtil.show(context, tipRes);
                    }
                    break;
                }

                case 5:
                    if (null != ConnectView) {
                        ConnectView.setConnectState(37, 0);
                    }
                    FunctionUtil.disconnect(index);
                    break;

                case JVStreamConst.ARG2_CCONNECTTYPE_DISCONNE:
                case 7:
                    if (isGetSource) {
                        ToastUtil.show(context, R.string.abnormal_closed);
                    }
                    if (null != ConnectView) {
                        ConnectView.setConnectState(37, R.string.abnormal_closed);
                    }
                    FunctionUtil.disconnect(index);
                    break;

                case 8:
                    if (null != ConnectView) {
                        ConnectView.setConnectState(37, 0);
                    }
                    break;

                case JVStreamConst.ARG2_CCONNECTTYPE_NET_TIMEOUT:
                case JVStreamConst.ARG2_CCONNECTTYPE_WAKEUP_DEVICE_TIMEOUT:
                    if (isGetSource) {
                        ToastUtil.show(context, R.string.connfailed_timeout);
                    }
                    if (null != ConnectView) {
                        ConnectView.setConnectState(37, R.string.connfailed_timeout);
                    }
                    FunctionUtil.disconnect(index);
                    break;

                case JVStreamConst.ARG2_CCONNECTTYPE_PWDERR:
                    if (isGetSource) {
                        ToastUtil.show(context, R.string.connfailed_auth);
                    }
                    if (null != ConnectView) {
                        ConnectView.setConnectState(37, R.string.connfailed_auth);
                    }
                    FunctionUtil.disconnect(index);
                    break;

                case JVStreamConst.ARG2_CCONNECTTYPE_UNKONW_CONNECT:
                    // Hands the stream IPC numbers to StreamPlayUtils only when at least one is
                    // given, before the usual toast, view update and disconnect.
                    if (StreamIPCNumbers != null && StreamIPCNumbers.length > 0) {
                        StreamPlayUtils.addStreamIPCNumberToGetAddress(StreamIPCNumbers);
                    }
                    if (isGetSource) {
                        ToastUtil.show(context, R.string.connectfailed);
                    }
                    if (null != ConnectView) {
                        ConnectView
                                .setConnectState(37,
                                        R.string.connectfailed);
                    }
                    FunctionUtil.disconnect(index);
                    break;

                case JVStreamConst.ARG2_CCONNECTTYPE_NO_ONLINE:
                case JVStreamConst.ARG2_CCONNECTTYPE_OFFLINE:
                    if (isGetSource)
                        ToastUtil.show(context, R.string.stream_offline);
                    if (null != ConnectView) {
                        ConnectView
                                .setConnectState(37,
                                        R.string.stream_offline);
                    }
                    FunctionUtil.disconnect(index);
                    break;

                case JVStreamConst.ARG2_CCONNECTTYPE_DEVICE_REJECT_CONNECT:
                    if (isGetSource) {
                        ToastUtil.show(context, R.string.connect_failed_error29);
                    }
                    if (null != ConnectView) {
                        ConnectView.setConnectState(37, R.string.connect_failed_error29);
                    }
                    FunctionUtil.disconnect(index);
                    break;

                default:
                    // Example: connectState 20 gives index3 4, so the toast text is
                    // mConnectStateArray[4]; a state below 16, or one past the array end, falls
                    // back to the abnormal_closed text.
                    int index3 = connectState - 16;//c2对应的下标错误码
                    String tipMsg;
                    if (index3 >= 0 && index3 < mConnectStateArray.length) {
                        tipMsg = mConnectStateArray[index3];


                        MyLog.e(TAG, "connectChangeCallBack-C-index=" + index + ";connectRes=" + connectState + ";showToast=" + isGetSource + ",tipMsg=" + tipMsg);

                    } else {
                        tipMsg = context.getString(R.string.abnormal_closed);
                    }

                    // State -3 still updates the view and disconnects but never toasts; the view
                    // always gets abnormal_closed, whatever tipMsg was chosen.
                    if (isGetSource && connectState != -3) {
                        ToastUtil.show(context, tipMsg);
                    }
                    if (null != ConnectView) {
                        ConnectView.setConnectState(37, R.string.abnormal_closed);
                    }
                    FunctionUtil.disconnect(index);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        MyLog.e(TAG, "connectChangeCallBack-X");
        return ifCanSet;
    }
}
