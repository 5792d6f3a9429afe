/*
 * A template for leaderboard requests. A subclass supplies its query values and judges the body,
 * and start() joins LEADERBOARD_HOST, the API name and a query string that always carries
 * AEConfig.AEAPP_ID as appid. The outcome goes to onSuccess, onFailure or onNetworkError on the
 * worker thread, never on the caller's thread. A subclass may override start() to do work first,
 * as the update thread does.
 */
package com.norvolio.leaderboard.thread;

import com.norvolio.config.AEConfig;
import com.norvolio.leaderboard.config.AELeaderboardConfig;
import com.norvolio.util.AELogUtil;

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

/**
 * One GET to the leaderboard server. Each start() spawns a new thread: status 200 with a body
 * that onHttpSuccess accepts is a success, any other answer a failure, an exception a network
 * error.
 */
public abstract class AELeaderboardThread {
	private static String TAG = AELeaderboardThread.class.getName();

	/**
	 * The leaderboard server; AELeaderboardConfig.AELEADERBOARD_HOST unless a host points it
	 * elsewhere.
	 */
	public static String LEADERBOARD_HOST = AELeaderboardConfig.AELEADERBOARD_HOST;

	private String mApiName;

	protected AELeaderboardThread(String apiName) {
		mApiName = apiName;
	}

	/**
	 * Runs on the worker thread after appid is put, so a subclass that puts "appid" replaces the
	 * configured one.
	 */
	protected abstract void putQueryValues(Map<String, String> valueConfig);

	/**
	 * Parses and keeps the answer; false when it can't be used.
	 */
	protected abstract boolean onHttpSuccess(String result);

	protected abstract void onSuccess(String result);

	protected abstract void onFailure();

	protected abstract void onNetworkError();

	public void start() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The URL is built inside the worker, so putQueryValues reads the subclass fields
				// as they are when the request runs.
				String url = LEADERBOARD_HOST + mApiName + "?" + buildQueryComponent();
				HttpGet request = new HttpGet(url);
				HttpClient client = new DefaultHttpClient();

				AELogUtil.i(TAG, "Start Leaderboard Request " + url);
				try {
					HttpResponse response = client.execute(request);
					int code = response.getStatusLine().getStatusCode();
					if (code == HttpStatus.SC_OK) {
						String result = EntityUtils.toString(response.getEntity());
						// onSuccess gets the raw body. A subclass that keeps a merged form may
						// hand that form to its listener instead.
						if (onHttpSuccess(result)) {
							onSuccess(result);
						} else {
							onFailure();
						}
					} else {
						AELogUtil.i(TAG, String.format("Leaderboard Request Failure: %s %s", url,
								response.getStatusLine().getReasonPhrase()));
						onFailure();
					}
				} catch (Exception e) {
					AELogUtil.e(TAG, "Connect URL error : " + url, e);
					onNetworkError();
				} finally {
					// Each start() creates its own client, and the finally shuts down its
					// connections on every path.
					client.getConnectionManager().shutdown();
				}
			}
		});

		thread.start();
	}

	private String buildQueryComponent() {
		// The values sit in a HashMap, so the order of the parameters in the query string is
		// unspecified.
		Map<String, String> valueConfig = new HashMap<String, String>();
		valueConfig.put("appid", AEConfig.AEAPP_ID);
		putQueryValues(valueConfig);

		StringBuilder builder = new StringBuilder();
		Iterator<Entry<String, String>> iterator = valueConfig.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			builder.append(entry.getKey());
			builder.append("=");
			try {
				// A null value becomes an empty value. URLEncoder form-encodes the rest, so "a b"
				// is sent as "a+b".
				builder.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, the key stays in the query with "=" and no value.
				AELogUtil.e(TAG, "Builder Query Component Error", e);
			}

			// "&" goes only between pairs: with appid "1" and userid "2" the result reads
			// "appid=1&userid=2" or "userid=2&appid=1".
			if (iterator.hasNext()) {
				builder.append("&");
			}
		}
		return builder.toString();
	}
}
