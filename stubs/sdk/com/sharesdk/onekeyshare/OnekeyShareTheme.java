/*
 * Stand-in for ShareSDK OnekeyShare's theme choice. The stand-in share dialog has one look.
 */
package com.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
