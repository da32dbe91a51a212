/*
 * Exercises playback through each way the app offers to control it: the song list, the panel
 * buttons, the notification's buttons, media button keys and phone call states. setUp adds three
 * songs, One, Two and Three, to one folder and opens it, so each test starts at the song list with
 * nothing played yet. After each action, Phone.settle lets the app finish before the helpers check
 * SongService.mp, the play and pause buttons and notification 1111.
 */
package com.pelnotra.powermusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnotra.powermusicplayer.Activity.MusicPlayerActivity;
import com.pelnotra.powermusicplayer.Fragments.FolderFragment;
import com.pelnotra.powermusicplayer.Object.PlayerConstants;
import com.pelnotra.powermusicplayer.ServiceBroadcast.SongService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest {
    /**
     * Titles are in song order. Song n lives at /sdcard/Music/Rock/n.mp3, which is the path
     * assertPlaying compares against.
     */
    static final String[] TITLES = {"One", "Two", "Three"};
    MusicPlayerActivity activity;

    @Before
    public void setUp() throws Exception {
        Phone.boot();
        for (int song = 0; song < TITLES.length; song++) {
            Phone.addSong("/sdcard/Music/Rock/" + song + ".mp3", TITLES[song], "Band", 1);
        }
        activity = Phone.launch();
        // The only folder is Rock, at row 0.
        shadowOf(FolderFragment.Song_listview.getWrappedList()).performItemClick(0);
        Phone.settle(activity);
    }

    void choose(int song) {
        shadowOf((ListView) activity.findViewById(R.id.song_list)).performItemClick(song);
        Phone.settle(activity);
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        Phone.settle(activity);
    }

    void assertPlaying(int song) {
        assertTrue(SongService.mp.isPlaying());
        // Data source and title must both match, so loading a song without updating the title
        // fails, and so does the reverse.
        assertEquals(DataSource.toDataSource("/sdcard/Music/Rock/" + song + ".mp3"), shadowOf(SongService.mp).getDataSource());
        assertEquals(TITLES[song], ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    void assertPaused(boolean paused) {
        assertEquals(!paused, SongService.mp.isPlaying());
        // btn_play and btn_Pause are static fields on MusicPlayerActivity. Exactly one of them is
        // visible, and play is the visible one while paused.
        assertEquals(paused ? View.VISIBLE : View.GONE, MusicPlayerActivity.btn_play.getVisibility());
        assertEquals(paused ? View.GONE : View.VISIBLE, MusicPlayerActivity.btn_Pause.getVisibility());
    }

    Notification notification() {
        // Returns null once the notification is cancelled, which the close test relies on.
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1111);
    }

    /**
     * Taps a button of the posted notification, as the notification shade shows it.
     */
    void tapNotification(int id) {
        // Applying contentView builds the views the shade would show, with their click intents
        // attached, so performClick sends that button's intent to the app.
        View shade = notification().contentView.apply(activity, new FrameLayout(activity));
        shade.findViewById(id).performClick();
        Phone.settle(activity);
    }

    void sendMediaKey(int keyCode) {
        // Only an ACTION_DOWN key event is sent, with no matching up event.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        Phone.settle(activity);
    }

    @Test
    public void choosingASongPlaysItAndPostsTheNotification() {
        choose(1);
        assertPlaying(1);
        assertPaused(false);
        View shade = notification().contentView.apply(activity, new FrameLayout(activity));
        assertEquals("Two", ((TextView) shade.findViewById(R.id.tv_notification_title)).getText().toString());
        assertEquals(View.VISIBLE, shade.findViewById(R.id.btn_notification_pause).getVisibility());
        assertEquals(View.GONE, shade.findViewById(R.id.btn_notification_play).getVisibility());
        // Previous, next and close are visible whatever the play state.
        for (int button : new int[]{R.id.btn_notification_previous, R.id.btn_notification_next, R.id.btn_notification_close}) {
            assertEquals(View.VISIBLE, shade.findViewById(button).getVisibility());
        }
    }

    /**
     * pauseControl used to read the "play" text and so kept playing.
     */
    @Test
    public void panelPauseButtonPauses() {
        choose(0);
        tap(R.id.btn_slide_pause);
        assertPaused(true);
        // Pausing sets the shared SONG_PAUSED flag as well as stopping the player.
        assertTrue(PlayerConstants.SONG_PAUSED);
    }

    @Test
    public void panelPlayNextAndPreviousWrapAndSaveThePosition() {
        // Starting from the last song, next wraps 2 to 0, previous wraps 0 to 2, and previous
        // again steps to 1. getSongListPosition follows each move.
        choose(2);
        tap(R.id.btn_slide_pause);
        tap(R.id.btn_slide_play);
        assertPlaying(2);
        assertPaused(false);
        tap(R.id.btn_next);
        assertPlaying(0);
        assertEquals(0, activity.getSongListPosition());
        tap(R.id.btn_previous);
        assertPlaying(2);
        assertEquals(2, activity.getSongListPosition());
        tap(R.id.btn_previous);
        assertPlaying(1);
        assertEquals(1, activity.getSongListPosition());
    }

    @Test
    public void shuffleNextPlaysAnotherSongOfTheList() {
        choose(0);
        tap(R.id.btn_shuffle);
        assertTrue(SongService.shuffle);
        tap(R.id.btn_next);
        // The pick is random, so the test only asserts that the song changed. assertPlaying also
        // fails if SONG_NUMBER falls outside the three titles.
        assertNotEquals(0, PlayerConstants.SONG_NUMBER);
        assertPlaying(PlayerConstants.SONG_NUMBER);
    }

    @Test
    public void notificationButtonsPausePlayNextPreviousAndClose() {
        choose(0);
        tapNotification(R.id.btn_notification_pause);
        assertPaused(true);
        tapNotification(R.id.btn_notification_play);
        assertPaused(false);
        tapNotification(R.id.btn_notification_next);
        assertPlaying(1);
        tapNotification(R.id.btn_notification_previous);
        assertPlaying(0);
        // Close cancels the notification, leaves SongService.mp null and leaves no service
        // running.
        tapNotification(R.id.btn_notification_close);
        assertNull(notification());
        assertNull(SongService.mp);
        assertTrue(Phone.services.isEmpty());
    }

    @Test
    public void headsetHookAndPlayPauseKeysToggle() {
        choose(0);
        // Each key toggles: HEADSETHOOK pauses song 0, and PLAY_PAUSE resumes the same song.
        sendMediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        assertPaused(true);
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertPaused(false);
        assertPlaying(0);
    }

    /**
     * The next and previous keys used to move the index only, leaving the old song playing.
     */
    @Test
    public void nextAndPreviousKeysPlayTheNewSong() {
        choose(0);
        // Next goes from 0 to 1; two presses of previous go from 1 to 0 and then wrap to 2.
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertPlaying(1);
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertPlaying(2);
    }

    void callState(String state) {
        // The broadcast carries only EXTRA_STATE, which is the extra of TelephonyManager's phone
        // state broadcast.
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        Phone.settle(activity);
    }

    /**
     * The end of a call used to resume a song that the user had paused before it rang.
     */
    @Test
    public void ringingPausesAndIdleResumesOnlyWhatTheCallPaused() {
        // In the first round, the call pauses a playing song and idle resumes it. In the second
        // round the user pauses first, so idle must leave the song paused.
        choose(0);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        assertPaused(true);
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        assertPaused(false);
        assertPlaying(0);

        tap(R.id.btn_Pause);
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        assertPaused(true);
    }
}
