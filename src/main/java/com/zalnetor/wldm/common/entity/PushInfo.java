/*
 * Mutable holder for a device's push registration data: Menu, AppId, UserId, ChanneId, RequestId
 * and an enterprise flag. Each has a plain getter and setter with no checks. Strings stay null and
 * the flag false until set.
 */
package com.zalnetor.wldm.common.entity;

/**
 * 设备推送信息
 * 
 * 
 */
public class PushInfo {
	private String Menu;
	private String AppId;
	private String UserId;
	private String ChanneId;
	private String RequestId;
	private boolean isEnterprise;
	public String getMenu() {
		return Menu;
	}
	public void setMenu(String menu) {
		Menu = menu;
	}
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getChanneId() {
		return ChanneId;
	}
	public void setChanneId(String channeId) {
		ChanneId = channeId;
	}
	public String getRequestId() {
		return RequestId;
	}
	public void setRequestId(String requestId) {
		RequestId = requestId;
	}
	/**
	 * Boolean accessors use the is/set naming pattern, so the property reads as enterprise.
	 */
	public boolean isEnterprise() {
		return isEnterprise;
	}
	public void setEnterprise(boolean isEnterprise) {
		this.isEnterprise = isEnterprise;
	}
}
