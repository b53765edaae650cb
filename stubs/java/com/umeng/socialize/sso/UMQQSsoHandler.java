// Stand-in for the Umeng social SDK (UMQQSsoHandler): the QQ handler only stores what it is given;
// no share ever completes, sign-ins complete as this device's account.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	private final String appId;
	private final String appKey;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		super(5658);
		this.appId = appId;
		this.appKey = appKey;
	}
}
