/*
 * Robolectric tests for the Playlists tab and the screen of a single playlist, run on the host
 * that HostBase prepares. evening() builds one three-song playlist through MediaplayerHelper and
 * returns its id. Each test then starts the app, drives the tab's list by tap, long press and
 * bottom-sheet entry, and checks the service's queue, the playing song or the stored playlist
 * order. The playlist screen is built from the intent the tab's tap started, so the tap has to
 * happen before the build.
 */
package com.syletra.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.syletra.music.player.Playlists.PlaylistActivity;
import com.syletra.music.player.Playlists.PlaylistsFragment;
import com.syletra.music.player.host.Host;
import com.syletra.music.player.host.HostBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Jobs 10 and 11: the Playlists tab and the playlist screen. */
public class PlaylistsTest extends HostBase {

    /**
     * Every MediaplayerHelper call here reads and writes through this application context, so
     * playlists made by the helpers are the ones the activities see.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Walks from moveToFirst until isAfterLast and reads the "title" column of each row; an empty
     * cursor gives an empty list.
     */
    private static List<String> titles(Cursor c) {
        List<String> titles = new ArrayList<>();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            titles.add(c.getString(c.getColumnIndex("title")));
        }
        return titles;
    }

    /** "Evening" holds Morning Tide, City of Glass, Dust Road; returns its id. */
    private long evening() {
        // The first row of each getSong cursor is read without checking moveToFirst's result, so
        // every title must exist in the library.
        ArrayList<Long> ids = new ArrayList<>();
        for (String title : new String[]{"Morning Tide", "City of Glass", "Dust Road"}) {
            Cursor c = MediaplayerHelper.getSong(app, title);
            c.moveToFirst();
            ids.add(c.getLong(c.getColumnIndex("_id")));
        }
        MediaplayerHelper.createNewPlaylist(app, "Evening", ids);
        // Column 0 of the first row of getAllUniquePlaylists is the id, and it is Evening's only
        // while Evening is the sole playlist, as it is in each test that calls this.
        Cursor lists = MediaplayerHelper.getAllUniquePlaylists(app);
        lists.moveToFirst();
        return lists.getLong(0);
    }

    private static ListView tab(DemoActivity demo) {
        return Ui.tab(demo, PlaylistsFragment.class).getView().findViewById(R.id.listView);
    }

    /**
     * Row 0 is Recently Added, so a count of 1 means no user playlist is listed yet.
     */
    @Test
    public void refreshShowsANewPlaylistAfterRecentlyAddedAndATapOpensIt() {
        DemoActivity demo = Ui.start();
        ListView lists = tab(demo);
        assertEquals(1, lists.getAdapter().getCount());
        // The playlist is created after the tab has loaded, so the count stays at 1 until the
        // refresh button reloads it.
        long id = evening(); // made elsewhere while the tab is open
        Ui.tab(demo, PlaylistsFragment.class).getView().findViewById(R.id.refresh).performClick();
        Ui.idle();
        assertEquals(2, lists.getAdapter().getCount());
        View row = lists.getAdapter().getView(0, null, lists);
        assertEquals("Recently Added", ((TextView) row.findViewById(R.id.titletext)).getText().toString());
        Ui.tap(lists, 1);
        Intent intent = shadowOf(demo).getNextStartedActivity();
        assertEquals(PlaylistActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Evening", intent.getStringExtra("playlist"));
        // The -1 default makes a missing id extra fail the check instead of matching by chance.
        assertEquals(id, intent.getLongExtra("playlistid", -1));
    }

    @Test
    public void longPressPlaysRecentlyAddedEnqueuesAndDeletesAPlaylist() {
        evening();
        DemoActivity demo = Ui.start();
        ListView lists = tab(demo);
        // Sheet entry 0 on Recently Added replaces the queue with all eight library songs, newest
        // first, and plays the first of them.
        Ui.longPress(lists, 0); // Recently Added, newest first
        Ui.sheet(0);
        assertEquals(List.of("Rain on Tin", "Dust Road", "Station Ident", "Midnight Signal", "City of Glass",
                "Salt and Cedar", "Lanterns on the Quay", "Morning Tide"), Ui.queue());
        assertEquals("Rain on Tin", Host.service().getSongName());
        assertTrue(Host.service().getPlayer().isPlaying());

        // Sheet entry 1 on Evening enqueues, so its three songs are appended after the eight
        // already in the queue.
        Ui.longPress(lists, 1); // Evening
        Ui.sheet(1);
        // Only Evening's songs join the queue behind the eight playing ones.
        assertEquals(List.of("Morning Tide", "City of Glass", "Dust Road"), Ui.queue().subList(8, Ui.queue().size()));

        // Sheet entry 2 deletes; the tab drops back to one row without pressing refresh, unlike
        // after creation.
        Ui.longPress(lists, 1);
        Ui.sheet(2); // Delete Playlist
        assertEquals(0, MediaplayerHelper.getAllUniquePlaylists(app).getCount());
        assertEquals(1, lists.getAdapter().getCount());
    }

    @Test
    public void playlistScreenPlaysReordersAndRemoves() {
        long id = evening();
        DemoActivity demo = Ui.start();
        Ui.tap(tab(demo), 1);
        // Built from the intent the tap started, so the screen receives the playlist name and id
        // extras.
        PlaylistActivity screen = Robolectric.buildActivity(PlaylistActivity.class,
                shadowOf(demo).getNextStartedActivity()).setup().get();
        DragSortListView list = screen.findViewById(R.id.playlistListView);
        assertEquals(3, list.getAdapter().getCount());
        Ui.tap(list, 1);
        assertEquals(List.of("Morning Tide", "City of Glass", "Dust Road"), Ui.queue());
        assertEquals("City of Glass", Host.service().getSongName());
        assertTrue(Host.service().getPlayer().isPlaying());

        // Dragging row 0 (Morning Tide) to index 2 shifts the other two up; after the idle the
        // stored order matches and the rebuilt first row shows City of Glass.
        list.moveItem(0, 2);
        Ui.idle();
        assertEquals(List.of("City of Glass", "Dust Road", "Morning Tide"),
                titles(MediaplayerHelper.getAllSongsByPlaylist(app, id)));
        View first = list.getInputAdapter().getView(0, null, list);
        assertEquals("City of Glass", ((TextView) first.findViewById(R.id.titletext)).getText().toString());

        // After the reorder, row 1 is Dust Road; the two-second wait lets the removal reach the
        // stored playlist before it is read.
        list.removeItem(1);
        Ui.idleFor(2000);
        assertEquals(List.of("City of Glass", "Morning Tide"), titles(MediaplayerHelper.getAllSongsByPlaylist(app, id)));
        assertEquals(2, list.getInputAdapter().getCount());
    }
}
