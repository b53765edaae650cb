// Stand-in for the old Google AdMob SDK (AdRequest): an empty request; no ad is ever received.
package com.google.ads;

public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
