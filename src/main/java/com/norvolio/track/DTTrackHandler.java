/*
 * Handler bound to the given Looper that runs tracking work in order on that looper's thread. A
 * refresh tick reposts itself every second and counts toward a periodic upload and a periodic save
 * through DTAgent. Other messages carry cached track data, upload results and register results to
 * the DTPlayer that DTAgent finds for the account. The create*Msg helpers set only what, so a
 * caller must put a DTUploadData, or an account String for register messages, into obj before
 * sending. The handlers cast obj without checking it.
 */
package com.norvolio.track;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norvolio.track.data.DTUploadData;
import com.norvolio.track.util.DTLogUtil;

public class DTTrackHandler extends Handler {

	private static final String TAG = DTTrackHandler.class.getCanonicalName();
	
	private static final int MSG_REFRESH          = 1;       // periodic tick, once a second
	private static final int MSG_CACHE            = 2;     // cache msg   
	private static final int MSG_UPLOAD           = 3;       // start upload
	private static final int MSG_UPLOAD_SUCCESS   = 4;       // upload succeeded
	private static final int MSG_UPLOAD_FAILURE   = 5;       // upload failed
	private static final int MSG_REGISTER_SUCCESS = 6;       // register success
	private static final int MSG_REGISTER_FAILURE = 7;       // register failure
	
	/**
	 * dealWithUploadMsg resets this on every upload, including one started with startUpload. A
	 * manual upload therefore also puts off the next periodic one.
	 */
	private int mUploadElapsedTime = 0;      // time elapsed between two upload calls
	/**
	 * Only dealWithRefreshMsg resets this, once the save interval is passed.
	 */
	private int mSaveElapsedTime = 0;
	
	public DTTrackHandler(Looper looper) {
		super(looper);
	}
	
    /**
     * Each tick schedules the next one, so removing the pending tick ends the loop.
     */
    public void stopRefresh() {
    	if(hasMessages(MSG_REFRESH)) {
    		removeMessages(MSG_REFRESH);
    	}
    }
    
    /**
     * The guard keeps a second chain of ticks from starting, which would run the counters at twice
     * the rate.
     */
    public void startRefresh() {
    	if(!hasMessages(MSG_REFRESH)) {
    		sendEmptyMessage(MSG_REFRESH);
    	}
    }
	
    public void startUpload() {
    	// do upload immediately unless an upload is already pending
    	if (!hasMessages(MSG_UPLOAD)) {
    		sendEmptyMessage(MSG_UPLOAD);
    	}
    }
    
    /**
     * Only what is set here. The sender must attach the DTUploadData as obj, because
     * dealWithCacheMsg casts and dereferences it.
     */
    public Message createCacheMsg() {
        Message msg = new Message();
        msg.what = MSG_CACHE;
        return msg;
    }
	   
    public Message createUploadMsg() {
        Message msg = new Message();
        msg.what = MSG_UPLOAD;
        return msg;
    }
    
    public Message createUploadSuccessMsg() {
        Message msg = new Message();
        msg.what = MSG_UPLOAD_SUCCESS;
        return msg;
    }
    
    public Message createUploadFailureMsg() {
        Message msg = new Message();
        msg.what = MSG_UPLOAD_FAILURE;
        return msg;
    }
    
    public Message createRegisterSuccessMsg() {
        Message msg = new Message();
        msg.what = MSG_REGISTER_SUCCESS;
        return msg;
    }
    
    public Message createRegisterFailureMsg() {
        Message msg = new Message();
        msg.what = MSG_REGISTER_FAILURE;
        return msg;
    }
    
