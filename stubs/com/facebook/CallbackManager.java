/*
 * Stand-in for the Facebook SDK's CallbackManager: it routes an activity result to the callback
 * registered for its request code (login, game request).
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** What LoginManager and GameRequestDialog register for their request codes. */
    interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    class Registry implements CallbackManager {
        private final Map<Integer, ResultHandler> mHandlers = new HashMap<Integer, ResultHandler>();

        public void register(int requestCode, ResultHandler handler) {
            mHandlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultHandler handler = mHandlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.onActivityResult(resultCode, data);
            return true;
        }
    }
}
