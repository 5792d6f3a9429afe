/*
 * Reports a finished tutorial under "UserInfo" with its id in the "Level" key. This is the same
 * api name and key that DTLevel.updateUserLevel uses, so both produce records of the same shape.
 */
package com.norvolio.track.api;

import com.norvolio.track.DTAgent;
import com.norvolio.track.DTTrackConfig;
import com.norvolio.track.util.DTContentBuilder;

public class DTTutorial {

	private static final String TUTORIAL_API_NAME = "UserInfo";
	
	public static void finish(String tutorialId) {
		DTContentBuilder builder = new DTContentBuilder();
		builder.pushKeyValue("Lang", DTTrackConfig.getLang());
		builder.pushKeyValue("Level", tutorialId);
		
		DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), TUTORIAL_API_NAME, builder.getContentString());
	}
}
