/*
 * Stand-in for the Cocos2d-x Lua bridge: there is no Lua VM in this build, so each call is
 * logged (tag "Cocos2dxLuaJavaBridge") with its function and argument, and retained function ids
 * are counted as the engine's registry would count them.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {

    private static final String TAG = "Cocos2dxLuaJavaBridge";
    private static final Map<Integer, Integer> sRetainCounts = new HashMap<Integer, Integer>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "callLuaFunctionWithString " + luaFunctionId + " " + value);
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, "callLuaGlobalFunctionWithString " + luaFunctionName + " " + value);
        return 0;
    }

    public static synchronized int retainLuaFunction(int luaFunctionId) {
        Integer count = sRetainCounts.get(luaFunctionId);
        int retained = (count == null) ? 1 : count + 1;
        sRetainCounts.put(luaFunctionId, retained);
        Log.i(TAG, "retainLuaFunction " + luaFunctionId + " retained " + retained);
        return retained;
    }

    public static synchronized int releaseLuaFunction(int luaFunctionId) {
        Integer count = sRetainCounts.get(luaFunctionId);
        int retained = (count == null || count <= 1) ? 0 : count - 1;
        if (retained == 0) {
            sRetainCounts.remove(luaFunctionId);
        } else {
            sRetainCounts.put(luaFunctionId, retained);
        }
        Log.i(TAG, "releaseLuaFunction " + luaFunctionId + " retained " + retained);
        return retained;
    }
}
