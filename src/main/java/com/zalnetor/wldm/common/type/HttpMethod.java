/*
 * HttpAsyncTask builds a GET request only for GET and a POST for everything else.
 */
package com.zalnetor.wldm.common.type;

/**
 * 请求方式：get注入，post注入
 * 
 * 
 */
public enum HttpMethod {
	POST,
	GET
	;
	
}
