/*
 * Holds the app instance in a static context once it is created, and stores a bass on/off flag and
 * a bass level in the private "secrets" preferences file. The preferences object and a single
 * editor are fetched lazily and cached, and each setter commits right after writing.
 */
package com.pelnotra.powermusicplayer.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;

public class GlobalClass extends MultiDexApplication {

	public static int  globalvar = 0;
	public static Context mContext;

	public void onCreate() {
		mContext = this;
		super.onCreate();
	}

	SharedPreferences sp;
	SharedPreferences.Editor editor;

	/**
	 * Dropping both caches makes the next getter fetch them afresh.
	 */
	public void init() {
		sp = null;
		editor = null;
	}

	public static Context getmContext() {
		return mContext;
	}

	public SharedPreferences getSharedPref() {
		sp = sp == null ? this.getSharedPreferences("secrets",
				Context.MODE_PRIVATE) : sp;
		return sp;
	}

	public SharedPreferences.Editor getEditor() {
		editor = editor == null ? getSharedPref().edit() : editor;
		return editor;
	}

	public void setIsBassEnable(Boolean bass) {
		getEditor().putBoolean("isBassEnable", bass);
		getEditor().commit();
	}

	public boolean getIsBassEnable() {
		return getSharedPref().getBoolean("isBassEnable", false );
	}

	public void setBass(int bass) {
		getEditor().putInt("Bass", bass);
		getEditor().commit();
	}

	public int getBass() {
		return getSharedPref().getInt("Bass", 0);
	}

}
