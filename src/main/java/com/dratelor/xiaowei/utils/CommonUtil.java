package com.dratelor.xiaowei.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.dratelor.AppConsts;
import com.dratelor.xiaowei.R;
import com.dratelor.xiaowei.mydevice.Device;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Assorted helpers: sharing, clipboard, QR codes, video thumbnails, device names.
 */
public class CommonUtil {
	private static final String TAG = "CommonUtil";
	private static final int QR_SIZE = 600;

	/** Copies text to the clipboard. */
	public static void copyContent(Activity activity, String content) {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			cm.setPrimaryClip(ClipData.newPlainText(null, content));
		}
	}

	/** Name of a video-membership card type (1 iQIYI, 2 Tencent Video, 3 Youku, 4 Mango TV). */
	public static String covertVideoCardType(Activity activity, int type) {
		switch (type) {
		case 1:
			return activity.getString(R.string.video_card_type_iqiyi);
		case 2:
			return activity.getString(R.string.video_card_type_tencent_video);
		case 3:
			return activity.getString(R.string.video_card_type_youku);
		case 4:
			return activity.getString(R.string.video_card_type_mgtv);
		default:
			return "";
		}
	}

	/** The platform named in a card name, where the card is redeemed; "" if none. */
	public static String getVideoCardPlatform(Activity activity, String cardName) {
		int[] platforms = { R.string.video_card_type_iqiyi, R.string.video_card_type_tencent_video,
				R.string.video_card_type_youku, R.string.video_card_type_mgtv };
		if (cardName != null) {
			for (int res : platforms) {
				String platform = activity.getString(res);
				if (cardName.contains(platform)) {
					return platform;
				}
			}
		}
		return "";
	}

	/** A QR code image of the text (black on transparent); null if it can't be encoded. */
	public static Bitmap create2DCodeBitmap(String str) {
		try {
			BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (Exception e) {
			MyLog.e(TAG, "create2DCodeBitmap failed: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Text of the QR code a device scans to join a Wi-Fi network ("WIFI:S:<ssid>;P:<password>;;",
	 * with \ ; , : " escaped).
	 */
	public static String createNewWifiConfigQRStr(String ssid, String pwd) {
		return "WIFI:S:" + escapeWifiQR(ssid) + ";P:" + escapeWifiQR(pwd) + ";;";
	}

	private static String escapeWifiQR(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '\\' || c == ';' || c == ',' || c == ':' || c == '"') {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Third-party ad switch: there is no ad service in this build, so the device list's ad view
	 * stays off.
	 */
	public static void getAdPower() {
		AppConsts.AD_STATE_ADVIEW = false;
	}

	/**
	 * Nickname of a device of the account by its number; "" when the device is not in the list.
	 * The type names the kind of thing looked up ("device").
	 */
	public static String getDeviceNickName(String type, String deviceNo) {
		Device device = DeviceListUtil.getDeviceByNum(deviceNo);
		if (device == null || device.getNickName() == null) {
			return "";
		}
		return device.getNickName();
	}

	/** Length of a video file in milliseconds; 0 when it can't be read. */
	public static int getVideoLongTime(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration == null ? 0 : Integer.parseInt(duration);
		} catch (Exception e) {
			MyLog.e(TAG, "getVideoLongTime failed: " + e.getMessage());
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}

	/** First-frame thumbnail of a video file; null when it can't be read. */
	public static Bitmap getVideoThumbnail(String path) {
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	/** Keeps Chinese characters out of the field. */
	public static void setEdNoChinaese(EditText editText) {
		final Pattern chinese = Pattern.compile("[\\u4e00-\\u9fa5]");
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
					int dend) {
				String text = source.subSequence(start, end).toString();
				if (chinese.matcher(text).find()) {
					return chinese.matcher(text).replaceAll("");
				}
				return null;
			}
		};
		InputFilter[] old = editText.getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = filter;
		editText.setFilters(filters);
	}

	/** Opens the system share sheet for a picture or video file. */
	public static void shareSingleImage(String path, Activity activity) {
		File file = new File(path);
		Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".FileProvider", file);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.setType(path.toLowerCase(Locale.US).endsWith(".mp4") ? "video/*" : "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
	}
}
