/*
 * Registers a player id with the tracking server on a background thread. start spawns a thread
 * that sends a GET with package, user, language, country and version parameters. It reports to the
 * handler on that thread. Only the HTTP status is checked; the response body is not read.
 */
package com.norvolio.user;

import com.norvolio.config.AEConfig;
import com.norvolio.util.AEAcccountLogUtil;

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

public class AETrackRegisterThread {
    private static String TAG = AETrackRegisterThread.class.getName();
    private static String API_NAME = "/Login";

    /**
     * Player id sent as UserId; it also appears in every log message.
     */
    private String mAEPlayerID;
    private AETrackRegisterHandler mHandler;

    public AETrackRegisterThread(String aePlayeid, AETrackRegisterHandler handler) {
        this.mAEPlayerID = aePlayeid;
        this.mHandler = handler;
    }

    public void start() {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String url = AEConfig.AETRACK_HOST + API_NAME + "?" + buildQueryComponent();
                HttpGet request = new HttpGet(url);
                // A new client is created for each request and shut down in finally.
                HttpClient client = new DefaultHttpClient();

                AEAcccountLogUtil.i(TAG,
                                    String.format("Start Track Register User %s, Info: %s",
                                                  mAEPlayerID, url));
                try {
                    HttpResponse response = client.execute(request);
                    int code = response.getStatusLine().getStatusCode();
                    // Status 200 alone counts as success. Any other status reports failure and
                    // logs the reason phrase.
                    if (code == HttpStatus.SC_OK) {
                        AEAcccountLogUtil.i(TAG, String.format("Track Register User %s, Success",
                                                               mAEPlayerID));
                        mHandler.onAETrackRegisterSuccess();
                    } else {
                        AEAcccountLogUtil.i(TAG,
                                            String.format("Track Register Faile: %s %s",
                                                          mAEPlayerID,
                                                          response.getStatusLine().getReasonPhrase()));
                        mHandler.onRegisterFailure();
                    }
                } catch (Exception e) {
                    AEAcccountLogUtil.e(TAG, "Connect URL error : " + url, e);
                    mHandler.onRegisterFailure();
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        });

        thread.start();
    }

    /**
     * Unlike the account-center requests, this query carries no signature. Values are UTF-8
     * URL-encoded and keys are written as is. & is placed only between entries, so two entries
     * give, for example, PackageId=p&UserId=u, in whatever order the HashMap yields.
     */
    private String buildQueryComponent() {
        Map<String, String> valueConfig = new HashMap<String, String>();

        valueConfig.put("PackageId", AEConfig.APP_PACKAGE_ID);
        valueConfig.put("UserId", mAEPlayerID);
        valueConfig.put("Lang", AEConfig.DEVICE_LANG);
        valueConfig.put("Country", AEConfig.DEVICE_COUNTRY);
        valueConfig.put("Version", AEConfig.APP_VERSION_NAME);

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
     * Returns false in every case.
     */
    public boolean isRegistered() {
        return false;
    }
}
