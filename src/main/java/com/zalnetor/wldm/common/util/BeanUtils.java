/*
 * Reads a named value either from a ResultItem or from any other object by reflection; a null bean
 * or key gives null.
 */
package com.zalnetor.wldm.common.util;

import com.zalnetor.wldm.common.request.ResultItem;

import java.lang.reflect.Field;

/**
 * 按键名取值：ResultItem按键取，普通对象按字段名反射取
 */
public class BeanUtils {

	/**
	 * ResultItem：嵌套对象给ResultItem，数组给List，其余给文本（数字也转为文本），没有该键给null。
	 * 其他对象：沿类层次找同名字段，找不到时抛NoSuchFieldException。
	 */
	public static Object getFieldValue(Object bean, String key) throws Exception {
		if (bean == null || key == null) {
			return null;
		}
		if (bean instanceof ResultItem) {
			ResultItem item = (ResultItem) bean;
			// Structures are tried before getString, because getString would render a nested node
			// or list as JSON text.
			Object value = item.getItem(key);
			if (value == null) {
				value = item.getItems(key);
			}
			if (value == null) {
				value = item.getString(key);
			}
			return value;
		}
		// The nearest class wins, so a subclass field hides a superclass field with the same name.
		for (Class<?> c = bean.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(key);
				field.setAccessible(true);
				return field.get(bean);
			} catch (NoSuchFieldException e) {
				// 到父类中找
			}
		}
		throw new NoSuchFieldException(key);
	}
}
