// Stand-in for the Baidu push SDK (PushManager): there is no push server; startWork binds at once
// and reports the binding (error code 0, a user id and channel id made from the app and its api
// key) to the app's receivers as a broadcast of ACTION_BIND. No message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

public class PushManager {
	public static final String ACTION_BIND = "com.baidu.android.pushservice.action.BIND";
	static String apiKey;
	static CustomPushNotificationBuilder notificationBuilder;

	public static void startWork(Context context, int loginType, String apiKey) {
		PushManager.apiKey = apiKey;
		String id = Integer.toHexString((context.getPackageName() + apiKey).hashCode());
		context.sendBroadcast(new Intent(ACTION_BIND).setPackage(context.getPackageName())
				.putExtra("errorCode", 0).putExtra("userId", "u" + id)
				.putExtra("channelId", "c" + id));
	}

	public static void setNotificationBuilder(Context context, int id,
			CustomPushNotificationBuilder builder) {
		notificationBuilder = builder;
	}
}
