/*
 * Pairs a placement ID with a provider's unit ID. getAdRequestID returns that unit ID as the
 * request ID for the placement.
 */
package com.norvolio.ad.policy;

public class AEAdProviderPlacement {

	private static final String TAG = AEAdProviderPlacement.class.getName();

	private String mPlacementID;
	private String mAdUnitID;

	public AEAdProviderPlacement(String placemntID, String adUnitID) {
		mPlacementID = placemntID;
		mAdUnitID = adUnitID;
	}

	public boolean isEqualsPlacementID(String placementID) {
		return (mPlacementID.equals(placementID)) ? true : false;
	}

	public String getAdRequestID() {
		return mAdUnitID;
	}
}
