// Stands in for the device's media store (Android's MediaProvider, authority "media"): the songs on
// the phone, their albums, artists, genres and album art, and the user's playlists, answered by real
// SQL over an in-memory SQLite database filled from a library file.
package com.syletra.music.player.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio.AlbumColumns;
import android.provider.MediaStore.Audio.ArtistColumns;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.GenresColumns;
import android.provider.MediaStore.Audio.Playlists;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The media store on SQLite. Songs live in the table {@code audio}; albums, artists, genres and
 * genre members are views over it, so they follow the songs (an album whose songs are all deleted
 * is gone). Playlists and their members are tables of their own, the members joined with every
 * audio column in a view. Album art is the image file named in the library, served by
 * {@link #openFile}.
 *
 * <p>URIs (volume "external" or any other name): audio/media[/id], audio/albums[/id],
 * audio/artists[/id], audio/genres[/id], audio/genres/id/members, audio/playlists[/id],
 * audio/playlists/id/members[/memberId] (with ?move=true for Playlists.Members.moveItem) and
 * audio/albumart/albumId.
 */
public class MediaStoreProvider extends ContentProvider {

    public static final String AUTHORITY = "media";

    private static final int AUDIO = 1, ALBUMS = 2, ARTISTS = 3, GENRES = 4, GENRE_MEMBERS = 5,
            PLAYLISTS = 6, PLAYLIST_MEMBERS = 7, PLAYLIST_MEMBER_ID = 8, ALBUM_ART = 9;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only collection URIs are registered for songs, albums, artists and genres. An item URI
        // such as audio/media/<id> or audio/albums/<id> matches nothing in this stub, so query
        // throws IllegalArgumentException for it, while Android's media provider answers
        // single-item URIs.
        MATCHER.addURI(AUTHORITY, "*/audio/media", AUDIO);
        MATCHER.addURI(AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(AUTHORITY, "*/audio/artists", ARTISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/genres", GENRES);
        MATCHER.addURI(AUTHORITY, "*/audio/genres/#/members", GENRE_MEMBERS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#/members", PLAYLIST_MEMBERS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#/members/#", PLAYLIST_MEMBER_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/albumart/#", ALBUM_ART);
    }

    /** Every column of the audio table after _id, in order. */
    private static final String[] AUDIO_COLUMNS = {
            AudioColumns.DATA, AudioColumns.DISPLAY_NAME, AudioColumns.SIZE, AudioColumns.MIME_TYPE,
            AudioColumns.TITLE, AudioColumns.TITLE_KEY,
            AudioColumns.ARTIST, AudioColumns.ARTIST_KEY, AudioColumns.ARTIST_ID,
            AudioColumns.ALBUM, AudioColumns.ALBUM_KEY, AudioColumns.ALBUM_ID, AudioColumns.ALBUM_ARTIST,
            AudioColumns.GENRE, AudioColumns.GENRE_ID,
            AudioColumns.TRACK, AudioColumns.DURATION, AudioColumns.YEAR,
            AudioColumns.DATE_ADDED, AudioColumns.DATE_MODIFIED,
            AudioColumns.IS_MUSIC, AudioColumns.IS_PODCAST, AudioColumns.IS_RINGTONE,
            AudioColumns.IS_ALARM, AudioColumns.IS_NOTIFICATION};

    /** A sort order with a trailing limit, e.g. "date_added DESC limit 20". */
    private static final Pattern TRAILING_LIMIT = Pattern.compile("(?is)^(.*?)\\s*\\blimit\\s+(\\d+)\\s*$");

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // No name: an in-memory database, new with every provider.
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                createSchema(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private static void createSchema(SQLiteDatabase db) {
        StringBuilder audio = new StringBuilder("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String c : AUDIO_COLUMNS) {
            audio.append(", ").append(c).append(' ').append(isTextColumn(c) ? "TEXT" : "INTEGER");
        }
        db.execSQL(audio.append(')').toString());
        // Ids of albums, artists and genres, kept so that an album keeps its id (and art) while it has songs.
        db.execSQL("CREATE TABLE album_ids (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT UNIQUE, album_art TEXT)");
        db.execSQL("CREATE TABLE artist_ids (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
        db.execSQL("CREATE TABLE genre_ids (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE audio_playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, _data TEXT,"
                + " date_added INTEGER, date_modified INTEGER)");
        // The member _id is whatever the insert gives (this app puts the audio id there); unique in its playlist.
        db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER, audio_id INTEGER NOT NULL,"
                + " playlist_id INTEGER NOT NULL, play_order INTEGER, UNIQUE (playlist_id, _id))");
        db.execSQL("CREATE TRIGGER audio_cleanup AFTER DELETE ON audio BEGIN"
                + " DELETE FROM audio_playlists_map WHERE audio_id = old._id; END");
        db.execSQL("CREATE TRIGGER playlist_cleanup AFTER DELETE ON audio_playlists BEGIN"
                + " DELETE FROM audio_playlists_map WHERE playlist_id = old._id; END");

        db.execSQL("CREATE VIEW album_info AS SELECT a.album_id AS _id, a.album_id AS album_id,"
                + " a.album AS album, a.album_key AS album_key, MIN(a.artist) AS artist,"
                + " MIN(a.artist_id) AS artist_id, COUNT(*) AS numsongs, COUNT(*) AS numsongs_by_artist,"
                + " MIN(a.year) AS minyear, MAX(a.year) AS maxyear, i.album_art AS album_art"
                + " FROM audio a LEFT JOIN album_ids i ON i._id = a.album_id GROUP BY a.album_id");
        db.execSQL("CREATE VIEW artist_info AS SELECT artist_id AS _id, artist, artist_key,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM audio GROUP BY artist_id");
        db.execSQL("CREATE VIEW genre_info AS SELECT genre_id AS _id, genre AS name FROM audio"
                + " WHERE genre_id IS NOT NULL GROUP BY genre_id");
        db.execSQL("CREATE VIEW audio_genres_members AS SELECT *, _id AS audio_id FROM audio"
                + " WHERE genre_id IS NOT NULL");
        StringBuilder members = new StringBuilder("CREATE VIEW audio_playlists_members AS SELECT"
                + " m._id AS _id, m.audio_id AS audio_id, m.playlist_id AS playlist_id, m.play_order AS play_order");
        for (String c : AUDIO_COLUMNS) {
            members.append(", a.").append(c).append(" AS ").append(c);
        }
        db.execSQL(members.append(" FROM audio_playlists_map m JOIN audio a ON a._id = m.audio_id").toString());
    }

    private static boolean isTextColumn(String c) {
        return c.equals(AudioColumns.DATA) || c.equals(AudioColumns.DISPLAY_NAME) || c.equals(AudioColumns.MIME_TYPE)
                || c.equals(AudioColumns.TITLE) || c.endsWith("_key") || c.equals(AudioColumns.ARTIST)
                || c.equals(AudioColumns.ALBUM) || c.equals(AudioColumns.ALBUM_ARTIST) || c.equals(AudioColumns.GENRE);
    }

    // ---------------------------------------------------------------- the library file

    /**
     * Adds the songs of a library file: one song a line, tab-separated: title, artist, album, genre,
     * track, duration ms, date added (seconds since 1970 or yyyy-MM-dd), optional album-art image
     * (relative to the library file). Blank lines and lines starting with '#' are skipped.
     * Returns the number of songs added.
     */
    public int load(File library) throws IOException {
        File dir = library.getAbsoluteFile().getParentFile();
        List<String> lines = Files.readAllLines(library.toPath(), StandardCharsets.UTF_8);
        SQLiteDatabase db = db();
        int added = 0;
        db.beginTransaction();
        try {
            for (int n = 0; n < lines.size(); n++) {
                String line = lines.get(n);
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t", -1);
                if (f.length < 7) {
                    throw new IOException(library + ":" + (n + 1) + ": expected at least 7 tab-separated fields, got " + f.length);
                }
                ContentValues v = new ContentValues();
                v.put(AudioColumns.TITLE, f[0].trim());
                v.put(AudioColumns.ARTIST, f[1].trim());
                v.put(AudioColumns.ALBUM, f[2].trim());
                v.put(AudioColumns.GENRE, f[3].trim());
                v.put(AudioColumns.TRACK, Integer.parseInt(f[4].trim()));
                v.put(AudioColumns.DURATION, Long.parseLong(f[5].trim()));
                long added_s = parseDate(f[6].trim());
                v.put(AudioColumns.DATE_ADDED, added_s);
                v.put(AudioColumns.DATE_MODIFIED, added_s);
                long id = insertSong(db, v);
                if (f.length > 7 && !f[7].trim().isEmpty()) {
                    File art = new File(f[7].trim());
                    if (!art.isAbsolute()) {
                        art = new File(dir, f[7].trim());
                    }
                    db.execSQL("UPDATE album_ids SET album_art = ? WHERE album_art IS NULL"
                                    + " AND _id = (SELECT album_id FROM audio WHERE _id = ?)",
                            new Object[]{art.getAbsolutePath(), id});
                }
                added++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return added;
    }

    private static long parseDate(String s) {
        if (s.matches("\\d+")) {
            return Long.parseLong(s);
        }
        return LocalDate.parse(s).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
    }

    /** Inserts one song, filling the columns the device's scanner would: ids, keys, path, size, type. */
    private static long insertSong(SQLiteDatabase db, ContentValues in) {
        ContentValues v = new ContentValues(in);
        String title = str(v, AudioColumns.TITLE, "Unknown");
        String artist = str(v, AudioColumns.ARTIST, "<unknown>");
        String album = str(v, AudioColumns.ALBUM, "<unknown>");
        v.put(AudioColumns.TITLE, title);
        v.put(AudioColumns.ARTIST, artist);
        v.put(AudioColumns.ALBUM, album);
        resolveIds(db, v);
        int track = v.containsKey(AudioColumns.TRACK) ? v.getAsInteger(AudioColumns.TRACK) : 0;
        long duration = v.containsKey(AudioColumns.DURATION) ? v.getAsLong(AudioColumns.DURATION) : 0;
        String file = String.format(Locale.ROOT, "%02d %s.mp3", track, title);
        putIfAbsent(v, AudioColumns.DATA, "/storage/emulated/0/Music/" + artist + "/" + album + "/" + file);
        putIfAbsent(v, AudioColumns.DISPLAY_NAME, file);
        putIfAbsent(v, AudioColumns.MIME_TYPE, "audio/mpeg");
        putIfAbsent(v, AudioColumns.SIZE, duration * 16); // 128 kbit/s
        putIfAbsent(v, AudioColumns.ALBUM_ARTIST, artist);
        putIfAbsent(v, AudioColumns.IS_MUSIC, 1);
        for (String c : new String[]{AudioColumns.IS_PODCAST, AudioColumns.IS_RINGTONE, AudioColumns.IS_ALARM,
                AudioColumns.IS_NOTIFICATION, AudioColumns.TRACK, AudioColumns.DURATION}) {
            putIfAbsent(v, c, 0);
        }
        long now = System.currentTimeMillis() / 1000;
        putIfAbsent(v, AudioColumns.DATE_ADDED, now);
        putIfAbsent(v, AudioColumns.DATE_MODIFIED, v.getAsLong(AudioColumns.DATE_ADDED));
        return db.insertOrThrow("audio", null, v);
    }

    /** Sets album_id, artist_id, genre_id and the keys from the names present in v. */
    private static void resolveIds(SQLiteDatabase db, ContentValues v) {
        if (v.containsKey(AudioColumns.TITLE)) {
            v.put(AudioColumns.TITLE_KEY, key(v.getAsString(AudioColumns.TITLE)));
        }
        if (v.containsKey(AudioColumns.ALBUM)) {
            String album = v.getAsString(AudioColumns.ALBUM);
            v.put(AudioColumns.ALBUM_ID, idFor(db, "album_ids", "album", album));
            v.put(AudioColumns.ALBUM_KEY, key(album));
        }
        if (v.containsKey(AudioColumns.ARTIST)) {
            String artist = v.getAsString(AudioColumns.ARTIST);
            v.put(AudioColumns.ARTIST_ID, idFor(db, "artist_ids", "artist", artist));
            v.put(AudioColumns.ARTIST_KEY, key(artist));
        }
        if (v.containsKey(AudioColumns.GENRE)) {
            String genre = v.getAsString(AudioColumns.GENRE);
            if (genre == null || genre.isEmpty()) {
                v.putNull(AudioColumns.GENRE);
                v.putNull(AudioColumns.GENRE_ID);
            } else {
                v.put(AudioColumns.GENRE_ID, idFor(db, "genre_ids", "name", genre));
            }
        }
    }

    private static long idFor(SQLiteDatabase db, String table, String column, String name) {
        try (Cursor c = db.rawQuery("SELECT _id FROM " + table + " WHERE " + column + " = ?", new String[]{name})) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues v = new ContentValues();
        v.put(column, name);
        return db.insertOrThrow(table, null, v);
    }

    private static String key(String name) {
        return name == null ? null : name.trim().toLowerCase(Locale.ROOT);
    }

    private static String str(ContentValues v, String column, String fallback) {
        String s = v.getAsString(column);
        return s == null || s.isEmpty() ? fallback : s;
    }

    private static void putIfAbsent(ContentValues v, String column, Object value) {
        if (v.containsKey(column) && v.get(column) != null) {
            return;
        }
        if (value instanceof String) {
            v.put(column, (String) value);
        } else if (value instanceof Integer) {
            v.put(column, (Integer) value);
        } else {
            v.put(column, (Long) value);
        }
    }

    /** The duration in ms of the song with this id, or null when there is none (used by the playback device). */
    public Integer durationOf(long audioId) {
        try (Cursor c = db().rawQuery("SELECT duration FROM audio WHERE _id = ?", new String[]{String.valueOf(audioId)})) {
            return c.moveToFirst() ? c.getInt(0) : null;
        }
    }

    /** The duration in ms of the song stored at this path (its _data), or null. */
    public Integer durationOfPath(String path) {
        try (Cursor c = db().rawQuery("SELECT duration FROM audio WHERE _data = ?", new String[]{path})) {
            return c.moveToFirst() ? c.getInt(0) : null;
        }
    }

    // ---------------------------------------------------------------- ContentProvider

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        Where w = new Where();
        String table;
        switch (match) {
            case AUDIO:
                table = "audio";
                break;
            case ALBUMS:
                table = "album_info";
                break;
            case ARTISTS:
                table = "artist_info";
                break;
            case GENRES:
                table = "genre_info";
                break;
            case GENRE_MEMBERS:
                table = "audio_genres_members";
                w.add("genre_id = ?", uri.getPathSegments().get(3));
                break;
            case PLAYLISTS:
                table = "audio_playlists";
                break;
            case PLAYLIST_MEMBERS:
                table = "audio_playlists_members";
                w.add("playlist_id = ?", uri.getPathSegments().get(3));
                if (sortOrder == null || sortOrder.trim().isEmpty()) {
                    sortOrder = Playlists.Members.DEFAULT_SORT_ORDER; // play_order
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
        w.addSelection(selection, selectionArgs);
        String order = sortOrder;
        String limit = null;
        if (order != null) {
            Matcher m = TRAILING_LIMIT.matcher(order);
            if (m.matches()) {
                order = m.group(1);
                limit = m.group(2);
            }
        }
        Cursor c = db().query(table, projection, w.sql(), w.args(), null, null, order, limit);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = insertRow(db(), uri, values);
        if (result != null) {
            notifyChange(uri);
        }
        return result;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = db();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues v : values) {
                if (insertRow(db, uri, v) != null) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    private Uri insertRow(SQLiteDatabase db, Uri uri, ContentValues values) {
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        long id;
        // Only playlists and playlist members can be inserted in this stub; audio/media and the
        // other URIs throw UnsupportedOperationException, whereas Android's media provider also
        // accepts new audio rows.
        switch (MATCHER.match(uri)) {
            case PLAYLISTS: {
                id = db.insert("audio_playlists", null, v);
                return id < 0 ? null : ContentUris.withAppendedId(uri, id);
            }
            case PLAYLIST_MEMBERS: {
                v.put(Playlists.Members.PLAYLIST_ID, Long.parseLong(uri.getPathSegments().get(3)));
                long row = db.insert("audio_playlists_map", null, v);
                if (row < 0) {
                    return null;
                }
                if (v.get(BaseColumns._ID) == null) {
                    db.execSQL("UPDATE audio_playlists_map SET _id = rowid WHERE rowid = ?", new Object[]{row});
                    id = row;
                } else {
                    id = v.getAsLong(BaseColumns._ID);
                }
                return ContentUris.withAppendedId(uri, id);
            }
            default:
                throw new UnsupportedOperationException("Invalid URI " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Where w = new Where();
        String table;
        switch (MATCHER.match(uri)) {
            case AUDIO:
                table = "audio";
                break;
            case PLAYLISTS:
                table = "audio_playlists";
                break;
            case PLAYLIST_MEMBERS:
                table = "audio_playlists_map";
                w.add("playlist_id = ?", uri.getPathSegments().get(3));
                break;
            case PLAYLIST_MEMBER_ID:
                table = "audio_playlists_map";
                w.add("playlist_id = ?", uri.getPathSegments().get(3));
                w.add("_id = ?", uri.getLastPathSegment());
                break;
            default:
                throw new UnsupportedOperationException("Unknown or unsupported URL: " + uri);
        }
        w.addSelection(selection, selectionArgs);
        int count = db().delete(table, w.sql(), w.args());
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /** The one update the app sends: Playlists.Members.moveItem (members/<from>?move=true, play_order=<to>). */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only a playlist member move is updatable in this stub; any other update, such as
        // changing a song's columns, throws UnsupportedOperationException, while Android's media
        // provider applies it.
        if (MATCHER.match(uri) != PLAYLIST_MEMBER_ID || !"true".equals(uri.getQueryParameter("move"))) {
            throw new UnsupportedOperationException("Invalid URI " + uri);
        }
        int count = movePlaylistEntry(Long.parseLong(uri.getPathSegments().get(3)),
                Integer.parseInt(uri.getLastPathSegment()), values.getAsInteger(Playlists.Members.PLAY_ORDER));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * Moves the member at position {@code from} (0-based, in play order) to position {@code to},
     * shifting the members in between by one, as Android's media provider does. Returns the number
     * of members whose play order changed (0 when from == to).
     */
    private int movePlaylistEntry(long playlistId, int from, int to) {
        if (from == to) {
            return 0;
        }
        SQLiteDatabase db = db();
        String pl = String.valueOf(playlistId);
        db.beginTransaction();
        try {
            int fromOrder = playOrderAt(db, pl, from);
            int toOrder = playOrderAt(db, pl, to);
            db.execSQL("UPDATE audio_playlists_map SET play_order = -1 WHERE play_order = ? AND playlist_id = ?",
                    new Object[]{fromOrder, playlistId});
            int count;
            if (from < to) {
                db.execSQL("UPDATE audio_playlists_map SET play_order = play_order - 1"
                                + " WHERE play_order <= ? AND play_order > ? AND playlist_id = ?",
                        new Object[]{toOrder, fromOrder, playlistId});
                count = to - from + 1;
            } else {
                db.execSQL("UPDATE audio_playlists_map SET play_order = play_order + 1"
                                + " WHERE play_order >= ? AND play_order < ? AND playlist_id = ?",
                        new Object[]{toOrder, fromOrder, playlistId});
                count = from - to + 1;
            }
            db.execSQL("UPDATE audio_playlists_map SET play_order = ? WHERE play_order = -1 AND playlist_id = ?",
                    new Object[]{toOrder, playlistId});
            db.setTransactionSuccessful();
            return count;
        } finally {
            db.endTransaction();
        }
    }

    private static int playOrderAt(SQLiteDatabase db, String playlistId, int position) {
        try (Cursor c = db.rawQuery("SELECT play_order FROM audio_playlists_map WHERE playlist_id = ?"
                + " ORDER BY play_order LIMIT 1 OFFSET ?", new String[]{playlistId, String.valueOf(position)})) {
            if (!c.moveToFirst()) {
                throw new IllegalArgumentException("Playlist " + playlistId + " has no member at position " + position);
            }
            return c.getInt(0);
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only album art opens here; a song URI throws FileNotFoundException in this stub, while
        // Android's media provider opens the song's own file.
        if (MATCHER.match(uri) != ALBUM_ART) {
            // There are no audio files behind the songs: playback goes through the host's media player.
            throw new FileNotFoundException("No file for " + uri);
        }
        String path = null;
        try (Cursor c = db().rawQuery("SELECT album_art FROM album_ids WHERE _id = ?",
                new String[]{uri.getLastPathSegment()})) {
            if (c.moveToFirst()) {
                path = c.getString(0);
            }
        }
        if (path == null || !new File(path).isFile()) {
            throw new FileNotFoundException("No album art for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets a null MIME type in this stub, unlike Android's media provider, which
        // returns a directory or item type such as vnd.android.cursor.dir/audio for these URIs.
        return null;
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /** A WHERE clause: the URI's own terms with ? parameters, then the caller's selection as it is. */
    private static final class Where {
        private final StringBuilder sql = new StringBuilder();
        private final List<String> args = new ArrayList<>();

        void add(String term, String arg) {
            if (sql.length() > 0) {
                sql.append(" AND ");
            }
            sql.append(term);
            args.add(arg);
        }

        void addSelection(String selection, String[] selectionArgs) {
            if (selection != null && !selection.trim().isEmpty()) {
                if (sql.length() > 0) {
                    sql.append(" AND ");
                }
                sql.append('(').append(selection).append(')');
            }
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }

        String sql() {
            return sql.length() == 0 ? null : sql.toString();
        }

        String[] args() {
            return args.isEmpty() ? null : args.toArray(new String[0]);
        }
    }
}
