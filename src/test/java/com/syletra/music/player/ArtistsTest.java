/*
 * Drives the Artists tab and the artist screen through the demo activity, checking what taps, long
 * presses and deletes do to the service's queue and to the media store. openArtist taps a tab row
 * and checks that the started intent names ArtistActivity and carries the artist as the "artist"
 * extra. It then builds the screen from that same intent, so the screen sees exactly what the tab
 * sent. Each test starts with Ui.start() and reads playback state back from Host.service().
 */
package com.syletra.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.syletra.music.player.artists.ArtistActivity;
import com.syletra.music.player.artists.ArtistsFragment;
import com.syletra.music.player.host.Host;
import com.syletra.music.player.host.HostBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 6 and 7: the Artists tab and the artist screen. */
public class ArtistsTest extends HostBase {

    /** Taps the artist at position of the tab (Ezra Vance, Mira Solano, The Tidewater Band) and opens its screen. */
    private static ArtistActivity openArtist(DemoActivity demo, int position, String expected) {
        ListView artists = Ui.tab(demo, ArtistsFragment.class).getView().findViewById(R.id.listView);
        Ui.tap(artists, position);
        // Robolectric records the intent but does not launch it, so the screen is built by hand at
        // the end from this intent; setup() takes it through create, start and resume.
        Intent intent = shadowOf(demo).getNextStartedActivity();
        assertEquals(ArtistActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(expected, intent.getStringExtra("artist"));
        return Robolectric.buildActivity(ArtistActivity.class, intent).setup().get();
    }

    @Test
    public void artistTapOpensItsScreenWhereATapPlaysTheArtist() {
        DemoActivity demo = Ui.start();
        // Position 2 is the third artist in the order listed above.
        ListView songs = openArtist(demo, 2, "The Tidewater Band").findViewById(R.id.artistListView);
        assertEquals(3, songs.getAdapter().getCount());
        // Tapping the third of three rows queues all of the artist's songs in list order, but
        // playback starts at the tapped one, so the current song is the last in the queue.
        Ui.tap(songs, 2);
        assertEquals(List.of("Morning Tide", "Lanterns on the Quay", "Salt and Cedar"), Ui.queue());
        assertEquals("Salt and Cedar", Host.service().getSongName());
        assertTrue(Host.service().getPlayer().isPlaying());
    }

    @Test
    public void longPressPlaysTheArtistAndAddsItToAnExistingPlaylist() {
        Context app = RuntimeEnvironment.getApplication();
        DemoActivity demo = Ui.start();
        ListView artists = Ui.tab(demo, ArtistsFragment.class).getView().findViewById(R.id.listView);
        assertEquals(3, artists.getAdapter().getCount());
        Ui.longPress(artists, 0); // Ezra Vance
        // Option 0 of the sheet plays the whole artist from its first song.
        Ui.sheet(0);
        assertEquals(List.of("Dust Road", "Rain on Tin"), Ui.queue());
        assertEquals("Dust Road", Host.service().getSongName());
        assertTrue(Host.service().getPlayer().isPlaying());

        // The playlist must exist before the second long press so the add-to-playlist sheet lists
        // it; the empty list makes it start with no members.
        MediaplayerHelper.createNewPlaylist(app, "Drive", new ArrayList<>());
        Ui.longPress(artists, 0);
        Ui.sheet(2);
        Ui.sheet(1); // "Drive", after "Create New Playlist"
        // Lets the add finish before the store is read below.
        Host.settle();
        // With only this playlist in the store, the first row is it; column 0 holds its id.
        Cursor lists = MediaplayerHelper.getAllUniquePlaylists(app);
        lists.moveToFirst();
        Cursor members = MediaplayerHelper.getAllSongsByPlaylist(app, lists.getLong(0));
        List<String> titles = new ArrayList<>();
        while (members.moveToNext()) {
            titles.add(members.getString(members.getColumnIndex("title")));
        }
        // Members keep the artist's song order.
        assertEquals(List.of("Dust Road", "Rain on Tin"), titles);
    }

    @Test
    public void artistScreenLongPressPlaysThatSongAndDeletesOne() {
        Context app = RuntimeEnvironment.getApplication();
        DemoActivity demo = Ui.start();
        ArtistActivity artist = openArtist(demo, 1, "Mira Solano");
        ListView songs = artist.findViewById(R.id.artistListView);
        assertEquals(3, songs.getAdapter().getCount());
        // Long press on row 1 and Play queues the whole list but starts at row 1, the queue's
        // second song.
        Ui.longPress(songs, 1);
        Ui.sheet(0); // Play
        assertEquals(List.of("City of Glass", "Midnight Signal", "Station Ident"), Ui.queue());
        assertEquals("Midnight Signal", Host.service().getSongName());
        assertTrue(Host.service().getPlayer().isPlaying());

        Ui.longPress(songs, 0);
        Ui.sheet(3); // Delete
        Ui.button("Yes");
        // Gives the delete time to finish and the dialog time to close before the checks.
        Ui.idleFor(2000);
        assertFalse(Ui.dialog().isShowing());
        assertEquals(0, MediaplayerHelper.getSong(app, "City of Glass").getCount());
        assertEquals(2, MediaplayerHelper.getAllSongsByArtist(app, "Mira Solano").getCount());
        assertEquals(2, songs.getAdapter().getCount());
        Ui.tap(songs, 0); // the list's songs, not those before the delete
        assertEquals(List.of("Midnight Signal", "Station Ident"), Ui.queue());
        assertEquals("Midnight Signal", Host.service().getSongName());
    }

    @Test
    public void tabDeleteKeepsAnotherArtistsSongOfTheSameTitle() throws IOException {
        // Two rows in the tab-separated layout (title, artist, album, genre, then further fields
        // ending with a duration in ms and a date); both share one title but have different
        // artists.
        File library = File.createTempFile("library", ".tsv");
        library.deleteOnExit();
        Files.writeString(library.toPath(), "Home\tAnna\tNorth\tPop\t1\t200000\t2024-01-01\n"
                + "Home\tBen\tSouth\tPop\t1\t200000\t2024-01-02\n");
        // Installed before Ui.start() so the app reads this two-song library.
        Host.install(library);
        Context app = RuntimeEnvironment.getApplication();
        ListView artists = Ui.tab(Ui.start(), ArtistsFragment.class).getView().findViewById(R.id.listView);
        Ui.longPress(artists, 0); // Anna
        Ui.sheet(3); // Delete
        Ui.button("Yes");
        // Deleting by artist takes only that artist's song, and the other artist's song of the
        // same title stays; the tab then lists one artist.
        assertEquals(0, MediaplayerHelper.getAllSongsByArtist(app, "Anna").getCount());
        assertEquals(1, MediaplayerHelper.getAllSongsByArtist(app, "Ben").getCount());
        assertEquals(1, artists.getAdapter().getCount());
    }
}
