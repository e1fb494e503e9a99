package com.dratelor.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.dratelor.AppConsts;
import com.dratelor.common.utils.FileUtil;
import com.dratelor.xiaowei.utils.MyLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version of the app (extras "url" and "version") into the apk cache folder and
 * opens the system installer on it.
 */
public class DownLoadApkService extends Service {
	private static final String TAG = "DownLoadApkService";
	private boolean downloading;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null || downloading) {
			return START_NOT_STICKY;
		}
		final String url = intent.getStringExtra("url");
		final String version = intent.getStringExtra("version");
		if (url == null || url.length() == 0) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		downloading = true;
		new Thread() {
			@Override
			public void run() {
				File apk = download(url, version);
				downloading = false;
				if (apk != null) {
					install(apk);
				}
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	private File download(String url, String version) {
		FileUtil.createDirectory(AppConsts.CACHE_DOWNLOAD_APK);
		File apk = new File(AppConsts.CACHE_DOWNLOAD_APK, "app_" + (version == null ? "new" : version) + ".apk");
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return apk;
		} catch (Exception e) {
			MyLog.e(TAG, "download failed: " + e.getMessage());
			apk.delete();
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	private void install(File apk) {
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".FileProvider", apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}
}