	@Override
	public void handleMessage(Message msg) {
		
		super.handleMessage(msg);
		
		switch(msg.what) {
		case MSG_REFRESH:
			dealWithRefreshMsg();
			break;
		case MSG_CACHE:
			dealWithCacheMsg(msg);
			break;
		case MSG_UPLOAD:
			dealWithUploadMsg(msg);
			break;
		case MSG_UPLOAD_SUCCESS:
			dealWithUploadSuccessMsg(msg);
			break;
		case MSG_UPLOAD_FAILURE:
			dealWithUploadFailureMsg(msg);
			break;
		case MSG_REGISTER_SUCCESS:
			dealWithRegisterSuccessMsg(msg);
			break;
		case MSG_REGISTER_FAILURE:
			dealWithRegisterFailureMsg(msg);
			break;
		default:
			break;    
		}
	}
	
	
	/**
	 * The next tick is queued first, so the loop keeps going even if the upload or save below
	 * throws. For example, with an interval of 20 the counter goes 1, 2, up to 21, the upload
	 * runs, and the counter drops back to 0.
	 */
	public void dealWithRefreshMsg() {
		
		sendEmptyMessageDelayed(MSG_REFRESH, 1000L);
		
		// do upload every DTTrackConfig.getUploadInterval() seconds
		++mUploadElapsedTime;
		if(mUploadElapsedTime > DTTrackConfig.getUploadInterval()) {
			// The upload is called directly instead of being posted. dealWithUploadMsg ignores its
			// argument, so passing null is fine.
			dealWithUploadMsg(null);
		}
		
		// save every DTTrackConfig.getSaveInterval() seconds
		++mSaveElapsedTime;
		if (mSaveElapsedTime > DTTrackConfig.getSaveInterval()) {
			mSaveElapsedTime = 0;
			
			// save player data to preferences
			DTAgent.getInstance().saveToPref();
		}
	}
	
	private void dealWithCacheMsg(Message msg) {
		
		// obj must be a DTUploadData. Any other type throws ClassCastException, and null throws at
		// toString below.
		DTUploadData data = (DTUploadData)msg.obj;
		
		DTLogUtil.d(TAG, "Cache Data " + data.toString());
		
		String playerAccount = data.getPlayerAccount();
		// If DTAgent has no player for the account, the data is dropped after the warning and kept
		// nowhere else.
		DTPlayer player = DTAgent.getInstance().getPlayerWithAccount(playerAccount);
        
        if(player != null) {
        	player.pushTrackData(data);
        } else {
        	DTLogUtil.w(TAG, "The Player is not in track sdk" + playerAccount);
        }
	}
    
	private void dealWithUploadMsg(Message msg) {
		DTLogUtil.d(TAG, "------------- Start Upload Data -------------");
		
		// Resetting the counter here restarts the periodic countdown from this upload.
		mUploadElapsedTime = 0;
		DTAgent.getInstance().uploadTrackData();
	}
	
	private void dealWithUploadSuccessMsg(Message msg) {
		DTUploadData data = (DTUploadData)msg.obj;
		
		DTLogUtil.d(TAG, "Upload Success " + data.toString());
		
        // A result for an account with no player is ignored without a log line.
        DTPlayer player = DTAgent.getInstance().getPlayerWithAccount(data.getPlayerAccount());
        if(player != null) {
        	player.onUploadSuccess(data);
        }
	}
	
	private void dealWithUploadFailureMsg(Message msg) {
		DTUploadData data = (DTUploadData)msg.obj;
		
		DTLogUtil.d(TAG, "Upload Failure " + data.toString());
		
        DTPlayer player = DTAgent.getInstance().getPlayerWithAccount(data.getPlayerAccount());
        if(player != null) {
        	player.onUploadFailure(data);
        }
	}
	
	private void dealWithRegisterSuccessMsg(Message msg) {
		// Register messages carry the account String in obj, not a DTUploadData.
		String playerAccount = (String)msg.obj;
		DTPlayer player = DTAgent.getInstance().getPlayerWithAccount(playerAccount);
		if (player != null) {
			// registered
			player.setRegisterState(DTPlayer.REGISTER_STATE_REGISTERED);
		}
	}
	
	private void dealWithRegisterFailureMsg(Message msg) {
		String playerAccount = (String)msg.obj;
		DTPlayer player = DTAgent.getInstance().getPlayerWithAccount(playerAccount);
		if (player != null) {
			// register failed
			player.setRegisterState(DTPlayer.REGISTER_STATE_FAILURE);
		}
	}
}
