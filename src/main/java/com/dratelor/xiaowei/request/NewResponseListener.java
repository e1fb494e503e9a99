/*
 * Receives a request's outcome: a typed payload, or an integer code with a message.
 */
package com.dratelor.xiaowei.request;

public interface NewResponseListener {
	public <T> void onSuccess(T json);
	public void onError(int errcode,String errmsg);
}
