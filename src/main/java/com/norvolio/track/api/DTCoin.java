/*
 * Records coin gains and losses. Each method builds a content string with the language, the coin
 * figures and the reason, and queues it through DTAgent.pushTrackData under "CoinItem" for the
 * account given by getCurPlayerAccount when the method is called.
 */
package com.norvolio.track.api;

import com.norvolio.track.DTAgent;
import com.norvolio.track.DTTrackConfig;
import com.norvolio.track.util.DTContentBuilder;

public class DTCoin {

	private static final String COIN_API_NAME = "CoinItem";
	
 	public static void gainCoin(String coinNum, String coinTotal, String coinDetail, String mainType, String detailType) {
		DTContentBuilder builder = new DTContentBuilder();
		builder.pushKeyValue("Lang", DTTrackConfig.getLang());
 		builder.pushKeyValue("GainCoin",coinNum,coinTotal,coinDetail); 
 		builder.pushKeyValue("GainReason", mainType, detailType);
		DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), COIN_API_NAME, builder.getContentString());
		
		// This prints to standard output on every call, apart from DTLogUtil.
		System.out.println("111111    static void gainCoin");
 	}
 	
 	public static void lostCoin(String coinNum, String coinTotal, String coinDetail, String mainType, String detailType) {
		
 			DTContentBuilder builder = new DTContentBuilder();
 			builder.pushKeyValue("Lang", DTTrackConfig.getLang());
 			builder.pushKeyValue("LostCoin",coinNum,coinTotal,coinDetail); 
 			builder.pushKeyValue("LostReason", mainType, detailType);
 			DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), COIN_API_NAME, builder.getContentString());
 		System.out.println("111111    static void lostCoin");
 	}
}
