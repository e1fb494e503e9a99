/*
 * Keeps one settings JSONObject in a static field shared across activities: the constructor and
 * setStreamData replace it, getStreamData reads it, and release clears it to null.
 */
package com.dratelor.xiaowei.streamcatset;

import com.alibaba.fastjson.JSONObject;

public final class StreamBean
{
    private static JSONObject streamData;

    public StreamBean(JSONObject streamData) {
        StreamBean.streamData = streamData;
    }

    public static JSONObject getStreamData() {
        return streamData;
    }

    public static void setStreamData(JSONObject streamData) {
        StreamBean.streamData = streamData;
    }

    public static void release() {
        StreamBean.streamData = null;
    }
}
