// Stand-in for the AppMonet bidder SDK class com.monet.bidder.CustomEventInterstitial: only the members this project calls.
package com.monet.bidder;

/** The project uses this class only as a key for request extras, so it has no members here. */
public class CustomEventInterstitial {
}
