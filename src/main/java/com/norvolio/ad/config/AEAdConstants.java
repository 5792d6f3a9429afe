/*
 * Shared ad constants: a refresh value and the settings file name.
 */
package com.norvolio.ad.config;

public interface AEAdConstants {
	
	public static final int REFRESH_INTERVAL = 60;
	
	public static final String ADS_SETTING_FILE = "AEAdSettings.xml";
}
