/*
 * Every public method ends in log. log drops the call while DEBUG is false, joins the message
 * parts and writes them to Logcat at the chosen priority. Methods without a tag use "KLog". json
 * pretty-prints JSON text before logging it at debug level.
 */
package com.yz.base.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志工具，setDEBUG(false) 后不再输出
 */
public class KLog {

    private static final String TAG = "KLog";

    private static boolean DEBUG = true;

    public static void setDEBUG(boolean debug) {
        DEBUG = debug;
    }

    public static boolean isDEBUG() {
        return DEBUG;
    }

    public static void d(Object msg) {
        d(TAG, msg);
    }

    public static void d(String tag, Object... msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, Object... msg) {
        log(Log.INFO, tag, msg);
    }

    public static void e() {
        e(TAG, "execute");
    }

    public static void e(Object msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object... msg) {
        log(Log.ERROR, tag, msg);
    }

    /**
     * 格式化输出JSON，不是JSON时原样输出
     */
    public static void json(String tag, String json) {
        String text = json;
        try {
            // A leading '[' selects array parsing, and anything else is tried as an object,
            // indented by four spaces. When parsing fails, text keeps the raw input.
            text = json.trim().startsWith("[") ? new JSONArray(json).toString(4) : new JSONObject(json).toString(4);
        } catch (Exception ignored) {
        }
        d(tag, text);
    }

    /**
     * Throwables are printed with their stack trace, the other parts joined by spaces.
     */
    private static void log(int priority, String tag, Object... msg) {
        if (!DEBUG) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : msg) {
            // Each part gets a space after it, so a Throwable's stack trace and plain values can
            // be mixed in one call.
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o)).append(' ');
        }
        // trim removes the space left after the last part. For example, ("a", 1) logs "a 1".
        Log.println(priority, tag, sb.toString().trim());
    }
}
