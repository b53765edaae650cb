/*
 * Builds the second user screen from the user2 layout. The constructor first wires the click
 * handlers in init, then fills the role, balance and name labels from the first entry of
 * paly.UserDesc. Most handlers hide this frame or ask the main BtingEnglish frame to open another
 * screen. Logout clears the shared login state and the stored user rows before the main frame
 * reloads its user manager.
 */
package com.garnerel.user;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnerel.btenglish.BtingEnglish;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.frame.BtingFrame;

/**
 * 第二个用户界面
 * 
 */
public class BtingEnglishUserTow extends BtingFrame {

	BtingEnglish frmMain = null;
	PalyConfig paly = null;

	public BtingEnglishUserTow(Context context, boolean isPad) {
		super(context, R.layout.user2);
		// The owning context is cast to BtingEnglish, and every navigation call below goes through
		// it.
		frmMain = (BtingEnglish) self;
		paly = BtingEnglish.paly;
		init();
		// 加载用户信息
		ShowPage();
	}

	/**
	 * Only entry 0 of paly.UserDesc is read, so that list must already hold a map with UserType,
	 * money and nick_name when the constructor runs.
	 */
	public void ShowPage() {
		// 显示用户角色
		TextView UserKindName = (TextView) contentView
				.findViewById(R.id.UserKindName);
		// Only UserType "1" or "2" picks a label; any other value leaves the layout's text as it
		// is.
		if (paly.UserDesc.get(0).get("UserType").toString().equals("1")) {
			UserKindName.setText(contentView.getContext().getString(
					R.string.UserSain));
		} else if (paly.UserDesc.get(0).get("UserType").toString()
				.equals("2")) {
			UserKindName.setText(contentView.getContext().getString(
					R.string.UserQQHL));
		}
		// 显示用户Money
		TextView UserMoneyNum = (TextView) contentView
				.findViewById(R.id.UserMoneyNum);
		// The money value gets an "M" suffix, so 30 is shown as "30M".
		UserMoneyNum.setText(paly.UserDesc.get(0).get("money").toString() + "M");
		// 用户名称
		TextView UserCountName = (TextView) contentView
				.findViewById(R.id.UserCountName);
		UserCountName.setText(paly.UserDesc.get(0).get("nick_name").toString());
	}

	/**
	 * 绑定界面按钮事件
	 */
	public void init() {
		ImageView GoBack = (ImageView) contentView.findViewById(R.id.GoBack);
		GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hide();
			}
		});
		TextView UserPalyList = (TextView) contentView
				.findViewById(R.id.UserPalyList);
		UserPalyList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frmMain.OpenSufficient();
			}
		});
		TextView UserExpenseList = (TextView) contentView
				.findViewById(R.id.UserExpenseList);
		UserExpenseList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frmMain.OpenDownLoadList();
			}
		});
		TextView BtnUserPly = (TextView) contentView
				.findViewById(R.id.BtnUserPly);
		BtnUserPly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frmMain.OpenBtingMM();
			}
		});
		Button UserOut = (Button) contentView.findViewById(R.id.UserOut);
		UserOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The in-memory user data and the login flag are cleared first. Then the stored
				// JSON and the MySufficient/MyPlay columns of row code=1 are blanked, and only
				// then is the main frame asked to reload its user manager.
				paly.UserDesc.clear();
				paly.isLogin = false;
				Config.ManagerDb.ExcSQL("update USERDESC set userjosn=''");
				Config.ManagerDb.ExcSQL("update other set MySufficient='',MyPlay='' where code=1");
				frmMain.LoadUserManager();
				Hide();
			}
		});
		TextView UserShare = (TextView) contentView
				.findViewById(R.id.UserShare);
		UserShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and the share text are set before OpenShare is called, so both are in
				// place when it runs.
				paly.isUser2 = true;
				Config.ShareContent = contentView.getContext().getString(
						R.string.share_fx);
				frmMain.OpenShare("no");
			}
		});
	}

}
