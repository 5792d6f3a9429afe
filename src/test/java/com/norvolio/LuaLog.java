/*
 * Reads back the messages logged under the Lua bridge's tag, in the order they were logged. count
 * keeps only those that start with a given prefix.
 */
package com.norvolio;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/**
 * What reached Lua: the lines the Lua bridge stand-in logged.
 */
public class LuaLog {

    public static List<String> calls() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }

    public static int count(String prefix) {
        int count = 0;
        for (String call : calls()) {
            if (call.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }
}
