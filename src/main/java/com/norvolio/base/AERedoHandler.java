/*
 * Android Handler that runs delayed retries on the thread whose Looper it was created on. AEGame
 * queues MSG_CHECK through startCheckWithDelay, and handling it runs AEGame.check(). Each handled
 * message first removes others of its kind still queued, so a burst of requests leads to one run.
 */
package com.norvolio.base;

import android.os.Handler;
import android.os.Message;

public class AERedoHandler extends Handler{

	private final static String TAG = AERedoHandler.class.getName();

	private static final int MSG_REGISTER         = 1;
	private static final int MSG_REGISTER_SUCCESS = 2;
	private static final int MSG_REGISTER_FAILURE = 3;
	private static final int MSG_BIND_SOCIAL      = 4;
	private static final int MSG_CHECK            = 5;

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch(msg.what){
		case MSG_REGISTER:
			removeMessages(MSG_REGISTER);
			break;

		case MSG_CHECK:
			removeMessages(MSG_CHECK);
			AEGame.getInstance().check();
			break;

		case MSG_BIND_SOCIAL:
			removeMessages(MSG_REGISTER);
			break;
		}
	}

	public void startRegisterWithDelay(int second){
		// Seconds are converted to milliseconds: 10 becomes a 10000 ms delay.
		sendEmptyMessageDelayed(MSG_REGISTER, 1000 * second);
	}

	public void startBindSocialWithDelay(int second){
	}

	public void startCheckWithDelay(int second){
		if(second > 0){
			sendEmptyMessageDelayed(MSG_CHECK, 1000 * second);
	}else{
		sendEmptyMessage(MSG_CHECK);
	}
	}

	public void clearAllMsg(){
		removeMessages(MSG_REGISTER);
		removeMessages(MSG_CHECK   );
	}
}
