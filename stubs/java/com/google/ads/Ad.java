// Stand-in for the old Google AdMob SDK (Ad): the type of the ads passed to AdListener; no ad is
// ever received.
package com.google.ads;

public interface Ad {
}
