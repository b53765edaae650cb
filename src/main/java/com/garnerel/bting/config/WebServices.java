package com.garnerel.bting.config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Client of the account service: each method sends one GET with its arguments as named query
 * parameters and returns the reply text, or null when the service can't be reached.
 */
public class WebServices {
	public static String ServiceUrl = "http://www.lingo-app.example/bting/android.net/service/";

	// names 与 values 交替：name1, value1, name2, value2 ...
	static String Call(String method, String... namesAndValues) {
		StringBuilder url = new StringBuilder(ServiceUrl).append(method);
		try {
			for (int i = 0; i < namesAndValues.length; i += 2) {
				url.append(i == 0 ? "?" : "&").append(namesAndValues[i]).append("=")
						.append(URLEncoder.encode(String.valueOf(namesAndValues[i + 1]), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return ExaminationUpdate.Examination(url.toString());
	}

	public static String GetUser_byID(String androidId, String appCode, String type) {
		return Call("GetUser_byID", "androidId", androidId, "appCode", appCode, "type", type);
	}

	public static String UserLogin(String deviceId, String appCode, String userName,
			String userType, String pass) {
		return Call("UserLogin", "deviceId", deviceId, "appCode", appCode, "userName", userName,
				"userType", userType, "pass", pass);
	}

	public static String RegisterToUser(String deviceId, String appCode, String userName,
			String userType, String pass, String nick, String lang) {
		return Call("RegisterToUser", "deviceId", deviceId, "appCode", appCode, "userName",
				userName, "userType", userType, "pass", pass, "nick", nick, "lang", lang);
	}

	public static String GetUserInfo(String vipId, String appCode) {
		return Call("GetUserInfo", "vipId", vipId, "appCode", appCode);
	}

	// 成功返回 "1"
	public static String UpdateUserPass(String vipId, String oldPass, String newPass) {
		return Call("UpdateUserPass", "vipId", vipId, "oldPass", oldPass, "newPass", newPass);
	}

	public static String UpdateUserNick(String vipId, String nick) {
		return Call("UpdateUserNick", "vipId", vipId, "nick", nick);
	}

	public static String UpdateUserEmail(String vipId, String email) {
		return Call("UpdateUserEmail", "vipId", vipId, "email", email);
	}

	public static String ResetUserPassword_byEmail(String email, String lang) {
		return Call("ResetUserPassword_byEmail", "email", email, "lang", lang);
	}

	public static String ResendRegisterEmail(String vipId, String appCode, String lang) {
		return Call("ResendRegisterEmail", "vipId", vipId, "appCode", appCode, "lang", lang);
	}

	public static String GetUserPurchaseInfo(String accountId, String lang) {
		return Call("GetUserPurchaseInfo", "accountId", accountId, "lang", lang);
	}

	public static String GetUserPlayInfo(String accountId, String lang) {
		return Call("GetUserPlayInfo", "accountId", accountId, "lang", lang);
	}

	public static String RegisterMbUserPurchase(String deviceId, String vipId, String accountId,
			String appCode, String productId, String other) {
		return Call("RegisterMbUserPurchase", "deviceId", deviceId, "vipId", vipId, "accountId",
				accountId, "appCode", appCode, "productId", productId, "other", other);
	}

	public static String PalyProduct(String deviceId, String accountId, String resourceId) {
		return Call("PalyProduct", "deviceId", deviceId, "accountId", accountId, "resourceId",
				resourceId);
	}

	public static String registerDeviceToken(String deviceId, String appCode, String lang,
			String pushInfo) {
		return Call("registerDeviceToken", "deviceId", deviceId, "appCode", appCode, "lang", lang,
				"pushInfo", pushInfo);
	}
}
