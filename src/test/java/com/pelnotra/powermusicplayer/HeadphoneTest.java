/*
 * Tests the headphone screen that MusicPlayerActivity opens. Its left, normal and right buttons
 * set the player's channel volumes, its options show only while a headset is on, and its
 * background follows the playing song's album art. Every test starts from setUp, which has the
 * first song playing, and open then starts the screen. The helpers tap the screen, send headset
 * plug broadcasts and read back volumes, visibility and the background's first pixel.
 */
package com.pelnotra.powermusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ListView;

import com.pelnotra.powermusicplayer.Activity.MusicPlayerActivity;
import com.pelnotra.powermusicplayer.Fragments.FolderFragment;
import com.pelnotra.powermusicplayer.ServiceBroadcast.SongService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeadphoneTest {
    /**
     * These are the expected ARGB values of pixel (0,0) of the background. COVER is for cover.png,
     * and DEFAULT_ART is for a song whose album has no art.
     */
    static final int COVER = 0xFF1E88E5, DEFAULT_ART = 0xFF9E9E9E;
    MusicPlayerActivity player;
    Activity screen;

    /**
     * Plays the first of two songs, the first with album art, and opens the headphone screen.
     */
    @Before
    public void setUp() throws Exception {
        Phone.boot();
        Phone.addAlbumArt(1, new File("stubs/music/Morning/cover.png").getAbsolutePath());
        Phone.addSong("/sdcard/Music/Mix/1.mp3", "Art", "Band", 1);
        Phone.addSong("/sdcard/Music/Mix/2.mp3", "No art", "Band", 2);
        player = Phone.launch();
        // The first tap opens the only folder, Mix; the second plays its first song, "Art", from
        // album 1.
        shadowOf(FolderFragment.Song_listview.getWrappedList()).performItemClick(0);
        Phone.settle(player);
        shadowOf((ListView) player.findViewById(R.id.song_list)).performItemClick(0);
        Phone.settle(player);
    }

    /**
     * The headset state is set before the button is clicked, so the screen sees it as it opens.
     */
    void open(boolean headset) throws Exception {
        Phone.setHeadsetOn(headset);
        player.findViewById(R.id.btn_headphone).performClick();
        screen = Phone.openStartedActivity();
    }

    void tap(int id) {
        screen.findViewById(id).performClick();
        Phone.settle(screen);
    }

    void plug(int state) {
        // In these tests, state 1 means plugged in and 0 means unplugged.
        screen.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
        Phone.settle(screen);
    }

    void assertVolumes(float left, float right) {
        ShadowMediaPlayer shadow = shadowOf(SongService.mp);
        // A delta of 0 works because the channels are set to exactly 0 or 1.
        assertEquals(left, shadow.getLeftVolume(), 0);
        assertEquals(right, shadow.getRightVolume(), 0);
    }

    void assertOptionsShown(boolean shown) {
        assertEquals(shown, screen.findViewById(R.id.ll_headset).isShown());
        assertEquals(shown, screen.findViewById(R.id.rr).isShown());
    }

    int art() {
        // Fails with a ClassCastException if the background is not a BitmapDrawable.
        return ((BitmapDrawable) screen.findViewById(R.id.ivMain).getBackground()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void headsetScreenSetsTheChannelsOverTheSongsArt() throws Exception {
        open(true);
        assertOptionsShown(true);
        assertEquals(COVER, art());

        tap(R.id.volLeft);
        assertVolumes(1, 0);
        // Only the selected channel's button has a background; the others have none.
        assertNotNull(screen.findViewById(R.id.volLeft).getBackground());
        assertNull(screen.findViewById(R.id.volNormal).getBackground());
        assertNull(screen.findViewById(R.id.volRight).getBackground());
        tap(R.id.volRight);
        assertVolumes(0, 1);
        assertNull(screen.findViewById(R.id.volLeft).getBackground());
        tap(R.id.volNormal);
        assertVolumes(1, 1);

        // Next moves the player to "No art", whose album has no art, so the open screen must
        // switch to the default.
        player.findViewById(R.id.btn_next).performClick();
        Phone.settle(player);
        assertEquals(DEFAULT_ART, art());
    }

    @Test
    public void withoutHeadsetOptionsHideUntilPluggedAndUnplugRestoresBothChannels() throws Exception {
        open(false);
        assertOptionsShown(false);
        // Without a headset, the screen shows this toast as well as hiding the options.
        assertEquals("Please attach HeadPhone to see options", ShadowToast.getTextOfLatestToast());

        plug(1);
        assertOptionsShown(true);
        // paused: the channels used to change only while a song played
        player.findViewById(R.id.btn_Pause).performClick();
        tap(R.id.volLeft);
        assertVolumes(1, 0);

        plug(0);
        assertOptionsShown(false);
        // Unplugging hides the options, puts both channels back to full volume and clears the left
        // highlight.
        assertVolumes(1, 1);
        assertNull(screen.findViewById(R.id.volLeft).getBackground());
    }

    /**
     * A recreated screen, as after turning the phone, has one channel screen listening for the
     * headset: the old one stops listening with its view.
     */
    @Test
    public void recreatedScreenListensForTheHeadsetOnce() throws Exception {
        open(true);
        screen.recreate();
        Phone.settle(screen);
        // Counts every registered receiver matching a plug intent, so a screen still listening
        // after recreate would make the count 2.
        assertEquals(1, shadowOf(Phone.app()).getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).size());
    }
}
