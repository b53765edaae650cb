// Stand-in for the Umeng social SDK (UMSocialService): no share or sign-in ever completes. Each
// call reports its start, then a cancelled share/sign-in or no user data, posted to the main looper.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	/** Status code of a share the user cancelled (success would be 200). */
	public static final int ST_CODE_CANCEL = 40000;
	/** Status code of a user data request that found no data. */
	public static final int ST_CODE_NO_DATA = 40002;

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

	public void doOauthVerify(Context context, final SHARE_MEDIA platform,
			final UMAuthListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onCancel(platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final UMDataListener listener) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(ST_CODE_NO_DATA, null);
			}
		});
	}
}
