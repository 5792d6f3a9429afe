/*
 * Stand-in for the Facebook SDK's GameRequestDialog. show() starts the request dialog for result;
 * the result comes back through CallbackManager.onActivityResult: RESULT_OK with a "request" id
 * extra (and the recipients in "to") is a success, RESULT_CANCELED a cancel, anything else an
 * error.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {

    public static final int REQUEST_CODE = 64213;
    public static final String REQUEST_ACTION = "com.facebook.GAME_REQUEST";

    private final Activity mActivity;
    private FacebookCallback<Result> mCallback;

    public GameRequestDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        mCallback = callback;
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE,
                new CallbackManager.ResultHandler() {
                    @Override
                    public void onActivityResult(int resultCode, Intent data) {
                        onRequestResult(resultCode, data);
                    }
                });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(REQUEST_ACTION);
        intent.putExtra("message", content.getMessage());
        intent.putExtra("to", content.getTo());
        intent.putExtra("title", content.getTitle());
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void onRequestResult(int resultCode, Intent data) {
        if (mCallback == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            mCallback.onCancel();
            return;
        }
        String requestId = (data == null) ? null : data.getStringExtra("request");
        if (resultCode != Activity.RESULT_OK || requestId == null) {
            mCallback.onError(new FacebookException("Game request failed with result " + resultCode));
            return;
        }
        String to = data.getStringExtra("to");
        // Recipients come from one comma-separated "to" extra here, while the SDK's dialog reads
        // them from indexed "to[0]", "to[1]" result keys.
        List<String> recipients = TextUtils.isEmpty(to)
                ? new ArrayList<String>() : Arrays.asList(to.split(","));
        mCallback.onSuccess(new Result(requestId, recipients));
    }

    public static final class Result {
        private final String mRequestId;
        private final List<String> mRecipients;

        public Result(String requestId, List<String> recipients) {
            mRequestId = requestId;
            mRecipients = recipients;
        }

        public String getRequestId() {
            return mRequestId;
        }

        public List<String> getRequestRecipients() {
            return mRecipients;
        }
    }
}
