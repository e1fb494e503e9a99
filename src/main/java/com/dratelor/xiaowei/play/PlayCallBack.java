/*
 * Turns device reply strings into settings objects and channel flags, and routes connection state
 * changes for the play screen to the connection view and a shared callback handler. Each parser
 * first splits the message with FunctionUtil.genMsgMap and then reads named keys from the
 * resulting map. alarmEmailData and sdCardData build fresh AlarmEmail and SdCard values, while
 * streamCallBackData writes straight onto the given Channel and its parent. The
 * connectChangeCallBack overloads range from the full handler in CallBackSingleCase down to
 * view-only updates. Each of them reports success by comparing the state with
 * JVStreamConst.ARG2_CCONNECTTYPE_CONNOK.
 */
package com.dratelor.xiaowei.play;

import android.content.Context;

import com.dratelor.encode.CallBackSingleCase;
import com.dratelor.encode.FunctionUtil;
import com.dratelor.encode.encodeconst.JVStreamConst;
import com.dratelor.view.ConnectView;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.cloudipcset.AlarmEmail;
import com.dratelor.xiaowei.cloudipcset.SdCard;
import com.dratelor.xiaowei.mydevice.Channel;
import com.dratelor.xiaowei.utils.MyLog;

import java.util.HashMap;

@SuppressWarnings("unused")
public class PlayCallBack {
	private static final String TAG ="LOOOG_PLAY--PlayCallBack";
	/**
	 * Only alarmTime0 is read from the message, and the second and third alarm times are passed on
	 * as empty strings. Many neighbouring constructor parameters share the type String or int, so
	 * the argument order alone ties each key to its AlarmEmail field.
	 */
	public static AlarmEmail alarmEmailData(String msgInfo) {
		HashMap<String, String> paramsMap = FunctionUtil.genMsgMap(msgInfo);
		String alarmTime0 = FunctionUtil.genStringValueByKey(paramsMap,
				"alarmTime0");
		String alarmTime1 = "";
		String alarmTime2 = "";
		int nAlarmDelay = FunctionUtil.genIntValueByKey(paramsMap,
				"nAlarmDelay");
		int bAlarmSound = FunctionUtil.genIntValueByKey(paramsMap,
				"bAlarmSound");
		String vmsServerIp = FunctionUtil.genStringValueByKey(paramsMap,
				"vmsServerIp");
		int vmsServerPort = FunctionUtil.genIntValueByKey(paramsMap,
				"vmsServerPort");
		String acReceiver0 = FunctionUtil.genStringValueByKey(paramsMap,
				"acReceiver0");
		String acReceiver1 = FunctionUtil.genStringValueByKey(paramsMap,
				"acReceiver1");
		String acReceiver2 = FunctionUtil.genStringValueByKey(paramsMap,
				"acReceicer2");
		String acReceiver3 = FunctionUtil.genStringValueByKey(paramsMap,
				"acReciever3");
		String acMailSender = FunctionUtil.genStringValueByKey(paramsMap,
				"acMailSender");
		String acSMTPServer = FunctionUtil.genStringValueByKey(paramsMap,
				"acSMTPServer");
		String acSMTPUser = FunctionUtil.genStringValueByKey(paramsMap,
				"acSMTPUser");
		String acSMTPPasswd = FunctionUtil.genStringValueByKey(paramsMap,
				"acSMTPPasswd");
		int acSMTPPort = FunctionUtil.genIntValueByKey(paramsMap, "acSMTPPort");
		String acSMTPCrypto = FunctionUtil.genStringValueByKey(paramsMap,
				"acSMTPCrypto");

		return new AlarmEmail(alarmTime0, alarmTime1, alarmTime2,
				nAlarmDelay, bAlarmSound, vmsServerIp, vmsServerPort,
				acReceiver0, acReceiver1, acReceiver2, acReceiver3,
				acMailSender, acSMTPServer, acSMTPUser, acSMTPPasswd,
				acSMTPPort, acSMTPCrypto);
	}

	/**
	 * All five values are ints, so a swap in the constructor arguments would compile and silently
	 * mix up the storage figures.
	 */
	public static SdCard sdCardData(String msgInfo) {
		HashMap<String, String> paramsMap = FunctionUtil.genMsgMap(msgInfo);
		int nStorage = FunctionUtil.genIntValueByKey(paramsMap, "nStorage");
		int nTotalSize = FunctionUtil.genIntValueByKey(paramsMap, "nTotalSize");
		int nUsedSize = FunctionUtil.genIntValueByKey(paramsMap, "nUsedSize");
		int nStatus = FunctionUtil.genIntValueByKey(paramsMap, "nStatus");
		int chFrameSec = FunctionUtil.genIntValueByKey(paramsMap, "chFrameSec");
		return new SdCard(nStorage, nTotalSize, nUsedSize, nStatus, chFrameSec);
	}

