package com.zalnetor.wldm.common.request;

/**
 * HTTP接口请求响应返回处理接口
 * 
 *
 * @param <T>
 */
public interface RequestCallBack<T> {
	/**
	 * 响应异常
	 * 
	 * @param resopnse
	 */
	void onError(RequestResopnse<T> resopnse);

	/**
	 * 请求成功
	 * 
	 * @param resopnse
	 */
	void onScuess(RequestResopnse<T> resopnse);
	
	/**
	 * 请求完成—成功，不成功
	 * 
	 * @param resopnse
	 */
	void onComplete(RequestResopnse<T> resopnse);
}
