// Stand-in for the Umeng social SDK (SHARE_MEDIA): the platforms the app names; no share ever
// completes, sign-ins complete as this device's account.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, EMAIL, SMS, TENCENT
}
