package com.dratelor;

import android.os.Environment;

import com.dratelor.xiaowei.R;

import java.io.File;
import java.util.HashMap;

/**
 * App-wide constants: the local folders (under external storage, APP_PATH, the same root the
 * album screens read), limits and switches.
 * Each cache folder has a visible name (*_SHOW) and a hidden one, starting with "." (*_DISMISS);
 * AppFileUtil moves the folders between the two and points the unsuffixed field at the one in use.
 */
public class AppConsts {

	public static final String APP_NAME = "Dratelor";

	public static final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getPath()
			+ File.separator;

	public static final String APP_PATH = SD_CARD_PATH + APP_NAME + File.separator;

	/** Debug build switch: turns on log files, visible cache folders and test screens. */
	public static boolean DEBUG_STATE = false;

	/** Current language: 1 simplified Chinese, 2 English, 3 traditional Chinese (set by BaseActivity). */
	public static int CURRENT_LAN = 0;

	/** Whether the play screens show ads (false once the user has a paid cloud storage plan). */
	public static boolean AD_PLAY_SHOW = true;

	/** Whether the device list loads the third-party ad view. */
	public static boolean AD_STATE_ADVIEW = false;

	// Album folders (fixed, the album screens build the same paths)
	public static final String CAPTURE_PATH = APP_PATH + "capture" + File.separator;
	public static final String VIDEO_PATH = APP_PATH + "video" + File.separator;
	public static final String DOWNLOAD_VIDEO_PATH = APP_PATH + "downvideo" + File.separator;
	public static final String DOWNLOAD_IMAGE_PATH = APP_PATH + "downimage" + File.separator;
	public static final String DOORBELL_REPLY_PATH = APP_PATH + "doorbellreply" + File.separator;
	public static final String ALARMING_SOUND_PATH = APP_PATH + "alarmsound" + File.separator;
	public static final String PATH_MEDIA_DOWNLOAD = APP_PATH + "mediadownload" + File.separator;
	public static final String LOG_PATH_EXT = APP_PATH + "logext" + File.separator;

	// Folders with a visible and a hidden variant
	public static final String LOG_PATH_SHOW = APP_PATH + "log" + File.separator;
	public static final String LOG_PATH_DISMISS = APP_PATH + ".log" + File.separator;
	public static String LOG_PATH = LOG_PATH_DISMISS;

	public static final String LOG_CLOUD_PATH_SHOW = APP_PATH + "cloudlog" + File.separator;
	public static final String LOG_CLOUD_PATH_DISMISS = APP_PATH + ".cloudlog" + File.separator;
	public static String LOG_CLOUD_PATH = LOG_CLOUD_PATH_DISMISS;

	public static final String LOG_ACCOUNT_PATH_SHOW = APP_PATH + "accountlog" + File.separator;
	public static final String LOG_ACCOUNT_PATH_DISMISS = APP_PATH + ".accountlog" + File.separator;
	public static String LOG_ACCOUNT_PATH = LOG_ACCOUNT_PATH_DISMISS;

	public static final String BEAUTY_PATH_SHOW = APP_PATH + "beauty" + File.separator;
	public static final String BEAUTY_PATH_DISMISS = APP_PATH + ".beauty" + File.separator;
	public static String BEAUTY_PATH = BEAUTY_PATH_SHOW;

	public static final String BBSIMG_PATH_SHOW = APP_PATH + "bbsimg" + File.separator;
	public static final String BBSIMG_PATH_DISMISS = APP_PATH + ".bbsimg" + File.separator;
	public static String BBSIMG_PATH = BBSIMG_PATH_DISMISS;

	public static final String BUG_PATH_SHOW = APP_PATH + "bug" + File.separator;
	public static final String BUG_PATH_DISMISS = APP_PATH + ".bug" + File.separator;
	public static String BUG_PATH = BUG_PATH_DISMISS;

	public static final String HEAD_PATH_SHOW = APP_PATH + "head" + File.separator;
	public static final String HEAD_PATH_DISMISS = APP_PATH + ".head" + File.separator;
	public static String HEAD_PATH = HEAD_PATH_DISMISS;

	public static final String WELCOME_IMG_PATH_SHOW = APP_PATH + "welcome" + File.separator;
	public static final String WELCOME_IMG_PATH_DISMISS = APP_PATH + ".welcome" + File.separator;
	public static String WELCOME_IMG_PATH = WELCOME_IMG_PATH_DISMISS;

