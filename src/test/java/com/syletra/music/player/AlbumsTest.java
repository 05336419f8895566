/*
 * Drives the Albums tab and AlbumActivity under Robolectric against the library HostBase provides.
 * Each test starts DemoActivity with Ui.start, finds the album grid inside the AlbumsFragment tab
 * and acts through the Ui helpers. It then checks the play queue, the MusicService from Host, or
 * the media store read back through MediaplayerHelper.
 */
package com.syletra.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.syletra.music.player.Services.MusicService;
import com.syletra.music.player.albums.AlbumActivity;
import com.syletra.music.player.albums.AlbumsFragment;
import com.syletra.music.player.host.Host;
import com.syletra.music.player.host.HostBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Jobs 4 and 5: the Albums tab and the album screen. */
public class AlbumsTest extends HostBase {

    /**
     * The grid sits under R.id.listView inside the albums fragment's view.
     */
    private static GridView grid(DemoActivity demo) {
        return Ui.tab(demo, AlbumsFragment.class).getView().findViewById(R.id.listView);
    }

    @Test
    public void albumTapOpensItsScreenWhereATapPlaysTheAlbumFromThatSong() {
        DemoActivity demo = Ui.start();
        GridView grid = grid(demo);
        assertEquals(3, grid.getAdapter().getCount());
        Ui.tap(grid, 0);
        Intent intent = shadowOf(demo).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Harbour Lights", intent.getStringExtra("album"));
        // The key is checked against the first row of getAllUniqueAlbums, so grid cell 0 must be
        // that row.
        Cursor albums = MediaplayerHelper.getAllUniqueAlbums(demo);
        albums.moveToFirst();
        assertEquals(albums.getString(albums.getColumnIndex("album_key")), intent.getStringExtra("album_key"));

        // setup takes the activity through create, start and resume with the intent the tap
        // produced.
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        ListView songs = album.findViewById(R.id.albumListView);
        assertEquals(3, songs.getAdapter().getCount());
        // Tapping row 1 queues all three album songs in order and starts the second, "Lanterns on
        // the Quay".
        Ui.tap(songs, 1);
        MusicService service = Host.service();
        assertEquals(List.of("Morning Tide", "Lanterns on the Quay", "Salt and Cedar"), Ui.queue());
        assertEquals("Lanterns on the Quay", service.getSongName());
        assertTrue(service.getPlayer().isPlaying());
    }

    @Test
    public void longPressPlayQueuesTheAlbumAndEnqueueAppendsAnother() {
        DemoActivity demo = Ui.start();
        GridView grid = grid(demo);
        Ui.longPress(grid, 1); // Neon Avenue
        // Sheet entry 0 plays the album and entry 1 enqueues it, as the test name says.
        Ui.sheet(0);
        Ui.idle();
        assertEquals(List.of("City of Glass", "Midnight Signal", "Station Ident"), Ui.queue());
        assertEquals("City of Glass", Host.service().getSongName());
        assertTrue(Host.service().getPlayer().isPlaying());

        Ui.longPress(grid, 2); // Low Country
        Ui.sheet(1);
        Host.settle();
        // Enqueue appends Low Country's two songs after the three already queued, and the current
        // song stays "City of Glass".
        assertEquals(List.of("City of Glass", "Midnight Signal", "Station Ident", "Dust Road", "Rain on Tin"), Ui.queue());
        assertEquals("City of Glass", Host.service().getSongName());
    }

    @Test
    public void longPressAddsTheAlbumToANewPlaylistAndDeleteRemovesItsSongs() {
        DemoActivity demo = Ui.start();
        Context app = RuntimeEnvironment.getApplication();
        GridView grid = grid(demo);
        Ui.longPress(grid, 0); // Harbour Lights
        // Sheet entry 2 opens the playlist choice, where entry 0 creates a new playlist.
        Ui.sheet(2);
        Ui.sheet(0); // Create New Playlist
        ((EditText) Ui.dialog().findViewById(R.id.new_playlist_name_text_field)).setText("Harbour");
        Ui.button("Ok");
        Host.settle();
        Cursor lists = MediaplayerHelper.getAllUniquePlaylists(app);
        assertTrue(lists.moveToFirst());
        assertEquals("Harbour", lists.getString(lists.getColumnIndex("name")));
        Cursor members = MediaplayerHelper.getAllSongsByPlaylist(app, lists.getLong(lists.getColumnIndex("_id")));
        List<String> titles = new ArrayList<>();
        while (members.moveToNext()) {
            titles.add(members.getString(members.getColumnIndex("title")));
        }
        // The new playlist's members come back in the album's song order.
        assertEquals(List.of("Morning Tide", "Lanterns on the Quay", "Salt and Cedar"), titles);

        Ui.longPress(grid, 0);
        // The delete is confirmed with "Yes", and idleFor(2000) lets the work and the dialog
        // dismissal finish before the checks.
        Ui.sheet(3); // Delete
        Ui.button("Yes");
        Ui.idleFor(2000);
        assertFalse(Ui.dialog().isShowing());
        // After the delete, Harbour Lights has no songs left and the grid shows two albums.
        assertEquals(0, MediaplayerHelper.getAllSongsByAlbum(app, "Harbour Lights").getCount());
        assertEquals(4, MediaplayerHelper.getAllSongs(app).getCount());
        assertEquals(2, grid.getAdapter().getCount());
    }
}
