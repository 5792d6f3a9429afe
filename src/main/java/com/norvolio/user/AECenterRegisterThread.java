/*
 * Registers an account with the account center on a background thread. start spawns a thread that
 * builds a signed query and sends it with an HTTP GET. It then parses the JSON reply for the
 * player id and reports the outcome to the handler, on that worker thread. Success needs both a
 * 200 status and a body that parses as a JSON object.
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

public class AECenterRegisterThread {
	private static String TAG = AECenterRegisterThread.class.getName();
	private static String API_NAME = "/user/login";

	/**
	 * Filled in by onHttpSuccess on the worker thread and passed to the handler from there.
	 */
	private String mAEAccount;
	private String mAEPlayerID;
	private boolean mIsNewUser;
	private AECenterRegisterHandler mRegisterHandler;

	public AECenterRegisterThread(String aeAccount, AECenterRegisterHandler registerHandler){
		this.mAEAccount = aeAccount;
		this.mRegisterHandler = registerHandler;
	}
	
	public void start() {
		Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String url = AEConfig.AECENTER_HOST + API_NAME + "?"
                                     + buildGuestRegisterQueryComponent();
                HttpGet request = new HttpGet(url);
                HttpClient client = new DefaultHttpClient();

                // The logged URL includes the full query, signature included.
                AEAcccountLogUtil.i(TAG, String.format("Start AECenter Register User %s, Info: %s",
                                                       mAEAccount, url));

                try {
                    // Any exception thrown inside this block ends in onRegisterFailure. The
                    // finally block shuts down the connection manager whatever the outcome.
                    HttpResponse response = client.execute(request);
                    int code = response.getStatusLine().getStatusCode();
                    if (code == HttpStatus.SC_OK) {
                        String result = EntityUtils.toString(response.getEntity());
                        AEAcccountLogUtil.i(TAG, String.format("AECenter Register Success %s", result));

                        // parser result and save aecenter playerid
                        if (onHttpSuccess(result)) {
                            mRegisterHandler.onAECenterRegisterSuccess(mAEAccount, mAEPlayerID);
                        } else {
                            mRegisterHandler.onRegisterFailure();
                        }
                    } else {
                        AEAcccountLogUtil.i(TAG, String.format("AECenter Register Faile: %s %s",
                                                               mAEAccount, response.getStatusLine().getReasonPhrase()));
                        mRegisterHandler.onRegisterFailure();
                    }
                } catch (Exception e) {
                    AEAcccountLogUtil.e(TAG, "Connect URL error : " + url, e);
                    mRegisterHandler.onRegisterFailure();
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        });
        
        thread.start();
	}

    // appid=x&userid=x&sig=x
    private String buildGuestRegisterQueryComponent() {
        // A HashMap has no fixed iteration order, so the order of the query parameters is not
        // fixed. The signature is computed while the map holds only appid and userid, because the
        // argument is evaluated before sig is put.
        Map<String, String> valueConfig = new HashMap<String, String>();

        valueConfig.put("appid", AEConfig.AEAPP_ID);
        valueConfig.put("userid", mAEAccount);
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

            // & is added only when another entry follows, so the string has no trailing separator.
            if (iterator.hasNext()) {
                builder.append("&");
            }
        }

        return builder.toString();
    }


    /**
     * Any body that parses as a JSON object counts as success, even when data_id is absent, in
     * which case the player id is the empty string. A null or empty body and invalid JSON return
     * false.
     */
    private boolean onHttpSuccess(String aResult) {
        if (aResult == null || aResult.length() < 1) {
            return false;
        }

        try {
            JSONObject jsonResult = new JSONObject(aResult);

            mAEPlayerID = jsonResult.optString("data_id", "");
            // Stored with a default of true when the key is missing.
            mIsNewUser = jsonResult.optBoolean("new_user", true);
        } catch (JSONException e) {
            AEAcccountLogUtil.e(TAG, "Parser Response form aecenter error", e);
            return false;
        }
        return true;
    }

    /**
     * Returns false in every case.
     */
    public boolean isRegistered(){
    	return false;
    }
}
