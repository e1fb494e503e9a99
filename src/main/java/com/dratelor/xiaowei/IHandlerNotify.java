package com.dratelor.xiaowei;

/**
 * Same argument shape as IHandlerLikeNotify, delivered through onHandler.
 */
public interface IHandlerNotify {
	/**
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
	public void onHandler(int what, int arg1, int arg2, Object obj);
}
