package com.dratelor.xiaowei.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * In-memory cache of the pictures the lists show (device scenes, album thumbnails), plus
 * decoding helpers for picture and video files and pictures on the web.
 */
public class BitmapCache {
	private static final String TAG = "BitmapCache";
	private static BitmapCache instance;

	private final LruCache<String, Bitmap> cache;

	private BitmapCache() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		cache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount() / 1024;
			}
		};
	}

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/**
	 * The cached picture of a file, decoding it the first time. type is "image" (a picture file)
	 * or "video" (a video file, its first frame). When the file is missing and url is given, the
	 * picture is fetched from the url and saved at path.
	 */
	public Bitmap getBitmap(String path, String type, String url) {
		if (path == null) {
			return null;
		}
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		if (!new File(path).exists() && !TextUtils.isEmpty(url)) {
			bitmap = loadNetBitmap(url, path);
		} else if ("video".equals(type)) {
			bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		} else {
			bitmap = BitmapFactory.decodeFile(path);
		}
		if (bitmap != null) {
			cache.put(path, bitmap);
		}
		return bitmap;
	}

	public void removeCacheBitmap(String path) {
		if (path != null) {
			cache.remove(path);
		}
	}

	public void clearAllCache() {
		cache.evictAll();
	}

	/**
	 * Downloads a picture; saves it at savePath too when that is given. null on failure.
	 */
	public Bitmap loadNetBitmap(String url, String savePath) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null && !TextUtils.isEmpty(savePath)) {
				File file = new File(savePath);
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			}
			return bitmap;
		} catch (Exception e) {
			MyLog.e(TAG, "loadNetBitmap failed: " + url + ", " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Decodes a picture file, scaled down so that its longer side is at most maxSide pixels
	 * (maxSide of 0 or less: full size). null when it can't be read.
	 */
	public static Bitmap loadImageBitmap(String path, int maxSide) {
		if (path == null) {
			return null;
		}
		if (maxSide <= 0) {
			return BitmapFactory.decodeFile(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int longer = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (longer / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * A width x height thumbnail of a video (first frame) or picture file; the default drawable
	 * when the file can't be read.
	 */
	public static Bitmap decodeVideoThumbnail(String path, int width, int height, int defaultResId,
			Resources resources) {
		Bitmap source = null;
		if (path != null) {
			if (path.toLowerCase().endsWith(".mp4")) {
				source = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			} else {
				source = loadImageBitmap(path, Math.max(width, height));
			}
		}
		if (source == null) {
			return BitmapFactory.decodeResource(resources, defaultResId);
		}
		if (width > 0 && height > 0) {
			return ThumbnailUtils.extractThumbnail(source, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return source;
	}
}
