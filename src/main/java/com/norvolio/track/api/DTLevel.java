/*
 * Reports a level change under "UserInfo" for the current account. Unlike DTUser.setLevel, it does
 * not update the DTPlayer's stored level, so DTPay's Level value stays the same.
 */
package com.norvolio.track.api;

import com.norvolio.track.DTAgent;
import com.norvolio.track.DTTrackConfig;
import com.norvolio.track.util.DTContentBuilder;

public class DTLevel {

	private static final String LEVEL_API_NAME = "UserInfo";
	
	public static void updateUserLevel(String level) {
		DTContentBuilder builder = new DTContentBuilder();
		builder.pushKeyValue("Lang", DTTrackConfig.getLang());
		builder.pushKeyValue("Level", level);
		
		DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), LEVEL_API_NAME, builder.getContentString());
	}
}
