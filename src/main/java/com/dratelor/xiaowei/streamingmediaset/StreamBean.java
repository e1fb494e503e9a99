/*
 * Keeps one static JSON object that is shared between the streaming settings screens. Constructing
 * an instance replaces it, and release clears it to null.
 */
package com.dratelor.xiaowei.streamingmediaset;

import com.alibaba.fastjson.JSONObject;

public final class StreamBean {

	public StreamBean(JSONObject json) {
		streamData = json;
	}

	private static JSONObject streamData;

	public static JSONObject getStreamData() {
		return streamData;
	}

	public static void setStreamData(JSONObject streamData) {
		StreamBean.streamData = streamData;
	}

	/**
	 * Release memory
	 */
	public static void release() {
		streamData = null;
	}
}
