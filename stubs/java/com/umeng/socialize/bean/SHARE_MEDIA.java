// Stand-in for the Umeng social SDK (SHARE_MEDIA): the platforms the app names; no share or
// sign-in ever completes.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, EMAIL, SMS, TENCENT
}
