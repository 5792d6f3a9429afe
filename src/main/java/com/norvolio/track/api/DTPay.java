/*
 * Records one successful payment under "Pay". The record holds the order, goods, pay type, a fixed
 * quantity, language, country and version. It also holds level, channel and account type, but only
 * when DTAgent has a player for the current account.
 */
package com.norvolio.track.api;

import com.norvolio.track.DTAgent;
import com.norvolio.track.DTPlayer;
import com.norvolio.track.DTTrackConfig;
import com.norvolio.track.util.DTContentBuilder;

public class DTPay {

	private static final String PAY_API_NAME = "Pay";
	 
	public static void paySuccess(String orderNum, String skuId, String paySource, String virtualGoods, String physicalGoods){
		DTContentBuilder builder = new DTContentBuilder();
		builder.pushKeyValue("OrderId",orderNum);
		builder.pushKeyValue("GoodsId",skuId);
		builder.pushKeyValue("PayType", paySource);
		builder.pushKeyValue("Coin", virtualGoods);
		builder.pushKeyValue("Item", physicalGoods);
		// The quantity is always "1", whatever was bought.
		builder.pushKeyValue("Num", "1");
		builder.pushKeyValue("Lang", DTTrackConfig.getLang());
		builder.pushKeyValue("Country", DTTrackConfig.getCountry());
		builder.pushKeyValue("Version", DTTrackConfig.getVersion());
		
		// With no player for the account, the Level, ChannelId and AccountType keys are left out,
		// not sent empty.
		DTPlayer p =DTAgent.getInstance().getPlayerWithAccount(DTTrackConfig.getCurPlayerAccount());
		
		if(p!=null){
			// These values come from the DTPlayer, which DTUser.setLevel and DTUser.bindSocial
			// update.
			builder.pushKeyValue("Level", p.getLevel());
			builder.pushKeyValue("ChannelId", p.getChannelID());
			builder.pushKeyValue("AccountType", p.getSocialAccountType());
			
		}
		
		DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), PAY_API_NAME, builder.getContentString()); 
		
	}
	
	
}
