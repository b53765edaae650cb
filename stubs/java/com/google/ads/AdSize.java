// Stand-in for the old Google AdMob SDK (AdSize): the sizes the app names; no ad is ever received.
package com.google.ads;

public class AdSize {
	public static final AdSize IAB_BANNER = new AdSize(468, 60);
	public static final AdSize IAB_MRECT = new AdSize(300, 250);

	private final int width;
	private final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
