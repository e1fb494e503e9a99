/*
 * Keeps one lazily built Volley RequestQueue in a static field and offers GET and POST helpers.
 * Each helper rejects an empty URL, tags the request, applies the shared retry policy and enqueues
 * it. initQueue must run first: the helpers and cancel use the field directly, while
 * getRequestQueue throws when it is still null. The generic GET helpers parse string bodies with
 * fastjson. One converts the whole body to a caller's class; the other unwraps an errorCode, msg
 * and data envelope and turns Volley error types into message strings. Tags let cancel drop all
 * pending requests that share one.
 */
package com.dratelor.xiaowei.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dratelor.xiaowei.YZUser;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * @function : Volley 网络请求工具类
 */
public class VolleyUtil {
    // 标识
    private final static String TAG = "VolleyUtil";
    // 请求队列
    private static volatile RequestQueue mRequestQueue;
    // 重试退避乘数
    private static float mBackoffMult = 1f;
    // 默认重连次数
    private static int mRetries = 1;
    // 默认超时时间
    private static int mTimeout = 2500;

    // 初始化请求队列（双重检查单例）
    public static RequestQueue initQueue(Context context) {
        // The outer check skips locking once the queue exists. The inner one, together with the
        // volatile field, keeps two racing threads from building two queues.
        if (mRequestQueue == null) {
            synchronized (VolleyUtil.class) {
                if (mRequestQueue == null) {
                    // The application context keeps the queue from holding an Activity, and
                    // HurlStack passes every request URL through YZUser.shopApiUrl before
                    // connecting.
                    mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(YZUser::shopApiUrl));
                }
            }
        }
        return mRequestQueue;
    }

    // 返回请求队列
    public static RequestQueue getRequestQueue() {
        // Unlike the helpers, this reports a missing initQueue call with IllegalStateException
        // rather than a NullPointerException.
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("Not initialized");
        }
    }

    // 设置重试策略
    private static void setRetryPolicy(Request<?> request) {
        if (request == null) {
            return;
        }
        // With the defaults, a request first waits 2500 ms. Its one retry waits 2500 + 2500 × 1 =
        // 5000 ms, and only after that does the error listener get called.
        request.setRetryPolicy(new DefaultRetryPolicy(mTimeout, mRetries, mBackoffMult));
    }

    // Get请求
    public static <T> void get(String url, Class<T> clazz, final String tag, final Response.Listener<T> succListener,
                               final Response.ErrorListener errorListener) {
        // An empty URL only logs; neither listener is called, so a caller waiting on a callback
        // gets none.
        if (url == null || url.length() <= 0) {
            MyLog.e("LOOOG_COMMON", TAG + "url can not be empty");
            return;
        }

        Response.ErrorListener volleyListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors pass through unchanged here, unlike in the envelope-parsing get
                // below.
                errorListener.onErrorResponse(error);
            }
        };

        Response.Listener<String> friendListListener = new Response.Listener<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(String response) {
                try {
                    Object res;
                    // A body beginning with "[" is parsed as a JSON array and anything else as an
                    // object, then converted to clazz.
                    if (response.startsWith("[")) {
                        res = JSONObject.toJavaObject(JSONObject.parseArray(response), clazz);
                    } else {
                        res = JSONObject.toJavaObject(JSONObject.parseObject(response), clazz);
                    }
                    succListener.onResponse((T) res);
                } catch (Exception e) {
                    VolleyError error = new VolleyError("json format illegal:" + response, e);
                    errorListener.onErrorResponse(error);
                }

            }
        };
        StringRequest request = new StringRequest(Request.Method.GET, url, friendListListener, volleyListener);
        // 请求添加标签，通过该标签实现请求的批量操作
        request.setTag(tag);
        setRetryPolicy(request);
        // Throws NullPointerException if initQueue has not run yet; the same holds for every
        // helper and for cancel.
        mRequestQueue.add(request);
    }

    /**
     * 获取字符串
     */
    public static void getString(String url, final String tag, Response.Listener<String> successLinstener,
                                 Response.ErrorListener errorListener) {
        if (url == null || url.length() <= 0) {
            MyLog.e("LOOOG_COMMON", TAG + "url can not be empty");
            return;
        }

        // The body reaches successLinstener as the raw string, with no JSON handling.
        StringRequest request = new StringRequest(Request.Method.GET, url, successLinstener, errorListener);
        // 请求添加标签
        request.setTag(tag);
        // 设置重试策略
        setRetryPolicy(request);
        // 发起异步请求
        mRequestQueue.add(request);
    }

    /**
     * 获取字节流
     */
    public static void getBytes(String url, final String tag, Response.Listener<byte[]> successLinstener,
                                Response.ErrorListener errorListener) {
        if (url == null || url.length() <= 0) {
            MyLog.e("LOOOG_COMMON", TAG + "url can not be empty");
            return;
        }

        ByteArrayRequest request = new ByteArrayRequest(url, successLinstener, errorListener);
        // 请求添加标签
        request.setTag(tag);
        // 设置重试策略
        setRetryPolicy(request);
        // 发起异步请求
        mRequestQueue.add(request);
    }

    /**
     * POST请求
     */
    public static void postString(String url, final String tag, final Map<String, String> params,
                                  Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        if (url == null || url.length() <= 0) {
            MyLog.e("LOOOG_COMMON", TAG + "url can not be empty");
            return;
        }

        // Request the string response from the provided URL.
        StringRequest request = new StringRequest(Request.Method.POST, url, successListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map;
                try {
                    map = super.getParams();
                } catch (Exception e) {
                    map = null;
                    MyLog.e("LOOOG_COMMON", TAG + e);
                }
                if (map == null) {
                    map = new HashMap<String, String>();
                }
                if (params != null && params.size() > 0) {
                    map.putAll(params);
                }
                return map;
            }
        };

        // 请求添加标签
        request.setTag(tag);
        // 设置重试策略
        setRetryPolicy(request);
        // 发起异步请求
        mRequestQueue.add(request);
    }

    // Get请求，特定格式返回
    public static <T> void get(String url, final String tag, final Response.Listener<T> succListener,
                               final Response.ErrorListener errorListener) {
        // The URL is logged before the empty check, and an empty one returns without calling
        // either listener.
        Log.e(TAG, "HTTP GET URL : " + url);
        if (url == null || url.length() <= 0) {
            return;
        }

        Response.ErrorListener volleyListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeout, network (including NoConnectionError, a NetworkError subclass), parse
                // and server errors are replaced by messages looked up by key, and the original
                // cause is dropped. Any other type, such as AuthFailureError, is passed on as it
                // is.
                if (error instanceof TimeoutError) {
                    error = new VolleyError(ResourcesUnusualUtil.getString("web_error_timeout"), null);
                } else if (error instanceof NetworkError) {
                    error = new VolleyError(ResourcesUnusualUtil.getString("web_error_network"), null);
                } else if (error instanceof ParseError) {
                    error = new VolleyError(ResourcesUnusualUtil.getString("web_error_parse"), null);
                } else if (error instanceof ServerError) {
                    error = new VolleyError(ResourcesUnusualUtil.getString("web_error_server"), null);
                }
                errorListener.onErrorResponse(error);
            }
        };

        Response.Listener<String> friendListListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Null or empty bodies are reported as errors before any parsing.
                if (TextUtils.isEmpty(response)) {
                    VolleyError error = new VolleyError("response is empty", new Throwable("response is empty, response : " + response));
                    errorListener.onErrorResponse(error);
                    return;
                }
                try {
                    Object res;
                    String path;
                    JSONObject jsonObject = JSON.parseObject(response);
                    String msg = jsonObject.getString("msg");
                    // A missing errorCode unboxes null and throws, which the catch reports as a
                    // format error. For {"errorCode":3,"msg":"bad"}, the listener gets the message
                    // "errorCode:3" with "bad" as its cause's message.
                    int errorCode = jsonObject.getInteger("errorCode");
                    String data = jsonObject.getString("data");
                    if (errorCode != 0) {
                        VolleyError error = new VolleyError("errorCode:" + errorCode,
                                new Throwable(msg));
                        errorListener.onErrorResponse(error);
                        return;
                    }
                    // A missing data field is null here and also ends in the catch. Whatever T is,
                    // succListener receives a fastjson JSONArray for data such as "[1,2]" and a
                    // JSONObject otherwise, so T has to be one of those two types.
                    if (data.startsWith("[")) {
                        path = "com.alibaba.fastjson.JSONArray";
                        Class<?> clazz = Class.forName(path);
                        res = JSON.toJavaObject(JSON.parseArray(data), clazz);
                    } else {
                        path = "com.alibaba.fastjson.JSONObject";
                        Class<?> clazz = Class.forName(path);
                        res = JSON.toJavaObject(JSON.parseObject(data), clazz);
                    }
                    @SuppressWarnings("unchecked")
                    T r = (T) res;
                    succListener.onResponse(r);
                } catch (Exception e) {
                    Log.e(TAG, "onResponse: real reason = " + e);
                    VolleyError error = new VolleyError("json format illegal:" + response, e);
                    errorListener.onErrorResponse(error);
                }

            }
        };
        StringRequest request = new StringRequest(Request.Method.GET, url, friendListListener, volleyListener);
        // 请求添加标签，通过该标签实现请求的批量操作
        request.setTag(tag);
        setRetryPolicy(request);
        mRequestQueue.add(request);
    }

    /**
     * 根据tag取消队列中的请求
     */
    public static void cancel(String tag) {
        // Needs the queue from initQueue. Volley rejects a null tag with IllegalArgumentException,
        // and cancelled requests deliver no callbacks.
        mRequestQueue.cancelAll(tag);
    }

}
