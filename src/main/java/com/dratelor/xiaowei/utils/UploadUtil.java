package com.dratelor.xiaowei.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads a file to a web page's upload address as a multipart form (field "file").
 */
public class UploadUtil {
	private static final String TAG = "UploadUtil";

	/** Posts the file; returns the answer's text, or null when the upload failed. */
	public static String uploadFile(File file, String requestUrl) {
		String boundary = UUID.randomUUID().toString();
		String lineEnd = "\r\n";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(requestUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes("--" + boundary + lineEnd);
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\""
					+ lineEnd);
			dos.writeBytes("Content-Type: application/octet-stream" + lineEnd + lineEnd);
			InputStream is = new FileInputStream(file);
			byte[] bytes = new byte[4096];
			int len;
			try {
				while ((len = is.read(bytes)) != -1) {
					dos.write(bytes, 0, len);
				}
			} finally {
				is.close();
			}
			dos.writeBytes(lineEnd + "--" + boundary + "--" + lineEnd);
			dos.flush();
			dos.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				MyLog.e(TAG, "uploadFile failed, code=" + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			while ((len = in.read(bytes)) != -1) {
				out.write(bytes, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			MyLog.e(TAG, "uploadFile failed: " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
