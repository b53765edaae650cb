/*
 * Runs the login screen: account/password login, plus Sina, QQ and WeChat sign-in through the
 * Umeng social controller held by the main BtingEnglish frame. The account, Sina and QQ paths show
 * a loading dialog and run the blocking web calls on a new thread, which leaves the reply in
 * loginResponse. That thread then posts to mHandler, whose Submit either parses and stores the
 * reply and opens the next screen, or shows an error and shakes the login button. The WeChat path
 * shows the returned profile fields in a toast. The steps share state through this class's fields
 * and the shared paly object.
 */
package com.garnerel.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnerel.btenglish.BtingEnglish;
import com.garnerel.btenglish.R;
import com.garnerel.bting.config.Config;
import com.garnerel.bting.config.ExaminationUpdate;
import com.garnerel.bting.config.PalyConfig;
import com.garnerel.bting.config.Share;
import com.garnerel.bting.config.WebServices;
import com.garnerel.bting.frame.BtingFrame;
import com.melnovio.myview.LogDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;

/**
 * 登录用户
 * 
 */
@SuppressLint("ShowToast")
public class BtingUserLogin extends BtingFrame {
	/**
	 * A new loading dialog is made before each background login and dismissed by mHandler after
	 * Submit.
	 */
	Dialog myDialog;
	EditText LoginUserName;
	EditText LoginUserPass;
	Button LoginUserLog;
	BtingEnglish frmMain = null;
	PalyConfig paly = null;
	// 登录接口返回结果
	String loginResponse = "";
	Share share = null;
	/**
	 * LoginSainOrQQ sets this when the probe login reports ERR:-10011. Submit reads it to request
	 * the new-user gift and then resets it.
	 */
	Boolean isResUser = false;

	public BtingUserLogin(Context context, boolean isPad) {
		super(context, R.layout.login);
		frmMain = (BtingEnglish) self;
		paly = BtingEnglish.paly;
		// 加载Login页面
		init();
	}

