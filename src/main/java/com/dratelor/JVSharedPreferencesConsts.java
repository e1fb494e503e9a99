/*
 * Holds the string keys that the app's settings, first-run hints, ad versions and IDs, push data
 * and per-device details are filed under, gathered as static fields so callers can share one
 * spelling of each key. No method runs here; callers only read the fields. Fields declared static
 * final with a literal are compile-time constants copied into the classes that use them, so
 * changing one means recompiling those classes. The few fields without final are read at run time,
 * and any code can reassign them.
 */
package com.dratelor;

public class JVSharedPreferencesConsts {
	
	//Handle broadcast
	public static  String HANDLE_BROADCAST = "handle_broadcast";
	//Handle the server change
	public static  String HANDLE_SERVER_CHANGE = "handle_server_change";
	
	//version that can update  device type list 
	public static final String DEVICE_TYPE_VERSION = "device_type_version";
	/**
	 * DEVICE_TYPE_VERSION and this key name two separate entries, so the version and the list
	 * itself are kept apart.
	 */
	public static final String DEVICE_TYPE_LIST = "device_type_list";

	/**
	 * 开屏广告
	 */
	public final static String SPLASH_VERSION = "splash_version";

	/**
	 * banner广告
	 */
	public final static String AD_BANNER_VERSION = "ad_banner_version";
	/**
	 * Like the splash and device-type keys, the banner data is split into a version key and a
	 * separate JSON key.
	 */
	public final static String AD_BANNER_JSON = "ad_banner_json";

	
	//which way to log out 
	public static  String LOGOUT_TAG = "LOGOUT_TAG";
	//用户权限
	public final static String PERMISSION_USER = "permission_user";
	/**
	 * if the tag = true then please set gesture
	 */
	public static final String BOOL_SET_GESTURE = "bool_set_gesture";
	
	/**
	 * gesture local
	 */
	public static final String PWD_GESTURE_LOCAL = "gesture_local";
	//push token
	public static final String OFFLINE_PUSH_TOKEN = "offline_push_token";
	//老的配置文件
	public static final String USERINFO = "userinfo";
	/**
	 * Belongs to the older group named by USERINFO; the key is the bare word, so it must stay
	 * exactly as written to match entries made under it.
	 */
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";	
	/**
	 * 报警设置
	 */
	public static final String KEY_ALARM_SET = "alarm_set";
	/**
	 * 登录用户名
	 */
	public static final String LOGIN_USERNAME = "login_user_name";
	/**
	 * 提示铃声、振动开关
	 */
	public static final String CK_TIPS_RING_KEY = "ck_tips_ring_key";
	/**
	 * A separate key from CK_TIPS_RING_KEY, so the ring and vibration switches each keep their own
	 * value.
	 */
	public static final String CK_TIPS_VIBRATOR_KEY = "ck_tips_vibrator_key";
	/**
     * 网络变化提示
     */
	public static final String CK_NET_REMIND_KEY = "ck_net_remind_key";
	/**
	 * 消息推送开关
	 */
	public static final String CK_MSG_PUSH_SWITCH_KEY = "ck_msg_push_switch_key";
	/**
	 * 猫眼二维码帮助开关
	 */
	public static final String CAT_QR_HELPER_SWITCH_KEY = "CAT_QR_HELPER_SWITCH";
	/**
	 * 离线提醒
	 */
	public static final String OFFLINE_ALARM_SWITCH_KEY = "OFFLINE_ALARM_SWITCH";
	
	/**
	 * 神秘开关
	 */
	public static final String SHENMI_AD_SWITCH = "shenmi_ad_switch";
	/**
	 * 首次显示权限对话框
	 */
	public static final String FIRST_SHOW_PERMISSION_DIALOG = "first_show_permission_dialog";
	/**
	 * AP绑定说明
	 */
	public static final String TIP_DEVICE_LOCAL_AP = "TIP_DEVICE_LOCAL_AP";
	/**
	 * Its text differs from TIP_DEVICE_LOCAL_AP in case and in word order, so the two keys never
	 * collide.
	 */
	public static final String DEVICE_AP_LOCAL = "device_ap_local";
	
	/**
	 * 付费修改套餐时提示第一次逻辑
	 */
	public static final String DEMO_FIRST_BUY_TIP = "demo_first_buy_tip";
	
	/**
	 *  app open date
	 */
	public static final String DATE_APP_OPEN_PREVIOUS = "date_app_open_previous";
	
	/**
	 * Constant names and key strings often differ, as here; only the string is looked up, so a
	 * constant can be renamed freely, but editing the string breaks the match with anything filed
	 * under the old text.
	 */
	public static final String GUIDE_ALARM_SOUND_RECORDING = "has_show_alarm_sound_help";
	public static final String GUIDE_ALARM_SOUND_DELETE = "has_show_alarm_sound_delete";
	/**
	 * The key text "isloaded_alarmguid" is kept exactly as written, spelling included; making it
	 * match the constant name would turn it into a different key.
	 */
	public static final String GUIDE_ALARM_MOTION_DETECT_AREA = "isloaded_alarmguid";
	public static final String GUIDE_ALARM_INVADE_LINE = "alarm_invade_line_guide";
	public static final String GUIDE_ALARM_INVADE_AREA = "alarm_invade_area_guide";
	
