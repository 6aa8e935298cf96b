/*
 * A generic carrier for one request's outcome: the caller's request code in what, the parsed
 * results, the raw server text and an error code. isError looks only at errorCode, so results can
 * be set or null regardless of it.
 */
package com.zalnetor.wldm.common.request;

/**
 * 接口请求响应结果
 * 
 * @param <T>
 */
public class RequestResopnse<T> {
	private int what;
	private T results;
	/**
	 * 服务器返回的原始文本
	 */
	private String source;
	private String errorCode;

	public RequestResopnse() {
	}

	public int getWhat() {
		return what;
	}

	public void setWhat(int what) {
		this.what = what;
	}

	public T getResults() {
		return results;
	}

	public void setResults(T results) {
		this.results = results;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * 设置了错误码即为出错
	 */
	public boolean isError() {
		return errorCode != null;
	}
}
