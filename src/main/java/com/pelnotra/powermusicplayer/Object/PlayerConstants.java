package com.pelnotra.powermusicplayer.Object;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Playback state shared by the screens, the service and the receivers.
 */
public class PlayerConstants {
    /**
     * Songs of the chosen folder; SONG_NUMBER indexes into it.
     */
    public static ArrayList<Song_Detail> SONGS_LIST = new ArrayList<>();
    public static ArrayList<String> FOLDER_LIST = new ArrayList<>();
    /**
     * This index is not bounds-checked when it is set; readers such as updateUI check it against
     * SONGS_LIST.
     */
    public static int SONG_NUMBER = 0;
    /**
     * It starts true because nothing plays until a song is chosen.
     */
    public static boolean SONG_PAUSED = true;
    public static boolean isIntent = false;
    public static boolean IS_HEADPHONE_PLUGGED = false;
    /**
     * Set by SongService; a message plays the song at SONG_NUMBER.
     */
    public static Handler SONG_CHANGE_HANDLER;
}
