// Stand-in for the Umeng social SDK (SmsHandler): the SMS handler only stores what it is given; no
// share ever completes.
package com.umeng.socialize.sso;

public class SmsHandler extends UMSsoHandler {
	public SmsHandler() {
		super(0);
	}
}
