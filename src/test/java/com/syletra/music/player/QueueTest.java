/*
 * Robolectric tests for the queue screen reached from Now Playing. openQueue plays a song, opens
 * the options sheet from the Now Playing screen, picks its second entry and builds
 * currentPlayingListActivity from the intent that entry starts. queue() and playlist() read back
 * the service's queue titles and a stored playlist's titles, and the tests compare what the screen
 * did against them. Drags and removals are followed by a two-second wait so their effect reaches
 * the service before the queue is read.
 */
package com.syletra.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.syletra.music.player.host.Host;
import com.syletra.music.player.host.HostBase;
import com.syletra.music.player.nowPlaying.currentPlayingListActivity;
import com.syletra.music.player.nowPlaying.nowPlayingActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 14: the queue screen. */
public class QueueTest extends HostBase {

    /**
     * A fresh folder for each test, for the small library file that theLastSongStays installs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Plays Songs-tab row 0, opens Now Playing, then Queue from its options sheet. */
    static currentPlayingListActivity openQueue() {
        nowPlayingActivity np = NowPlayingTest.open(0);
        // Clicking this button opens the options sheet, whose entry 1 starts the queue screen's
        // activity.
        np.findViewById(R.id.equalizerButton).performClick();
        Ui.sheet(1);
        currentPlayingListActivity q = Robolectric.buildActivity(currentPlayingListActivity.class,
                shadowOf(np).getNextStartedActivity()).setup().get();
        // Idling lets the new activity load its rows before tests read the list.
        Ui.idle();
        return q;
    }

    static List<String> queue() {
        return PlaybackTest.names(Host.service().getSongs());
    }

    /**
     * Scans every playlist and keeps the _id of the last one whose name matches; if none does, id
     * stays -1 and the assertion fails with the name.
     */
    static List<String> playlist(String name) {
        Context app = RuntimeEnvironment.getApplication();
        Cursor lists = MediaplayerHelper.getAllUniquePlaylists(app);
        long id = -1;
        // moveToNext from the cursor's starting position visits each row once, and an empty cursor
        // skips the loop.
        while (lists.moveToNext()) {
            if (name.equals(lists.getString(lists.getColumnIndex("name")))) {
                id = lists.getLong(lists.getColumnIndex("_id"));
            }
        }
        assertTrue("no playlist " + name, id >= 0);
        Cursor songs = MediaplayerHelper.getAllSongsByPlaylist(app, id);
        List<String> names = new ArrayList<>();
        while (songs.moveToNext()) {
            names.add(songs.getString(songs.getColumnIndex("title")));
        }
        return names;
    }

