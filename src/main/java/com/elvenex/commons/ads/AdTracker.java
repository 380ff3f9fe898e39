package com.elvenex.commons.ads;

import com.elvenex.commons.storage.Storage;
import com.elvenex.commons.storage.StorageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks usage of all ads from all ad networks using their AdType. Tracking info is persisted as a {@link Storage} class.
 */
public class AdTracker extends Storage<AdTracker> {

	/**
	 * Created on the first getInstance() call and returned by every later call.
	 */
	private static AdTracker instance;

	/** Map with tracking info for all ad types. */
	private Map<AdType, AdInfo> adInfo = new HashMap<AdType, AdInfo>();

	private AdTracker() {
	}

	/**
	 * Access the singleton instance of the {@link AdTracker} class.
	 */
	public static AdTracker getInstance() {
		// The first call loads the object through StorageManager and then fills its map, so
		// initialize() runs once per loaded instance.
		if (instance == null) {
			instance = StorageManager.getInstance().get(AdTracker.class);
			instance.initialize();
		}
		return instance;
	}

	/** Initializes all necessary properties of this class. */
	private void initialize() {
		// Create adInfo for all ad types that have none stored
		for (AdType adType : AdType.values())
			if (!adInfo.containsKey(adType))
				adInfo.put(adType, new AdInfo());
	}

	/**
	 * Access the {@link AdInfo} stored for the given {@link AdType}.
	 * 
	 * @param adType
	 *            AdType to get {@link AdInfo} from.
	 * @return AdInfo for the given ad type.
	 */
	public AdInfo getAdInfo(AdType adType) {
		// Returns null for an ad type with no entry; after initialize() every AdType value has
		// one.
		return adInfo.get(adType);
	}

	/**
	 * Callback that tracks the click on the ad that uses the given AdType.
	 * 
	 * @param adType
	 *            AdType of the tracked click.
	 */
	public void trackClick(AdType adType) {
		// Each counted event is persisted at once through store(), one write per click or
		// impression.
		getAdInfo(adType).clicks++;
		store();
	}

	/**
	 * Callback that tracks the impression on the ad that uses the given AdType.
	 * 
	 * @param adType
	 *            AdType of the tracked impression.
	 */
	public void trackImpression(AdType adType) {
		getAdInfo(adType).impressions++;
		store();
	}

}
