/*
 * Reads and writes the app's private preferences file named by Constant.SHARED_PREFS. Both save
 * methods use commit, which writes synchronously and blocks until the write is done.
 */
package com.pelnotra.powermusicplayer.Object;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the Constant.SHARED_PREFS preferences file.
 */
public class Utils {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(Constant.SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public static void savePosition(Context context, String key, int position) {
        getPrefs(context).edit().putInt(key, position).commit();
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public static String getFromUserDefaults(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void saveToUserDefaults(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }
}
