/*
 * Queries the system for three things: whether a service class is among ActivityManager's running
 * services, an album's art file, and the external media store's audio files. getSongsDirectoryWise
 * collects the distinct parent folders of all audio files into PlayerConstants.FOLDER_LIST.
 * getAudioFilesFromDirectory then lists the files of one such folder as Song_Detail objects. Every
 * query closes its cursor and treats a null cursor as no result.
 */
package com.pelnotra.powermusicplayer.Object;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

/**
 * Lookups in the system: running services and the media store's audio files and album art.
 */
public class UtilFunctions {

    public static boolean isServiceRunning(String serviceName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares full class names, so callers pass Class.getName(), as MusicPlayerActivity does.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The album's art from the media store, or null when it has none.
     */
    public static Bitmap getAlbumart(Context context, long albumId) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums.ALBUM_ART}, MediaStore.Audio.Albums._ID + "=?",
                new String[]{String.valueOf(albumId)}, null);
        Bitmap art = null;
        if (cursor != null) {
            // An album row can exist without an art path, and then null is returned; decodeFile
            // also returns null for a file it cannot decode.
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                art = BitmapFactory.decodeFile(cursor.getString(0));
            }
            cursor.close();
        }
        return art;
    }

    /**
     * Fills PlayerConstants.FOLDER_LIST with each folder that holds audio, in path order.
     */
    public static void getSongsDirectoryWise(Context context) {
        // Sorting by path keeps each folder's files together and puts FOLDER_LIST in path order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, null, null, MediaStore.Audio.Media.DATA);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String folder = new File(cursor.getString(0)).getParent();
            // Appends to the existing list without clearing it, so a second call adds only folders
            // not yet present.
            if (!PlayerConstants.FOLDER_LIST.contains(folder)) {
                PlayerConstants.FOLDER_LIST.add(folder);
            }
        }
        cursor.close();
    }

    /**
     * The audio files directly inside the folder, in path order.
     */
    public static ArrayList<Song_Detail> getAudioFilesFromDirectory(Context context, String folder) {
        ArrayList<Song_Detail> songs = new ArrayList<>();
        // The first pattern takes any path under the folder and the second drops paths with one
        // more slash, leaving direct children only: for folder /m/a, /m/a/x.mp3 matches but
        // /m/a/b/y.mp3 does not.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID},
                MediaStore.Audio.Media.DATA + " LIKE ? AND " + MediaStore.Audio.Media.DATA + " NOT LIKE ?",
                new String[]{folder + "/%", folder + "/%/%"}, MediaStore.Audio.Media.DATA);
        if (cursor == null) {
            return songs;
        }
        while (cursor.moveToNext()) {
            // Column indexes follow the projection: path, title, artist, album id.
            songs.add(new Song_Detail(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
        }
        cursor.close();
        return songs;
    }
}
