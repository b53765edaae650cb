package com.garnerel.newconceptenglisjsoundtow.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * @className: WXEntryActivity
 * @description: 微信客户端回调activity
 */
public class WXEntryActivity extends WXCallbackActivity {
}
