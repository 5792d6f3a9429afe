/*
 * Groups one ad provider's name and channel with its per-placement entries, so a placement ID can
 * be mapped to that provider's request ID.
 */
package com.norvolio.ad.policy;

import java.util.List;

public class AEAdProvider {

	private static final String TAG = AEAdProvider.class.getName();

	private String mAdProviderName;
	private String mChannel;
	private List<AEAdProviderPlacement> mAdPlacementList;

	public AEAdProvider(String providerName, String channel, List<AEAdProviderPlacement> adPlacementList) {
		mAdProviderName = providerName;
		mChannel = channel;
		mAdPlacementList = adPlacementList;
	}

	public boolean isEqualsProviderName(String providerName) {
		// Because of the null check, a provider parsed without a Name attribute never matches.
		if (mAdProviderName != null && mAdProviderName.equals(providerName)) {
			return true;
		}

		return false;
	}

	public String getAdRequestIDWithPlacementID(String placementID) {
		// The first entry with a matching placement ID wins; if none matches, the result is null.
		for (AEAdProviderPlacement adPlacement : mAdPlacementList) {
			if (adPlacement.isEqualsPlacementID(placementID)) {
				return adPlacement.getAdRequestID();
			}
		}

		return null;
	}
}
