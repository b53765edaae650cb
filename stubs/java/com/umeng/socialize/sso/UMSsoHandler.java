// Stand-in for the Umeng social SDK (UMSsoHandler): a platform handler that only stores what it is
// given; no share ever completes, sign-ins complete as this device's account.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	private final int requestCode;
	private String targetUrl;
	private boolean added;

	protected UMSsoHandler(int requestCode) {
		this.requestCode = requestCode;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	public void addToSocialSDK() {
		added = true;
	}

	/** No sign-in activity is ever started, so there is nothing to hand back. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