	public static void streamCallBackData(Channel channel, String msgInfo) {
		HashMap<String, String> paramsMap = FunctionUtil.genMsgMap(msgInfo);
		
		int moveSpeed = FunctionUtil.genIntValueByKey(paramsMap, "moveSpeed");
		// A value of -1 is treated as absent, so the parent's current YtSpeed is kept. Any other
		// number, including 0, overwrites it.
		if (-1 != moveSpeed) {
			channel.getParent().setYtSpeed(moveSpeed);
			MyLog.v("LOOOG_PLAY", "moveSpeed=" + channel.getParent().getYtSpeed());
		}
		
		int MobileQuality = FunctionUtil.genIntValueByKey(paramsMap, "MobileQuality");
		if (-1 != MobileQuality) {
			channel.setStreamTag(MobileQuality);
			MyLog.v("LOOOG_PLAY", "mobileQuality=" + channel.getStreamTag());
		} 
		
		// 设置是否支持对讲
		int chatMode = FunctionUtil.genIntValueByKey(paramsMap, "chatMode");
		MyLog.v(TAG, "chatMode=" + chatMode);
		
		// chatMode 1 sets single voice and 2 clears it. Any other value, such as 0, keeps whatever
		// setSingleVoice was given before.
		if (1 == chatMode) {
			channel.setSingleVoice(true);
		}
		else if (2 == chatMode) {
			channel.setSingleVoice(false);
		}
		
		//设置是否支持远程录像回放拖动
		int bSupportTimePointPlay = FunctionUtil.genIntValueByKey(paramsMap, "bSupportTimePointPlay");
		MyLog.v(TAG, "bSupportTimePointPlay=" + bSupportTimePointPlay);
		// Unlike the keys above, this flag is always written. Any value of 0 or less, -1 included,
		// turns the remote time line off.
		if(bSupportTimePointPlay>0){
			channel.setSupportRemoteTimeLine(true);
		}else{
			channel.setSupportRemoteTimeLine(false);
		}
	}
	/**
	 * 连接状态回调（云视通）：更新连接视图、提示失败原因，失败时断开该窗口。
	 *
	 * @return 连接成功（状态 1）时返回 true
	 */
	public static boolean connectChangeCallBack(int index, Context context, int connectState, Object value,
			ConnectView connectView) {
		return CallBackSingleCase.getInstance().connectChangeCallBackDevSet(context, index, connectState, value,
				connectView, true, null);
	}

	/**
	 * 连接状态回调：提示取自连接视图的 Context；没有视图时只判断是否连接成功。
	 */
	public static boolean connectChangeCallBack(int index, int connectState, Object value, ConnectView connectView) {
		// Without a view there is no Context to prompt with, so the shared handler is skipped and
		// only the success test is returned.
		if (null == connectView) {
			return JVStreamConst.ARG2_CCONNECTTYPE_CONNOK == connectState;
		}
		return connectChangeCallBack(index, connectView.getContext(), connectState, value, connectView);
	}

	/**
	 * 连接状态回调（不知道窗口时）：只更新连接视图。
	 *
	 * @return 连接成功（状态 1）时返回 true
	 */
	public static boolean connectChangeCallBack(Context context, int connectState, Object value, ConnectView connectView) {
		MyLog.e(TAG, "connectChangeCallBack:connectState=" + connectState + ";value=" + value);
		boolean connected = JVStreamConst.ARG2_CCONNECTTYPE_CONNOK == connectState;
		if (null != connectView) {
			// On any state other than success the view shows disconnected. The 0 stands where
			// streamCatCallBackDisconnected passes a string resource.
			connectView.setConnectState(connected ? ConnectView.buffering1 : ConnectView.disconnected, 0);
		}
		return connected;
	}

	/**
	 * 流媒体猫眼连接状态回调：只更新连接视图。
	 */
	public static void connectChangeCallBack(int connectState, Object value, ConnectView connectView) {
		// The cast selects the Context overload, which with a null Context only logs and updates
		// the view.
		connectChangeCallBack((Context) null, connectState, value, connectView);
	}

	/**
	 * 流媒体设备连接结果：更新连接视图、提示失败原因，失败时断开该窗口。
	 *
	 * @param streamNumbers 连接失败时需重新获取流媒体地址的设备号，可为 null
	 */
	public static void streamDevConnectRes(int index, int connectState, Context context, ConnectView connectView,
			String[] streamNumbers) {
		// Passes null as the value and forwards streamNumbers, which the Context overload of
		// connectChangeCallBack always leaves null.
		CallBackSingleCase.getInstance().connectChangeCallBackDevSet(context, index, connectState, null,
				connectView, true, streamNumbers);
	}

	/**
	 * 流媒体猫眼断开：本窗口（window 等于 index）断开时提示并断开连接。
	 */
	public static void streamCatCallBackDisconnected(int index, int window, int reason, Context context,
			ConnectView connectView) {
		MyLog.e(TAG, "streamCatCallBackDisconnected:index=" + index + ";window=" + window + ";reason=" + reason);
		// Events for other windows are ignored, so one report never closes a different window. The
		// reason is only logged.
		if (index != window) {
			return;
		}
		if (null != connectView) {
			connectView.setConnectState(ConnectView.disconnected, R.string.abnormal_closed);
		}
		FunctionUtil.disconnect(index);
	}
}
