package com.norvolio.track;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.os.Message;

import com.norvolio.base.AEGame;
import com.norvolio.base.AEUser;
import com.norvolio.track.data.DTUploadData;
import com.norvolio.track.util.DTLogUtil;
import com.norvolio.util.AECommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The data tracking facade. Events are handed to DTTrackHandler, which queues them on the player
 * of their account and uploads the queues of the registered players every upload interval.
 * Players exist for the accounts AEGame holds; AEGame.initSDK must run first.
 */
public class DTAgent implements AEUser.OnRegisterListener, AEUser.OnLoginListener {

	private static final String TAG = DTAgent.class.getCanonicalName();

	private static DTAgent sInstance = null;

	private Context mContext;
	private HandlerThread mTrackThread;
	private DTTrackHandler mTrackHandler;
	private Map<String, DTPlayer> mMapPlayers = new ConcurrentHashMap<String, DTPlayer>();

	public static DTAgent getInstance() {
		return sInstance;
	}

	public static void initSDK(Activity activity) {
		DTTrackConfig.setPackageId(AECommonUtil.getAppPackageID(activity));
		DTTrackConfig.setVersion(AECommonUtil.getAppVersionName(activity));
		DTTrackConfig.setScreenResolution(AECommonUtil.getResolution(activity));

		sInstance = new DTAgent(activity);
		for (String account : AEGame.getInstance().getAllAEUser().keySet()) {
			sInstance.getPlayerWithAccount(account);
		}
		// Tells of users that are registered already and of those that register later.
		AEGame.getInstance().addUserRegisterListener(sInstance);
		AEGame.getInstance().addUserLoginListener(sInstance);
	}

	public static void setDebugMode(boolean debug) {
		DTLogUtil.DEBUG_MODE = debug;
	}

	public static void setUploadInterval(int seconds) {
		DTTrackConfig.mUploadInterval = seconds;
	}

	public static void onResume(Activity activity) {
		sInstance.mTrackHandler.startRefresh();
	}

	public static void onPause(Activity activity) {
		sInstance.mTrackHandler.stopRefresh();
		sInstance.saveToPref();
	}

	private DTAgent(Context context) {
		mContext = context;
		mTrackThread = new HandlerThread("com.norvolio.track");
		mTrackThread.start();
		mTrackHandler = new DTTrackHandler(mTrackThread.getLooper());
	}

	public void pushTrackData(String account, String apiName, String content) {
		Message msg = mTrackHandler.createCacheMsg();
		msg.obj = new DTUploadData(account, apiName, content);
		mTrackHandler.sendMessage(msg);
	}

	/**
	 * Returns null for an account AEGame does not hold; a held account gets its player, loaded
	 * with what was saved for it. AEGame's listeners tell when it is registered.
	 */
	public DTPlayer getPlayerWithAccount(String account) {
		if (account == null) {
			return null;
		}
		DTPlayer player = mMapPlayers.get(account);
		if (player == null) {
			if (!AEGame.getInstance().getAllAEUser().containsKey(account)) {
				return null;
			}
			player = new DTPlayer(mContext, account);
			player.loadFromPref();
			mMapPlayers.put(account, player);
		}
		return player;
	}

	public void uploadTrackData() {
		for (DTPlayer player : mMapPlayers.values()) {
			if (!player.canUpload()) {
				continue;
			}
			List<DTUploadData> lstData = player.getUploadDataList();
			for (DTUploadData data : lstData) {
				new Thread(new DTUploadTask(data)).start();
			}
		}
	}

	public void sendUserTrackDataUploadResultMsg(boolean success, DTUploadData data) {
		Message msg = success ? mTrackHandler.createUploadSuccessMsg() : mTrackHandler.createUploadFailureMsg();
		msg.obj = data;
		mTrackHandler.sendMessage(msg);
	}

	public void saveToPref() {
		for (DTPlayer player : new ArrayList<DTPlayer>(mMapPlayers.values())) {
			player.saveToPref();
		}
	}

	@Override
	public void onRegisterSuccess(AEUser user) {
		sendRegisterSuccessMsg(user);
	}

	@Override
	public void onLoginSuccess(AEUser user) {
		sendRegisterSuccessMsg(user);
	}

	private void sendRegisterSuccessMsg(AEUser user) {
		if (!user.isRegisteredUser()) {
			return;
		}
		Message msg = mTrackHandler.createRegisterSuccessMsg();
		msg.obj = user.getAEAccount();
		mTrackHandler.sendMessage(msg);
	}
}
