/*
 * Drives the Genres tab and the genre screen through the demo activity, checking the screen's
 * background, the queue each tap builds, and what the genre screen's sheet opens or deletes.
 * openFolk taps the first of three genres, checks that the started intent names GenreActivity and
 * carries "genre", and builds the screen from that intent. It then settles so the background work
 * is done before the tests look at the view. Each test reads playback back from Host.service().
 */
package com.syletra.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ListView;

import com.syletra.music.player.albums.AlbumActivity;
import com.syletra.music.player.artists.ArtistActivity;
import com.syletra.music.player.genres.GenreActivity;
import com.syletra.music.player.genres.GenresFragment;
import com.syletra.music.player.host.Host;
import com.syletra.music.player.host.HostBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Jobs 8 and 9: the Genres tab and the genre screen. */
public class GenresTest extends HostBase {

    /** Taps Folk, the first genre, and opens the screen the tab starts. */
    private static GenreActivity openFolk(DemoActivity demo) {
        ListView genres = Ui.tab(demo, GenresFragment.class).getView().findViewById(R.id.listView);
        assertEquals(3, genres.getAdapter().getCount());
        Ui.tap(genres, 0);
        Intent intent = shadowOf(demo).getNextStartedActivity();
        assertEquals(GenreActivity.class.getName(), intent.getComponent().getClassName());
        // The genre name travels as the "genre" extra; the screen is built from this same intent.
        assertEquals("Folk", intent.getStringExtra("genre"));
        GenreActivity genre = Robolectric.buildActivity(GenreActivity.class, intent).setup().get();
        Host.settle(); // the blurred background
        return genre;
    }

    @Test
    public void genreTapOpensItsSongsOnTheBlurredArtAndATapPlays() {
        GenreActivity genre = openFolk(Ui.start());
        Drawable background = genre.findViewById(R.id.genreActivityParent).getBackground();
        // After settling, the parent view's background is a BitmapDrawable holding a real bitmap,
        // not the layout's own background.
        assertTrue(background instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) background).getBitmap());
        ListView songs = genre.findViewById(R.id.genreListView);
        assertEquals(3, songs.getAdapter().getCount());
        // Row 1 of three: the whole genre is queued, here in title order, and playback starts at
        // the tapped song.
        Ui.tap(songs, 1);
        assertEquals(List.of("Lanterns on the Quay", "Morning Tide", "Salt and Cedar"), Ui.queue());
        assertEquals("Morning Tide", Host.service().getSongName());
        assertTrue(Host.service().getPlayer().isPlaying());
    }

    @Test
    public void genresTabLongPressPlayQueuesTheGenre() {
        DemoActivity demo = Ui.start();
        ListView genres = Ui.tab(demo, GenresFragment.class).getView().findViewById(R.id.listView);
        // Row 2 is the third genre; option 0 then plays its two songs from the first.
        Ui.longPress(genres, 2); // Blues
        Ui.sheet(0);
        assertEquals(List.of("Dust Road", "Rain on Tin"), Ui.queue());
        assertEquals("Dust Road", Host.service().getSongName());
        assertTrue(Host.service().getPlayer().isPlaying());
    }

    @Test
    public void genreScreenLongPressPlaysGoesToTheSongsArtistAndAlbumAndDeletes() {
        GenreActivity genre = openFolk(Ui.start());
        ListView songs = genre.findViewById(R.id.genreListView);
        // Long press on the last row, then Play, starts that song.
        Ui.longPress(songs, 2);
        Ui.sheet(0); // Play
        assertEquals("Salt and Cedar", Host.service().getSongName());
        assertTrue(Host.service().getPlayer().isPlaying());

        Ui.longPress(songs, 0);
        Ui.sheet(2); // Go to Artist
        Intent artist = shadowOf(genre).getNextStartedActivity();
        assertEquals(ArtistActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("The Tidewater Band", artist.getStringExtra("artist"));

        Ui.longPress(songs, 0);
        Ui.sheet(3); // Go to Album
        Intent album = shadowOf(genre).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("Harbour Lights", album.getStringExtra("album"));

        Ui.longPress(songs, 0);
        // On this screen's sheet Delete is option 5, not 3 as on the artist screen.
        Ui.sheet(5); // Delete
        Ui.button("Yes");
        // After the delete, row 0 is the former second song, and the queue holds only the two
        // songs left.
        Ui.tap(songs, 0); // the list's songs, not those before the delete
        assertEquals(List.of("Morning Tide", "Salt and Cedar"), Ui.queue());
        assertEquals("Morning Tide", Host.service().getSongName());
    }
}
