/*
 * Stand-in for the Baidu Map SDK's MyLocationData: the user's position the map shows as a dot.
 * The stand-in map draws no accuracy circle or heading, so those two values are taken and dropped.
 */
package com.baidu.mapapi.map;

public final class MyLocationData {

	final double latitude;
	final double longitude;

	private MyLocationData(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public static class Builder {
		private double latitude;
		private double longitude;

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public Builder accuracy(float accuracy) {
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(latitude, longitude);
		}
	}
}
