/*
 * Binds a social user name to an account and player id at the account center on a background
 * thread. start spawns a thread that sends a signed GET. onHttpSuccess then reads ret and data_id
 * from the JSON reply and leaves the returned id in a field. run uses that field to choose between
 * success, failure with an existing user, and plain failure. All callbacks run on the worker
 * thread.
 */
package com.norvolio.user;

import com.norvolio.config.AEConfig;
import com.norvolio.util.AEAcccountLogUtil;
import com.norvolio.util.AECommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AESocialBinderThread {
	private static String TAG = AESocialBinderThread.class.getName();
	private static String API_NAME = "/user/bind";
	private AESocialBinderHandler mHandler;
	
	private String mAEPlayerID;
	private String mAEAccount;
	private String mSocialUserName;
	
	/**
	 * Player id from the last reply. It is null before any reply has been parsed and empty when
	 * the reply lacks data_id.
	 */
	private String mRetureAEPlayerID;

	public AESocialBinderThread(String aeAccount, String bindDataID,
			String socialUserName, AESocialBinderHandler handler){
		this.mAEAccount = aeAccount;
		this.mAEPlayerID = bindDataID;
		this.mSocialUserName = socialUserName;
		this.mHandler = handler;
	}
	
	public void start(){
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String url = AEConfig.AECENTER_HOST + API_NAME + "?"
						+ buildBindQueryComponent();
				HttpGet request = new HttpGet(url);
				HttpClient client = new DefaultHttpClient();

				// Any exception inside this block, from the network or from parsing, leads to
				// onBindFailure. The connection manager is shut down on every path.
				try {
					HttpResponse response = client.execute(request);
					int code = response.getStatusLine().getStatusCode();
					if (code == HttpStatus.SC_OK) {
						String result = EntityUtils.toString(response
								.getEntity());
						AEAcccountLogUtil.i(TAG,
								String.format("Api: %s Bind Success %s", url,
										result));
						if(onHttpSuccess(result)){
							// On success the handler receives the requested player id, not the one
							// in the reply. A ret of 0 succeeds even when the two differ.
							mHandler.onBindSuccess(mAEPlayerID, mAEAccount);
						} else {
							// If the returned id differs from the requested one, the handler gets
							// the server's id; if it is the same or missing, this is a plain failure.
							if (mRetureAEPlayerID != null && mRetureAEPlayerID.length() > 0
									&& mRetureAEPlayerID.equals(mAEPlayerID) == false) {
								mHandler.onBindFailureWithExistUser(mRetureAEPlayerID);
							} else {
								mHandler.onBindFailure();
							}
						}
					} else {
						AEAcccountLogUtil.i(TAG,
								String.format("Api: %s Bind Faile: %s", url,
										response.getStatusLine()
												.getReasonPhrase()));
						mHandler.onBindFailure();
					}
				} catch (Exception e) {
					AEAcccountLogUtil.e(TAG, "Connect URL error : " + url, e);
					mHandler.onBindFailure();
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		});
		
		thread.start();
	}
	
    private String buildBindQueryComponent() {
        Map<String, String> valueConfig = new HashMap<String, String>();

        valueConfig.put("appid", AEConfig.AEAPP_ID);
        valueConfig.put("userid", mAEAccount);
        valueConfig.put("dataid", mAEPlayerID);
        valueConfig.put("username", mSocialUserName);
        // The signature covers appid, userid, dataid and username, because sig is put only after
        // generateSignature returns. Parameter order follows HashMap iteration and is not fixed.
        valueConfig.put("sig", AECommonUtil.generateSignature(valueConfig, API_NAME));

        StringBuilder builder = new StringBuilder();
        Iterator<Entry<String, String>> iterator = valueConfig.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<String, String> entry = iterator.next();
            builder.append(entry.getKey());
            builder.append("=");
            try {
                builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                AEAcccountLogUtil.e(TAG, "Builder Query Component Error", e);
            }

            if (iterator.hasNext()) {
                builder.append("&");
            }
        }

        return builder.toString();
    }

    /**
     * Returns true only for a non-empty data_id with ret 0. With ret 2 and a different id it
     * returns false, and run reports an existing user. With ret 2 and the same id it falls through
     * to the final check and fails, and run reports plain failure. A missing ret becomes -1 and
     * fails.
     */
    private boolean onHttpSuccess(String aResult) {
        if (aResult == null || aResult.length() < 1) {
            return false;
        }
        int ret;
        try {
            JSONObject jsonResult = new JSONObject(aResult);
            mRetureAEPlayerID = jsonResult.optString("data_id", "");
            if (mRetureAEPlayerID.length() < 1) {
                return false;
            }
            ret = jsonResult.optInt("ret", -1);
            if (BAINDER_RET_EXIST_USER == ret){
            	if (!mRetureAEPlayerID.equals(mAEPlayerID)) {
            		return false;
            	}
            }

        } catch (JSONException e) {
            AEAcccountLogUtil.e(TAG, "Parser Response form aecenter error", e);
            return false;
        }
        return ret == BAINDER_RET_SUCCESS;
    }
    
    /**
     * The ret values the reply is checked against. 2 triggers the id comparison above, and any
     * value other than 0 fails.
     */
    private static int BAINDER_RET_SUCCESS = 0; 
    private static int BAINDER_RET_EXIST_USER = 2; 
}
