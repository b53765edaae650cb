package com.melnovio.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Push helpers: manifest meta-data and the push log kept between starts.
 */
public class Utils {
	// 推送绑定的日志，含 errorCode 与 userId
	public static String logStringCache = "";

	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void setLogText(Context context, String text) {
		context.getSharedPreferences("push", Context.MODE_PRIVATE).edit()
				.putString("log_text", text).commit();
	}
}
