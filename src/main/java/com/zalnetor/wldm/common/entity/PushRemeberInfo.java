/*
 * Holds the same six fields, with the same getters and setters, as PushInfo. It is a separate type
 * with no shared parent or conversion, so a change to one type does not carry over to the other.
 */
package com.zalnetor.wldm.common.entity;

/**
 * 设备推送信息
 * 
 * 
 */
public class PushRemeberInfo {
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
	 * Flag defaults to false until setEnterprise is called.
	 */
	public boolean isEnterprise() {
		return isEnterprise;
	}
	public void setEnterprise(boolean isEnterprise) {
		this.isEnterprise = isEnterprise;
	}
}
