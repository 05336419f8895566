/*
 * Tests the main screen's Songs tab against the seven-song library: row taps, the mini player's
 * buttons, the repeat and shuffle toggles, wrapping at the ends of the queue, and the actions of
 * the long-press sheet. The @Before starts the app, keeps the tab's view and song list, and clears
 * queued started intents so that nextStarted() sees only what a test's own clicks start. Playback
 * is read from the service Host.service() returns, and the repeat and shuffle modes from the
 * "settings" preferences. The sheet tests choose rows by index, so they depend on the order of the
 * sheet's rows.
 */
package com.syletra.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syletra.music.player.Services.MusicService;
import com.syletra.music.player.albums.AlbumActivity;
import com.syletra.music.player.artists.ArtistActivity;
import com.syletra.music.player.host.Host;
import com.syletra.music.player.host.HostBase;
import com.syletra.music.player.nowPlaying.nowPlayingActivity;
import com.syletra.music.player.settings.MyPreferencesActivity;
import com.syletra.music.player.songs.SongsFragment;
import com.syletra.music.player.songs.searchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Jobs 2 and 3: the Songs tab, its mini player and toggles, and a song's long-press sheet. */
public class SongsTabTest extends HostBase {

    private DemoActivity demo;
    private View tab;
    private ListView list;

    @Before
    public void openSongsTab() {
        demo = Ui.start();
        tab = Ui.tab(demo, SongsFragment.class).getView();
        list = tab.findViewById(R.id.quick_return_listview);
        shadowOf(demo).clearNextStartedActivities();
    }

    /**
     * Idling after the click lets work the click posts run before the test asserts.
     */
    private void click(int id) {
        tab.findViewById(id).performClick();
        Ui.idle();
    }

    private Intent nextStarted() {
        return shadowOf(demo).getNextStartedActivity();
    }

    private static boolean playing() {
        return Host.service().getPlayer().isPlaying();
    }