    @Test
    public void showsPlaysReordersRemovesAndSavesTheQueue() {
        Context app = RuntimeEnvironment.getApplication();
        Cursor signal = MediaplayerHelper.getSong(app, "Midnight Signal");
        signal.moveToFirst();
        // Favourites starts with Midnight Signal and Late Night starts empty, so the save check
        // can tell appended songs from songs already there.
        MediaplayerHelper.createNewPlaylist(app, "Favourites", new ArrayList<>(List.of(signal.getLong(signal.getColumnIndex("_id")))));
        MediaplayerHelper.createNewPlaylist(app, "Late Night", new ArrayList<>());
        currentPlayingListActivity q = openQueue();
        DragSortListView list = q.findViewById(R.id.currentPlaylist);
        // Seven rows, one per queued song, and each row carries its title as the title_text tag.
        assertEquals(7, list.getInputAdapter().getCount());
        View row = list.getInputAdapter().getView(6, null, list);
        assertEquals("Salt and Cedar", row.getTag(R.string.title_text));
        assertEquals("Salt and Cedar", ((TextView) row.findViewById(R.id.currentplaytitletext)).getText().toString());
        assertEquals("The Tidewater Band", ((TextView) row.findViewById(R.id.currentplayartist)).getText().toString());

        // A tap plays that song.
        Ui.tap(list, 2);
        assertEquals("Dust Road", Host.service().getSongName());
        assertTrue(Host.service().getPlayer().isPlaying());

        // Dragging Morning Tide to the fourth place reorders the service's queue.
        list.moveItem(0, 3);
        // The drag moves Morning Tide from index 0 to index 3 and shifts City of Glass, Dust Road
        // and Lanterns on the Quay up one; the wait lets the new order reach the service.
        Ui.idleFor(2000);
        assertEquals(List.of("City of Glass", "Dust Road", "Lanterns on the Quay", "Morning Tide",
                "Midnight Signal", "Rain on Tin", "Salt and Cedar"), queue());

        // Removing a row takes it out of the queue.
        list.removeItem(4);
        // In the reordered list, index 4 is Midnight Signal.
        Ui.idleFor(2000);
        assertEquals(List.of("City of Glass", "Dust Road", "Lanterns on the Quay", "Morning Tide",
                "Rain on Tin", "Salt and Cedar"), queue());
        assertEquals(6, list.getInputAdapter().getCount());

        // Save into existing playlists, listed after "Create New Playlist", twice in quick
        // succession (the second before the first has finished): each gets the queue appended once.
        q.findViewById(R.id.createPlaylistFromCurrent).performClick();
        AlertDialog choose = (AlertDialog) Ui.dialog();
        // Each dialog item is a cursor row whose column 1 holds the name; "Create New Playlist"
        // comes first, then the existing playlists.
        assertEquals("Create New Playlist", ((Cursor) choose.getListView().getAdapter().getItem(0)).getString(1));
        assertEquals("Favourites", ((Cursor) choose.getListView().getAdapter().getItem(1)).getString(1));
        // A second chooser opens before either pick is made, so both saves run close together.
        q.findViewById(R.id.createPlaylistFromCurrent).performClick();
        AlertDialog second = (AlertDialog) Ui.dialog();
        // Position 1 picks Favourites in the first dialog, and position 2 picks Late Night in the
        // second.
        choose.getListView().performItemClick(null, 1, 0);
        second.getListView().performItemClick(null, 2, 0); // Late Night
        Host.settle();
        // Favourites should hold its earlier song followed by the six queued titles, each exactly
        // once.
        List<String> expected = new ArrayList<>(List.of("Midnight Signal"));
        expected.addAll(queue());
        assertEquals(expected, playlist("Favourites"));
        assertEquals(queue(), playlist("Late Night"));

        // Save as a new playlist: "Create New Playlist", a name, Ok.
        q.findViewById(R.id.createPlaylistFromCurrent).performClick();
        // Row 0 is "Create New Playlist", which opens the dialog that asks for a name.
        Ui.tap(((AlertDialog) Ui.dialog()).getListView(), 0);
        AlertDialog name = (AlertDialog) Ui.dialog();
        ((EditText) name.findViewById(R.id.new_playlist_name_text_field)).setText("Road Trip");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertEquals(queue(), playlist("Road Trip"));
    }

    /** The last song of the queue can never be removed. */
    @Test
    public void theLastSongStays() throws Exception {
        // A library of two songs, Alpha and Beta, so after one removal only one queue entry is
        // left.
        File lib = tmp.newFile("two.tsv");
        Files.writeString(lib.toPath(), "Alpha\tA\tX\tPop\t1\t100000\t2024-01-01\n"
                + "Beta\tB\tX\tPop\t2\t120000\t2024-01-02\n");
        Host.install(lib);
        currentPlayingListActivity q = openQueue();
        DragSortListView list = q.findViewById(R.id.currentPlaylist);
        // Removing Beta succeeds; removing Alpha afterwards is refused with a "Last Song" toast,
        // and the queue keeps Alpha.
        list.removeItem(1);
        Ui.idleFor(2000);
        assertEquals(List.of("Alpha"), queue());
        list.removeItem(0);
        Ui.idleFor(2000);
        assertEquals(List.of("Alpha"), queue());
        assertEquals("Last Song", ShadowToast.getTextOfLatestToast());
    }
}
