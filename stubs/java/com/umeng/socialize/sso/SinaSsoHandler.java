// Stand-in for the Umeng social SDK (SinaSsoHandler): the Sina Weibo handler only stores what it is
// given; no share ever completes, sign-ins complete as this device's account.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
	public SinaSsoHandler() {
		super(5650);
	}
}
