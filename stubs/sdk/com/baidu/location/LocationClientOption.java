/*
 * Stand-in for the Baidu Location SDK's LocationClientOption. The stand-in LocationClient reports
 * one fixed position whatever is asked, so these settings are accepted and not used.
 */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
