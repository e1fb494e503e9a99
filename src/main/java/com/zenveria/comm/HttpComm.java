package com.zenveria.comm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain HTTP transport of the managers: GET/POST with the parameters as a URL-encoded form, the
 * answer body as text (null when the request fails or the server answers other than 200).
 */
public class HttpComm implements IHttpComm {
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 20 * 1000;
	private static final String CHARSET = "UTF-8";

	@Override
	public String httpRequestGet(String url, HashMap<String, Object> param) {
		byte[] body = get(url, param);
		return body == null ? null : new String(body, Charset.forName(CHARSET));
	}

	@Override
	public String httpRequestPost(String url, HashMap<String, Object> param) {
		HttpURLConnection conn = null;
		try {
			byte[] body = encodeParams(param).getBytes(CHARSET);
			conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return readBody(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public boolean httpRequestGetFile(String url, HashMap<String, Object> param, String path) {
		byte[] body = get(url, param);
		if (body == null) {
			return false;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** The answer body of a GET with the parameters in the query, or null when the request fails. */
	private static byte[] get(String url, HashMap<String, Object> param) {
		HttpURLConnection conn = null;
		try {
			String query = encodeParams(param);
			String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
			conn = open(fullUrl);
			conn.setRequestMethod("GET");
			return readBytes(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		byte[] data = readBytes(conn);
		return data == null ? null : new String(data, CHARSET);
	}

	private static byte[] readBytes(HttpURLConnection conn) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			return buf.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String encodeParams(HashMap<String, Object> param) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		if (param != null) {
			for (Map.Entry<String, Object> e : param.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), CHARSET));
			}
		}
		return sb.toString();
	}
}
