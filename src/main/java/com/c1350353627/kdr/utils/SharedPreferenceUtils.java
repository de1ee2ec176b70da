/*
 * Stores and reads values in the private preferences file "config". The typed accessor is chosen
 * from the runtime type of the value written, or of the default passed when reading, so a key must
 * be read with a default of the same type it was written with.
 */
package com.c1350353627.kdr.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按默认值的类型存取
 */
public class SharedPreferenceUtils {

    private static final String NAME = "config";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, including Double and null, is stored as its String.valueOf text, so
            // null becomes the string "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so a get
        // straight after put already sees the value.
        editor.apply();
    }

    /**
     * SharedPreferences throws ClassCastException if the stored value's type differs from the
     * accessor chosen by the default.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // A null or String default reads the key as a String; a default of any other type fails
        // the cast here.
        return sp.getString(key, (String) defaultValue);
    }
}
