/*
 * Robolectric tests for the search screen opened from the Songs tab. openSearch starts the app,
 * presses the tab's search button and builds searchActivity from the intent it starts. type() sets
 * the query and returns the titles the filtered list shows. The tests check matches by title,
 * artist and album, case-insensitively, then drive taps and the long-press sheet, checking the
 * service's queue, stored playlists and the library. Every helper reads the stored activity, so
 * openSearch runs first in each test.
 */
package com.syletra.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import com.syletra.music.player.host.Host;
import com.syletra.music.player.host.HostBase;
import com.syletra.music.player.songs.SongsFragment;
import com.syletra.music.player.songs.searchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 12: search by title, artist or album; a tap plays; the long-press sheet. */
public class SearchTest extends HostBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by openSearch; type() and results() read their views from it.
     */
    private searchActivity search;

    /** The user starts the app and taps the Songs tab's search button. */
    private void openSearch() {
        DemoActivity demo = Ui.start();
        // Clearing earlier started activities makes getNextStartedActivity return the search
        // intent rather than one left over from startup.
        shadowOf(demo).clearNextStartedActivities();
        Ui.tab(demo, SongsFragment.class).getView().findViewById(R.id.search).performClick();
        Intent intent = shadowOf(demo).getNextStartedActivity();
        search = Robolectric.buildActivity(searchActivity.class, intent).setup().get();
    }

    /** Types text into the search field; returns the titles the list then shows. */
    private List<String> type(String text) {
        ((SearchView) search.findViewById(R.id.searchView)).setQuery(text, false);
        // Idling lets the filter apply before the rows are read.
        Ui.idle();
        ListView list = results();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Titles come from each row view's title_text tag, which the adapter sets when it
            // builds the row.
            titles.add((String) list.getAdapter().getView(i, null, list).getTag(R.string.title_text));
        }
        return titles;
    }

    private ListView results() {
        return search.findViewById(R.id.searchListView);
    }

    @Test
    public void textFindsSongsByTitleArtistOrAlbumAndATapPlays() {
        openSearch();
        // With no query, all seven songs are listed.
        assertEquals(7, results().getAdapter().getCount());
        assertEquals(List.of("City of Glass"), type("glass"));
        // "Harbour" and "VANCE" appear in no title, so these rows match by artist or album, and
        // the capitals show that matching ignores case.
        assertEquals(List.of("Morning Tide", "Lanterns on the Quay", "Salt and Cedar"), type("Harbour"));
        assertEquals(List.of("Dust Road", "Rain on Tin"), type("VANCE"));
        // Row 1 of the "VANCE" results is Rain on Tin.
        Ui.tap(results(), 1);
        assertTrue(Host.service().getPlayer().isPlaying());
        assertEquals("Rain on Tin", Host.service().getSongName());
        // Clearing the query brings back all seven songs.
        assertEquals(7, type("").size());
    }

    @Test
    public void sheetPlayPlaysThePressedResultAndEnqueueAppends() {
        openSearch();
        type("harbour");
        // Row 2 of the "harbour" results is Salt and Cedar, and sheet entry 0 plays it.
        Ui.longPress(results(), 2);
        Ui.sheet(0);
        assertTrue(Host.service().getPlayer().isPlaying());
        assertEquals("Salt and Cedar", Host.service().getSongName());

        Ui.longPress(results(), 0);
        // Entry 1 appends Morning Tide; the queue grows from the three results queued by the
        // earlier play to four, and the playing song stays Salt and Cedar.
        Ui.sheet(1);
        Host.settle();
        List<SongData> queue = Host.service().getSongs();
        assertEquals(4, queue.size());
        assertEquals("Morning Tide", queue.get(3).getSongName());
        assertEquals("Salt and Cedar", Host.service().getSongName());

        // Back to every song: the sheet plays the pressed row of that list.
        type("");
        // The sheet acts on the list shown now, so row 3 of the full list is Lanterns on the Quay.
        Ui.longPress(results(), 3);
        Ui.sheet(0);
        assertEquals("Lanterns on the Quay", Host.service().getSongName());
    }

    /** Two songs share a title: the sheet enqueues and deletes only the pressed one. */
    @Test
    public void sheetActsOnThePressedSongOnlyWhenTitlesRepeat() throws Exception {
        // Two songs titled Echo, by Anna and Ben, so any lookup by title alone cannot tell them
        // apart.
        File lib = tmp.newFile("echo.tsv");
        Files.writeString(lib.toPath(), "Echo\tAnna\tFirst\tPop\t1\t100000\t2024-01-01\n"
                + "Echo\tBen\tSecond\tRock\t1\t120000\t2024-01-02\n");
        Host.install(lib);
        openSearch();
        type("Ben");
        Ui.longPress(results(), 0);
        // The appended third entry is Ben's, so the song appended is the pressed row's song, not
        // the first Echo.
        Ui.sheet(1); // Enqueque
        Host.settle();
        List<SongData> queue = Host.service().getSongs();
        assertEquals(3, queue.size());
        assertEquals("Ben", queue.get(2).getArtistName());

        Ui.longPress(results(), 0);
        // Entry 3 deletes after a Yes; the Echo by Anna remains, so the delete also targets the
        // pressed song.
        Ui.sheet(3);
        Ui.button("Yes");
        Cursor left = MediaplayerHelper.getSong(search, "Echo");
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("Anna", left.getString(left.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
    }

    @Test
    public void sheetAddsToNewAndExistingPlaylistsAndDeletesOnYes() {
        openSearch();
        type("tin");
        Ui.longPress(results(), 0);
        // Entry 2 opens a second sheet that lists "Create New Playlist" first, then the existing
        // playlists.
        Ui.sheet(2);
        Ui.sheet(0); // Create New Playlist
        AlertDialog named = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) named.findViewById(R.id.new_playlist_name_text_field)).setText("Rainy");
        named.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        type("glass");
        Ui.longPress(results(), 0);
        Ui.sheet(2);
        // Rainy is the only playlist, so it sits at index 1, right after "Create New Playlist".
        Ui.sheet(1); // "Rainy"
        Host.settle();
        Cursor playlists = MediaplayerHelper.getAllUniquePlaylists(search);
        assertEquals(1, playlists.getCount());
        playlists.moveToFirst();
        Cursor members = MediaplayerHelper.getAllSongsByPlaylist(search, playlists.getLong(playlists.getColumnIndex("_id")));
        List<String> titles = new ArrayList<>();
        while (members.moveToNext()) {
            titles.add(members.getString(members.getColumnIndex(MediaStore.Audio.Media.TITLE)));
        }
        assertEquals(List.of("Rain on Tin", "City of Glass"), titles);

        Ui.longPress(results(), 0);
        Ui.sheet(3);
        // No leaves the song in the library; a later Yes deletes it and the library drops from
        // seven songs to six.
        Ui.button("No");
        assertEquals(1, MediaplayerHelper.getSong(search, "City of Glass").getCount());
        Ui.longPress(results(), 0);
        Ui.sheet(3);
        Ui.button("Yes");
        assertEquals(0, MediaplayerHelper.getSong(search, "City of Glass").getCount());
        assertEquals(6, MediaplayerHelper.getAllSongs(search).getCount());
    }
}
