/*
 * Defines the int codes passed around for message kinds, permission and activity requests,
 * playback and remote-file events, and payment and device-validation results. Some codes are built
 * from shifted bases: 1 << 12 (4096), 1 << 15 (32768) and 9 << 12 (36864). Most plain numbers fall
 * between 4097 and 8458, so check any new code against every value here before using it.
 */
package com.dratelor;

public class SelfConsts {
	/**
	 *  开始播放语音消息
	 */
	public static final int PLAY_AUDIO_WHAT = 38;
	/**
	 *  接收报警消息
	 */
	public static final int WHAT_ALARM_MSG = (1 << 15) + 1; // 32769
	/**
	 *  接收报警消息，猫报警处理
	 */
	public static final int WHAT_CAT_ALARM_MSG = (1 << 15) + 2;//32770
	/**
	 *  自定义消息拦截信息标识
	 */
	public static final int BASE_INTERCEPT_ID = 9 << 12; // 36864
	/**
	 *  开始监听消息
	 */
	public static final int WHAT_INTERCEPT_MSG = (9 << 12) + 1; // 36865
	/**
	 *  服务器异常
	 */
	public static final int WHAT_INTERCEPT_SERVER = (9 << 12) + 2; // 36866
	/**
	 *  异地登录
	 */
	public static final int WHAT_INTERCEPT_REMOTELOGIN = (9 << 12) + 3;//36867
	// 电话权限标志
	public static final int CALL_PHONE_RESULT_CODE = 4631;
	// 相机定义标志
	public static final int CAMERA_RESULT_CODE = 4640;
	// 语音
	public static final int RECORD_AUDIO_RESULT_CODE = 4632;
	// 存储
	public static final int WRITE_EXTERNAL_STORAGE_RESULT_CODE = 4633;
	// 定位
	public static final int LOCATION_RESULT_CODE = 4648;
	// 关闭猫语音消息
	public static final int STOP_CAT_ALARM_SOUND = 4642;
	/**
	 * 视频播放缓存信息提示
	 */
	public static final int WHAT_CACHE_SCENE = 4627;
	/**
	 * 视频播放缓存信息提示
	 */
	public static final int WHAT_CACHE_CLOUDVIDEO = 4628;
	/**
	 * 截图缓存信息提示
	 */
	public static final int WHAT_CACHE_CLOUDIMG = 4629;
	/**
	 * 清除缓存完毕
	 */
	public static final int WHAT_CACHE_CLEARED = 4630;
	/**
	 * 设置报警状态
	 */
	public static final int WHAT_SET_ALRAM_STATE = 4609;
	/**
	 * 通知移动变化
	 */
	public static final int WHAT_ALARM_TYPE_MOVE_MSG = 4649;
	/**
	 * 开启，关闭离线报警
	 */
	public static final int WHAT_SET_ALRAM_MOVE = 4626;
	/**
	 * gps播放返回值
	 */
	public static final int WHAT_SET_OCT_RESULT_CODE = 4662;
	/**
	 * PTZ点击事件
	 */
	public static final int WHAT_SINGLE_CLICK_ON_PLAY_POSITION = 4656;
	/**
	 * PTZ长按事件
	 */
	public static final int WHAT_LONG_CLICK_ON_PLAY_POSITION = 4657;
	/**
	 * PTZ添加位置后 重新排序
	 */
	public static final int WHAT_ADD_PLAY_POSITION = 4658;
	/**
	 * PTZ获取双路回放开关状态
	 */
	public static final int WHAT_GET_PLAY_POSITION = 4659;
	/**
	 * PTZ选中当前实时通道 启动回放
	 */
	public static final int WHAT_PLAY_POSITION_STREAM_CHANGE = 4660;
	/**
	 * PTZ关闭双路回放界面  退出按钮触发  4661
	 */
	public static final int WHAT_DISMISS_PLAY_POSITION = 4661;
	/**
	 * PTZ播放异常 自动关闭播放界面 4662
	 */
	public static final int WHAT_ALARM_PLAY_ABNORMAL_DISCONNECT = 4662;

	/**
	 * 4663 and 4664 come straight after 4662 and form a start and end pair.
	 */
	public static final int WHAT_PRIVACY_START = 4663;
	public static final int WHAT_PRIVACY_END = 4664;

	/**
	 * 设置定时更新账券信息
	 */
	public static final int WHAT_DELAY_DEFAULT = 8458;



	public static final int WHAT_AD_VIDEO_HELP_FINISH = 5154;

	// 开始音频
	public static final int START_AUDIO_GATHER1 = 9;

	// 结束音频
	public static final int STOP_AUDIO_GATHER1 = 8;

	public static final int WHAT_DELAY_FINISH = 4647;

	public static final int WHAT_ON_SCREEN_OFF = 4624;//分离出监听屏幕状态广播监控生命周期的接收

	/**
	 * Paired with WHAT_ON_SCREEN_OFF, one below it: 4625 against 4624.
	 */
	public static final int WHAT_ON_SCREEN_ON = 4625;

	public static final int WHAT_NOT_SHARE_TO_USER = 4617;
	public static final int WHAT_PERMISSION_SHARE_TO_USER = 4646;

	/**
	 * A small request code of 4, far below the 4096-based codes.
	 */
	public static final int ACTIVITY_REQUEST_GESTURE = 4;

	/**
	 * 5152 and 5153 follow one after another as result codes.
	 */
	public static final int WHAT_SET_RESULT_CODE_ALARM_TIME = 5152;

	public static final int WHAT_SET_RESULT_CODE_INTELLI_SET = 5153;

	public static final int WHAT_DISMISS_DIALOG = 4098;
	public static final int WHAT_KEYCODE_VOLUME = 4646;

