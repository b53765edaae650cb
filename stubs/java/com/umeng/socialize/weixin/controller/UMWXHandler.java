// Stand-in for the Umeng social SDK (UMWXHandler): the WeChat handler only stores what it is given;
// no share ever completes, sign-ins complete as this device's account.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private final String appId;
	private final String appSecret;
	private String title;
	private boolean toCircle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(0);
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
