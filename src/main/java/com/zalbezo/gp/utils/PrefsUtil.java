/*
 * Reads and writes one private preferences file. The typed getter or setter is picked from the
 * runtime type of the default or value: Boolean, Float, or otherwise String.
 */
package com.zalbezo.gp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("eyou_sdk", Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
        // Any other default must be a String or null. Reading a key under a different type from
        // the one it was written with throws ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, (String) value);
        editor.apply();
    }
}
