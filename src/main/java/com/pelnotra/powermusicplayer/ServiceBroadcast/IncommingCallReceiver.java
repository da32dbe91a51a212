/*
 * Pauses music when the phone starts ringing and resumes it when the line returns to idle, reading
 * the call state from the broadcast's "state" extra. The static pausedForCall flag links the two
 * separate broadcasts. Both paths update SongService.mp, PlayerConstants.SONG_PAUSED and the
 * buttons in MusicPlayerActivity.
 */
package com.pelnotra.powermusicplayer.ServiceBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.pelnotra.powermusicplayer.Activity.MusicPlayerActivity;
import com.pelnotra.powermusicplayer.Object.PlayerConstants;
import com.pelnotra.powermusicplayer.Object.UtilFunctions;

public class IncommingCallReceiver extends BroadcastReceiver {

    Context context;
    /**
     * Only used within one onReceive call; each branch refreshes it from
     * UtilFunctions.isServiceRunning.
     */
    boolean isServiceRunning;
    /**
     * Set when a ringing call paused the playing song; only then does the end of the call resume it.
     */
    static boolean pausedForCall;

    @Override
    public void onReceive(Context context, Intent intent) {

        // A missing "state" extra, or a null static player or view, throws NullPointerException,
        // which the empty catch turns into ignoring the broadcast.
        try {

            String state = intent.getStringExtra("state");
            Log.e("callerstate", state + "-------" + TelephonyManager.EXTRA_STATE_RINGING + "-----" + TelephonyManager.EXTRA_STATE_OFFHOOK + "--------" + TelephonyManager.EXTRA_STATE_IDLE);

            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
                if (isServiceRunning) {
                    if (SongService.mp.isPlaying()) {
                        SongService.mp.pause();
                        pausedForCall = true;
                    }
                }
                // SONG_PAUSED and the buttons change on every ringing event, even when nothing was
                // playing; only an actual pause sets pausedForCall.
                PlayerConstants.SONG_PAUSED = true;

                MusicPlayerActivity.changeButton();
                if (MusicPlayerActivity.isslideopen) {
                    MusicPlayerActivity.btn_Pause.setVisibility(View.GONE);
                    MusicPlayerActivity.btn_play.setVisibility(View.GONE);
                }
            }

            // Answering the call does nothing, so a pause made while ringing lasts until the state
            // becomes idle.
            if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            }
            if (state.equals(TelephonyManager.EXTRA_STATE_IDLE) && pausedForCall) {
                pausedForCall = false;
                isServiceRunning = UtilFunctions.isServiceRunning(SongService.class.getName(), context);
                if (isServiceRunning) {
                    if (!SongService.mp.isPlaying()) {
                        SongService.mp.start();
                    }
                } else {
                    // When the service is not running it is started, and then start is called on
                    // the shared static player.
                    Intent i = new Intent(context, SongService.class);
                    context.startService(i);
                    SongService.mp.start();
                }
                PlayerConstants.SONG_PAUSED = false;

                MusicPlayerActivity.changeButton();
                if (MusicPlayerActivity.isslideopen) {
                    MusicPlayerActivity.btn_Pause.setVisibility(View.GONE);
                    MusicPlayerActivity.btn_play.setVisibility(View.GONE);
                }

            }
        } catch (NullPointerException e) {

        }
    }
}
