/*
 * Downloads ad settings for one app ID on a new background thread each time start is called. The
 * request URL is the fixed base with the app ID appended as the file name parameter. On HTTP 200
 * the body is parsed, pushed into the given AEAdSettings and passed to the ads manager to be
 * saved. Other statuses and exceptions are only logged, and the client's connections are shut down
 * in every case.
 */
package com.norvolio.ad.policy;

import com.norvolio.ad.AEAdsManager;
import com.norvolio.ad.utils.AEAdLogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AEAdSettingsRefreshThread {

	public static String AD_SETTING_REFRESH_URL = "http://settings.example:8080/AdvertiseXml/xml.action?xmlFileName=";
	
	private static String TAG = AEAdSettingsRefreshThread.class.getName();
	private String mAppAEAdID;
	private AEAdSettings mAdSettings;

	public AEAdSettingsRefreshThread(String appAEAdID, AEAdSettings adSettings) {
		mAppAEAdID = appAEAdID;
		mAdSettings = adSettings;
	}

	public void start() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				String reqUrl = AD_SETTING_REFRESH_URL + mAppAEAdID;

				HttpGet request = new HttpGet(reqUrl);
				HttpClient httpclient = new DefaultHttpClient();

				AEAdLogUtil.i(TAG, String.format("Start Request AdSetting %s", reqUrl));

				try {
					HttpResponse response = httpclient.execute(request);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						String responseData = EntityUtils.toString(response.getEntity());
						AEAdLogUtil.i(TAG, String.format("Request AdSetting Success %s", responseData));

						// The parser returns an object even for malformed text, so its possibly
						// empty lists still replace the current ones, and the raw text is still
						// saved.
						AEAdSettings adSettings = AEAdSettingsParser.parser(responseData);

						mAdSettings.onRequestSuccess(adSettings);
						AEAdsManager.getInstance().saveAdSettings(responseData);
					} else {
						AEAdLogUtil.i(TAG, String.format("Request AdSetting Failure: %s ", response
								.getStatusLine().getReasonPhrase()));
					}
				} catch (Exception e) {
					AEAdLogUtil.e(TAG, "Connect URL error : " + reqUrl, e);
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			}

		}).start();
	}
}
