/*
 * Checks MediaplayerHelper's queries and writes against the library Host provides, and against
 * larger copies written to a temporary folder. The helpers turn titles into _id values, flatten a
 * cursor to a list of strings and find a playlist's id by name, so each assertion compares plain
 * lists. addSongs appends songs by one artist to the sample library and installs the result before
 * the helper calls.
 */
package com.syletra.music.player;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.syletra.music.player.host.Host;
import com.syletra.music.player.host.HostBase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The media-store rules the screens rest on, through MediaplayerHelper as the app calls it. */
public class MediaStoreRulesTest extends HostBase {

    /**
     * A fresh folder for each test, removed afterwards, so newFile("library.tsv") never meets a
     * file left by another test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Takes the first matching row; an unknown title leaves the cursor on no row, so reading the
     * id fails.
     */
    private long id(String title) {
        Cursor c = MediaplayerHelper.getSong(app, title);
        c.moveToFirst();
        return c.getLong(c.getColumnIndex("_id"));
    }

    private ArrayList<Long> ids(String... titles) {
        ArrayList<Long> ids = new ArrayList<>();
        for (String t : titles) {
            ids.add(id(t));
        }
        return ids;
    }

    /** Each row as column a, or "a:b" when b is given. */
    private static List<String> rows(Cursor c, String a, String b) {
        List<String> rows = new ArrayList<>();
        // An empty cursor is already after its last row after moveToFirst, which gives an empty
        // list.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // With b given a row reads like "Morning Tide:2"; with b null only column a's value.
            rows.add(c.getString(c.getColumnIndex(a)) + (b == null ? "" : ":" + c.getString(c.getColumnIndex(b))));
        }
        return rows;
    }

    private long playlist(String name) {
        Cursor c = MediaplayerHelper.getAllUniquePlaylists(app);
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            // Column 1 holds the playlist name, column 0 its id.
            if (name.equals(c.getString(1))) {
                return c.getLong(0);
            }
        }
        throw new AssertionError("no playlist " + name);
    }

    /** The sample library and these songs by "Test", each as title, album, duration ms. */
    private void addSongs(String... songs) throws IOException {
        List<String> lines = new ArrayList<>(Files.readAllLines(Host.sampleLibrary().toPath()));
        // Reads songs in threes, so its length must be a multiple of 3; e.g. ("Ten Flat",
        // "Extras", "10000") becomes a line with title Ten Flat, artist Test, album Extras, genre
        // Pop, field 9, duration 10000.
        for (int i = 0; i < songs.length; i += 3) {
            lines.add(songs[i] + "\tTest\t" + songs[i + 1] + "\tPop\t9\t" + songs[i + 2] + "\t2024-01-01");
        }
        File library = folder.newFile("library.tsv");
        Files.write(library.toPath(), lines);
        // Replaces the installed library with the sample plus these songs.
        Host.install(library);
    }

    @Test
    public void playlistsAreCreatedAppendedAfterTheLastPlayOrderAndDeletedByName() {
        // A new playlist starts at play order 1, in the order given.
        MediaplayerHelper.createNewPlaylist(app, "Mix", ids("Salt and Cedar", "Morning Tide"));
        long mix = playlist("Mix");
        assertEquals(List.of("Salt and Cedar:1", "Morning Tide:2"),
                rows(MediaplayerHelper.getAllSongsByPlaylist(app, mix), "title", "play_order"));

        // Appending follows the last play order (7 here), not the number of members.
        MediaplayerHelper.createNewPlaylist(app, "Mix 2", new ArrayList<>());
        long mix2 = playlist("Mix 2");
        // Inserts a member straight through the resolver with play_order 7, so the playlist has
        // one member yet its last play order is 7.
        ContentValues member = new ContentValues();
        member.put("audio_id", id("Dust Road"));
        member.put("_id", id("Dust Road"));
        member.put("play_order", 7);
        app.getContentResolver().insert(MediaStore.Audio.Playlists.Members.getContentUri("external", mix2), member);
        // Appended members take 8 and 9, one past the highest play order, not 2 and 3.
        MediaplayerHelper.addToPlaylist(app, ids("Rain on Tin", "City of Glass"), mix2);
        assertEquals(List.of("Dust Road:7", "Rain on Tin:8", "City of Glass:9"),
                rows(MediaplayerHelper.getAllSongsByPlaylist(app, mix2), "title", "play_order"));

        // Playlist id -1 (none chosen) adds nothing anywhere.
        MediaplayerHelper.addToPlaylist(app, ids("Midnight Signal"), -1);
        // Counts are unchanged from before: 2 and 3.
        assertEquals(2, MediaplayerHelper.getAllSongsByPlaylist(app, mix).getCount());
        assertEquals(3, MediaplayerHelper.getAllSongsByPlaylist(app, mix2).getCount());

        // Deleting by name takes that playlist only, not one whose name merely starts alike.
        MediaplayerHelper.deletePlaylist(app, "Mix");
        assertEquals(List.of("Mix 2"), rows(MediaplayerHelper.getAllUniquePlaylists(app), "name", null));
    }

    @Test
    public void recentlyAddedIsTheNewestByDateAddedUpToTheRecentSetting() {
        // All eight sample songs, newest first.
        assertEquals(List.of("Rain on Tin", "Dust Road", "Station Ident", "Midnight Signal", "City of Glass",
                "Salt and Cedar", "Lanterns on the Quay", "Morning Tide"),
                rows(MediaplayerHelper.getRecentlyAdded(app), "title", null));
        // commit() writes at once, so the next query already sees a limit of 3.
        app.getSharedPreferences("settings", 0).edit().putInt("RECENT", 3).commit();
        assertEquals(List.of("Rain on Tin", "Dust Road", "Station Ident"),
                rows(MediaplayerHelper.getRecentlyAdded(app), "title", null));
    }

    @Test
    public void allSongsAreLongerThanTenSecondsByTrack() throws IOException {
        // Exactly 10000 ms is left out and 10001 ms is kept, so the rule is strictly longer than
        // ten seconds.
        addSongs("Ten Flat", "Extras", "10000", "Just Over", "Extras", "10001");
        assertEquals(List.of("Morning Tide", "City of Glass", "Dust Road", "Lanterns on the Quay",
                "Midnight Signal", "Rain on Tin", "Salt and Cedar", "Just Over"),
                rows(MediaplayerHelper.getAllSongs(app), "title", null));
    }

    @Test
    public void deleteSongRemovesEverySongOfEachTitleAndNothingElse() throws IOException {
        // A second "Rain on Tin" on another album, so the title names two songs; the list below
        // also repeats it and holds a title that does not exist.
        addSongs("Rain on Tin", "Live", "180000");
        ArrayList<String> titles = new ArrayList<>(List.of("Rain on Tin", "No Such Song", "Rain on Tin"));
        MediaplayerHelper.deleteSong(app, titles);
        assertEquals(0, MediaplayerHelper.getSong(app, "Rain on Tin").getCount());
        assertEquals(List.of("Dust Road"), rows(MediaplayerHelper.getAllSongsByAlbum(app, "Low Country"), "title", null));
        // Nine songs before the delete (eight sample plus one added), minus both "Rain on Tin"
        // copies, leaves 7; the unknown title removes nothing.
        assertEquals(7, MediaplayerHelper.getRecentlyAdded(app).getCount());
    }
}
