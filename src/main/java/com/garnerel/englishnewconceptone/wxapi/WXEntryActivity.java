/*
 * Adds nothing; inherits every WeChat callback behaviour from Umeng's WXCallbackActivity.
 */
package com.garnerel.englishnewconceptone.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{
}
