package com.norvolio.config;

import com.norvolio.util.AECommonUtil;

/**
 * Process-wide settings of the AE SDK. AEGame.initSDK fills in the app values from the manifest;
 * the server addresses are public so a host can point them at another server.
 */
public class AEConfig {

	public static String APP_PACKAGE_ID = "";
	public static String APP_VERSION_NAME = "";
	public static String AEAPP_ID = "";
	public static String AEAPP_SIG_SECRETE_KEY = "";

	// AETrackRegisterThread URL-encodes these, so they must never be null.
	public static String DEVICE_LANG = AECommonUtil.getLanguageCode();
	public static String DEVICE_COUNTRY = AECommonUtil.getCountryCode();

	// The account center (/user/login, /user/bind) and the track server (/Login).
	public static String AECENTER_HOST = "https://accounts.example";
	public static String AETRACK_HOST = "https://events.example/v1";
}
