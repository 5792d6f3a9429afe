/*
 * Describes one ad placement by its ID, a show probability and a refresh interval, with lookups by
 * ID and a test for auto-refresh.
 */
package com.norvolio.ad.policy;

public class AEAdPlacement {

	private static final String TAG = AEAdPlacement.class.getName();

	private String mPlacementID;
	private String mADUnitID;
	private String mADServerURL;
	private int mProbability;
	private int mRefreshInterval;

	public AEAdPlacement() {
		mPlacementID = "";
		mADUnitID = "";
		mADServerURL = "";
	}

	public AEAdPlacement(String placementID, int probability) {
		mPlacementID = placementID;
		mProbability = probability;
		mADUnitID = "";
		mADServerURL = "";

	}

	public AEAdPlacement(String placementID, int probability, int refreshIntervel) {
		mPlacementID = placementID;
		mProbability = probability;
		mRefreshInterval = refreshIntervel;
		mADUnitID = "";
		mADServerURL = "";
	}

	/**
	 * The settings parser passes raw attribute text here. A missing attribute gives 0, and
	 * non-numeric text makes parseInt throw NumberFormatException.
	 */
	public AEAdPlacement(String placementID, String probability, String refreshIntervel) {
		mPlacementID = placementID;
		mProbability = (probability == null) ? 0 : Integer.parseInt(probability);
		mRefreshInterval = (refreshIntervel == null) ? 0 : Integer.parseInt(refreshIntervel);
		mADUnitID = "";
		mADServerURL = "";

	}

	public boolean isEqualsPlacementID(String placementID) {
		// Only an exact, case-sensitive match counts. A placement built with a null ID throws
		// NullPointerException here.
		return mPlacementID.equals(placementID);
	}

	public boolean isAutoRefresh() {
		// Any positive interval means auto-refresh. 0, which is the value when Interval is absent,
		// and negative values do not.
		return (mRefreshInterval > 0) ? true : false;
	}

	public String getAdPlacementID() {
		return mPlacementID;
	}

	public String getADUnitID() {
		return mADUnitID;
	}

	public String getServer() {
		return this.mADServerURL;
	}

	public int getShowProbability() {
		return mProbability;
	}

	public int getRefreshInterval() {
		return mRefreshInterval;
	}
}
