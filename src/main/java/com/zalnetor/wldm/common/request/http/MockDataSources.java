/*
 * Both methods ignore their arguments: getDatas gives a keyless ResultItem whose getters all
 * return defaults, and getStringDatas gives a zero-length string.
 */
package com.zalnetor.wldm.common.request.http;

import com.zalnetor.wldm.common.request.ResultItem;

/**
 * 模拟数据源：只在HttpRequestParams.isMockDatas()为true时使用，没有请求打开它，所以返回空结果
 * 
 */
public class MockDataSources {

	public static ResultItem getDatas(int what, HttpRequestParams param) {
		return new ResultItem();
	}

	public static String getStringDatas(int what, HttpRequestParams param) {
		return "";
	}
}
