package com.pelnotra.powermusicplayer.Object;

/**
 * One audio file from the media store.
 */
public class Song_Detail {
    public String path;
    public String title;
    public String artist;
    /**
     * This is the key for getAlbumart's lookup in the media store's albums.
     */
    public long albumId;

    public Song_Detail(String path, String title, String artist, long albumId) {
        this.path = path;
        this.title = title;
        this.artist = artist;
        this.albumId = albumId;
    }

    /**
     * The song lists show the title.
     */
    @Override
    public String toString() {
        return title;
    }
}
