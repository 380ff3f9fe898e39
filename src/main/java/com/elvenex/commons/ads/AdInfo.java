package com.elvenex.commons.ads;

/**
 * Stores tracking info encapsulated for an ad type.
 */
public class AdInfo {
	
	/** Number of clicks the user made on this ad. */
	public int clicks;
	/** Number of times this ad was displayed. */
	public int impressions;

}
