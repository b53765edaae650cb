/*
 * Shows a sheet of share buttons, passes each tap to the Umeng social SDK and reacts to the
 * result. onCreate takes the main activity and its PalyConfig from static fields on BtingEnglish,
 * wires the buttons, and registers one handler per platform before any share can start. A tap
 * calls directShare with the matching SHARE_MEDIA, and mShareListener receives the status code.
 * For three app codes, a successful share also registers a reward with the web service in
 * AddUserMB, which refreshes the user pages on the main activity and closes this one.
 */
package com.garnerel.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garnerel.btenglish.BtingEnglish;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.ExaminationUpdate;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.WebServices;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

public class ActivityShare extends Activity implements View.OnClickListener {
	UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.garnerel.childstorynew");
	Map<String, SHARE_MEDIA> mPlatformsMap = new HashMap<String, SHARE_MEDIA>();

	BtingEnglish frmMain = null;
	PalyConfig paly = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// BtingEnglish.activity and BtingEnglish.paly must already be set when this activity
		// opens, because AddUserMB dereferences both.
		frmMain = BtingEnglish.activity;
		paly = BtingEnglish.paly;
		init();
		 // The caller must supply an isImg string extra, since initSocialSDK compares it with
		 // "no".
		 String isImg = getIntent().getStringExtra("isImg");
		 initSocialSDK(isImg);
	}

	private void initSocialSDK( String isImg) {
		// QQ
		UMQQSsoHandler qqHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qqHandler.setTargetUrl(getString(R.string.downUrl));
		
		qqHandler.addToSocialSDK();
		// QQ空间
		QZoneSsoHandler qzoneHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		qzoneHandler.setTargetUrl(getString(R.string.downUrl));
		qzoneHandler.addToSocialSDK();
		// 微信
		UMWXHandler wxHandler = new UMWXHandler(this,
				"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		wxHandler.setTargetUrl(getString(R.string.downUrl));
		wxHandler.setTitle(getString(R.string.app_name));
		wxHandler.addToSocialSDK();
		// 微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this,
				"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		wxCircleHandler.setTargetUrl(getString(R.string.downUrl));
		wxCircleHandler.setTitle(getString(R.string.app_name));
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		// 邮件分享
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
		// 短信分享
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
		SinaSsoHandler sina=new SinaSsoHandler();
		// Registering the Sina handler in the config lets onActivityResult find it by request code
		// when its login returns.
		mController.getConfig().setSsoHandler(sina);
		sina.setTargetUrl(getString(R.string.downUrl));
		// Either value of isImg sets the same text and icon.
		if (isImg.equals("no")) {
			mController.setShareContent(Config.ShareContent);
			mController.setShareMedia(new UMImage(this, R.drawable.about_icon));
		} else {
			mController.setShareContent(Config.ShareContent);
			mController.setShareMedia(new UMImage(this, R.drawable.about_icon));
		}
	}

	void init() {
		findViewById(R.id.ShareWX).setOnClickListener(this);
		findViewById(R.id.ShareWXCircle).setOnClickListener(this);
		findViewById(R.id.ShareQQ).setOnClickListener(this);
		findViewById(R.id.ShareQzone).setOnClickListener(this);
		findViewById(R.id.ShareSian).setOnClickListener(this);
		findViewById(R.id.ShareSMS).setOnClickListener(this);
		findViewById(R.id.ShareeMail).setOnClickListener(this);
		findViewById(R.id.ShareQQWeiB).setOnClickListener(this);
		// Tapping RelativeLayout1 closes the activity without sharing.
		findViewById(R.id.RelativeLayout1).setOnClickListener(this);
	}

	void Share(SHARE_MEDIA code) {
		// The outcome arrives later in mShareListener.onComplete, not as a return value.
		mController.directShare(this, code, mShareListener);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ShareWX) {
			Share(SHARE_MEDIA.WEIXIN);
		} else if (v.getId() == R.id.ShareWXCircle) {
			Share(SHARE_MEDIA.WEIXIN_CIRCLE);
		} else if (v.getId() == R.id.ShareQQ) {
			Share(SHARE_MEDIA.QQ);
		} else if (v.getId() == R.id.ShareQzone) {
			Share(SHARE_MEDIA.QZONE);
		} else if (v.getId() == R.id.ShareSian) {
			Share(SHARE_MEDIA.SINA);
		} else if (v.getId() == R.id.ShareeMail) {
			Share(SHARE_MEDIA.EMAIL);
		} else if (v.getId() == R.id.ShareSMS) {
			Share(SHARE_MEDIA.SMS);
		} else if (v.getId() == R.id.ShareQQWeiB) {
			Share(SHARE_MEDIA.TENCENT);
		} else if (v.getId() == R.id.RelativeLayout1) {
			finish();
		}
	}

	/**
	 * 将SSO授权结果交给对应平台处理。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The config maps request codes to registered SSO handlers, and a null result means the
		// activity result belongs to none of them and is ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	
	SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			// 200 is the success code, and any other value is shown in the failure toast.
			if (stCode == 200) {
				// Only apps 612, 613 and 620 turn a successful share into a reward registration.
				if (Config.AppCode.equals("612")
						|| Config.AppCode.equals("613")
						|| Config.AppCode.equals("620")) {
					AddUserMB();
				}

				Toast.makeText(ActivityShare.this, "分享成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(ActivityShare.this,
						"分享失败 : error code : " + stCode, Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * Reports the share as a purchase keyed by device id, the first user record's vip_id and
	 * account_id, and a product code built from AppCode, so AppCode "612" gives
	 * "com.garnerel.bting.android.share.200.612". A reply longer than 20 characters counts as
	 * success, and anything else is handled as an error code.
	 */
	public void AddUserMB() {
		String str;
		str = WebServices.RegisterMbUserPurchase(Config.UserDeviceId,
				paly.UserDesc.get(0).get("vip_id").toString(), paly.UserDesc
						.get(0).get("account_id").toString(), Config.AppCode,
				"com.garnerel.bting.android.share.200." + Config.AppCode, "");
		if (str.length() > 20) {
			// The reply replaces the cached user description, using the stored pass and user code,
			// before the user manager reloads from it.
			ExaminationUpdate.UserDesc(str + " ", paly.UserDesc, paly.UserDesc
					.get(0).get("pass").toString(), paly.UserCode);
			frmMain.LoadUserManager();
			Toast.makeText(this, getString(R.string.UserShareGetDownOK),
					Toast.LENGTH_LONG).show();
			frmMain.Hide();
			// isUser2 selects which of the two user pages reopens after the main frame is hidden.
			if (paly.isUser2) {
				frmMain.OpenUserTow();
			} else {
				frmMain.OpenBtingEnglishUser();
			}
			Hide();
		} else {

			// The error reply becomes a resource name once hyphens and ASCII and full-width colons
			// are stripped, so "-3:" looks up "@string/Wrong3".
			int WrongNum = Config.getResourceId(this, "@string/Wrong"
					+ str.replace("-", "").replace(":", "").replace("：", ""),
					"", Config.PageName);
			// getResourceId yields 0 when no such resource exists, so a generic message is shown
			// instead.
			if (WrongNum == 0) {
				WrongNum = R.string.DownWrong;
			}
			Toast.makeText(this, getString(WrongNum), Toast.LENGTH_LONG).show();
		}
	}

	public void Hide() {
		finish();
	}
}
