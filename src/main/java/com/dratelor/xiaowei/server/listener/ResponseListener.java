package com.dratelor.xiaowei.server.listener;

import com.dratelor.xiaowei.server.exception.RequestError;

/**
 * Result of one web request, delivered on the main thread: the parsed answer the request yields
 * (a fastjson JSONObject or JSONArray, or the answer text), or the error.
 */
public interface ResponseListener<T> {
    void onSuccess(T result);

    void onError(RequestError error);
}
