package com.syletra.music.player;

/**
 * One song of a play queue. The fields are public because the queue code reads them directly,
 * e.g. songs.get(i).songName.
 */
public class SongData {

    public String songName = null;
    public String artistName = null;
    public String albumName = null;
    /**
     * Length in milliseconds, kept as the string the media store cursor gives, e.g. "185000".
     */
    public String duration = null;
    /**
     * The media store audio _ID; MusicService plays the song through this id.
     */
    public long id = 0;
    /**
     * File path of the song.
     */
    public String data = null;
    /**
     * File path of the album art image.
     */
    public String albumArt = null;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    /**
     * Takes the id as the cursor's string, e.g. "42"; a non-numeric value throws
     * NumberFormatException.
     */
    public void setId(String id) {
        this.id = Long.valueOf(id);
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getAlbumArt() {
        return albumArt;
    }
}
