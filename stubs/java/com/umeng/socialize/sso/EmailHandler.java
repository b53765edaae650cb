// Stand-in for the Umeng social SDK (EmailHandler): the email handler only stores what it is given;
// no share ever completes.
package com.umeng.socialize.sso;

public class EmailHandler extends UMSsoHandler {
	public EmailHandler() {
		super(0);
	}
}
