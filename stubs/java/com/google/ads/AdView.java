// Stand-in for the old Google AdMob SDK (AdView): an empty view; no ad is ever received, so it
// shows nothing.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
	private final AdSize adSize;
	private final String adUnitId;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		this.adUnitId = adUnitId;
	}

	/** No ad ever arrives, and no listener is set on a banner, so nothing follows. */
	public void loadAd(AdRequest request) {
	}
}
