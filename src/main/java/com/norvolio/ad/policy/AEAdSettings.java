/*
 * Holds the live ad configuration as three lists, for placements, providers and cultures, and
 * answers lookups over them. loadFromLocal fills the lists from the parser's file result. refresh
 * starts a background download, and onRequestSuccess swaps in the lists from its result.
 * saveToFile writes raw settings text to private app storage. A provider is chosen by culture: the
 * culture named by the device's language-country key is tried first, then the one named "default".
 */
package com.norvolio.ad.policy;

import android.content.Context;

import com.norvolio.ad.config.AEAdConstants;
import com.norvolio.ad.utils.AEAdLogUtil;
import com.norvolio.ad.utils.AEAdsUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AEAdSettings {

	private static final String TAG = AEAdSettings.class.getName();

	private String mAppAEAdID;
	private List<AEAdPlacement> mAdPlacementList;
	private List<AEAdProvider> mAdProviderList;
	private List<AEAdCulture> mAdCultureList;

	public AEAdSettings(String appAdID) {
		mAppAEAdID = appAdID;
		mAdPlacementList = new ArrayList<AEAdPlacement>();
		mAdProviderList = new ArrayList<AEAdProvider>();
		mAdCultureList = new ArrayList<AEAdCulture>();
	}

	public void loadFromLocal(Context context) {
		AEAdSettings adSettings = AEAdSettingsParser.parser(context, AEAdConstants.ADS_SETTING_FILE);
		// The parser always returns an object, so after a parse failure these become the empty
		// lists that object was built with.
		mAdPlacementList = adSettings.mAdPlacementList;
		mAdProviderList = adSettings.mAdProviderList;
		mAdCultureList = adSettings.mAdCultureList;
	}

	public void refresh() {
		new AEAdSettingsRefreshThread(mAppAEAdID, this).start();
	}

	public void onRequestSuccess(AEAdSettings adSettings) {
		// Replaces all three lists with those of the freshly parsed settings, in the same way
		// loadFromLocal does.
		mAdPlacementList = adSettings.mAdPlacementList;
		mAdProviderList = adSettings.mAdProviderList;
		mAdCultureList = adSettings.mAdCultureList;
	}

	public int getRefreshIntervalByPlacementID(String placementID) {

		for (AEAdPlacement adPlacement : mAdPlacementList) {
			if (adPlacement == null) {
				continue;
			}

			if (adPlacement.isEqualsPlacementID(placementID)) {
				return adPlacement.getRefreshInterval();
			}
		}

		// A placement ID that matches nothing gives 0.
		return 0;
	}

	public int getShowProbabilityByPlacementID(String placementID) {

		for (AEAdPlacement adPlacement : mAdPlacementList) {
			if (adPlacement == null) {
				continue;
			}

			if (adPlacement.isEqualsPlacementID(placementID)) {
				return adPlacement.getShowProbability();
			}
		}

		return 0;
	}

	public String randomAdProviderName() {
		// Example: if the codes were "en" and "US", the key would be "en-US", and it must equal a
		// CultureName exactly.
		String key = AEAdsUtil.getLanguageCode() + "-" + AEAdsUtil.getCountryCode();

		for (AEAdCulture adCulture : mAdCultureList) {
			if (adCulture.isEqualsCultureName(key)) {
				// The first culture matching the key decides the result even when its pick is
				// null. The default culture is tried only when no culture matches the key.
				return adCulture.randomAdProvider();
			}
		}

		for (AEAdCulture adCulture : mAdCultureList) {
			if (adCulture.isEqualsCultureName("default")) {
				return adCulture.randomAdProvider();
			}
		}

		return null;
	}

	public String getAlternateAdProviderByAdProviderName(String adProviderName) {
		String key = AEAdsUtil.getLanguageCode() + "-" + AEAdsUtil.getCountryCode();

		for (AEAdCulture adCulture : mAdCultureList) {
			if (adCulture.isEqualsCultureName(key)) {
				return adCulture.getAlternateAdProvider(adProviderName);
			}
		}

		for (AEAdCulture adCulture : mAdCultureList) {
			if (adCulture.isEqualsCultureName("default")) {
				return adCulture.getAlternateAdProvider(adProviderName);
			}
		}

		return null;
	}

	public AEAdProvider getAdProviderByName(String adProviderName) {

		for (AEAdProvider adProvider : mAdProviderList) {
			if (adProvider.isEqualsProviderName(adProviderName)) {
				return adProvider;
			}
		}

		return null;
	}

	public void setAdPlacementList(List<AEAdPlacement> adPlacement) {
		mAdPlacementList = adPlacement;
	}

	public void setAdProviderList(List<AEAdProvider> adProviderList) {
		mAdProviderList = adProviderList;
	}

	public void setAdCultureList(List<AEAdCulture> adCultureList) {
		mAdCultureList = adCultureList;
	}

	public List<AEAdPlacement> getAdPlacementList() {
		return mAdPlacementList;
	}

	public void saveToFile(Context context, String data) {
		try (FileOutputStream fos = context.openFileOutput(AEAdConstants.ADS_SETTING_FILE, Context.MODE_PRIVATE)) {
			// This overwrites the file the parser checks first, so later local loads read this
			// text instead of the bundled asset. getBytes uses the platform's default charset.
			fos.write(data.getBytes());
		} catch (Exception e) {
			AEAdLogUtil.e(TAG, "Save Setting To File", e);
		}
	}

}
