package com.pelnotra.powermusicplayer.Activity;

import android.media.AudioManager;
import android.os.Bundle;

import com.pelnotra.powermusicplayer.Fragments.EquilizerTunerFragment;
import com.pelnotra.powermusicplayer.Object.PlayerConstants;
import com.pelnotra.powermusicplayer.gcm.BaseActivity;

/**
 * Shows EquilizerTunerFragment, the left / both / right headphone channel screen.
 */
public class HeadphoneActivity extends BaseActivity {
    /**
     * The open screen's fragment; null while the screen is closed.
     */
    static EquilizerTunerFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment reads the flag when its view is made.
        PlayerConstants.IS_HEADPHONE_PLUGGED = ((AudioManager) getSystemService(AUDIO_SERVICE)).isWiredHeadsetOn();
        // Only a fresh start adds the fragment. After recreation the fragment manager has already
        // restored it, and adding it again would stack a second copy on top.
        if (savedInstanceState == null) {
            fragment = EquilizerTunerFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        } else {
            // a recreated screen gets its fragment back from the saved state
            fragment = (EquilizerTunerFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static reference makes updateUI, which the service calls, skip a closed
        // screen. It also lets go of the destroyed fragment.
        fragment = null;
        super.onDestroy();
    }

    /**
     * Redraws the open screen's album art after the song changed.
     */
    public static void updateUI(boolean songChanged) {
        if (songChanged && fragment != null) {
            fragment.updateUi();
        }
    }
}
