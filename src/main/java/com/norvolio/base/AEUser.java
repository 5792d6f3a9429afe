/*
 * Holds one account's identity, role, registration and social-binding state, and persists it as a
 * JSON string in the "AEBase" SharedPreferences under a key built from the account. Registration
 * is a chain: register() marks REGISTERING and either reuses a stored player ID or starts
 * AECenterRegisterThread. onAECenterRegisterSuccess saves the ID and either reuses a track ID or
 * starts AETrackRegisterThread. onAETrackRegisterSuccess then marks REGISTERED and notifies
 * register and login listeners. Social binding runs the same way through AESocialBinderThread and
 * its three callbacks, and each failure callback leaves the retry to AEGame.
 */
package com.norvolio.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvolio.config.AEBindState;
import com.norvolio.config.AERegisterState;
import com.norvolio.config.AEUserRole;
import com.norvolio.user.AECenterRegisterHandler;
import com.norvolio.user.AECenterRegisterThread;
import com.norvolio.user.AESocialBinderHandler;
import com.norvolio.user.AESocialBinderThread;
import com.norvolio.user.AETrackRegisterHandler;
import com.norvolio.user.AETrackRegisterThread;
import com.norvolio.util.AEAcccountLogUtil;
import com.norvolio.util.AEDeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AEUser implements AESocialBinderHandler
,AECenterRegisterHandler,AETrackRegisterHandler
{
    private static final String TAG = AEUser.class.getName();
    
    private static final String KEY_AEDEVICE_ID = "AEDeviceID";
    private static final String KEY_AETRACK_ID = "AETrackID";
    
    private static final String KEY_AEUSER_ROLE = "AEUserRole";
    private static final String KEY_SOCIAL_PLATFORM = "SocialPlatform";
    private static final String KEY_SOCIAL_ACCOUNT = "SocialAccount";
    private static final String KEY_SOCIAL_NAME = "SocialName";
    private static final String KEY_AEUSER_NAME = "AEUserName";
    private static final String KEY_AEUSER_ID = "AEUserID";
    private static final String KEY_REGISTER_STATE = "RegisterState";
    private static final String KEY_BIND_STATE = "SocialBindState";
    private static final String KEY_AEUSER_ACTIVE_STATE = "AEUserActiveState";
    private static final String KEY_FRIEND_LIST = "FriendList%s";
    
    /**
     * Context used to open the "AEBase" preferences in loadFromPref and saveToPref.
     */
    private Context mContent;
    /**
     * Local account key; it is part of the preference key and is sent to the center registration,
     * and the social constructor sets it to "platform:account".
     */
    private String mAEAccount;
    private String mAEUserName;
    /**
     * Set to the player ID once track registration succeeds; a non-empty value makes
     * onAECenterRegisterSuccess skip the track request.
     */
    private String mAETrackID;
    private String mAEStorageID;
    private String mAECenterID;
    private String mAEPlayerID;
    private AEUserRole mRole;
    private AERegisterState mRegisterState;
    private AEBindState mBindState;
    /**
     * Kept only in memory and never saved; while true, addLoginListener calls a new listener at
     * once.
     */
    private boolean mIsLogin;
    /**
     * Saved with the user; onBindFailureWithExistUser switches to the other player only when this
     * is true.
     */
    private boolean mIsActive;
    
    private String mSocialPlatform;
    private String mSocialID;
    private String mSocialName;
    private List<String> mLstFriends;
    
    private List<OnRegisterListener> mLstRegisterListener;
    private List<OnLoginListener> mLstLoginListener;

    /**
     * The account comes from the device's OpenUDID, and preferences are not read, so the user
     * starts as an unregistered guest until loadFromPref is called.
     */
    public AEUser(Context context)
    {
        mContent = context;
        mAEAccount = AEDeviceUtil.getOpenUDID();
        mAEUserName = "";
        mAETrackID = "";
        mAEPlayerID = "";
        mAEStorageID = "";
        mRegisterState = AERegisterState.UNREGISTER;
        mBindState = AEBindState.UNBIND;
        mRole = AEUserRole.GUEST;
        mIsActive = false;
        mLstFriends = new ArrayList<String>();
        mLstRegisterListener = new CopyOnWriteArrayList<OnRegisterListener>();
        mLstLoginListener = new CopyOnWriteArrayList<OnLoginListener>();
    }

    /**
     * Loads saved state for the given account; a stored non-empty player ID makes the user
     * REGISTERED.
     */
    public AEUser(Context context,String account)
    {
        mContent = context;
        mAEAccount = account;
        mAEUserName = "";
        mAETrackID = "";
        mAEPlayerID = "";
        mAEStorageID = "";
        mRegisterState = AERegisterState.UNREGISTER;
        mBindState = AEBindState.UNBIND;
        mRole = AEUserRole.GUEST;
        mIsActive = false;
        mLstFriends = new ArrayList<String>();
        mLstRegisterListener = new CopyOnWriteArrayList<OnRegisterListener>();
        mLstLoginListener = new CopyOnWriteArrayList<OnLoginListener>();
        loadFromPref();
    }

    /**
     * Account and user name are both "platform:account", e.g. platform "p" and account "42" give
     * "p:42". The track ID equals the player ID, so register() skips both network steps when the
     * player ID is non-empty.
     */
    public AEUser(Context context, String playID,String socialPlatform,String socialAccount)
    {
        mContent = context;
        mRole = AEUserRole.SOCIAL_BIND;

        mAEAccount = socialPlatform + ":" + socialAccount;
        mSocialPlatform = socialPlatform;
        mSocialID = socialAccount;
        mSocialName = "";
        mAEUserName = socialPlatform + ":" + socialAccount;
        mAEPlayerID = playID;
        mAETrackID = mAEPlayerID;
        mAEStorageID = "";
        mRegisterState = AERegisterState.REGISTERED;
        mBindState = AEBindState.BINDED;
        mIsActive = false;
        mLstFriends = new ArrayList<String>();
        mLstRegisterListener = new CopyOnWriteArrayList<OnRegisterListener>();
        mLstLoginListener = new CopyOnWriteArrayList<OnLoginListener>();
    }
    
    public void loadFromPref()
    {
        AEAcccountLogUtil.i(TAG, "Load User From Pref "+mAEAccount);
        SharedPreferences preferences = mContent.getSharedPreferences("AEBase", Context.MODE_PRIVATE);
        // For account "abc" the key is "KeyUserabcInfo"; a missing entry reads as "{}", so every
        // field takes its default: role number 0, empty strings and false flags.
        String key = String.format("KeyUser%sInfo", mAEAccount);
        String dataString = preferences.getString(key, "{}");
        // Only the JSONObject constructor can throw here, because the opt getters return defaults;
        // on malformed text every field keeps its previous value.
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            mRole = AEUserRole.valueOf(jsonObject.optInt(KEY_AEUSER_ROLE, 0));
            mAEUserName = jsonObject.optString(KEY_AEUSER_NAME, "");
            mSocialPlatform = jsonObject.optString(KEY_SOCIAL_PLATFORM, "");
            mSocialID = jsonObject.optString(KEY_SOCIAL_ACCOUNT, "");
            mSocialName = jsonObject.optString(KEY_SOCIAL_NAME, "");
            mAEPlayerID = jsonObject.optString(KEY_AEUSER_ID, "");
            mAETrackID = jsonObject.optString(KEY_AETRACK_ID, "");
            
            mIsActive = jsonObject.optBoolean(KEY_AEUSER_ACTIVE_STATE, false);
            
            // The state is reset before reading, so the stored flag replaces whatever the
            // constructor set.
            mRegisterState = AERegisterState.UNREGISTER;
            if (jsonObject.optBoolean(KEY_REGISTER_STATE, false)) {
                mRegisterState = AERegisterState.REGISTERED;
            }
            
            mBindState = AEBindState.UNBIND;
            if (jsonObject.optBoolean(KEY_BIND_STATE, false)) {
                mBindState = AEBindState.BINDED;
            }
            
        } catch (JSONException e) {
            AEAcccountLogUtil.e(TAG, "Load User Info Error",e);
        }
        
        // A non-empty player ID forces REGISTERED even without the flag, e.g. when the user was
        // saved during onAECenterRegisterSuccess while still REGISTERING.
        if (mAEPlayerID != null
                && mAEPlayerID.length() > 0)
        {
            mRegisterState = AERegisterState.REGISTERED;
        }

    }
    
    public void saveToPref()
    {
        SharedPreferences.Editor editor = mContent.getSharedPreferences("AEBase", Context.MODE_PRIVATE).edit();
        String key = String.format("KeyUser%sInfo", mAEAccount);

        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put(KEY_AEUSER_ROLE, mRole.value());
            jsonObject.put(KEY_AEUSER_NAME, mAEUserName);
            jsonObject.put(KEY_AEUSER_ID, mAEPlayerID);
            jsonObject.put(KEY_AETRACK_ID, mAETrackID);
            
            jsonObject.put(KEY_AEUSER_ACTIVE_STATE, mIsActive);
            
            jsonObject.put(KEY_SOCIAL_PLATFORM, mSocialPlatform);
            jsonObject.put(KEY_SOCIAL_ACCOUNT, mSocialID);
            jsonObject.put(KEY_SOCIAL_NAME, mSocialName);
            
            // The flags are written only when true, and loading treats a missing flag as false, so
            // REGISTERING is restored as UNREGISTER and BINDING as UNBIND.
            if (AERegisterState.REGISTERED == mRegisterState)
            {
                jsonObject.put(KEY_REGISTER_STATE, true);
            }
            
            if (AEBindState.BINDED == mBindState)
            {
                jsonObject.put(KEY_BIND_STATE, true);
            }
        }
        catch (JSONException e)
        {
            AEAcccountLogUtil.e(TAG, "Save User Info Error",e);
        }
        // The string is written even after a put failure and then holds only the keys set before
        // it; commit() writes synchronously.
        editor.putString(key, jsonObject.toString());
        editor.commit();

    }
    
    public String getAEAccount() {
        return mAEAccount;
    }
    
    public String getAEPlayerID() {
        return mAEPlayerID;
    }
    
    public String getTrackID()
    {
        return mAETrackID;
    }
    
    public boolean isRegisteredUser()
    {
        return mRegisterState == AERegisterState.REGISTERED;
    }
    
    public boolean isRegisteringUser()
    {
        return mRegisterState == AERegisterState.REGISTERING;
    }
    
    public AERegisterState getRegisterState()
    {
        return mRegisterState;
    }
    
    public AEUserRole getUserRole()
    {
        return mRole;
    }
    
    public AEBindState getBindState()
    {
        return mBindState;
    }
    
    public boolean isBindSocialAccount()
    {
        // Checks the stored social ID, not the bind state, so this is also true while BINDING and
        // after onBindFailure, which keeps the ID.
        return mSocialID != null && mSocialID.length() > 0;
    }
    
    public boolean isActive()
    {
        return mIsActive;
    }
    
    public void setActiveState(boolean isActive)
    {
        mIsActive = isActive;
    }
    
    /**
     * Returns the internal list itself, so changes made by the caller show up here.
     */
    public List<String> getFriendList()
    {
        return mLstFriends;
    }
    
    /**
     * A listener added after registration is called at once and is also kept, so a later
     * onAETrackRegisterSuccess calls it again.
     */
    public void addRegisterListener(OnRegisterListener listener)
    {
        mLstRegisterListener.add(listener);
        if (AERegisterState.REGISTERED == mRegisterState)
        {
            listener.onRegisterSuccess(this);
        }
    }
    
    /**
     * Appends through addRegisterListener; listeners already in the list stay.
     */
    public void setRegisterListenerList(List<OnRegisterListener> listeners)
    {
        for (OnRegisterListener listener : listeners)
        {
            addRegisterListener(listener);
        }
    }
    
    public void addLoginListener(OnLoginListener listener)
    {
        mLstLoginListener.add(listener);
        if (mIsLogin)
        {
            //Login Success
            listener.onLoginSuccess(this);
        }
    }
    
    public void setLoginListenerList(List<OnLoginListener> listeners)
    {
        for (OnLoginListener listener : listeners)
        {
            addLoginListener(listener);
        }
    }
    
    /**
     * With a known player ID the success callback runs synchronously on the calling thread;
     * otherwise it comes from the registration thread.
     */
    public void register()
    {
        mRegisterState = AERegisterState.REGISTERING;
        if (mAEPlayerID != null
                && mAEPlayerID.length() > 0)
        {
            onAECenterRegisterSuccess(mAEAccount, mAEPlayerID);
        }
        else
        {
            AECenterRegisterThread registerThread = new AECenterRegisterThread(mAEAccount,this);
            registerThread.start();
        }
    }
    
    /**
     * The player ID is saved before the track step, so a reload finds it and marks the user
     * REGISTERED even if the track step never finishes.
     */
    @Override
    public void onAECenterRegisterSuccess(String account, String playerID) {
        AEAcccountLogUtil.i(TAG, "Guest Register Success");
        mAEPlayerID = playerID;
        saveToPref();
        if (mAETrackID != null 
                && mAETrackID.length() > 0)
        {
            onAETrackRegisterSuccess();
        }
        else
        {
            AETrackRegisterThread thread = new AETrackRegisterThread(mAEPlayerID, this);
            thread.start();
        }
    }
    
    @Override
    public void onAETrackRegisterSuccess() {
        mRegisterState = AERegisterState.REGISTERED;
        // The track ID always becomes the player ID, which is the value AETrackRegisterThread was
        // given.
        mAETrackID = mAEPlayerID;
        saveToPref();
        for (int i = 0; i < mLstRegisterListener.size(); i++) {
            mLstRegisterListener.get(i).onRegisterSuccess(this);
        }
        //通知初始化，目前是调用login接口初始化
        for (int i = 0; i < mLstLoginListener.size(); i++) {
            mLstLoginListener.get(i).onLoginSuccess(this);
        }

        // SOCIAL_BIND with UNBIND arises after onBindFailure or after a reload of a user saved
        // while BINDING; binding is restarted only now that a player ID exists.
        if (AEUserRole.SOCIAL_BIND == mRole
                && AEBindState.UNBIND == mBindState)
        {
            AEGame.getInstance().restartBind();
        }
    }
    
    @Override
    public void onRegisterFailure() {
        AEAcccountLogUtil.i(TAG, "Guest Register Failure");
        // Dropping back to UNREGISTER makes isRegisteringUser false while the delayed retry waits.
        mRegisterState = AERegisterState.UNREGISTER;
        AEGame.getInstance().restartRegisterWithDelay();
    }
    
    /**
     * Notifies every login listener on each call, whatever the registration state.
     */
    public void login()
    {
        mIsLogin = true;
        for (int i = 0; i < mLstLoginListener.size(); i++)
        {
            //Login Success
            mLstLoginListener.get(i).onLoginSuccess(this);
        }
    }
    
    public void logout()
    {
        mIsLogin = false;
    }
    
    /**
     * Returns early when the role is already SOCIAL_BIND, so a second platform cannot replace the
     * first. The bind starts before the save, so the state stored here is BINDING, which reloads
     * as UNBIND.
     */
    public void bindSocialAccount(String socialPlatForm,String accountID,String accountName)
    {
        if (AEUserRole.SOCIAL_BIND == mRole)
        {
            return;
        }
        
        mRole = AEUserRole.SOCIAL_BIND;
        mSocialPlatform = socialPlatForm;
        mSocialID = accountID;
        mSocialName = accountName;
        
        startBindSocialAccount();
        saveToPref();
    }
    
    public void startBindSocialAccount()
    {
        mBindState = AEBindState.BINDING;
        // The binder receives "platform:id", the current player ID and the social name.
        AESocialBinderThread binderThread = new AESocialBinderThread(mSocialPlatform+":"+mSocialID, mAEPlayerID,mSocialName, this);
        binderThread.start();
    }
    
    @Override
    public void onBindSuccess(String playerID,String socialAccount) {
        AEAcccountLogUtil.i(TAG, "Social Bind Success");
        mBindState = AEBindState.BINDED;
        saveToPref();
    }
    
    @Override
    public void onBindFailure() {
        AEAcccountLogUtil.i(TAG, "Social Bind Failure");
        mBindState = AEBindState.UNBIND;
        AEGame.getInstance().restartBindWithDelay();
    }
    
    /**
     * The player IDs are compared in a null-safe way; a match means the social account already
     * belongs to this player, so it counts as bound. Otherwise an active user is logged in as the
     * other player through AEGame, and in either of those two cases this user falls back to a
     * guest with cleared social fields, which is saved.
     */
    @Override
    public void onBindFailureWithExistUser(String playerID) {
        if (playerID == null ? mAEPlayerID == null : playerID.equals(mAEPlayerID))
        {
            mBindState = AEBindState.BINDED;
        }
        else
        {
            AEAcccountLogUtil.i(TAG, "User :"+mSocialID+" Has Bind Social");
            if (isActive())
            {
                AEGame.getInstance().loginWithSocialAccount(playerID, mSocialPlatform, mSocialID);
            }
            
            mRole = AEUserRole.GUEST;
            mBindState = AEBindState.UNBIND;
            mSocialPlatform = "";
            mSocialID = "";
            mSocialName = "";
            saveToPref();
        }
    }
    
    /**
     * Called on a successful registration, or at once when added after it.
     */
    public interface OnRegisterListener
    {
        void onRegisterSuccess(AEUser user);
    }
 
    /**
     * Called by login(), after registration, and at once when added while logged in.
     */
    public interface OnLoginListener
    {
        void onLoginSuccess(AEUser user);
    }
}
