/*
 * A started service that creates one MediaPlayer for the process in onCreate, shares it through
 * the static mp and releases it in onDestroy. Each onStartCommand installs a new handler in
 * PlayerConstants.SONG_CHANGE_HANDLER and sends it one message. Each message plays the song at
 * SONG_NUMBER. It then redraws the player screen, the notification and the headphone screen, in
 * that order.
 */
package com.pelnotra.powermusicplayer.ServiceBroadcast;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.pelnotra.powermusicplayer.Activity.HeadphoneActivity;
import com.pelnotra.powermusicplayer.Activity.MusicPlayerActivity;
import com.pelnotra.powermusicplayer.Object.PlayerConstants;
import com.pelnotra.powermusicplayer.Object.Song_Detail;

import java.util.Random;

/**
 * Owns the shared player; each start plays the song at PlayerConstants.SONG_NUMBER.
 */
public class SongService extends Service {
    /**
     * Null before onCreate and after onDestroy.
     */
    public static MediaPlayer mp;
    public static boolean currentVersionSupportLockScreenControls = false;
    public static boolean shuffle = false;
    public static Random rand = new Random();
    public static boolean isclose = false;
    CustomNotification customNotification;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();
        customNotification = new CustomNotification(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isclose = false;
        // A new handler replaces the old one on every start; every message does the same work, and
        // the handler is bound to the main looper, where onStartCommand runs.
        PlayerConstants.SONG_CHANGE_HANDLER = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Song_Detail song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                customNotification.playSong(song.path, song);
                MusicPlayerActivity.updateUI();
                customNotification.GenerateCustomNotification();
                HeadphoneActivity.updateUI(true);
                return true;
            }
        });
        // Sending rather than playing directly means the song plays after onStartCommand returns,
        // on a later turn of the main loop.
        PlayerConstants.SONG_CHANGE_HANDLER.sendMessage(PlayerConstants.SONG_CHANGE_HANDLER.obtainMessage());
        // START_STICKY asks the system to restart the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Frees the native player; mp is then set to null to mark it gone.
        mp.release();
        mp = null;
        super.onDestroy();
    }
}
