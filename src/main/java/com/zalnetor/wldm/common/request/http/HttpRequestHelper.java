/*
 * Builds Apache HttpClient requests from HttpRequestParams and turns response text into ResultItem
 * trees. getDatas hands a request to HttpResultItemAsyncTask. buildHttGet and buildHttPost share
 * toPairs, which drops null-valued fields and turns the rest into text. processJson walks the JSON
 * object recursively through toItem.
 */
package com.zalnetor.wldm.common.request.http;

import com.zalnetor.wldm.common.request.RequestCallBack;
import com.zalnetor.wldm.common.request.ResultItem;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * HTTP请求工具类
 * 
 */
public class HttpRequestHelper {
	private static final String CHARSET = "UTF-8";

	/**
	 * 异步请求接口，结果在主线程回调
	 */
	public static void getDatas(int what, HttpRequestParams param,
			RequestCallBack<ResultItem> callBack) {
		new HttpResultItemAsyncTask(what, param, callBack).execute();
	}

	/**
	 * 把返回的JSON对象文本解析为ResultItem，不是JSON对象时抛出异常
	 */
	public static ResultItem processJson(String json) {
		try {
			return toItem(new JSONObject(json));
		} catch (JSONException e) {
			throw new IllegalArgumentException("返回的不是JSON对象", e);
		}
	}

	/**
	 * Copies every key of the object. Nested objects recurse and arrays become lists of nodes.
	 * JSON null is dropped, so that key reads as missing, and other values are stored as org.json
	 * returned them.
	 */
	private static ResultItem toItem(JSONObject json) throws JSONException {
		ResultItem item = new ResultItem();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.get(key);
			if (value instanceof JSONObject) {
				item.addValue(key, toItem((JSONObject) value));
			} else if (value instanceof JSONArray) {
				// 数组只保存其中的对象
				JSONArray array = (JSONArray) value;
				List<ResultItem> list = new ArrayList<ResultItem>();
				for (int i = 0; i < array.length(); i++) {
					Object o = array.get(i);
					if (o instanceof JSONObject) {
						list.add(toItem((JSONObject) o));
					}
				}
				// An array with no objects, such as [1, 2], is still stored as an empty list, so
				// getItems returns an empty list rather than null.
				item.addValue(key, list);
			} else if (value != JSONObject.NULL) {
				item.addValue(key, value);
			}
		}
		return item;
	}

	/**
	 * GET请求，字段拼在地址后面
	 */
	public static HttpGet buildHttGet(HttpRequestParams param) {
		List<NameValuePair> pairs = toPairs(param.getParams());
		String url = param.getUrl();
		if (!pairs.isEmpty()) {
			// Uses "?" unless the URL already has a query, so "/list" with id=3 becomes
			// "/list?id=3" and "/list?p=1" becomes "/list?p=1&id=3". Names and values are
			// percent-encoded as UTF-8.
			url += (url.indexOf('?') < 0 ? "?" : "&")
					+ URLEncodedUtils.format(pairs, CHARSET);
		}
		return new HttpGet(url);
	}

	/**
	 * POST请求，字段以UTF-8表单发送
	 */
	public static HttpPost buildHttPost(HttpRequestParams param)
			throws UnsupportedEncodingException {
		HttpPost post = new HttpPost(param.getUrl());
		post.setEntity(new UrlEncodedFormEntity(toPairs(param.getParams()),
				CHARSET));
		return post;
	}

	/**
	 * 值为null的字段不发送
	 */
	private static List<NameValuePair> toPairs(Map<String, Object> params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					// String.valueOf turns an Integer 3 into "3"; pairs follow the map's iteration
					// order.
					pairs.add(new BasicNameValuePair(entry.getKey(), String
							.valueOf(entry.getValue())));
				}
			}
		}
		return pairs;
	}
}
