/*
 * Specialises the HTTP task to produce a ResultItem. Real responses are parsed by
 * HttpRequestHelper.processJson, and mock runs come from MockDataSources.getDatas, keyed by what
 * and the params.
 */
package com.zalnetor.wldm.common.request.http;

import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.ResultItem;

/**
 * HTTP请求返回ResultItem对象异步处理
 * 
 * 
 * 
 */
public class HttpResultItemAsyncTask extends HttpAsyncTask<ResultItem> {
	public HttpResultItemAsyncTask(int what, HttpRequestParams param,
			RequestCallBack<ResultItem> callBack) {
		super(what, param, callBack);
	}

	@Override
	protected ResultItem convert2Object(String reslutStr) {
		ResultItem result = HttpRequestHelper.processJson(reslutStr);
		return result;
	}

	@Override
	protected ResultItem mockDatas(int what, HttpRequestParams param) {
		return MockDataSources.getDatas(what, param);
	}
}
