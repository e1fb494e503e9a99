package com.dratelor.xiaowei;

/**
 * Handler-style callback taking the same four values as a Message: what, arg1, arg2, obj.
 */
public interface IHandlerLikeNotify {
	/**
	 * 消息处理
	 * 
	 * @param what
	 *            接口Id-模块id-动作id: 回调参数
	 * @param arg1
	 *            调用方参数
	 * @param arg2
	 *            调用方参数
	 * @param obj
	 *            调用方参数
	 */
	public void onNotify(int what, int arg1, int arg2, Object obj);
}
