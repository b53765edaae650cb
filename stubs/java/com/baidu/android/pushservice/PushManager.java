// Stand-in for the Baidu push SDK (PushManager): startWork only records that it was started; there
// is no push server, so no message or binding result ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	static boolean started;
	static String apiKey;
	static CustomPushNotificationBuilder notificationBuilder;

	public static void startWork(Context context, int loginType, String apiKey) {
		started = true;
		PushManager.apiKey = apiKey;
	}

	public static void setNotificationBuilder(Context context, int id,
			CustomPushNotificationBuilder builder) {
		notificationBuilder = builder;
	}
}
