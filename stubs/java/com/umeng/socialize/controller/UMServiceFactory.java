// Stand-in for the Umeng social SDK (UMServiceFactory): hands out a service on which no share ever
// completes, sign-ins complete as this device's account.
package com.umeng.socialize.controller;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}
}
