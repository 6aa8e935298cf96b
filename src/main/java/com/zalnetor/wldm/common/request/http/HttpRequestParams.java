/*
 * Describes one request: its URL, optional form fields and method, which stays POST unless
 * setMethod is called. setParams keeps the given map itself, so changes made to it afterwards show
 * up in a request built later. mockDatas starts false.
 */
package com.zalnetor.wldm.common.request.http;

import com.zalnetor.wldm.common.type.HttpMethod;

import java.util.Map;

/**
 * HTTP请求参数：地址、表单字段和请求方式
 * 
 */
public class HttpRequestParams {
	private String url;
	/**
	 * 表单字段，可以为null（getAppZone不设置）
	 */
	private Map<String, Object> params;
	private HttpMethod method = HttpMethod.POST;
	/**
	 * 是否使用模拟数据，没有请求打开它
	 */
	private boolean mockDatas = false;

	public HttpRequestParams() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	public HttpMethod getMethod() {
		return method;
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	public boolean isMockDatas() {
		return mockDatas;
	}
}
