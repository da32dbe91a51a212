/*
 * Holds app-wide string keys, page indices and mutable globals, plus a lazily cached
 * SharedPreferences file and editor used to store the bass switch and level. getSharedPref and
 * getEditor create their objects on first use from whatever context is passed and then reuse them,
 * so every caller shares one editor.
 */
package com.pelnotra.powermusicplayer.Object;

import android.content.Context;
import android.content.SharedPreferences;

public class Constant {


    public static final String STORAGE_ROOT = "/storage/";
    public static final int SPLASH_VIEW_ANIMATION_DURATION = 1000;
    public static final String COVER_PAGE_TAG = "siv";
    /**
     * Page indices 0 to 4 belong to COVER, BAR, GD, SEA and PULSE; PAGE_COUNT of 5 equals that
     * number of pages.
     */
    public static final int COVER_PAGE = 0;
    public static final String BAR_PAGE_TAG = "vv_bar";
    public static final int BAR_PAGE = 1;
    public static final String GD_PAGE_TAG = "vv_gd";
    public static final int GD_PAGE = 2;
    public static final String SEA_PAGE_TAG = "vv_sea";
    public static final int SEA_PAGE = 3;
    public static final int PULSE_PAGE = 4;
    public static final int PAGE_COUNT = 5;
    public static final int EQUALIZER_SEEKBAR_COUNT = 5;
    public static final int DOUBLE_EXIT_DURATION = 2000;
    public static final String DOUBLE_EXIT_TITLE = "Please click back again to exit";
    public static final String SHARED_PREFS = "ConnectPreferences";
    public static final String MM_secrets = "secrets";
    public static final String MM_isBassEnable = "isBassEnable";
    public static final String MM_Bass = "Bass";
    public static final String MM_Album = "Album";
    public static final String FIRST = "first";
    public static final String DESCRIPTION = "description";
    public static final String ICON = "icon";
    public static final String PLAY_LIST = "playlist";
    public static final String ID = "id";
    public static final String GETDATA_COUNT = "getdata_count";
    public static final String AUTO_ID = "auto_id";
    public static final String DownloadComplete = "downloadcomplete";
    public static final String AddId = "addid";
    public static String DeviceId = "";
    public static String DeviceToken = "";
    public static String email = "";
    public static String name = "";
    public static String package_name = "";
    public static final String IS_RATE = "is_rate";
    public static String track_country = "";
    public static final String AdRemoved = "adremoved";
    public static String AdKey = "RemoveAdvertisement";
    public static final String App_Open_FirstTime = "app_open_firsttime";
    public static final String PURCHASE_ITEM = "purchase_item";
    public static SharedPreferences sp;
    public static SharedPreferences.Editor editor;
    public static final String POSITION = "position";
    public static final String FOLDER = "folder";
    public static final String TITLE = "title";
    public static final String TYPE = "type";

    /**
     * Opens the private preferences file named by MM_secrets once and caches it in sp; the context
     * matters only on the first call.
     */
    public static SharedPreferences getSharedPref(Context context) {
        if (sp == null)
            sp = context.getSharedPreferences(MM_secrets, Context.MODE_PRIVATE);
        return sp;
    }

    /**
     * Caches a single editor, so pending puts from any caller stay in it until a commit writes
     * them.
     */
    public static SharedPreferences.Editor getEditor(Context con) {
        if (editor == null)
            editor = getSharedPref(con).edit();
        return editor;
    }


    /**
     * commit writes synchronously and its result is ignored; calling getEditor twice returns the
     * same cached editor.
     */
    public static void setIsBassEnable(Context con, Boolean b) {
        getEditor(con).putBoolean(MM_isBassEnable, b);
        getEditor(con).commit();
    }

    /**
     * Defaults to false when the key has never been stored.
     */
    public static boolean getIsBassEnable(Context con) {
        return getSharedPref(con).getBoolean(MM_isBassEnable, false);
    }

    public static void setBass(Context con, int b) {
        getEditor(con).putInt(MM_Bass, b);
        getEditor(con).commit();
    }

    /**
     * Returns 0 when no level has been saved.
     */
    public static int getBass(Context con) {
        return getSharedPref(con).getInt(MM_Bass, 0);
    }

    /**
     * ARTIST and FOLDER both hold 3 in type, so only the enum constant itself tells them apart.
     */
    public enum SONG_LIST {
        SONG(1), ALBUM(2), ARTIST(3), FOLDER(3);

        int type = 0;

        SONG_LIST(int i) {
            type = i;
        }
    }
}