    private static SharedPreferences settings() {
        return Host.service().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Test
    public void tapPlaysTheRowAndTheMiniPlayerStepsPausesAndOpensScreens() {
        // The title opens Now Playing only once something has played.
        click(R.id.maintext);
        assertNull(nextStarted());

        // Tapping row 2 must start that row's song at once. The title view is checked only after
        // 500 ms have been run on the looper, since it updates later than the service.
        Ui.tap(list, 2);
        assertTrue(playing());
        assertEquals("Dust Road", Host.service().getSongName());
        Ui.idleFor(500);
        assertEquals("Dust Road", ((TextView) tab.findViewById(R.id.maintext)).getText().toString());

        // Starting from row 2, next goes to row 3, and two presses of previous reach row 1; the
        // song keeps playing through each step.
        click(R.id.next);
        assertTrue(playing());
        assertEquals("Lanterns on the Quay", Host.service().getSongName());
        click(R.id.previous);
        click(R.id.previous);
        assertTrue(playing());
        assertEquals("City of Glass", Host.service().getSongName());
        // Play/pause toggles: the first press pauses and the second resumes the same song.
        click(R.id.playpause);
        assertFalse(playing());
        click(R.id.playpause);
        assertTrue(playing());
        assertEquals("City of Glass", Host.service().getSongName());

        // Once something has played, the title opens Now Playing. Each nextStarted() call pops one
        // queued intent, so the three asserts match the three clicks in order.
        click(R.id.maintext);
        assertEquals(nowPlayingActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(R.id.settings);
        assertEquals(MyPreferencesActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(R.id.search);
        assertEquals(searchActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Before its service is bound, the tab's playback buttons wait; settings still opens. */
    @Test
    public void buttonsWaitForTheServiceToBind() {
        // Makes bindService to MusicService fail, so the new screen's Songs tab never gets a
        // service connection.
        shadowOf(demo.getApplication()).declareComponentUnbindable(new ComponentName(demo, MusicService.class));
        DemoActivity again = Robolectric.buildActivity(DemoActivity.class).setup().get();
        View unbound = Ui.tab(again, SongsFragment.class).getView();
        // Each button is clicked with no service bound. None may throw or start playback, and the
        // first activity the screen starts must be settings.
        for (int id : new int[]{R.id.playpause, R.id.shuffle_stat, R.id.repeat_stat, R.id.next, R.id.maintext, R.id.settings}) {
            unbound.findViewById(id).performClick();
        }
        assertFalse(playing());
        assertEquals(MyPreferencesActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void repeatCyclesOffAllOneAndShuffleKeepsTheCurrentSong() {
        // Starting from off, each click stores the next repeat mode, 0 → 1 → 2 → 0.
        int[] expected = {1, 2, 0};
        for (int want : expected) {
            click(R.id.repeat_stat);
            assertEquals(want, settings().getInt("repeat", -1));
        }

        // The queue is copied after row 4 is played and before shuffle, so both toggles can be
        // compared with it.
        Ui.tap(list, 4);
        List<String> ordered = Ui.queue();
        click(R.id.shuffle_stat);
        assertEquals(1, settings().getInt("shuffle", -1));
        assertEquals("Midnight Signal", Host.service().getSongName());
        // Shuffle may reorder the queue but must keep the same titles, seven of them, and keep the
        // current song. Unshuffling must restore the exact order.
        assertEquals(new HashSet<>(ordered), new HashSet<>(Ui.queue()));
        assertEquals(7, Ui.queue().size());

        click(R.id.shuffle_stat);
        assertEquals(0, settings().getInt("shuffle", -1));
        assertEquals(ordered, Ui.queue());
        assertEquals("Midnight Signal", Host.service().getSongName());
        assertTrue(playing());
    }

    @Test
    public void nextAndPreviousWrapAtTheQueueEndsOnlyWithRepeatOn() {
        // Repeat off (never set): past either end playback stops.
        Ui.tap(list, 6);
        click(R.id.next);
        assertFalse(playing());
        Ui.tap(list, 0);
        click(R.id.previous);
        assertFalse(playing());

        click(R.id.repeat_stat); // off -> all
        // With repeat set to all, next from row 6 wraps to row 0, and previous from row 0 wraps
        // back to row 6.
        Ui.tap(list, 6);
        click(R.id.next);
        assertTrue(playing());
        assertEquals("Morning Tide", Host.service().getSongName());
        click(R.id.previous);
        assertTrue(playing());
        assertEquals("Salt and Cedar", Host.service().getSongName());
    }

    @Test
    public void longPressSheetPlaysEnqueuesGoesToArtistAndAlbumAndShares() {
        // Sheet row 0 plays the pressed song.
        Ui.longPress(list, 4);
        Ui.sheet(0);
        assertTrue(playing());
        assertEquals("Midnight Signal", Host.service().getSongName());

        Ui.longPress(list, 0);
        // Sheet row 1 appends the pressed song: the queue grows from 7 to 8, the new entry is at
        // index 7, and the current song does not change.
        Ui.sheet(1);
        assertEquals(8, Ui.queue().size());
        assertEquals("Morning Tide", Ui.queue().get(7));
        assertEquals("Midnight Signal", Host.service().getSongName());

        Ui.longPress(list, 2);
        // Sheet rows 3 and 4 open the artist and album screens, passing the row's values as the
        // "artist" and "album" string extras.
        Ui.sheet(3);
        Intent artist = nextStarted();
        assertEquals(ArtistActivity.class.getName(), artist.getComponent().getClassName());
        assertEquals("Ezra Vance", artist.getStringExtra("artist"));
        Ui.longPress(list, 2);
        Ui.sheet(4);
        Intent album = nextStarted();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("Low Country", album.getStringExtra("album"));

        // A separate row view is built only to read its R.string.audio_id tag; the shared
        // EXTRA_STREAM must be the media-store audio URI with that id appended.
        View row = list.getAdapter().getView(2, null, list);
        Ui.longPress(list, 2);
        Ui.sheet(5);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.parse("content://media/external/audio/media/" + row.getTag(R.string.audio_id)),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void longPressAddsToANewThenAnExistingPlaylist() {
        Ui.longPress(list, 1);
        // Sheet row 2 opens the playlist sheet, where row 0 creates a new playlist and row 1 is
        // the first existing one.
        Ui.sheet(2);
        Ui.sheet(0); // Create New Playlist
        AlertDialog named = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New Playlist", shadowOf(named).getTitle().toString());
        ((EditText) named.findViewById(R.id.new_playlist_name_text_field)).setText("Road Trip");
        named.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();

        Ui.longPress(list, 5);
        Ui.sheet(2);
        Ui.sheet(1); // the existing "Road Trip"
        Host.settle();

        // Exactly one playlist must exist, so the second add reused the one just made, and its
        // songs must be in the order added: row 1, then row 5.
        Cursor playlists = MediaplayerHelper.getAllUniquePlaylists(demo);
        assertEquals(1, playlists.getCount());
        playlists.moveToFirst();
        assertEquals("Road Trip", playlists.getString(playlists.getColumnIndex("name")));
        Cursor songs = MediaplayerHelper.getAllSongsByPlaylist(demo, playlists.getLong(playlists.getColumnIndex("_id")));
        List<String> titles = new ArrayList<>();
        while (songs.moveToNext()) {
            titles.add(songs.getString(songs.getColumnIndex(MediaStore.Audio.Media.TITLE)));
        }
        assertEquals(List.of("City of Glass", "Rain on Tin"), titles);
    }

    @Test
    public void deleteAsksFirstAndYesRemovesTheSongEverywhere() {
        Ui.longPress(list, 2);
        // Sheet row 6 asks for confirmation first. "No" leaves all seven songs; "Yes" removes the
        // song from the media store, the list, the count in the subtext and the service's queue.
        Ui.sheet(6);
        Ui.button("No");
        assertEquals(7, MediaplayerHelper.getAllSongs(demo).getCount());
        assertEquals(7, list.getAdapter().getCount());

        Ui.longPress(list, 2);
        Ui.sheet(6);
        Ui.button("Yes");
        assertEquals(0, MediaplayerHelper.getSong(demo, "Dust Road").getCount());
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("6 songs", ((TextView) tab.findViewById(R.id.subtext)).getText().toString());
        assertFalse(Ui.queue().contains("Dust Road"));
        assertEquals(6, Ui.queue().size());
    }
}
