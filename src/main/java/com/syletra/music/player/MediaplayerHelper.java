/*
 * Static wrappers around the Android media store content provider, each taking a Context and
 * getting a ContentResolver from it. Query methods build a projection, a selection with bound
 * arguments and a sort order and return the resulting Cursor, which the caller owns and must
 * close; only getSearchSongs moves it before returning. Write methods delete songs and playlists,
 * create playlists, and add, remove or reorder playlist members. createNewPlaylist depends on an
 * order of steps: it inserts the playlist row, looks its id up again by name, then appends the
 * songs through addToPlaylist. getRecentlyAdded reads its row count from the same settings
 * preferences file MainActivity uses.
 */
package com.syletra.music.player;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

public class MediaplayerHelper {

    private static ContentValues[] sContentValuesCache = null;

    /**
     * Returns the song list MainActivity keeps and AlbumArtLoader walks; that loader reads the
     * ALBUM and ALBUM_ID columns by name, so both must stay in this projection.
     */
    public static Cursor getAllSongs(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AlbumColumns.ALBUM_ID,
                "date_modified",
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.TRACK,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                MediaStore.Audio.AudioColumns.IS_MUSIC,
                MediaStore.Audio.AudioColumns.MIME_TYPE
        };

        // ContentResolver.query may return null when the provider is not reachable, and that null
        // is returned unchanged to the caller.
        Cursor mediaCursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, "is_music != 0  and duration > 10000",
                null, MediaStore.Audio.AudioColumns.TRACK + " ASC");


        // Duration is in milliseconds, so the selection drops anything up to 10 seconds: a 9000 ms
        // clip is excluded, a 10001 ms track is kept, and rows with is_music 0 are excluded
        // whatever their length; results are ordered by track number.
        return mediaCursor;
    }

    ;

    /**
     * Returns one row per artist, sorted alphabetically by artist name, with the track and album
     * counts the media store keeps for that artist.
     */
    public static Cursor getAllUniqueArtists(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.Artists._ID,
                MediaStore.Audio.ArtistColumns.ARTIST,
                MediaStore.Audio.ArtistColumns.NUMBER_OF_TRACKS,
                MediaStore.Audio.ArtistColumns.NUMBER_OF_ALBUMS
        };
        // Leaves out artist rows that have no tracks left.
        String selection = "number_of_tracks != 0  ";
        String sortOrder = MediaStore.Audio.ArtistColumns.ARTIST + " ASC";
        Cursor artistCursor = contentResolver.query(
                MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                projection, selection,
                null, sortOrder);
        return artistCursor;
    }

    ;

    /**
     * Returns one row per album, including the album art path column and the album key.
     */
    public static Cursor getAllUniqueAlbums(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.AlbumColumns.ALBUM,
                MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS,
                MediaStore.Audio.AlbumColumns.ARTIST,
                MediaStore.Audio.AlbumColumns.ALBUM_ART,
                MediaStore.Audio.AlbumColumns.ALBUM_KEY

        };
        // Keeps only album rows with at least one song; the operator sits right after the column
        // name, which SQL accepts.
        String selection = MediaStore.Audio.AlbumColumns.NUMBER_OF_SONGS + "!= 0  ";
        // A null sort order leaves the row order to the provider's default.
        String sortOrder = null;
        Cursor albumCursor = contentResolver.query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                projection, selection,
                null, sortOrder);
        return albumCursor;
    }

    ;

    /**
     * Returns every genre row with its id and name, unfiltered and unsorted; the id is the value
     * getAllSongsByGenre takes to list a genre's songs.
     */
    public static Cursor getAllUniqueGenres(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.Genres._ID,
                MediaStore.Audio.Genres.NAME
        };
        Cursor genreCursor = contentResolver.query(
                MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                projection, null,
                null, null);
        return genreCursor;
    }

    ;

    /**
     * Returns every playlist with its id, name and the added and modified timestamps, sorted by
     * name.
     */
    public static Cursor getAllUniquePlaylists(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME,
                "date_added",
                "date_modified"
        };
        Cursor playlistCursor = contentResolver.query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                projection, null,
                null, MediaStore.Audio.Playlists.NAME + " ASC");
        return playlistCursor;
    }

    ;

    /**
     * Returns songs whose album text equals albumName exactly, with no sort order; songs with that
     * album name are returned together, whichever artist they have.
     */
    public static Cursor getAllSongsByAlbum(Context context, String albumName) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                "date_modified",
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.TRACK,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AlbumColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED
        };
        // The name is bound as an argument, so quotes or other SQL characters in an album name are
        // matched literally.
        String selection = "album = ? ";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = albumName;
        Cursor songCursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection,
                selectionArgs, null);
        return songCursor;
    }

    ;

    /**
     * Looks up the album row with the given numeric id and returns its id and album art column;
     * the caller reads the art from the single matching row, if there is one.
     */
    public static Cursor getAlbumArt(Context context, int albumId) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.AlbumColumns.ALBUM_ART
        };
        String selection =
                MediaStore.Audio.Albums._ID + "=?";
        String[] selectionArgs = new String[1];
        // Selection arguments are strings, so the int id is converted, for example 42 becomes
        // "42".
        selectionArgs[0] = String.valueOf(albumId);
        Cursor albumCursor = contentResolver.query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                projection, selection,
                selectionArgs, null);
        return albumCursor;
    }

    ;

    /**
     * Returns songs whose artist text equals artistName exactly, bound as an argument, with no
     * sort order.
     */
    public static Cursor getAllSongsByArtist(Context context, String artistName) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                "date_modified",
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.TRACK,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AlbumColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED
        };
        String selection = MediaStore.Audio.AudioColumns.ARTIST + " = ?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = artistName;
        Cursor songCursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection,
                selectionArgs, null);
        return songCursor;
    }

    ;

    /**
     * Uses the genre's own members URI, so the genre id scopes the rows and no selection is
     * needed; results are sorted by title.
     */
    public static Cursor getAllSongsByGenre(Context context, long genreid) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                "date_modified",
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.TRACK,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AlbumColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED

        };
        String sortOrder = MediaStore.Audio.AudioColumns.TITLE + " ASC";
        Cursor songByGenre = contentResolver.query(
                MediaStore.Audio.Genres.Members.getContentUri("external", genreid),
                projection, null,
                null, sortOrder);
        return songByGenre;
    }

    ;

    /**
     * Deletes every playlist row whose name equals pl_name exactly, so playlists that share the
     * name are all removed.
     */
    public static void deletePlaylist(Context context, String pl_name) {
        ContentResolver resolver = context.getContentResolver();
        String selection = MediaStore.Audio.Playlists.NAME + " = ? ";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = pl_name;
        resolver.delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Creates a playlist row, then fills it with the given songs in list order through
     * addToPlaylist.
     */
    public static void createNewPlaylist(Context context, String playlist_name, ArrayList<Long> songIDs) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues mInserts = new ContentValues();
        mInserts.put(MediaStore.Audio.Playlists.NAME, playlist_name);
        // Media store date columns count seconds, so milliseconds are divided by 1000; for example
        // 12345678 ms is stored as 12345.
        mInserts.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis() / 1000);
        mInserts.put(MediaStore.Audio.Playlists.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // The insert result is not used: the new row's id is recovered by name, so the new name
        // should match only one playlist row for the songs to land in the new playlist.
        resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, mInserts);
        resolver.notifyChange(Uri.parse("content://media"), null);
        long playlist_id = getPlaylistIdFromPlaylistName(context, playlist_name);
        addToPlaylist(context, songIDs, playlist_id);
    }

    /**
     * A playlist with this exact name must exist, since the id is read from the first row right
     * after moveToFirst; the cursor is closed before the id is returned.
     */
    private static long getPlaylistIdFromPlaylistName(Context context, String playlist_name) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME,
                MediaStore.Audio.Playlists.DATE_ADDED,
                MediaStore.Audio.Playlists.DATE_MODIFIED
        };
        String selection = MediaStore.Audio.Playlists.NAME + "= ?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = playlist_name;
        String sortOrder = MediaStore.Audio.Playlists.NAME + " ASC";
        Cursor playlistCursor = contentResolver.query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                projection, selection,
                selectionArgs, sortOrder);
        playlistCursor.moveToFirst();
        long playlistId = playlistCursor.getLong(playlistCursor.getColumnIndex("_id"));
        playlistCursor.close();
        return playlistId;
    }

    /**
     * Appends the ids to the playlist in list order, numbering their play order after the current
     * last member; a playlistId of -1 does nothing.
     */
    public static void addToPlaylist(Context context, ArrayList<Long> ids, long playlistId) {
        ContentResolver resolver = context.getContentResolver();
        if (playlistId != -1) {
            Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
            // Only PLAY_ORDER is queried, because all that is needed is the number of the last
            // existing member.
            Cursor c = resolver.query(uri, new String[]{MediaStore.Audio.Playlists.Members.PLAY_ORDER}, null, null, null);
            // base stays 0 for an empty playlist, so the first added song gets play order 1.
            int base = 0;

            // new entries are appended after the last existing play order
            if (c.moveToLast())
                base = c.getInt(0);
            c.close();
            int size = ids.size();
            // An empty id list inserts nothing and sends no change notification.
            if (size > 0) {
                ContentValues[] cvValues = new ContentValues[size];
                for (int i = 0; i < size; i++) {
                    ContentValues cvPlaylist = new ContentValues();
                    Cursor songCursor = MediaplayerHelper.getSongByAudioId(context, ids.get(i));
                    songCursor.moveToFirst();
                    songCursor.close();
                    // Example: if the last member has play order 7, ids at positions 0 and 1 get
                    // play orders 8 and 9.
                    cvPlaylist.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, +base + i + 1);
                    cvPlaylist.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, ids.get(i));
                    cvPlaylist.put(MediaStore.Audio.Playlists.Members._ID, ids.get(i));
                    cvValues[i] = cvPlaylist;
                }
                // All rows go in through one bulkInsert call, followed by one change notification.
                resolver.bulkInsert(uri, cvValues);
                resolver.notifyChange(Uri.parse("content://media"), null);
            }
        }
    }


    /**
     * Looks a song up by its media store _ID; at most one row is expected because _ID identifies a
     * single song.
     */
    public static Cursor getSongByAudioId(Context context, Long audioId) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                "date_modified",
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.TRACK,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED
        };
        String selection = MediaStore.Audio.AudioColumns._ID + " = ?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(audioId);
        Cursor songCursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection,
                selectionArgs, null);
        return songCursor;

    }

    /**
     * Returns the members of a playlist without any explicit sort order.
     */
    public static Cursor getAllSongsByPlaylist(Context context, long playlistId) {
        // AUDIO_ID and PLAY_ORDER come from the members table of the given playlist, while the
        // other columns describe each member's song.
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                "date_modified",
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.TRACK,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AlbumColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                MediaStore.Audio.Playlists.Members.AUDIO_ID,
                MediaStore.Audio.Playlists.Members.PLAY_ORDER
        };
        Cursor songCursor = contentResolver.query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId),
                projection, null,
                null, null);
        return songCursor;
    }

    ;

    /**
     * Deletes by exact title, one delete call per entry, so each entry removes every media row
     * with that title; an empty list deletes nothing.
     */
    public static void deleteSong(Context context, ArrayList<String> selectedSongs) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = MediaStore.Audio.AudioColumns.TITLE + " = ? ";
        for (int i = 0; i < selectedSongs.size(); i++) {
            String[] selectionArgs = new String[1];
            selectionArgs[0] = selectedSongs.get(i);
            contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
        }
    }

    /**
     * Deletes by song id, one delete per entry, so a song of another artist or album that shares
     * a title stays.
     */
    public static void deleteSongById(Context context, ArrayList<Long> selectedIds) {
        ContentResolver contentResolver = context.getContentResolver();
        String selection = MediaStore.Audio.AudioColumns._ID + " = ? ";
        for (int i = 0; i < selectedIds.size(); i++) {
            String[] selectionArgs = new String[1];
            // Selection arguments are strings, so each Long id is converted, for example 42
            // becomes "42".
            selectionArgs[0] = String.valueOf(selectedIds.get(i));
            contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
        }
    }
        /**
         * Removes from one playlist the member row whose members-table _ID equals songId;
         * exceptions are caught and printed here, and the count of deleted rows is logged instead
         * of returned.
         */
        public static void deletePlaylistTracks(Context context, long playlistId, long songId) {
            ContentResolver resolver = context.getContentResolver();
            try {
                // Construct the URI for the playlist being updated
                // using the playlist id
                Uri playlistUri = MediaStore.Audio.Playlists.Members
                        .getContentUri("external", playlistId);
                // WHERE clause: only delete the one row, where the
                // _id column equals the track's id
                String where = MediaStore.Audio.Playlists.Members._ID + "=?";
                // The id is bound as an argument, so only the one matching member row is removed.
                String[] whereVals = {Long.toString(songId)};
                // Remove the track from the selected playlist.
                int numValues = resolver.delete(playlistUri, where, whereVals);
                Log.d("TAG", "tracks deleted=" + numValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    /**
     * Returns songs whose title equals selected_song exactly; several rows come back when titles
     * repeat.
     */
    public static Cursor getSong(Context context, String selected_song) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                "date_modified",
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.TRACK,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED
        };
        String selection = MediaStore.Audio.AudioColumns.TITLE + "= ?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = selected_song;
        Cursor songCursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection,
                selectionArgs, null);
        return songCursor;
    }

    /**
     * Returns the _ID and album art of every album whose name equals sel_album_name exactly, so
     * repeated album names give several rows.
     */
    public static Cursor getAlbumIdByAlbumName(Context context, String sel_album_name) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.AlbumColumns.ALBUM_ART
        };
        String selection =
                MediaStore.Audio.AlbumColumns.ALBUM + "=?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = sel_album_name;
        Cursor albumCursor = contentResolver.query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                projection, selection,
                selectionArgs, null);
        return albumCursor;

    }


    /**
     * Text search over title, artist and album among music rows; search must not be null because
     * its lower- and upper-case forms are built.
     */
    public static Cursor getSearchSongs(Context context, String search) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.ALBUM_ID,
                "date_modified",
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.TRACK,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                MediaStore.Audio.AudioColumns.IS_MUSIC,
                MediaStore.Audio.AudioColumns.MIME_TYPE
        };
        // The nine placeholders run title three times, artist three times, album three times,
        // matching the argument array below, so both must keep the same order and count.
        final String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0  AND  (" +
                " " + MediaStore.Audio.AudioColumns.TITLE + " " + " LIKE ?" +
                " " + " OR " + MediaStore.Audio.AudioColumns.TITLE + " " + " LIKE ?" +
                " " + " OR " + MediaStore.Audio.AudioColumns.TITLE + " " + " LIKE ?" +
                " " + " OR " + MediaStore.Audio.AudioColumns.ARTIST + " " + " LIKE ?" +
                " " + " OR " + MediaStore.Audio.AudioColumns.ARTIST + " " + " LIKE ?" +
                " " + " OR " + MediaStore.Audio.AudioColumns.ARTIST + " " + " LIKE ?" +
                " " + " OR " + MediaStore.Audio.AlbumColumns.ALBUM + " " + " LIKE ?" +
                " " + " OR " + MediaStore.Audio.AlbumColumns.ALBUM + " " + " LIKE ?" +
                " " + " OR " + MediaStore.Audio.AlbumColumns.ALBUM + " " + " LIKE ?" + " ) ";
        // the search text is passed as arguments so it is never parsed as SQL
        final String[] selectionArgs = new String[]{
                "%" + search + "%", "%" + search.toLowerCase() + "%", "%" + search.toUpperCase() + "%",
                "%" + search + "%", "%" + search.toLowerCase() + "%", "%" + search.toUpperCase() + "%",
                "%" + search + "%", "%" + search.toLowerCase() + "%", "%" + search.toUpperCase() + "%"
        };
        // Each column is tested against the text as typed, in lower case and in upper case; for
        // example "Love" gives %Love%, %love% and %LOVE%, and the percent signs let the text match
        // anywhere in the value.
        Cursor songCursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection,
                selectionArgs, null);
        // The cursor comes back positioned on its first row, or past the end when nothing matched,
        // so callers can read the first row at once when the count is above zero.
        songCursor.moveToFirst();
        return songCursor;

    }

    /**
     * Returns the newest music rows by date added, as many as the RECENT preference says, with 20
     * when it is unset.
     */
    public static Cursor getRecentlyAdded(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.ALBUM_ID,
                "date_modified",
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.TRACK,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                MediaStore.Audio.AudioColumns.IS_MUSIC
        };
        final String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0 ";
        // The same "settings" file that MainActivity writes its start counter to.
        final SharedPreferences pref = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        final int recentCnt = pref.getInt("RECENT", 20);
        // The row limit rides on the sort order text: with RECENT at 20 the ORDER BY text becomes
        // "date_added DESC limit 20".
        final String sortOrder = MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC" + " limit " + recentCnt;
        Cursor songCursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection,
                null, sortOrder);
        return songCursor;

    }

    /**
     * Returns the ten newest music rows by date added; it matches getRecentlyAdded except that the
     * limit is fixed.
     */
    public static Cursor getUniqueFolders(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.ALBUM_ID,
                "date_modified",
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.TRACK,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                MediaStore.Audio.AudioColumns.IS_MUSIC
        };
        final String selection = MediaStore.Audio.AudioColumns.IS_MUSIC + " != 0 ";
        // The fixed limit of 10 is appended to the sort order text in the same way as in
        // getRecentlyAdded.
        final String sortOrder = MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC" + " limit 10";
        Cursor songCursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, selection,
                null, sortOrder);
        return songCursor;

    }

    /**
     * Moves one member of the given playlist from position from to position to.
     */
    public static void rearrangePlaylist(Context context, long playlistId, int from, int to) {
        ContentResolver contentResolver = context.getContentResolver();
        // The reorder is handed to the media store's Playlists.Members.moveItem, which works on
        // the playlist's member rows through the resolver.
        MediaStore.Audio.Playlists.Members.moveItem(contentResolver, playlistId, from, to);
    }

}
