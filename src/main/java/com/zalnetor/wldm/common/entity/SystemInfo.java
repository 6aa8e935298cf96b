/*
 * Holds a single boolean setting, isOpenFlow, which is false until setOpenFlow is called.
 */
package com.zalnetor.wldm.common.entity;

/**
 * 系统参数信息
 * 
 * 
 */
public class SystemInfo {

	/**
	 * 是否开通版本升级流量提醒
	 */
	private boolean isOpenFlow;

	public boolean isOpenFlow() {
		return isOpenFlow;
	}

	public void setOpenFlow(boolean isOpenFlow) {
		this.isOpenFlow = isOpenFlow;
	}


}
