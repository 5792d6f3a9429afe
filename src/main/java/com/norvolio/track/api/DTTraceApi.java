package com.norvolio.track.api;

public class DTTraceApi {
	
	private String 		 mStrApiName;

	public DTTraceApi(String apiName) {
		mStrApiName = apiName;
		
		// Null and empty names both become "", so mStrApiName is never null.
		if(apiName == null || apiName.isEmpty()) {
			mStrApiName = "";
		}
	}
}
