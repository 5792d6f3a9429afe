/*
 * Records item gains and item use under the same "CoinItem" api name that DTCoin uses. Records
 * differ only by their keys: GainItem and GainReason, or LostItem and LostReason. Each call is
 * queued through DTAgent.pushTrackData for the account that getCurPlayerAccount returns at that
 * moment.
 */
package com.norvolio.track.api;

import com.norvolio.track.DTAgent;
import com.norvolio.track.DTTrackConfig;
import com.norvolio.track.util.DTContentBuilder;

public class DTItem {

	private static final String TAG = DTItem.class.getCanonicalName();
	private static final String ITEM_API_NAME = "CoinItem";
	
 	public static void gainItem(String itemNum, String itemId, String itemDetail, String mainType, String detailType) {
		
 		DTContentBuilder builder = new DTContentBuilder();
		builder.pushKeyValue("Lang", DTTrackConfig.getLang());
 		builder.pushKeyValue("GainItem",itemNum,itemId,itemDetail);
 		builder.pushKeyValue("GainReason", mainType, detailType);
 		 
		DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), ITEM_API_NAME, builder.getContentString());
 	}
 	
 	public static void consumItem(String itemNum, String itemId, String itemDetail, String mainType, String detailType) {
 		DTContentBuilder builder = new DTContentBuilder();
		builder.pushKeyValue("Lang", DTTrackConfig.getLang());
 		builder.pushKeyValue("LostItem",itemNum,itemId,itemDetail);
 		builder.pushKeyValue("LostReason", mainType, detailType);
 		  
		DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), ITEM_API_NAME, builder.getContentString());
 	}
 	
 	/**
 	 * This matches the five-argument overload, except that it pushes Level first, ahead of Lang.
 	 */
 	public static void consumItem(String itemNum, String itemId, String itemDetail, String mainType, String detailType, String level) {
 		DTContentBuilder builder = new DTContentBuilder();
 		builder.pushKeyValue("Level", level);
		builder.pushKeyValue("Lang", DTTrackConfig.getLang());
 		builder.pushKeyValue("LostItem",itemNum,itemId,itemDetail);
 		builder.pushKeyValue("LostReason", mainType, detailType);
 		 
		DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), ITEM_API_NAME, builder.getContentString());
 	}
}
