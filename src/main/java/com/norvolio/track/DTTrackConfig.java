/*
 * Holds the tracking settings shared by the whole process as static fields, which the api classes,
 * DTTrackHandler and DTUploadTask read directly or through getters. mCountry and mLang are filled
 * from DTUtil when the class loads, and their setters can override them. The getters for package
 * id, country, language and version fall back to fixed defaults when the stored value is null or
 * empty, so they always return a non-empty string.
 */
package com.norvolio.track;

import com.norvolio.account.AEAccount;
import com.norvolio.track.util.DTLogUtil;
import com.norvolio.track.util.DTUtil;

public class DTTrackConfig {

	private static String TAG = DTTrackConfig.class.getCanonicalName();
	
	public static String DT_HOST       = "https://datatracking.example/v1";
	
    public static String mPackageId;
	public static String mCountry      = DTUtil.getCountryCode();
	// 2-letters language code + "-" + 2-letters country code
	public static String mLang         = DTUtil.getLanguageCode() + "-" + DTUtil.getCountryCode();      
	public static String mCurPlayerAccount = "";
	public static String mVersion;
	public static String mPublicChannel;
	
	/**
	 * DTTrackHandler uploads once its tick counter is greater than this value. With 20, the upload
	 * runs on the 21st one-second tick after the last upload.
	 */
	public static int mUploadInterval = 20;        // upload every 20 seconds
	public static int getUploadInterval(){
		return mUploadInterval;
	}

	public static String mScreenResolution = "";
    
	public static void setCurPlayerAccount(String curPlayerAccount) {
		mCurPlayerAccount = curPlayerAccount;
	}
	
	/**
	 * Returns the account from AEAccount. It does not return mCurPlayerAccount, so
	 * setCurPlayerAccount does not change what this returns.
	 */
	public static String getCurPlayerAccount() {
		return AEAccount.getCurActiveAccount();
	}
	
    public static void setPackageId(String packageId) {
    	mPackageId = packageId;
    }
    
    /**
     * For example, after setPackageId("") or with no call at all, this returns the demo package
     * id.
     */
    public static String getPackageId() {
    	if (mPackageId == null || mPackageId.isEmpty())
    	{
    		return "com.norvolio.dttrackdemo";
    	}
    	
    	return mPackageId;
    }
	
	public static void setCountry(String country) {
		mCountry = country;
	}
	
	public static String getCountry() {
		if (mCountry == null || mCountry.isEmpty()){
			return "cn";
		}
		return mCountry;
	}

	public static void setLang(String lang) {
		mLang = lang;
	}
	
	public static String getLang() {
		if (mLang == null || mLang.isEmpty()){
			return "zh_cn";
		}
		return mLang;
	}
	
	public static String getScreenResolution(){
		return mScreenResolution;
	}
	
	public static void setScreenResolution(String screenResolution){
		mScreenResolution = screenResolution;
		
		DTLogUtil.i(TAG, "ScreenResolution\u9286\ufffd\u951b\u6fc4\ufffd\ufffd" + mScreenResolution);
	}
	
	public static void setVersion(String version){
		mVersion = version;
	}
	
	public static String getVersion() {
		if (mVersion == null || mVersion.isEmpty()){
			return "1.0.0";
		}
		return mVersion;
	}
	
	/**
	 * The save interval is fixed here. DTTrackHandler saves when its counter passes 30, so a save
	 * happens every 31 ticks.
	 */
	public static int getSaveInterval() {
		return 30;			// save every 30 seconds
	}
}
