package com.garmevex.blelightnew.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * An instance holds one preference file and its editor (MyApp.sp). The static helpers use a file
 * of their own, so their keys never meet the keys of MyApp.sp.
 */
public class SharedPreferenceUtil {

    private static final String FILE_NAME = "share_data";

    public SharedPreferences sp;
    public SharedPreferences.Editor edit;

    public SharedPreferenceUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        edit = sp.edit();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static void saveFloat(Context context, String key, float value) {
        getSp(context).edit().putFloat(key, value).commit();
    }

    public static float getFloat(Context context, String key) {
        return getSp(context).getFloat(key, 0);
    }
}
