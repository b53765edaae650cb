package com.garnerel.btenglish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.ExaminationUpdate;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.Share;
import com.garnerel.bting.config.WebServices;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Share screen activity. onCreate loads the layout, takes the app id from Config and the shared
 * BtingEnglish activity and PalyConfig from static fields, then wires the buttons; the exit button
 * finishes the activity. AddUserMB registers a purchase through WebServices and, on success,
 * rebuilds the user details and reloads the user manager view.
 */
public class BtingEnglishShare extends Activity {

	// 传递页面数据进来
	BtingEnglish frmMain = null;

	String app_key = "YOUR_APP_KEY";

	PalyConfig paly = null;

	String app_secret = "YOUR_APP_SECRET";

	String WeiXmlAppId = "YOUR_WECHAT_APP_ID";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_share);
		WeiXmlAppId = Config.WeiXmlAppId;
		// BtingEnglish.activity and BtingEnglish.paly must already be set, because AddUserMB
		// dereferences both.
		frmMain = BtingEnglish.activity;
		paly = BtingEnglish.paly;
		init();
	}

	public void init() {

		final Button AppWeiXin = (Button) findViewById(R.id.AppWeiXin);
		AppWeiXin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeiXin();
			}
		});

		final Button AppSin = (Button) findViewById(R.id.AppSin);
		AppSin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		final Button AppSExic = (Button) findViewById(R.id.AppSExic);
		AppSExic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hide();
			}
		});

	}

	// 页面收起
	public void Hide() {
		finish();
	}

	IWXAPI api;

	public void WeiXin() {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return the newest one.
		setIntent(intent);

	}

	private String buildTransaction(final String type) {
		// Returns type followed by the current milliseconds, or only the milliseconds when type is
		// null.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	Share share;

	/**
	 * 登记购买并刷新用户信息
	 */
	public void AddUserMB() {

		// Uses the vip_id and account_id of the first UserDesc entry, so UserDesc must hold at
		// least one row.
		String rt = WebServices.RegisterMbUserPurchase(
				Config.UserDeviceId, paly.UserDesc.get(0).get("vip_id")
						.toString(), paly.UserDesc.get(0).get("account_id")
						.toString(), Config.AppCode,
				"com.garnerel.bting.android.share.200", "");

		// A reply longer than 20 characters counts as success; a shorter one is treated as an
		// error code.
		if (rt.length() > 20) {
			// 注册成功
			ExaminationUpdate.UserDesc(rt + " ", paly.UserDesc, paly.UserDesc
					.get(0).get("pass").toString(), paly.UserCode);

			frmMain.LoadUserManager();
			Toast.makeText(BtingEnglishShare.this,
					getString(R.string.UserShareGetDownOK), Toast.LENGTH_LONG)
					.show();

		} else {
			// Strips "-", ":" and the full-width colon and looks up a string resource named Wrong
			// plus the rest, so a reply of "-3:" looks for Wrong3; 0 means no such resource, and
			// DownWrong is used instead.
			int WrongNum = Config.getResourceId(
					BtingEnglishShare.this,
					"@string/Wrong"
							+ rt.replace("-", "").replace(":", "")
									.replace("：", ""), "", Config.PageName);

			if (WrongNum == 0) {
				WrongNum = R.string.DownWrong;
			}

			Toast.makeText(BtingEnglishShare.this, getString(WrongNum),
					Toast.LENGTH_LONG).show();

		}
	}

}
