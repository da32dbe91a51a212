/*
 * Walks the folder browser. Songs spread over 31 folders appear as a folder list, tapping a folder
 * lists its songs, and back returns to the folders scrolled to the one chosen. Screen state is
 * read through Phone.screen and PlayerConstants after Phone.settle lets the UI finish.
 */
package com.pelnotra.powermusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.pelnotra.powermusicplayer.Activity.MusicPlayerActivity;
import com.pelnotra.powermusicplayer.Fragments.FolderFragment;
import com.pelnotra.powermusicplayer.Object.PlayerConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {

    @Before
    public void setUp() {
        Phone.boot();
    }

    @Test
    public void startShowsFoldersThenAFoldersSongsAndBackScrollsToIt() throws Exception {
        // Creates Folder00 to Folder29 with one song each. Folder12 then gets a second song and a
        // subfolder Live, which counts as a folder of its own, making 31.
        for (int folder = 0; folder < 30; folder++) {
            Phone.addSong(String.format("/sdcard/Music/Folder%02d/a.mp3", folder), "A" + folder, "Band", folder);
        }
        Phone.addSong("/sdcard/Music/Folder12/b.mp3", "B12", "Band", 12);
        Phone.addSong("/sdcard/Music/Folder12/Live/c.mp3", "C12", "Band", 12);

        MusicPlayerActivity activity = Phone.launch();
        assertEquals(31, PlayerConstants.FOLDER_LIST.size());
        List<String> screen = Phone.screen(activity);
        assertEquals(List.of("Power Music Player", "/sdcard/Music", "Folder00", "Folder01"), screen.subList(0, 4));
        assertTrue(screen.containsAll(List.of("Play", "Nothing playing")));

        ListView folders = FolderFragment.Song_listview.getWrappedList();
        // The index is looked up because where Folder12 sits depends on the app's ordering.
        int chosen = PlayerConstants.FOLDER_LIST.indexOf("/sdcard/Music/Folder12");
        shadowOf(folders).performItemClick(chosen);
        Phone.settle(activity);
        // Only Folder12's own two songs are listed; c.mp3 in Live is not.
        assertEquals(2, PlayerConstants.SONGS_LIST.size());
        assertEquals("/sdcard/Music/Folder12/b.mp3", PlayerConstants.SONGS_LIST.get(1).path);
        screen = Phone.screen(activity);
        assertEquals(List.of("Power Music Player", "A12", "B12"), screen.subList(0, 3));
        assertTrue(screen.containsAll(List.of("Play", "Nothing playing")));

        activity.onBackPressed();
        Phone.settle(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.song_list).getVisibility());
        // The first visible row being Folder12 shows that the list scrolled back to it.
        assertEquals(chosen, FolderFragment.Song_listview.getWrappedList().getFirstVisiblePosition());
    }
}
