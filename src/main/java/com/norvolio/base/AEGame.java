/*
 * Tracks the local AE accounts and which one is active. initSDK must run first: it stores the
 * context, opens the "AEBase" preferences, reads the app ID and secret from manifest meta-data,
 * and builds the singleton, which loads every saved account and selects the active one. Accounts
 * not yet registered are registered, and social-bind accounts not yet bound start binding. The
 * static lifecycle methods use the singleton and its AERedoHandler, which later calls check() to
 * retry those steps. Login and logout swap the active user and write the account list back.
 */
package com.norvolio.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norvolio.config.AEBindState;
import com.norvolio.config.AEConfig;
import com.norvolio.config.AERegisterState;
import com.norvolio.config.AEUserRole;
import com.norvolio.user.subject.UserLoadSubject;
import com.norvolio.user.subject.UserLoginSubject;
import com.norvolio.util.AEAcccountLogUtil;
import com.norvolio.util.AECommonUtil;
import com.norvolio.util.AEDeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AEGame {

	private static final String TAG = AEGame.class.getName();
	private static SharedPreferences mPrefrence;
	private static Context mContent;
	private static AEGame mAEGame;

	private List<AEUser.OnRegisterListener> mLstRegisterListener;
	private List<AEUser.OnLoginListener> mLstLoginListener;
	private Map<String, AEUser> mMapAEPlayeres;
	private AERedoHandler mRedoHandler;

	/**
	 * Returns null until initSDK has run, and the static lifecycle methods below use the instance
	 * without a null check.
	 */
	public static AEGame getInstance(){
		return mAEGame;
	}

	private UserLoadSubject mUserLoadSubject;
	private UserLoginSubject mUserLoginSubject;
	public static void initSDK(Activity context) {
		mContent = context;

		// init DeviceUtil
		AEDeviceUtil.init(context);

		// Each account list is stored under KeyAccountList in this preferences file; each AEUser
		// saves its own data separately.
		mPrefrence = mContent.getSharedPreferences("AEBase", Context.MODE_PRIVATE);
		AEConfig.APP_PACKAGE_ID  = AECommonUtil.getAppPackageID(context);
		AEConfig.APP_VERSION_NAME = AECommonUtil.getAppVersionName(context);
		AEConfig.AEAPP_ID        = AECommonUtil.getMetaDataWithName(context, "AppAEID");
		AEConfig.AEAPP_SIG_SECRETE_KEY = AECommonUtil.getMetaDataWithName(context, "AppAESECRETE");

		// If either meta-data value is empty, the error is logged and fixed fallback values are
		// used so the rest of startup still runs.
		if(AEConfig.AEAPP_ID.length() < 1 || AEConfig.AEAPP_SIG_SECRETE_KEY.length() < 1){
			AEAcccountLogUtil.e(TAG, "Init Game Error, Must Config AppAEID and AppAESECRETE");

			AEConfig.AEAPP_ID    = "test";
			AEConfig.AEAPP_SIG_SECRETE_KEY = "YOUR_AE_SECRET_KEY";
		}

		// The static fields above must be set first, because loadAllAEUser reads mPrefrence and
		// mContent.
		mAEGame = new AEGame();
		mAEGame.loadAllAEUser();
	}

	public AEGame(){
		mLstRegisterListener = new ArrayList<AEUser.OnRegisterListener>();
		mLstLoginListener    = new ArrayList<AEUser.OnLoginListener>();

		mMapAEPlayeres       = new HashMap<String, AEUser>();
		mRedoHandler         = new AERedoHandler();
		// The active-user field is declared further down; it stays null only until loadAllAEUser
		// picks or creates a user.
		mActiveUser          = null;

		mUserLoadSubject   = new UserLoadSubject();
		mUserLoginSubject  = new UserLoginSubject();
	}

	public void onGameStart(){}
	public static void exit(){}
	public void onGameResume(){}
	public void onGamePause(){}
	public void onGameDestroy(){}

	public static void onResume() {
		// Queues MSG_REGISTER 10 seconds later; onPause and onDestory remove that pending message.
		mAEGame.mRedoHandler.startRegisterWithDelay(10);
	}
	public static void onPause() {
		// Saves before clearing, so account state is written even when pending retries are
		// dropped.
		mAEGame.saveToPref();
		mAEGame.mRedoHandler.clearAllMsg();
	}
	public static void onDestory() {
		mAEGame.saveToPref();
		mAEGame.mRedoHandler.clearAllMsg();
	}

	public static String getDeviceID(){
		return "";
	}

	public void addUserRegisterListener(AEUser.OnRegisterListener registerLister){
		// The list hands the listener to users created later, and the loop below hands it to every
		// user already loaded.
		mLstRegisterListener.add(registerLister);

		for(Map.Entry<String, AEUser> entry : mMapAEPlayeres.entrySet()){
			entry.getValue().addRegisterListener(registerLister);
		}
	}

	public void addUserLoginListener(AEUser.OnLoginListener loginLister){
		mLstLoginListener.add(loginLister);

		for(Map.Entry<String, AEUser> entry : mMapAEPlayeres.entrySet()){
			entry.getValue().addLoginListener(loginLister);
		}
	}

	public AEUser getAEUserByUserID(String aeplayerID){
		return mActiveUser;
	}

	public AEUser getAEUserByAccount(String account){
		// Assumes an active user exists, which loadAllAEUser ensures after initSDK; the active
		// user is matched before the map is searched.
		if(TextUtils.equals(mActiveUser.getAEAccount(), account))
			return mActiveUser;

		for(Map.Entry<String, AEUser> entry : mMapAEPlayeres.entrySet()){
			if(TextUtils.equals(entry.getKey(), account)){
				return entry.getValue();
			}
		}
		return null;
	}

	public String getAEPlayerIDByAccount(String account){
		AEUser pUser = getAEUserByAccount(account);
		if(pUser != null)
			return pUser.getAEPlayerID();
		// An empty string means no account matched.
		return "";
	}

	public AEUser getCurActiveUser(){ return mActiveUser; }

	/**
	 * Returns the live map, so changes made by a caller change this object's accounts.
	 */
	public Map<String, AEUser> getAllAEUser(){ return mMapAEPlayeres; }

	public void loadAllAEUser(){
		List<String> lstAccounts = AECommonUtil.getStringListFromPrefrence(mPrefrence, "KeyAccountList");
		for(String account : lstAccounts){
			AEUser user = new AEUser(mContent, account);
			mMapAEPlayeres.put(account, user);

			// If several stored users are marked active, the last one in the list wins: with A and
			// B both active, A is set inactive and B becomes active.
			if(user.isActive()){
				if(mActiveUser != null){
					mActiveUser.setActiveState(false);
				}
				mActiveUser = user;
			}

			// Same rule as check(): register if unregistered, otherwise start binding if the user
			// is a social-bind role that is still unbound.
			if(AERegisterState.UNREGISTER == user.getRegisterState()){ //没有注册, 则去注册
				user.register();
			}
			else if(AEUserRole.SOCIAL_BIND == user.getUserRole() && AEBindState.UNBIND == user.getBindState()){
				user.startBindSocialAccount();
			}
		}

		// Is new Account
		if(mActiveUser == null){
			// Runs only when no stored account was active, including a first launch with an empty
			// list; it is also the only path here that notifies login observers.
			mActiveUser = new AEUser(mContent);
			mActiveUser.setActiveState(true);
			mActiveUser.register();

			mMapAEPlayeres.put(mActiveUser.getAEAccount(), mActiveUser);
			saveToPref();

			mUserLoginSubject.notifyObserver();
		}
	}

	//-----------------------------------------------------------------------------------
	public void saveToPref(){
		JSONArray jsonAccount = new JSONArray();
		for(Map.Entry<String, AEUser> entry : mMapAEPlayeres.entrySet()){
			// The saved list is rebuilt from each user's getAEAccount, and every user also saves
			// its own preferences.
			jsonAccount.put(entry.getValue().getAEAccount());

			entry.getValue().saveToPref();
		}

		SharedPreferences.Editor editor = mPrefrence.edit();
		editor.putString("KeyAccountList", jsonAccount.toString());
		// commit writes synchronously, so the list is on disk before this method returns.
		editor.commit();
	}

	//-----------------------------------------------------------------------------------
	public void check(){
		// Invoked from AERedoHandler on MSG_CHECK; it retries register or bind for every known
		// user, active or not.
		for(Map.Entry<String, AEUser> entry : mMapAEPlayeres.entrySet()){
			AEUser pUser = entry.getValue();

			if(AERegisterState.UNREGISTER == pUser.getRegisterState()){ //没有注册, 则去注册
				pUser.register();
			}
			else if(AEUserRole.SOCIAL_BIND == pUser.getUserRole() && AEBindState.UNBIND == pUser.getBindState()){
				pUser.startBindSocialAccount();
			}
		}
	}

	//-----------------------------------------------------------------------------------
	public void restartRegisterWithDelay(){
		// All three restart methods schedule the same MSG_CHECK, after 60, 0 and 10 seconds
		// respectively; 0 queues it without delay.
		mRedoHandler.startCheckWithDelay(60);
	}

	//-----------------------------------------------------------------------------------
	public void restartBind(){
		mRedoHandler.startCheckWithDelay(0);
	}
	public void restartBindWithDelay(){
		mRedoHandler.startCheckWithDelay(10);
	}

	//-----------------------------------------------------------------------------------
	private AEUser mActiveUser;
	public void bindSocialAccount(String socialType, String socialID, String socialName){
		// Binding always applies to the active user.
		mActiveUser.bindSocialAccount(socialType, socialID, socialName);
	}

	public void loginWithSocialAccount(String playerID, String socialPlatform, String socialID){
		// deactivate the current user
		mActiveUser.setActiveState(false);

		// Social users are keyed as platform + ":" + ID, for example "fb:42". The old user was
		// already deactivated above, even if no match is found. The field never holds null on the
		// way, since this runs on the bind thread while the game reads the active user.
		AEUser socialUser = getAEUserByAccount(socialPlatform + ":" + socialID);
		if(socialUser != null){
			// A known social user is reactivated and logged in without being rebuilt from
			// playerID.
			mActiveUser = socialUser;
			mActiveUser.setActiveState(true);

			mActiveUser.login();
			saveToPref();
		}
		else{
			mActiveUser = new AEUser(mContent, playerID, socialPlatform, socialID);
			mActiveUser.setActiveState(true);

			// The new user gets the shared listener lists before login, so callbacks from that
			// login reach every registered listener.
			mActiveUser.setRegisterListenerList(mLstRegisterListener);
			mActiveUser.setLoginListenerList(mLstLoginListener);
			mActiveUser.saveToPref();
			mActiveUser.login();

			// Added to the map only after login has been started, then the whole account list is
			// saved.
			mMapAEPlayeres.put(mActiveUser.getAEAccount(), mActiveUser);

			saveToPref();
		}
	}

	public void logoutCurrentUser(){
		// deactivate the current user
		mActiveUser.setActiveState(false);

		// Logout always creates a new account rather than reusing a stored one; the old user stays
		// in the map and the saved list, marked inactive.
		mActiveUser = new AEUser(mContent);
		mActiveUser.setActiveState(true);
		mActiveUser.setRegisterListenerList(mLstRegisterListener);
		mActiveUser.setLoginListenerList(mLstLoginListener);
		mActiveUser.register();

		mMapAEPlayeres.put(mActiveUser.getAEAccount(), mActiveUser);
		saveToPref();
	}

	public void setSocialNickName(String name){}
}
