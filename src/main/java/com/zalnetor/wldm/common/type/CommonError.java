/*
 * Error kinds whose names are stored as strings in a response's error code.
 */
package com.zalnetor.wldm.common.type;

public enum CommonError {
	/*
	 * 网络错误
	 */
	NETWORK_ERROR,
	/*
	 * 请求异常
	 */
	REQUEST_ERROR,
	/*
	 * 认证失败
	 */
	AUTH_ERROR,

}
