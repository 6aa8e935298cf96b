/*
 * Names two content kinds for a request: NORMAL and MULTI_FORM.
 */
package com.zalnetor.wldm.common.type;

/**
 * 内容类型
 * 
 * 
 */
public enum ContentType {
	NORMAL, MULTI_FORM
}
