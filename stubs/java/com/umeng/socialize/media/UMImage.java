// Stand-in for the Umeng social SDK (UMImage): holds the image resource to share; no share ever
// completes.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
