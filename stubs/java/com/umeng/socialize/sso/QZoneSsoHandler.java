// Stand-in for the Umeng social SDK (QZoneSsoHandler): the QZone handler only stores what it is
// given; no share ever completes.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	private final String appId;
	private final String appKey;

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(5657);
		this.appId = appId;
		this.appKey = appKey;
	}
}
