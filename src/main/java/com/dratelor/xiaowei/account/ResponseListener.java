/*
 * Receives a request's outcome: onSuccess with the typed result, onError with a RequestError.
 */
package com.dratelor.xiaowei.account;

import com.dratelor.xiaowei.server.exception.RequestError;

/**
 * Desc 请求结果的数据回调，包括了业务处理正常和异常的情况，交给UI层来处理
 */

public interface ResponseListener<T> {
    void onSuccess(T result);
    void onError(RequestError e);
}
