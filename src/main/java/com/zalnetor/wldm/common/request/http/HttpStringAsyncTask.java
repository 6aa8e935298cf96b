/*
 * Specialises the HTTP task to return the response body as a String. Mock runs come from
 * MockDataSources.getStringDatas.
 */
package com.zalnetor.wldm.common.request.http;

import com.zalnetor.wldm.common.request.RequestCallBack;

/**
 * HTTP请求返回string字符串异步处理
 * 
 * 
 * 
 */
public class HttpStringAsyncTask extends HttpAsyncTask<String> {
	public HttpStringAsyncTask(int what, HttpRequestParams param,
			RequestCallBack<String> callBack) {
		super(what, param, callBack);
	}

	@Override
	protected String convert2Object(String reslutStr) {
		return reslutStr;
	}

	@Override
	protected String mockDatas(int what, HttpRequestParams param) {
		return MockDataSources.getStringDatas(what, param);
	}
}
