/*
 * Turns media-button key events and the custom notification's action intents into playback changes
 * on the shared SongService.mp player and PlayerConstants state. Key presses go through Controls,
 * while notification actions mostly call the player directly and then rebuild the notification
 * through CustomNotification. After a play or pause the visible controls are refreshed: the slide
 * panel's button when MusicPlayerActivity.slidingLayout is expanded or anchored, otherwise the
 * main button, HeadphoneActivity and a "SONG.CHANGE" broadcast. Next and previous pass the newly
 * selected song to CustomNotification.playSong, and delete stops SongService and removes the
 * notification.
 */
package com.pelnotra.powermusicplayer.ServiceBroadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import com.pelnotra.powermusicplayer.Activity.HeadphoneActivity;
import com.pelnotra.powermusicplayer.Activity.MusicPlayerActivity;
import com.pelnotra.powermusicplayer.Object.Controls;
import com.pelnotra.powermusicplayer.Object.PlayerConstants;
import com.pelnotra.powermusicplayer.Object.Song_Detail;
import com.pelnotra.powermusicplayer.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A CustomNotification is built for every broadcast so that any branch can regenerate the
        // notification or play a song with this context.
        CustomNotification customNotification = new CustomNotification(context);

        Log.e("NotificationBroadcast", "pause");
        // Media-button intents carry the KeyEvent in EXTRA_KEY_EVENT; any other action is treated
        // as a notification button further down.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // A press arrives as a down event and then an up event; acting only on ACTION_DOWN
            // keeps one press from toggling twice.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (event.getKeyCode()) {
                // the headset button toggles play/pause like the media play/pause key
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:

                    // SONG_PAUSED sets the direction: false means a song is playing, so the press
                    // pauses it, and true makes Controls.playControl resume it.
                    if (!PlayerConstants.SONG_PAUSED) {

                        Controls.pauseControl(context);
                        try {
                            // The panel state decides which controls are visible: expanded or
                            // anchored uses the slide panel's button, while any other state or a
                            // null layout goes to the else branch. Exceptions from these static UI
                            // calls are only logged, so the playback change already made stays in
                            // place.
                            if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                                    MusicPlayerActivity.changeSlidePanelButton();
                            } else if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                                MusicPlayerActivity.changeSlidePanelButton();
                            } else {
                                // Updates the main button and the headphone screen, then
                                // broadcasts "SONG.CHANGE" so other receivers can refresh.
                                MusicPlayerActivity.changeButton();
                                HeadphoneActivity.updateUI(true);
                                Intent i = new Intent("SONG.CHANGE");
                                context.sendBroadcast(i);
                            }
                        } catch (Exception e) {
                            Log.e("updateButtons", String.valueOf(e));
                        }
                        Log.e("try", "pause");
                    } else {

                        // After playback resumes, the same UI refresh runs as in the pause branch.
                        Controls.playControl(context);
                        try {
                            if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                                MusicPlayerActivity.changeSlidePanelButton();
                            } else if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                                MusicPlayerActivity.changeSlidePanelButton();
                            } else {
                                MusicPlayerActivity.changeButton();
                                HeadphoneActivity.updateUI(true);
                                Intent i = new Intent("SONG.CHANGE");
                                context.sendBroadcast(i);
                            }
                        } catch (Exception e) {
                            Log.e("updateButtons", String.valueOf(e));
                        }
                        Log.e("try", "play");
                    }
                    break;

                // The stop key is only logged; playback keeps its current state.
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    Log.e("Stop", "stop");
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");
                    // The notification is regenerated after Controls.nextControl, so it is built
                    // after that call has changed the song.
                    Controls.nextControl(context);

                    customNotification.GenerateCustomNotification();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                    Controls.previousControl(context);
                    customNotification.GenerateCustomNotification();
                    break;
                // Separate pause and play keys are accepted but do nothing; only the play/pause
                // key and the headset button toggle.
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    break;
            }
        } else {
            // Any NullPointerException or other RuntimeException in these actions, for example
            // from a null player or a null action, ends handling silently, and steps already taken
            // stay in place.
            try {
                String action = intent.getAction();
                if (action.equals("com.tutorialsface.audioplayer.play")) {
                    Log.e("try1", "play");
                    // btnstatus is read from R.string.play and compared against that same
                    // resource, so the first comparison matches and this action always clears
                    // SONG_PAUSED and starts the player.
                    String btnstatus = context.getResources().getString(R.string.play);
                    if (btnstatus.equalsIgnoreCase(context.getResources().getString(R.string.play))) {
                        PlayerConstants.SONG_PAUSED = false;
                        Log.e("try1", "false");
                        if (SongService.currentVersionSupportLockScreenControls) {
                        }
                        // The static player is started directly rather than through Controls;
                        // SONG_PAUSED is cleared first, so later toggles see the new state.
                        SongService.mp.start();
                    } else if (btnstatus.equalsIgnoreCase(context.getResources().getString(R.string.pause))) {
                        PlayerConstants.SONG_PAUSED = true;
                        Log.e("try1", "true");
                        if (SongService.currentVersionSupportLockScreenControls) {
                        }
                        SongService.mp.pause();
                    }
                    // The notification is regenerated only after SONG_PAUSED and the player have
                    // been updated.
                    customNotification.GenerateCustomNotification();

                    try {
                        if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                                MusicPlayerActivity.changeSlidePanelButton();
                        } else if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                            MusicPlayerActivity.changeSlidePanelButton();
                        } else {
                            MusicPlayerActivity.changeButton();
                            HeadphoneActivity.updateUI(true);
                            Intent i = new Intent("SONG.CHANGE");
                            context.sendBroadcast(i);
                        }
                    } catch (Exception e) {
                        Log.e("updateButtons", String.valueOf(e));
                    }

                    Log.d("TAG", "TAG Pressed: " + btnstatus);
                } else if (action.equals("com.tutorialsface.audioplayer.pause")) {

                    Log.e("try1", "pause");

                    // This mirrors the play action: btnstatus comes from R.string.pause, so unless
                    // that text also matches R.string.play case-insensitively, the pause branch
                    // runs.
                    String btnstatus = context.getResources().getString(R.string.pause);
                    if (btnstatus.equalsIgnoreCase(context.getResources().getString(R.string.play))) {
                        PlayerConstants.SONG_PAUSED = false;
                        if (SongService.currentVersionSupportLockScreenControls) {
                            Log.e("playing", "play");
                        }
                        SongService.mp.start();
                    } else if (btnstatus.equalsIgnoreCase(context.getResources().getString(R.string.pause))) {

                        PlayerConstants.SONG_PAUSED = true;

                        try {
                            // The inner catch only covers the flag check; a null player below
                            // still reaches the outer catch.
                            if (SongService.currentVersionSupportLockScreenControls) {
                                Log.e("playing", "pause");
                            }
                        } catch (NullPointerException e) {

                        }
                        SongService.mp.pause();
                    }
                    customNotification.GenerateCustomNotification();
                    try {
                        if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                           MusicPlayerActivity.changeSlidePanelButton();
                        } else if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                            MusicPlayerActivity.changeSlidePanelButton();
                        } else {
                            MusicPlayerActivity.changeButton();
                            HeadphoneActivity.updateUI(true);
                            Intent i = new Intent("SONG.CHANGE");
                            context.sendBroadcast(i);
                        }
                    } catch (Exception e) {
                        Log.e("updateButtons", String.valueOf(e));
                    }
                    Log.d("TAG", "TAG Pressed: " + btnstatus);
                } else if (action.equals("com.tutorialsface.audioplayer.next")) {
                    // The song is looked up only after next_Control has run, so it uses whatever
                    // PlayerConstants.SONG_NUMBER holds after that call; an index outside
                    // SONGS_LIST throws a runtime exception that the outer catch ignores.
                    Controls.next_Control(context);
                    Song_Detail song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                    String path = song.path;  // complete path of the file
                    // The UI is refreshed and "SONG.CHANGE" is broadcast before the notification
                    // is rebuilt and the song starts.
                    MusicPlayerActivity.updateUI();
                    HeadphoneActivity.updateUI(true);
                    Intent i = new Intent("SONG.CHANGE");
                    context.sendBroadcast(i);
                    customNotification.GenerateCustomNotification();
                    // CustomNotification receives the song's full file path together with its
                    // Song_Detail to start playback.
                    customNotification.playSong(path, song);
                } else if (action.equals("com.tutorialsface.audioplayer.delete")) {
                    Log.e("Stop1", "stop");
                    // Only on API 19 is SongService.isclose also set; both branches stop
                    // SongService and cancel the notification by
                    // CustomNotification.NOTIFICATION_ID.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                        Log.e("stopservice", String.valueOf(SongService.isclose));
                        Intent i = new Intent(context, SongService.class);
                        context.stopService(i);
                        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(CustomNotification.NOTIFICATION_ID);
                        // isclose is set after stopService returns, so the log above shows its
                        // value from before the change.
                        SongService.isclose = true;

                        try {
                            if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                                    MusicPlayerActivity.changeSlidePanelButton();
                            } else if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                                MusicPlayerActivity.changeSlidePanelButton();
                            } else {
                                // After delete only the buttons change; there is no
                                // HeadphoneActivity update or "SONG.CHANGE" broadcast.
                                MusicPlayerActivity.changeButton();
                            }
                        } catch (Exception e) {
                            Log.e("updateButtons", String.valueOf(e));
                        }
                    } else {
                        Log.e("stopservice21", "stopservice");
                        Intent i = new Intent(context, SongService.class);
                        context.stopService(i);
                        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        mNotificationManager.cancel(CustomNotification.NOTIFICATION_ID);
                        try {
                            if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                                    MusicPlayerActivity.changeSlidePanelButton();
                            } else if (MusicPlayerActivity.slidingLayout != null && (MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || MusicPlayerActivity.slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                                MusicPlayerActivity.changeSlidePanelButton();
                            } else {
                                MusicPlayerActivity.changeButton();
                            }
                        } catch (Exception e) {
                            Log.e("updateButtons", String.valueOf(e));
                        }

                    }
                } else if (action.equals("com.tutorialsface.audioplayer.previous")) {
                    // This follows the same sequence as the next action, using previous_Control to
                    // choose the song.
                    Controls.previous_Control(context);
                    Song_Detail song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
                    String path = song.path;  // complete path of the file
                    MusicPlayerActivity.updateUI();
                    HeadphoneActivity.updateUI(true);
                    Intent i = new Intent("SONG.CHANGE");
                    context.sendBroadcast(i);
                    customNotification.GenerateCustomNotification();
                    customNotification.playSong(path, song);
                }
            } catch (NullPointerException e) {

            } catch (RuntimeException e) {

            }
        }
    }

    /**
     * Returns the runtime class's fully qualified name, so a subclass reports its own name.
     */
    public String ComponentName() {
        return this.getClass().getName();
    }
}