	/**
	 * 新浪登陆
	 */
	public void YMlogSian() {
		// For Sina, onError is empty, so a failed authorization shows no message.
		frmMain.mController.doOauthVerify(frmMain, SHARE_MEDIA.SINA,
				new UMAuthListener() {

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							// uid不为空，获取用户信息
							paly.UserCode = "1";
							// The uid from the authorization bundle is not passed on; GetUserInfo
							// uses the uid found in the profile map.
							GetUserInfo();
						} else {

							Toast.makeText(frmMain,
									frmMain.getString(R.string.LoguserDataErr),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(frmMain,
								frmMain.getString(R.string.LoguserDataCancel),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart(SHARE_MEDIA platform) {

					}
				});

	}

	public void GetUserInfo() {
		frmMain.mController.getPlatformInfo(frmMain, SHARE_MEDIA.SINA,
				new UMDataListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status,
							Map<String, Object> info) {
						// If the status is not 200 or info is null, nothing is shown and no login
						// starts.
						if (status == 200 && info != null) {
							// 获得用户授权信息,注册并登录
							myDialog = LogDialog.createLoadingDialog(frmMain,
									frmMain.getString(R.string.LoguserData));
							myDialog.show();
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Message 1 is sent only after LoginSainOrQQ returns, so
									// Submit sees the loginResponse it filled.
									LoginSainOrQQ("1", info.get("uid")
											.toString(), info.get("screen_name")
											.toString());
									mHandler.sendEmptyMessage(1);
								}
							}).start();
						}
					}

				});
	}

	/**
	 * Handler() binds to the Looper of the thread that builds this frame. Submit, which works with
	 * views, therefore runs there and not on the worker thread. Codes 0 (account), 1 (Sina) and 2
	 * (QQ) all do the same thing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Submit();
				myDialog.dismiss();
			} else if (msg.what == 1) {
				Submit();
				myDialog.dismiss();
			} else if (msg.what == 2) {
				Submit();
				myDialog.dismiss();
			}
		};

	};

	public void YM_LogQQ() {
		// 授权登录
		frmMain.mController.doOauthVerify(frmMain, SHARE_MEDIA.QQ,
				new UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {

					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(frmMain,
								frmMain.getString(R.string.LoguserDataErr),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// Unlike Sina, the QQ uid comes from the authorization bundle and is kept
						// for use as the login name.
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							// uid不为空，获取用户信息
							final String Uid = value.getString("uid");
							// 获取用户资料
							frmMain.mController.getPlatformInfo(frmMain,
									SHARE_MEDIA.QQ, new UMDataListener() {
										@Override
										public void onStart() {

										}

										@Override
										public void onComplete(int status,
												final Map<String, Object> info) {
											// A failed QQ profile fetch shows an error toast, and
											// no dialog or thread is started.
											if (status == 200 && info != null) {
												// 获得用户授权信息,注册并登录
												myDialog = LogDialog
														.createLoadingDialog(
																frmMain,
																frmMain.getString(R.string.LoguserData));
												myDialog.show();
												new Thread(new Runnable() {
													@Override
													public void run() {
														paly.UserCode = "2";
														LoginSainOrQQ("2",
																Uid,
																info.get(
																		"screen_name")
																		.toString());
														mHandler.sendEmptyMessage(2);
													}
												}).start();
											} else {
												Toast.makeText(
														frmMain,
														frmMain.getString(R.string.LoguserDataErr),
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});

						} else {
							Toast.makeText(frmMain,
									frmMain.getString(R.string.LoguserDataErr),
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(frmMain,
								frmMain.getString(R.string.LoguserDataCancel),
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * The arguments are reordered into UserLogin's name, code, pass order. Appending "" turns a
	 * null reply into "null", whose 4 characters fail the later length-over-20 checks.
	 */
	public String GetRes(String code, String name, String pass) {
		return WebServices.UserLogin(Config.UserDeviceId,
				Config.AppCode, name, code, pass) + "";
	}

	/**
	 * 加载login页面
	 */
	public void init() {
		// UserName
		LoginUserName = (EditText) contentView.findViewById(R.id.LoginUserName);
		// UserPass
		LoginUserPass = (EditText) contentView.findViewById(R.id.LoginUserPass);
		ImageView GoBack = (ImageView) contentView.findViewById(R.id.goBack);
		// 返回按钮
		GoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Hide();
			}
		});
		// 登录按钮事件
		LoginUserLog = (Button) contentView.findViewById(R.id.LoginUserLog);
		LoginUserLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭键盘
				InputMethodManager imm = (InputMethodManager) contentView
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(contentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				// isLoginCode true makes Submit open OpenBtingEnglishUser, and UserCode "0" marks
				// an account-and-password login.
				paly.isLoginCode = true;
				paly.UserCode = "0";
				myDialog = LogDialog.createLoadingDialog(frmMain,
								frmMain.getString(R.string.LoguserData));
						myDialog.show();
						new Thread(new Runnable() {
							@Override
							public void run() {
								// This fills loginResponse before message 0 is posted.
								SubmitLog(
										LoginUserName.getText().toString(),
										"0", LoginUserPass.getText().toString()
										);
								mHandler.sendEmptyMessage(0);
							}
						}).start();
			}
		});

		// 忘记密码
		TextView LoginForgettingPass = (TextView) contentView
				.findViewById(R.id.LoginForgettingPass);
		LoginForgettingPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 更新密码
				paly.UpdateUserCode = 2;
				// paly.UpdateUserCode is set to 2 before the update screen opens.
				frmMain.OpenBtingUpdateUser();
			}
		});

		// 创建新玩家
		TextView LoginNewAccount = (TextView) contentView
				.findViewById(R.id.LoginNewAccount);
		LoginNewAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				frmMain.OpenRegistration();
			}
		});

		// 新浪
		RelativeLayout LoginNewAccountSian = (RelativeLayout) contentView
				.findViewById(R.id.LoginNewAccountSian);
		LoginNewAccountSian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isLoginCode false makes Submit open the second user screen once the login
				// succeeds.
				paly.isLoginCode = false;
				paly.UserCode = "1";
				YMlogSian();
			}
		});

		// QQ
		RelativeLayout LoginNewAccountQQ = (RelativeLayout) contentView
				.findViewById(R.id.LoginNewAccountQQ);
		LoginNewAccountQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paly.isLoginCode = false;
				paly.UserCode = "2";
				YM_LogQQ();
			}
		});

		// 微信
		RelativeLayout LoginNewAccountHD = (RelativeLayout) contentView
				.findViewById(R.id.LoginNewAccountHD);
		LoginNewAccountHD.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The WeChat path sets neither isLoginCode nor UserCode.
				YMlog_wx();
			}
		});
	}

	/**
	 * The flow is: probe login to learn whether the account exists, register (with the nickname as
	 * the pass argument of the probe), then log in with the platform code.
	 */
	public void LoginSainOrQQ(String Usertype, String userName, String Nick) {
		String result = GetRes(Usertype, userName, Nick);
		// An ERR:-10011 reply is taken to mean a new account, e.g. "ERR:-10011" gives isResUser
		// true.
		if (result.indexOf("ERR:-10011") != -1) {
			isResUser = true;
		} else {
			isResUser = false;
		}
		// 注册
		String registerResponse = WebServices.RegisterToUser(
				Config.UserDeviceId, Config.AppCode, userName, Usertype,
				"123456", Nick, contentView.getContext().getString(R.string.UserRegistrationLag)) + "";
		// 判断返回值是否合法
		if (registerResponse.length() > 20) {
			// 插入用户表
			Config.ManagerDb.ExcSQL("delete from USERDESC");
			// A register reply longer than 20 characters replaces every USERDESC row with one row.
			// Single quotes are doubled so the values stay inside the SQL string literals.
			String sql = "insert into userdesc(UserJosn,userId) values('"
					+ registerResponse.replace("'", "''") + "','"
					+ Config.UserDeviceId.replace("'", "''") + "')";
			Config.ManagerDb.ExcSQL(sql);
		}
		// 用第三方账号登录
		if (Usertype.equals("1")) {
			// "123456" is the same password passed to RegisterToUser above, so this login matches
			// the account just registered.
			SubmitLog(userName, "1", "123456");
		} else if (Usertype.equals("2")) {
			SubmitLog(userName, "2", "123456");
		}
	}

	/**
	 * This also overwrites paly.UserCode, which Submit later stores and compares.
	 */
	void SubmitLog(String user_name, String code, String user_pass) {
		paly.UserCode = code;
		loginResponse = WebServices.UserLogin(Config.UserDeviceId,
				Config.AppCode, user_name, code, user_pass) + "";
	}

	void Submit() {
		// A reply longer than 20 characters counts as success; "ERR:-10011" has 10 and goes to the
		// error branch. On success userjosn is stored as reply, password field text and UserCode
		// joined by "&##".
		if (loginResponse.length() > 20) {
			// 解析Users
			ExaminationUpdate.UserDesc(loginResponse + " ", paly.UserDesc,
					LoginUserPass.getText().toString(), paly.UserCode);
			// 保存用户信息 保存用户账户Code，显示
			Config.ManagerDb.ExcSQL("update USERDESC set userjosn='"
					+ loginResponse.replace("'", "''") + "&##"
					+ LoginUserPass.getText().toString().replace("'", "''") + "&##"
					+ paly.UserCode + "' ");
			paly.isLogin = true;

			// Account login opens the main user screen, while third-party login opens the second
			// user screen.
			if (paly.isLoginCode) {
				frmMain.OpenBtingEnglishUser();
			} else {
				// 加载UserTow界面
				frmMain.OpenUserTow();
			}
			// 新注册的用户领取赠送
			if (isResUser) {
				// The gift code is "autogift-2" when UserCode is "2", and "autogift-1" otherwise.
				String aut = "autogift-1";
				if (paly.UserCode.equals("2")) {
					aut = "autogift-2";
				}
				// vip_id and account_id come from entry 0, which the parse just above fills.
				WebServices.RegisterMbUserPurchase(
						Config.UserDeviceId, paly.UserDesc.get(0)
								.get("vip_id").toString(), paly
								.UserDesc.get(0).get("account_id").toString(),
						Config.AppCode, aut, "");
				isResUser = false;
			}
			frmMain.LoadUserManager();
			Hide();
		} else {
			// 错误
			int WrongNum = Config.getResourceId(contentView.getContext(), "@string/Wrong"
					+ loginResponse.replace("-", "").replace(":", "")
							.replace("：", ""), "", Config.PageName);
			// The error reply is mapped to a string resource by dropping "-", ":" and full-width
			// colons. For example, "ERR:-10011" becomes "@string/WrongERR10011". When no such
			// resource exists (0), DownWrong is used.
			if (WrongNum == 0) {
				WrongNum = R.string.DownWrong;
			}
			Toast.makeText(contentView.getContext(), contentView.getContext().getString(WrongNum), Toast.LENGTH_LONG)
					.show();
			// 抖动登录按钮
			Animation shake = AnimationUtils.loadAnimation(contentView.getContext(),
					R.anim.shake);
			// The shake plays on the login button only.
			LoginUserLog.startAnimation(shake);
		}
	}

	/**
	 * 微信登陆
	 */
	void YMlog_wx() {
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(frmMain,
				frmMain.getString(R.string.WXAppId),
				frmMain.getString(R.string.WXAppKey));
		// The WeChat handler is built and added to the SDK on every click, before authorization
		// starts.
		wxHandler.addToSocialSDK();
		// 授权登录
		frmMain.mController.doOauthVerify(frmMain, SHARE_MEDIA.WEIXIN,
				new UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {

					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						Toast.makeText(frmMain,
								frmMain.getString(R.string.LoguserDataErr),
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// 获取相关授权信息
						frmMain.mController.getPlatformInfo(frmMain,
								SHARE_MEDIA.WEIXIN, new UMDataListener() {

									@Override
									public void onStart() {

									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										if (status == 200 && info != null) {
											// Each profile entry becomes a "key=value" line ending
											// in \r\n, and the joined text is shown in a short
											// toast.
											StringBuilder sb = new StringBuilder();
											Set<String> keys = info.keySet();
											for (String key : keys) {
												sb.append(key + "="
														+ info.get(key).toString()
														+ "\r\n");
											}
											Toast.makeText(frmMain,
													sb.toString(),
													Toast.LENGTH_SHORT).show();
										} else {
											Toast.makeText(
													frmMain,
													frmMain.getString(R.string.LoguserDataErr),
													Toast.LENGTH_SHORT).show();
										}
									}
								});
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(frmMain,
								frmMain.getString(R.string.LoguserDataCancel),
								Toast.LENGTH_SHORT).show();
					}
				});
	}
}
