/*
 * Stand-in for ShareSDK's OnekeyShare, the share screen for one platform (Wechat, QQ, Weibo ...).
 * There is no platform client, sign-in or network here: show(Context) shows what would be shared -
 * platform, title, text and link - in a plain dialog, or in a toast when sharing silently (the real
 * screen then shares without its edit page). Settings that only steer the real screen are taken
 * and not used.
 */
package com.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {

	private boolean silent;
	private String platform;
	private String title;
	private String titleUrl;
	private String text;
	private String url;

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setDialogMode() {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setShareFromQQAuthSupport(boolean support) {
	}

	public void show(Context context) {
		// The link is url; platforms that take no url (Weibo) link the title instead.
		String link = url != null ? url : titleUrl;
		String content = "平台：" + platform + "\n标题：" + title + "\n内容：" + text + "\n链接：" + link;
		if (silent) {
			Toast.makeText(context, content, Toast.LENGTH_LONG).show();
		} else {
			new AlertDialog.Builder(context).setTitle("分享到 " + platform).setMessage(content)
					.setPositiveButton("确定", null).show();
		}
	}
}
