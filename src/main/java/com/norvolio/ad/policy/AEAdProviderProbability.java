/*
 * One weighted entry in a culture's provider list: a provider name, its integer weight and the
 * name of a fallback provider.
 */
package com.norvolio.ad.policy;

public class AEAdProviderProbability {

	private static final String TAG = AEAdProviderProbability.class.getName();

	private String mAdProviderName;
	private String mAlternateAdProviderName;
	private int mProbability;

	public AEAdProviderProbability() {
	}

	public AEAdProviderProbability(String adProviderName, String probability, String alternateAdProviderName) {
		mAdProviderName = adProviderName;
		mAlternateAdProviderName = alternateAdProviderName;
		// A missing weight becomes 0, so the entry is never chosen by a random pick. Non-numeric
		// text throws NumberFormatException.
		mProbability = (probability == null) ? 0 : Integer.parseInt(probability);
	}

	public int getProbability() {
		return mProbability;
	}

	public String getAdProviderName() {
		return mAdProviderName;
	}

	public String getAlternateAdProviderName() {
		return mAlternateAdProviderName;
	}
}
