/*
 * Builds the ongoing player notification from the song at PlayerConstants.SONG_NUMBER and plays a
 * file on SongService's static MediaPlayer. Each notification button sends a broadcast aimed at
 * NotificationBroadcast. Its action is a fixed prefix plus previous, play, pause, next or delete.
 * playSong needs SongService.mp to be set, which holds between the service's onCreate and
 * onDestroy.
 */
package com.pelnotra.powermusicplayer.ServiceBroadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.pelnotra.powermusicplayer.Object.PlayerConstants;
import com.pelnotra.powermusicplayer.Object.Song_Detail;
import com.pelnotra.powermusicplayer.R;

import java.io.IOException;

/**
 * The player's notification (id 1111) and the call that plays a song on the shared player.
 */
public class CustomNotification {
    static final int NOTIFICATION_ID = 1111;
    static final String CHANNEL_ID = "player";
    Context context;

    public CustomNotification(Context context) {
        this.context = context;
    }

    /**
     * Posts the current song with previous, play or pause, next and close buttons, each
     * broadcasting its action to NotificationBroadcast.
     */
    public void GenerateCustomNotification() {
        // Reads the shared index with no range check, so SONG_NUMBER must lie inside SONGS_LIST.
        Song_Detail song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_player);
        views.setTextViewText(R.id.tv_notification_title, song.title);
        views.setTextViewText(R.id.tv_notification_artist, song.artist);
        // The same rule the screens use: while paused the play button shows, while playing the
        // pause button shows.
        views.setViewVisibility(R.id.btn_notification_play, PlayerConstants.SONG_PAUSED ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.btn_notification_pause, PlayerConstants.SONG_PAUSED ? View.GONE : View.VISIBLE);
        setAction(views, R.id.btn_notification_previous, "previous");
        setAction(views, R.id.btn_notification_play, "play");
        setAction(views, R.id.btn_notification_pause, "pause");
        setAction(views, R.id.btn_notification_next, "next");
        setAction(views, R.id.btn_notification_close, "delete");

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Re-creating a channel that already exists only updates its name, so this can run on
        // every post.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setCustomContentView(views)
                .setOngoing(true)
                .build();
        // Reusing id 1111 replaces the earlier notification instead of adding another.
        manager.notify(NOTIFICATION_ID, notification);
    }

    private void setAction(RemoteViews views, int viewId, String action) {
        // setClass makes the intent explicit. All five PendingIntents use request code 0 but stay
        // distinct because their actions differ and the action takes part in intent matching.
        Intent intent = new Intent("com.tutorialsface.audioplayer." + action).setClass(context, NotificationBroadcast.class);
        views.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
    }

    public void playSong(String path, Song_Detail song) {
        try {
            // reset returns the player to idle from any state, so a new data source can be set.
            SongService.mp.reset();
            SongService.mp.setDataSource(path);
            // prepare is synchronous and blocks the calling thread while the file is opened.
            SongService.mp.prepare();
            SongService.mp.start();
            // Set only after start succeeds; on an IOException the paused flag keeps its old value
            // and the failure is only logged.
            PlayerConstants.SONG_PAUSED = false;
        } catch (IOException e) {
            Log.e("playSong", song.title, e);
        }
    }
}