	/**
	 * The number in the name is not the value: WHAT_DELAY_5000 is 4358, and WHAT_DELAY_40 below is
	 * 4615.
	 */
	public static final int WHAT_DELAY_5000 = 4358;

	public static final int NET_CHANGE_CLEAR_CACHE = 4359;

	/**
	 * The playback codes run from 4353 (4096 + 257, hex 0x1101) to 4363 (0x110B), with
	 * NET_CHANGE_CLEAR_CACHE at 4359 and WHAT_DELAY_5000 at 4358 inside that run.
	 */
	public static final int WHAT_PLAY_UPDATE_RECORDING = 4354;

	public static final int WHAT_PLAY_RESUME = 4353;

	public static final int WHAT_PLAY_DISMISS_CAPTUERE_LAYOUT = 4355;

	public static final int WHAT_PLAY_SINGLE_CLICK = 4356;

	public static final int WHAT_PLAY_DISMISS_STREAM_CHANGE = 4643;

	public static final int WHAT_PLAY_DOUBLE_CLICK = 4357;

	public static final int WHAT_PLAY_DISPLAY_PAUSE_BTN = 4363;

	public static final int WHAT_PLAY_GESTURE_YT = 4360;

	public static final int WHAT_PLAY_RESIZE_RECORD_LAYOUT = 4361;

	/**
	 * 4097 is BASE_ID + 1, the lowest 4096-based code here; WHAT_DISMISS_DIALOG is + 2, and the
	 * remote codes start at + 3.
	 */
	public static final int WHAT_SHOW_DIALOG = 4097;

	/**
	 * 4099 to 4109 are eleven consecutive codes for the remote steps, from download through
	 * WHAT_REMOTE_PLAY_AT_INDEX.
	 */
	public static final int WHAT_REMOTE_DOWNLOAD_FILE = 4099;

	public static final int WHAT_REMOTE_DATA_SUCCESS = 4100;

	public static final int WHAT_REMOTE_DATA_FAILED = 4101;

	public static final int WHAT_REMOTE_NO_DATA_FAILED = 4102;

	public static final int WHAT_REMOTE_START_PLAY = 4103;

	public static final int WHAT_REMOTE_PLAY_FAILED = 4104;

	public static final int WHAT_REMOTE_PLAY_NOT_SUPPORT = 4105;

	public static final int WHAT_REMOTE_PLAY_EXCEPTION = 4106;

	public static final int WHAT_REMOTE_PLAY_DISMISS_PROGRESS = 4107;

	public static final int WHAT_REMOTE_VIDEO_DISCONNECT = 4108;

	public static final int WHAT_REMOTE_PLAY_AT_INDEX = 4109;

	/**
	 * 4612 is hex 0x1204; the setting codes 4609 to 4617 share the 0x12 high byte.
	 */
	public static final int WHAT_SET_REQUEST_CODE = 4612;

	/**
	 * 4672 (0x1240) lies apart from the 4609–4617 run, so RESET is not WHAT_SET_REQUEST_CODE + 1.
	 */
	public static final int WHAT_SET_REQUEST_CODE_RESET = 4672;

	public static final int WHAT_SET_TDEV_NICKNAME_REQ = 4610;

	/**
	 * Request and response pair with 4610; the no-response case is 4616.
	 */
	public static final int WHAT_SET_TDEV_NICKNAME_RES = 4611;

	public static final int WHAT_SET_TDEV_NICKNAME_NORES = 4616;

	public static final int WHAT_DEL_THIRD_DEV = 4614;

	public static final int WHAT_DELAY_40 = 4615;

	public static final int WHAT_SET_RESULT_CODE = 4613;

	public static final int WHAT_SET_RESULT_CODE_ORI = 4648;

	public static final int WHAT_SET_RESULT_CODE_INVADE_SET = 5154;

	/**
	 * 5145 sits just below the 5152–5154 result codes.
	 */
	public static final int WHAT_SET_RESULT_CODE_CLOUD_STATE = 5145;

	/**
	 *  支付宝支付结果
	 */
	public static final int WHAT_RESULT_PAY_ZFB = 415;

	/**
	 * The validation errors 408, 410 and 414 share a low range with 415–418, well apart from the
	 * 4096-based codes.
	 */
	public static final int ERR_VALIDATE_FAIL = 414;//设备验证失败

	public static final int ERR_VALIDATE_REFUSE = 410;//设备验证时，拒绝

	public static final int ERR_VALIDATE_INVALID = 408;//设备验证时，无效

	/**
	 * Soovvi gate way callback
	 */
	public static final int CALL_BACK_SOOVVI_GATE_WAY = 416;

	/**
	 * 417 and 418 continue directly after 416.
	 */
	public static final int DELETE_DEVICE_ON_GATEWAY = 417;

	public static final int WHAT_STREAM_ALARM_FINISH = 418;

	/**
	 * 4644 and 4645 pair the connect and abnormal-disconnect events.
	 */
	public static final int WHAT_STREAM_CAT_CONNECT = 4644;

	public static final int WHAT_STREAM_CAT_ABNORMAL_DISCONNECT = 4645;
	/**
	 * 报警消息处理
	 */
	public static final int BASE_ID = (1 << 12);//4096
	/**
	 * Built from BASE_ID, so it moves if BASE_ID changes: 4096 + 545 gives 4641, one below
	 * STOP_CAT_ALARM_SOUND at 4642.
	 */
	public static final int ALARM_ITEM_READ = BASE_ID + 545;//4641;
	public static final int LOCATION_RESULT_STATE = 4649;//位置判断
	/**
	 * Equals the 1 << 15 base added to in WHAT_ALARM_MSG and WHAT_CAT_ALARM_MSG, which are this
	 * value plus 1 and plus 2.
	 */
	public static final int BASE_MSG_ID = (1 << 15);//32768
}
