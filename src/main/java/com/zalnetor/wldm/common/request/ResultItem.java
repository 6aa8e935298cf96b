/*
 * A tree node for parsed JSON. HttpRequestHelper.toItem fills it through addValue, and typed
 * getters read it, converting values or returning defaults instead of throwing. Values live in an
 * insertion-ordered map, so getString on a nested node renders its keys in the order they were
 * added. BeanUtils reads nodes through getItem, getItems and getString.
 */
package com.zalnetor.wldm.common.request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 接口返回的JSON节点
 * 
 * 值按键保存：嵌套对象是ResultItem，数组是List&lt;ResultItem&gt;，其余是org.json解析出的数字、文本或布尔值。
 * 缺少的键：getString/getItem/getItems返回null，getIntValue/getDoubleValue返回0，getBooleanValue返回false。
 */
public class ResultItem {
	private Map<String, Object> values = new LinkedHashMap<String, Object>();

	public ResultItem() {
	}

	/**
	 * 取文本：数字给出其文本，嵌套对象和数组给出其JSON文本
	 */
	public String getString(String key) {
		Object value = values.get(key);
		if (value == null) {
			return null;
		}
		if (value instanceof ResultItem || value instanceof List) {
			return toJson(value).toString();
		}
		return String.valueOf(value);
	}

	public int getIntValue(String key) {
		// Truncates the double value toward zero: "3.9" gives 3 and -2.5 gives -2; values beyond
		// the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
		return (int) getDoubleValue(key);
	}

	public double getDoubleValue(String key) {
		Object value = values.get(key);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		// Text is trimmed before parsing, so " 12.5 " gives 12.5; text such as "abc" gives 0, as
		// do booleans, nested nodes and lists.
		if (value instanceof String) {
			try {
				return Double.parseDouble(((String) value).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	public boolean getBooleanValue(String key) {
		Object value = values.get(key);
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue();
		}
		// A non-Boolean value counts as true only when its text is "true" in any letter case, so
		// "TRUE" is true and 1 is false.
		return value != null && "true".equalsIgnoreCase(value.toString());
	}

	public ResultItem getItem(String key) {
		Object value = values.get(key);
		return value instanceof ResultItem ? (ResultItem) value : null;
	}

	/**
	 * 返回保存在节点里的同一个列表，调用方可以直接往里添加
	 */
	@SuppressWarnings("unchecked")
	public List<ResultItem> getItems(String key) {
		Object value = values.get(key);
		return value instanceof List ? (List<ResultItem>) value : null;
	}

	/**
	 * 设置（或替换）一个键的值，值为null时去掉该键
	 */
	public void addValue(String key, Object value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	public void clear() {
		values.clear();
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	/**
	 * Rebuilds org.json objects recursively and returns leaf values as stored. A JSONException
	 * from put, such as one for a non-finite double, is rethrown unchecked, so getString needs no
	 * throws clause.
	 */
	private static Object toJson(Object value) {
		try {
			if (value instanceof ResultItem) {
				JSONObject json = new JSONObject();
				for (Map.Entry<String, Object> entry : ((ResultItem) value).values.entrySet()) {
					json.put(entry.getKey(), toJson(entry.getValue()));
				}
				return json;
			}
			if (value instanceof List) {
				JSONArray array = new JSONArray();
				for (Object o : (List<?>) value) {
					array.put(toJson(o));
				}
				return array;
			}
			return value;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
