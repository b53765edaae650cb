// Stand-in for the old Google AdMob SDK (AdListener): the callbacks the app implements; the
// stand-in only ever calls onFailedToReceiveAd with NO_FILL.
package com.google.ads;

public interface AdListener {
	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error);

	void onPresentScreen(Ad ad);

	void onDismissScreen(Ad ad);

	void onLeaveApplication(Ad ad);
}