	public static final String SCENE_PATH_SHOW = APP_PATH + "scene" + File.separator;
	public static final String SCENE_PATH_DISMISS = APP_PATH + ".scene" + File.separator;
	public static String SCENE_PATH = SCENE_PATH_DISMISS;

	public static final String CLOUD_VIDEO_PATH_SHOW = APP_PATH + "cloudvideo" + File.separator;
	public static final String CLOUD_VIDEO_PATH_DISMISS = APP_PATH + ".cloudvideo" + File.separator;
	public static String CLOUD_VIDEO_PATH = CLOUD_VIDEO_PATH_DISMISS;

	public static final String CLOUD_IMAGE_PATH_SHOW = APP_PATH + "cloudimage" + File.separator;
	public static final String CLOUD_IMAGE_PATH_DISMISS = APP_PATH + ".cloudimage" + File.separator;
	public static String CLOUD_IMAGE_PATH = CLOUD_IMAGE_PATH_DISMISS;

	public static final String ALARM_IMAGE_PATH_SHOW = APP_PATH + "alarmimage" + File.separator;
	public static final String ALARM_IMAGE_PATH_DISMISS = APP_PATH + ".alarmimage" + File.separator;
	public static String ALARM_IMAGE_PATH = ALARM_IMAGE_PATH_DISMISS;

	public static final String ALARM_VIDEO_PATH_SHOW = APP_PATH + "alarmvideo" + File.separator;
	public static final String ALARM_VIDEO_PATH_DISMISS = APP_PATH + ".alarmvideo" + File.separator;
	public static String ALARM_VIDEO_PATH = ALARM_VIDEO_PATH_DISMISS;

	public static final String CAT_PATH_SHOW = APP_PATH + "cat" + File.separator;
	public static final String CAT_PATH_DISMISS = APP_PATH + ".cat" + File.separator;
	public static String CAT_PATH = CAT_PATH_DISMISS;

	public static final String CAT_STREAM_PATH_SHOW = APP_PATH + "catstream" + File.separator;
	public static final String CAT_STREAM_PATH_DISMISS = APP_PATH + ".catstream" + File.separator;
	public static String CAT_STREAM_PATH = CAT_STREAM_PATH_DISMISS;

	public static final String STREAM_LOG_PATH_SHOW = APP_PATH + "streamlog" + File.separator;
	public static final String STREAM_LOG_PATH_DISMISS = APP_PATH + ".streamlog" + File.separator;
	public static String STREAM_LOG_PATH = STREAM_LOG_PATH_DISMISS;

	public static final String AD_BANNER_PATH_SHOW = APP_PATH + "adbanner" + File.separator;
	public static final String AD_BANNER_PATH_DISMISS = APP_PATH + ".adbanner" + File.separator;
	public static String AD_BANNER_PATH = AD_BANNER_PATH_DISMISS;

	public static final String CACHE_DOWNLOAD_APK_SHOW = APP_PATH + "apk" + File.separator;
	public static final String CACHE_DOWNLOAD_APK_DISMISS = APP_PATH + ".apk" + File.separator;
	public static String CACHE_DOWNLOAD_APK = CACHE_DOWNLOAD_APK_DISMISS;

	/** Shutter sound played on a snapshot, in assets. */
	public static final String CAPTURE_SOUND_FILE = "capture.mp3";

	/** Recordings shorter than this (milliseconds) are discarded. */
	public static final int RECORD_VIDEO_MIN_LENGTH = 3000;

	/** A recorded video can be shared when shorter than this (milliseconds) ... */
	public static final int SHARE_VIDEO_MAX_LENGTH = 5 * 60 * 1000;
	/** ... and smaller than this (bytes). */
	public static final long SHARE_VIDEO_MAX_SIZE = 25L * 1024 * 1024;

	/**
	 * Connection failure reasons (the "msg" of a failed connect callback) to the text shown. Unknown
	 * reasons give -1, which callers turn into the generic connect_failed text.
	 */
	public static final HashMap<String, Integer> linkFailedMap = new HashMap<String, Integer>() {
		@Override
		public Integer get(Object key) {
			Integer value = super.get(key);
			return value == null ? -1 : value;
		}
	};

	static {
		linkFailedMap.put("password error", R.string.connect_failed_error20);
		linkFailedMap.put("connect type invalid", R.string.connect_failed_error29);
	}
}
