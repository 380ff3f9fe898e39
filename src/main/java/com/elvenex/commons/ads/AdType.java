package com.elvenex.commons.ads;

/**
 * Defines all ad types that can be used on an application.
 */
public enum AdType {

	// Banner
	Banner,
	// Fullscreen
	Interstitial,
	// Video
	Video,
	// Survey
	PollfishSurvey,
	// Offerwalls
	SupersonicOfferwall,
	/**
	 * AdTracker creates one AdInfo per constant, so every type here gets its own counters.
	 */
	TapjoyOfferwall,
	FyberOfferwall,
	NativeXOfferwall,

}
