/*
 * Holds the current user's profile fields and request token. Login state comes from userId alone:
 * a new instance, whose int fields start at 0, reports logged out. A token or phone set without a
 * non-zero id also still reports logged out. The other fields are stored as given.
 */
package com.zalnetor.wldm.common.entity;

/**
 * 用户信息
 * 
 */
public class UserInfo {
	private int userId;
	private String realName;
	private String token;
	private String phone;
	private int status;
	private String phead;
	private int sex;
	private int rank;

	public UserInfo() {
	}

	/**
	 * 保存了用户id即为已登录（退出登录时id被清为0）
	 */
	public boolean isLogin() {
		return userId != 0;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getPhead() {
		return phead;
	}

	public void setPhead(String phead) {
		this.phead = phead;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
}
