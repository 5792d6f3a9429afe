/*
 * Sends one DTUploadData as an HTTP GET to its upload URL and reports the outcome through
 * DTAgent.sendUserTrackDataUploadResultMsg. Only status 200 counts as success. Any other status,
 * or an exception, is reported as failure. Each run creates its own client and shuts its
 * connection manager down afterwards.
 */
package com.norvolio.track;

import com.norvolio.track.data.DTUploadData;
import com.norvolio.track.util.DTLogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DTUploadTask implements Runnable {
	
	private static final String TAG = DTUploadTask.class.getCanonicalName();
	
	private DTUploadData mUploadData;
	private String mApiName;
	
	public DTUploadTask(DTUploadData uploadData) {
		mUploadData = uploadData;
		// The api name is read once here, only for the log lines.
		mApiName = uploadData.getApiName();
	}

	@Override
	public void run() {
		String strURL = mUploadData.getUploadUrl();
		
		HttpGet httpGet = new HttpGet(strURL);
		HttpClient httpClient = new DefaultHttpClient();
		
		try {
			
			HttpResponse hr = httpClient.execute(httpGet);
			// Only an exact 200 counts as success, so 204 or a redirect is reported as failure.
			if(hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				
				DTLogUtil.v(TAG, String.format("Api: %s Upload Success", mApiName));
				
				// success
				DTAgent.getInstance().sendUserTrackDataUploadResultMsg(true, mUploadData);
			} else {
				
				DTLogUtil.v(TAG, String.format("Api: %s Upload Failure", mApiName));
				
				// failure
				DTAgent.getInstance().sendUserTrackDataUploadResultMsg(false, mUploadData);
			}
			
		} catch (Exception e) {
			// A network error is reported as a failure, like any status other than 200.
			DTLogUtil.e(TAG, "Connect URL error : " + strURL, e);
			DTAgent.getInstance().sendUserTrackDataUploadResultMsg(false, mUploadData);
		} finally {
			// This runs on success, on failure and after an exception, so no run leaves its
			// client's connections open.
			httpClient.getConnectionManager().shutdown();
		}
		
	}

}
