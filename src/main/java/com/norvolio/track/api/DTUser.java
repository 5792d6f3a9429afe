/*
 * Records account and profile events: login, level, social binding, name, age, sex, server and
 * campaign links. Each method builds a content string and queues it through DTAgent.pushTrackData.
 * All methods except setLevel use the "Login" api name and send Lang, Country and Version;
 * setLevel uses "UserInfo" and sends only Lang and Level. The three-argument login stores userId
 * with setCurPlayerAccount, but the other methods take the account from getCurPlayerAccount, which
 * reads AEAccount.
 */
package com.norvolio.track.api;

import com.norvolio.track.DTAgent;
import com.norvolio.track.DTPlayer;
import com.norvolio.track.DTTrackConfig;
import com.norvolio.track.util.DTContentBuilder;

public class DTUser {

	private static final String USER_API_NAME = "Login";
	private static final String USER_INFO_API_NAME = "UserInfo";
	 
	// User login
	public static void login() {
	 
		// The account read from AEAccount is written back, so mCurPlayerAccount holds it after
		// this call.
		String userId = DTTrackConfig.getCurPlayerAccount();
			DTTrackConfig.setCurPlayerAccount(userId);
			DTContentBuilder builder = new DTContentBuilder();
			builder.pushKeyValue("Lang", DTTrackConfig.getLang());
			builder.pushKeyValue("Country", DTTrackConfig.getCountry());
			builder.pushKeyValue("Version", DTTrackConfig.getVersion()); 
 			// Unlike the three-argument login, this sends no AccountType or AccountName.
 			DTAgent.getInstance().pushTrackData(userId, USER_API_NAME, builder.getContentString());  
	 
	}
	
	// AE-SDK version has account.
	public static void login(String userId, String accountType, String accountName)
	{
		// userId is also sent directly as this record's account, whatever getCurPlayerAccount
		// returns.
		DTTrackConfig.setCurPlayerAccount(userId);
		DTContentBuilder builder = new DTContentBuilder();
		builder.pushKeyValue("Lang", DTTrackConfig.getLang());
		builder.pushKeyValue("Country", DTTrackConfig.getCountry());
		builder.pushKeyValue("Version", DTTrackConfig.getVersion());
		builder.pushKeyValue("AccountType", accountType);
		builder.pushKeyValue("AccountName", accountName);
		DTAgent.getInstance().pushTrackData(userId, USER_API_NAME, builder.getContentString());
	}

	public static void setLevel(String level) {
		DTContentBuilder builder = new DTContentBuilder();
		builder.pushKeyValue("Lang", DTTrackConfig.getLang());
		builder.pushKeyValue("Level", level);
		
		DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), USER_INFO_API_NAME, builder.getContentString());
		
		// Only a DTPlayer of the current account keeps the level; as in DTPay, there may be none.
		DTPlayer player = DTAgent.getInstance().getPlayerWithAccount(DTTrackConfig.getCurPlayerAccount());
		if (player != null) {
			player.setLevel(level);
		}
	}
	
	public static void bindSocial(String social_id,String social_name) {
	    
 			DTContentBuilder builder = new DTContentBuilder();
 			builder.pushKeyValue("Lang", DTTrackConfig.getLang());
 			builder.pushKeyValue("Country", DTTrackConfig.getCountry());
 			builder.pushKeyValue("Version", DTTrackConfig.getVersion());
 			// These are the same two keys that the three-argument login sends, filled here with
 			// the social id and name.
 			builder.pushKeyValue("AccountType", social_id); 
 			builder.pushKeyValue("AccountName", social_name);
 			  
 			DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), USER_API_NAME, builder.getContentString());
 			
 			// As in setLevel, only an existing player keeps it. The social id becomes the player's
 			// account type, which DTPay later reports as AccountType.
 			DTPlayer player = DTAgent.getInstance().getPlayerWithAccount(DTTrackConfig.getCurPlayerAccount());
 			if (player != null) {
 				player.setSocialAccountType(social_id);
 			}

	}
	
	public static void setName(String userName) {
	   
			DTContentBuilder builder = new DTContentBuilder();
			builder.pushKeyValue("Lang", DTTrackConfig.getLang());
			builder.pushKeyValue("Country", DTTrackConfig.getCountry());
			builder.pushKeyValue("Version", DTTrackConfig.getVersion());
			builder.pushKeyValue("UserName", userName);
			  
			DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), USER_API_NAME, builder.getContentString());

	}
	
	public static void setAge(String age) {
	    
		DTContentBuilder builder = new DTContentBuilder();
			builder.pushKeyValue("Lang", DTTrackConfig.getLang());
			builder.pushKeyValue("Country", DTTrackConfig.getCountry());
			builder.pushKeyValue("Version", DTTrackConfig.getVersion());
			builder.pushKeyValue("Age", age); 
			  
			DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), USER_API_NAME, builder.getContentString());

	}
	
