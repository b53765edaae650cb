package com.melnovio.baidupush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push service's binding result and keeps it as the push log, which the main screen
 * uploads with the device token.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Utils.logStringCache = "onBind errorCode=" + intent.getIntExtra("errorCode", -1)
				+ " userId=" + intent.getStringExtra("userId")
				+ " channelId=" + intent.getStringExtra("channelId");
		Utils.setLogText(context, Utils.logStringCache);
	}
}