	/**
	 * 服务器消息推送
	 */
	public static final String PUSH_TYPE = "push_type";
	/**
	 * PUSH_TYPE through PUSH_MSG share the push_ prefix, while the two SERVER_EVENT_* keys below
	 * use server_event_, so the two groups cannot overlap.
	 */
	public static final String PUSH_TEXT = "push_text";
	public static final String PUSH_SHARE = "push_share";
	public static final String PUSH_MSG = "push_msg";
	public static final String SERVER_EVENT_TYPE = "server_event_type";
	public static final String SERVER_EVENT_MSG = "server_event_msg";
	
	
	public static final String GATEWAY_LOCK_UNLOCK_HELP = "gateway_lock_unlock_help";
	
	public static final String DOORBELL_KNOCK_MESSAGE_TIP = "doorbell_knock_message_tip";
	public static final String DOORBELL_LOW_BATTERY_DATE = "doorbell_low_battery_date";
	public static final String DOORBELL_ADD_NEW_NO = "doorbell_add_new_no";
	/**
	 * This key and the DOORBELL_DETAIL_* keys that follow end in an underscore, as do NEED_ADD_ONE
	 * and GROUP_CURRENT_INDEX; when text is appended to one of them, the underscore stays between
	 * the two parts.
	 */
	public static final String DOORBELL_DETAIL_IP = "doorbell_detail_ip_";
	public static final String DOORBELL_DETAIL_GATEWAY = "doorbell_detail_gateway_";
	public static final String DOORBELL_DETAIL_BATTERY = "doorbell_detail_battery_";
	public static final String DOORBELL_DETAIL_NET_QUALITY = "doorbell_detail_net_quality_";
	public static final String DOORBELL_DETAIL_CLOUD_RESOLUTION = "doorbell_detail_cloud_resolution_";
	/**
	 * Unlike the keys around it, this string has no doorbell_ prefix.
	 */
	public static final String NEW_KEY_CLOUD_STORAGE = "new_cloud_storage";
	public static final String LOCK_ALARM_ENABLE = "lock_alarm_enable";
	public static final String DOORBELL_BODY_RECOGNITION_TIP="doorbell_body_recognition_tip";
	


	
	/**
	 * List Style(big or small)
	 */
	public static final String MAIN_ITEM_MODE_BIG = "item_mode_big";
	
	public static final String FIRST_USE_HUMAN_DETECT = "first_use_human_detect";
	
	/**
	 * Each GDT_ID_* key has a string of its own, so every slot keeps its own value.
	 */
	public static final String GDT_ID_START_SPLASH = "gdt_id_start_splash";

	
	/**
	 * The trailing underscore is part of the key string itself.
	 */
	public static final String NEED_ADD_ONE = "need_add_one_";
	//跳转到商城的url
	public static final String TAB_SHOP_URL = "tab_shop";
	//首次显示灯光帮助
	public static final String DEV_SET_LIGHT_FIRST_HELP = "first_show_light_help";
	//播放页首次显示灯光帮助
	public static final String DEV_SET_LIGHT_FIRST_HELP_PLAY_PAGE = "first_show_light_help_play_page";
	
	//分组是否记录当前页
	public static final String GROUP_CURRENT_INDEX = "group_index_current_";
	
	public static final String LOCAL_DEVLIST_START_AD_INFO = "local_devlist_start_ad_info";
	
	//视频目录helper
	public static final String ALARM_CLOUD_STORAGE_HELP_CAT = "alarm_cloud_storage_help_cat";
	//视频目录helper ipc
	public static final String ALARM_CLOUD_STORAGE_HELP_IPC = "alarm_cloud_storage_help_ipc";
	
	//位置查询引导气泡
	public static final String POSITION_VIEW_FIRST_ADD = "first_show_position_view";
	
	//移动位置识别引导气泡
	public static final String POSITION_MOVE_VIEW_FIRST_ADD = "first_show_move_position_view";

	//智能猫绑定网关提示
	public static final String INTELLIGENT_BIND_MOVE_TIP = "cat_bind_gateway_tip";


	//云防护广告
	public static final String CLOUD_AD_FREE_HELP = "cloud_ad_free_help";
	
	public static final String FUNC_PTZ_3D_LOCATE = "func_ptz_3d_locate";
	public static final String FIRST_USE_HUMAN_TRACK = "first_use_human_track";
	

	
	public static final String GDT_ID_DEVLIST_BANNER = "gdt_id_devlist_banner";

	/**
	 * The trailing 2 makes this a distinct key from GDT_ID_DEVLIST_BANNER, so the two values are
	 * read and written independently.
	 */
	public static final String GDT_ID_DEVLIST_BANNER2 = "gdt_id_devlist_banner2";

	public static final String GDT_ID_REWARD_VIDEO = "gdt_id_reward_video";

	
	public static final String GDT_ID_LIVE_BOTTOM = "gdt_id_live_bottom";

	
	/**
	 * A distinct key from GDT_ID_LIVE_BOTTOM above, in the same way the devlist banner has a
	 * second key.
	 */
	public static final String GDT_ID_LIVE_BOTTOM2 = "gdt_id_live_bottom2";

	
	public static final String GDT_ID_PLAYBACK_BOTTOM = "gdt_id_playback_bottom";

	
	public static final String GDT_ID_ALARM_PLAY_BOTTOM = "gdt_id_alarm_play_bottom";

	
	
	/**
	 * A mixed-case key; string keys match only on exact case, so "MtuRadioBtn" differs from any
	 * lower-case spelling.
	 */
	public static final String PROFILE_SETTING_MTU_RADIO_BTN = "MtuRadioBtn";
	
	/**
	 * An upper-case key string, like TOKEN below, unlike the lower-case style of most keys here.
	 */
	public static final String DEBUG_STATE = "DEBUG_STATE";
	
	/**
	 * Token
	 */
	public static String TOKEN = "TOKEN";
}