public static void setSex(String sex) {
	
	// The match is case-sensitive, so "M" gives 1 and "F" gives 2, while "m", "" or null all give
	// 0.
	int  iSex =0;
	if(sex != null){        // not null determine sex
		if("M".equals(sex)) {
			iSex = 1;
		}else if("F".equals(sex)){
			iSex = 2;
		} else{
			iSex = 0;
		}
	} 
	DTContentBuilder builder = new DTContentBuilder();
	builder.pushKeyValue("Lang", DTTrackConfig.getLang());
	builder.pushKeyValue("Country", DTTrackConfig.getCountry());
	builder.pushKeyValue("Version", DTTrackConfig.getVersion());
	// The code goes out as a decimal string, such as "1".
	builder.pushKeyValue("Sex", Integer.toString(iSex)); 
	  
	DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), USER_API_NAME, builder.getContentString());

     
	}
   
	public static void setServer(String serverName) {
     
	    DTContentBuilder builder = new DTContentBuilder();
 		builder.pushKeyValue("Lang", DTTrackConfig.getLang());
 		builder.pushKeyValue("Country", DTTrackConfig.getCountry());
 		builder.pushKeyValue("Version", DTTrackConfig.getVersion());
 		// The server name is sent under the key ServerId.
 		builder.pushKeyValue("ServerId", serverName);
 		  
 		DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), USER_API_NAME, builder.getContentString());
 			 
	
	}
	
	/**
	 * The campaign keys are lowercase with underscores, unlike the capitalized keys elsewhere.
	 */
	public static void setUTMSource(String utm_source) {
		   
 			DTContentBuilder builder = new DTContentBuilder();
 			builder.pushKeyValue("Lang", DTTrackConfig.getLang());
 			builder.pushKeyValue("Country", DTTrackConfig.getCountry());
 			builder.pushKeyValue("Version", DTTrackConfig.getVersion());
 			builder.pushKeyValue("utm_source", utm_source);
 			  
 			DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), USER_API_NAME, builder.getContentString());
 			
 
		}
	
	/**
	 * Sends only the launch link along with the shared Lang, Country and Version keys.
	 */
	public static void setLaunchAppLink(String utm_launch_app_link) {
		   
			DTContentBuilder builder = new DTContentBuilder();
			builder.pushKeyValue("Lang", DTTrackConfig.getLang());
			builder.pushKeyValue("Country", DTTrackConfig.getCountry());
			builder.pushKeyValue("Version", DTTrackConfig.getVersion());
			builder.pushKeyValue("utm_launch_app_link", utm_launch_app_link);
			  
			DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), USER_API_NAME, builder.getContentString());
			 
	
		}
	
	/**
	 * Sends only the install link along with the shared Lang, Country and Version keys.
	 */
	public static void setInstallAppLink(String utm_install_app_link) {
		   
			DTContentBuilder builder = new DTContentBuilder();
			builder.pushKeyValue("Lang", DTTrackConfig.getLang());
			builder.pushKeyValue("Country", DTTrackConfig.getCountry());
			builder.pushKeyValue("Version", DTTrackConfig.getVersion());
			
			builder.pushKeyValue("utm_install_app_link", utm_install_app_link);
			  
			DTAgent.getInstance().pushTrackData(DTTrackConfig.getCurPlayerAccount(), USER_API_NAME, builder.getContentString());
			
 			
 
 		}
	 
	 
}
