/*
 * Per-account tracking state that DTAgent.getPlayerWithAccount creates and loads once. Data enters
 * the queue through pushTrackData and is copied out for upload by getUploadDataList. Each item
 * leaves only when onUploadSuccess names it; a failure keeps it queued. loadFromPref and
 * saveToPref round-trip every field as one JSON string with the keys Level, ChannelId,
 * AccountType, RegisterState and Data.
 */
package com.norvolio.track;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvolio.track.data.DTUploadData;
import com.norvolio.track.util.DTLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tracked player per AE account: the queue of data still to upload and the values DTPay and
 * DTUser report. Everything is saved in the "DTTrack" preferences under "Player_<account>", so
 * unsent data survives a restart. Called from the track handler's thread and from onPause, hence
 * synchronized.
 */
public class DTPlayer {

	private static final String TAG = DTPlayer.class.getCanonicalName();

	private static final String PREFERENCE_NAME = "DTTrack";
	/**
	 * Filled with the account, so account "42" is saved under "Player_42".
	 */
	private static final String KEY_PLAYER = "Player_%s";

	/**
	 * These ints are written to the saved JSON as they are, so changing a value changes how
	 * players saved earlier read back.
	 */
	public static final int REGISTER_STATE_UNKNOWN = 0;
	public static final int REGISTER_STATE_REGISTERED = 1;
	public static final int REGISTER_STATE_FAILURE = 3;

	private Context mContext;
	private String mAccount;
	private String mLevel = "";
	private String mChannelID;
	private String mSocialAccountType = "";
	private int mRegisterState = REGISTER_STATE_UNKNOWN;
	private List<DTUploadData> mLstUploadData = new ArrayList<DTUploadData>();

	public DTPlayer(Context context, String account) {
		mContext = context;
		mAccount = account;
		// The channel defaults to the public channel set when the player is built. A saved
		// ChannelId replaces it in loadFromPref.
		mChannelID = (DTTrackConfig.mPublicChannel == null) ? "" : DTTrackConfig.mPublicChannel;
	}

	public String getAccount() {
		return mAccount;
	}

	public synchronized void pushTrackData(DTUploadData data) {
		// The queue has no bound and takes duplicates; an item stays until its upload succeeds.
		mLstUploadData.add(data);
	}

	/**
	 * A copy of the queue; items leave it only through onUploadSuccess.
	 */
	public synchronized List<DTUploadData> getUploadDataList() {
		// The copy lets uploads walk the items while others are added or removed under the lock.
		// It holds the same objects, so onUploadSuccess can find them in the queue.
		return new ArrayList<DTUploadData>(mLstUploadData);
	}

	public synchronized void onUploadSuccess(DTUploadData data) {
		// List.remove drops only the first element equal to data. A missing element leaves the
		// queue unchanged.
		mLstUploadData.remove(data);
	}

	public synchronized void onUploadFailure(DTUploadData data) {
		// Only logs. The item is still queued, so the next upload round sends it again.
		DTLogUtil.w(TAG, "Keep for next upload " + data.toString());
	}

	public synchronized void setRegisterState(int registerState) {
		mRegisterState = registerState;
	}

	/**
	 * The upload url carries the AE player id, so only a registered player uploads.
	 */
	public synchronized boolean canUpload() {
		// Both REGISTER_STATE_UNKNOWN and REGISTER_STATE_FAILURE keep the queue from uploading.
		return mRegisterState == REGISTER_STATE_REGISTERED;
	}

	public synchronized String getLevel() {
		return mLevel;
	}

	public synchronized void setLevel(String level) {
		mLevel = (level == null) ? "" : level;
	}

	public synchronized String getChannelID() {
		return mChannelID;
	}

	public synchronized String getSocialAccountType() {
		return mSocialAccountType;
	}

	public synchronized void setSocialAccountType(String socialAccountType) {
		mSocialAccountType = (socialAccountType == null) ? "" : socialAccountType;
	}

	public synchronized void loadFromPref() {
		SharedPreferences preferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// A player never saved parses as "{}", so every field keeps its constructor default.
		String dataString = preferences.getString(String.format(KEY_PLAYER, mAccount), "{}");
		try {
			JSONObject jsonObject = new JSONObject(dataString);
			// Each opt call falls back to the current value, so a missing key changes nothing.
			mLevel = jsonObject.optString("Level", mLevel);
			mChannelID = jsonObject.optString("ChannelId", mChannelID);
			mSocialAccountType = jsonObject.optString("AccountType", mSocialAccountType);
			mRegisterState = jsonObject.optInt("RegisterState", mRegisterState);

			JSONArray jsonData = jsonObject.optJSONArray("Data");
			// Saved items are appended, not swapped in, so each extra call adds them again.
			// DTAgent calls this once, right after construction.
			for (int i = 0; jsonData != null && i < jsonData.length(); i++) {
				JSONObject item = jsonData.getJSONObject(i);
				mLstUploadData.add(new DTUploadData(mAccount, item.getString("Api"), item.getString("Content")));
			}
		} catch (JSONException e) {
			DTLogUtil.e(TAG, "Load Player Error " + mAccount, e);
		}
	}

	/**
	 * The whole queue is rewritten on every save, so the stored copy always mirrors the queue at
	 * that moment.
	 */
	public synchronized void saveToPref() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("Level", mLevel);
			jsonObject.put("ChannelId", mChannelID);
			jsonObject.put("AccountType", mSocialAccountType);
			jsonObject.put("RegisterState", mRegisterState);

			JSONArray jsonData = new JSONArray();
			for (DTUploadData data : mLstUploadData) {
				JSONObject item = new JSONObject();
				item.put("Api", data.getApiName());
				item.put("Content", data.getUploadContent());
				jsonData.put(item);
			}
			jsonObject.put("Data", jsonData);
		} catch (JSONException e) {
			DTLogUtil.e(TAG, "Save Player Error " + mAccount, e);
		}

		SharedPreferences.Editor editor = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
		// commit writes synchronously before returning, so a save from onPause is on disk when it
		// ends.
		editor.putString(String.format(KEY_PLAYER, mAccount), jsonObject.toString());
		editor.commit();
	}
}
