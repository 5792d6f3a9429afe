/*
 * Holds one culture's weighted list of ad providers and picks among them. The list constructor
 * adds up every entry's weight into a total. randomAdProvider draws a value below that total and
 * walks the list. getAlternateAdProvider returns an entry's fallback provider name.
 */
package com.norvolio.ad.policy;

import java.util.List;
import java.util.Random;

public class AEAdCulture {

	private static final String TAG = AEAdCulture.class.getName();

	private String mCultureName;
	private int mTotalProbability;
	private List<AEAdProviderProbability> mAdProbabilityList;

	public AEAdCulture(String cultureName) {
		mCultureName = (cultureName == null) ? "" : cultureName;
		mTotalProbability = 0;
	}

	public AEAdCulture(String cultureName, List<AEAdProviderProbability> list) {
		mCultureName = (cultureName == null) ? "" : cultureName;
		mTotalProbability = 0;
		mAdProbabilityList = list;

		for (AEAdProviderProbability probability : list) {
			mTotalProbability += probability.getProbability();
		}
	}

	public boolean isEqualsCultureName(String cultureName) {
		if (mCultureName.equals(cultureName)) {
			return true;
		}
		return false;
	}

	public String randomAdProvider() {
		// A culture built without a list, or whose weights are all zero, has a total of 0; nextInt
		// would reject 0, so null is returned first.
		if (mTotalProbability <= 0) {
			return null;
		}

		int percent = new Random().nextInt(mTotalProbability);

		// Example: weights 30 and 70 give a total of 100. A draw of 45 fails 45 < 30 and drops to
		// 15; then 15 < 70 picks the second provider.
		for (AEAdProviderProbability probability : mAdProbabilityList) {
			if (percent < probability.getProbability()) {
				return probability.getAdProviderName();
			}
			percent -= probability.getProbability();
		}

		return null;
	}

	public String getAlternateAdProvider(String adProviderName) {
		for (AEAdProviderProbability probability : mAdProbabilityList) {
			if (probability.getAdProviderName().equals(adProviderName)) {
				return probability.getAlternateAdProviderName();
			}
		}
		return null;
	}

}
