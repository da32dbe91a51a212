/*
 * A FragmentActivity base class whose onCreate only runs the framework's setup and adds no further
 * behaviour.
 */
package com.pelnotra.powermusicplayer.gcm;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.InterstitialAd;

public class BaseActivity extends FragmentActivity {
    private InterstitialAd interstitial;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
