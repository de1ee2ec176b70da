package com.c1350353627.kdr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.c1350353627.kdr.MyApplication;

/**
 * 按用户缓存的数据，键为 key+userId
 */
public class CacheData {

    private static SharedPreferences sp() {
        return MyApplication.getContext().getSharedPreferences("cache_data", Context.MODE_PRIVATE);
    }

    public static void saveData(int key, String userId, String json) {
        sp().edit().putString(key + "" + userId, json).apply();
    }

    public static String getData(int key, String userId) {
        return sp().getString(key + "" + userId, null);
    }

    public static void delData(int key, String userId) {
        sp().edit().remove(key + "" + userId).apply();
    }
}
