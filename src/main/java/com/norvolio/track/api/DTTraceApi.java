package com.norvolio.track.api;

public class DTTraceApi {
	
	private String 		 mStrApiURL;

	public DTTraceApi(String apiName) {
		mStrApiURL = apiName;
		
		// Null and empty names both become "", so mStrApiURL is never null.
		if(apiName == null || apiName.isEmpty()) {
			mStrApiURL = "";
		}
	}
}
