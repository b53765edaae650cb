// Stand-in for the Umeng social SDK (UMSocialService): no share ever completes; a sign-in always
// completes as this device's account on the platform, its uid and screen name made from the
// platform and the device's ANDROID_ID. Each call reports its start, then its result, posted to the
// main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMSocialService {
	/** Status code of a share the user cancelled (success would be 200). */
	public static final int ST_CODE_CANCEL = 40000;
	/** Status code of a user data request that succeeded. */
	public static final int ST_CODE_SUCCESSED = 200;

	private final String descriptor;
	private final SocializeConfig config = new SocializeConfig();
	private final Handler main = new Handler(Looper.getMainLooper());
	private String shareContent;
	private UMImage shareMedia;

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public void directShare(Context context, final SHARE_MEDIA platform,
			final SnsPostListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(platform, ST_CODE_CANCEL, null);
			}
		});
	}

	/** This device's ANDROID_ID, or a fixed word where it has none. */
	static String deviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null || id.isEmpty() ? "device" : id;
	}

	static String uid(SHARE_MEDIA platform, String deviceId) {
		return platform.name().toLowerCase(Locale.ROOT) + "-" + deviceId;
	}

	public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
			final UMAuthListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				Bundle value = new Bundle();
				value.putString("uid", uid(platform, deviceId(context)));
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(final Context context, final SHARE_MEDIA platform,
			final UMDataListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				String id = deviceId(context);
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", uid(platform, id));
				info.put("screen_name", platform.name() + " " + id.substring(0, Math.min(4, id.length())));
				listener.onComplete(ST_CODE_SUCCESSED, info);
			}
		});
	}
}
