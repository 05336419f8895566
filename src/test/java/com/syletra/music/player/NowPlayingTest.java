package com.syletra.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syletra.music.player.albums.AlbumActivity;
import com.syletra.music.player.artists.ArtistActivity;
import com.syletra.music.player.host.Host;
import com.syletra.music.player.host.HostBase;
import com.syletra.music.player.nowPlaying.currentPlayingListActivity;
import com.syletra.music.player.nowPlaying.nowPlayingActivity;
import com.syletra.music.player.settings.EQ;
import com.syletra.music.player.songs.SongsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 13: the Now Playing screen. */
public class NowPlayingTest extends HostBase {

    /** Plays Songs-tab row `row`, then taps the title as the user does: the Now Playing screen. */
    static nowPlayingActivity open(int row) {
        DemoActivity demo = Ui.start();
        SongsFragment songs = Ui.tab(demo, SongsFragment.class);
        Ui.tap((ListView) songs.getView().findViewById(R.id.quick_return_listview), row);
        songs.getView().findViewById(R.id.maintext).performClick();
        Intent intent = shadowOf(demo).getNextStartedActivity();
        assertEquals(nowPlayingActivity.class.getName(), intent.getComponent().getClassName());
        nowPlayingActivity np = Robolectric.buildActivity(nowPlayingActivity.class, intent).setup().get();
        Ui.idle();
        return np;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger from (x0, y) to (x1, y) in `steps` moves, 10 ms apart. */
    static void drag(View v, float x0, float x1, float y, int steps) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= steps; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * steps, MotionEvent.ACTION_UP, x1, y, 0));
        Ui.idle();
    }

    @Test
    public void showsTheSongAndControlsPlayback() {
        nowPlayingActivity np = open(0); // Morning Tide, 214000 ms
        assertEquals("Morning Tide", text(np, R.id.nowPlayingSongName));
        assertEquals("The Tidewater Band", text(np, R.id.nowPlayingArtistName));
        assertEquals("Harbour Lights", text(np, R.id.nowPlayingAlbumName));
        assertEquals("3:34", text(np, R.id.totalduration));
        Ui.idleFor(65000); // the position label follows the player, once a second
        assertTrue(text(np, R.id.currentPosition).startsWith("1:0"));

        // Seeking: the user drags the seek bar's thumb to its middle; the player goes there.
        SeekBar seek = np.findViewById(R.id.seekBar);
        drag(seek, seek.getWidth() * 0.2f, seek.getWidth() / 2f, seek.getHeight() / 2f, 5);
        assertEquals(107000, Host.service().getPlayer().getCurrentPosition(), 1000);
        assertEquals("1:47", text(np, R.id.currentPosition));

        // Play / pause.
        np.findViewById(R.id.playPauseButton).performClick();
        assertFalse(Host.service().getPlayer().isPlaying());
        np.findViewById(R.id.playPauseButton).performClick();
        Ui.idle();
        assertTrue(Host.service().getPlayer().isPlaying());
        assertEquals(107000, Host.service().getPlayer().getCurrentPosition(), 2000); // resumed, not restarted

        // Next / previous by button, then by a swipe on the album art (left: next, right: previous).
        np.findViewById(R.id.nextButton).performClick();
        Ui.idle();
        assertEquals("City of Glass", Host.service().getSongName());
        assertEquals("City of Glass", text(np, R.id.nowPlayingSongName));
        assertEquals("3:19", text(np, R.id.totalduration));
        np.findViewById(R.id.previousButton).performClick();
        Ui.idle();
        assertEquals("Morning Tide", text(np, R.id.nowPlayingSongName));
        View art = np.findViewById(R.id.albumArtNormal);
        drag(art, 400, 100, 200, 6);
        assertEquals("City of Glass", Host.service().getSongName());
        drag(art, 100, 400, 200, 6);
        assertEquals("Morning Tide", Host.service().getSongName());
        drag(art, 300, 200, 200, 6); // too short for a swipe
        assertEquals("Morning Tide", Host.service().getSongName());

        // Shuffle keeps the song playing and reorders the queue; off again restores the order.
        SharedPreferences pref = np.getSharedPreferences("settings", 0);
        np.findViewById(R.id.shuffleButton).performClick();
        assertEquals(1, pref.getInt("shuffle", 0));
        assertEquals(R.drawable.shuffle_on, icon(np, R.id.shuffleButton));
        np.findViewById(R.id.shuffleButton).performClick();
        assertEquals(0, pref.getInt("shuffle", 1));
        assertEquals("Morning Tide", Host.service().getSongName());
        assertEquals("City of Glass", Host.service().getSongs().get(1).songName);

        // Repeat cycles off -> all -> one -> off, stored for the service.
        int[] icons = {R.drawable.repeat_all, R.drawable.repeat_one, R.drawable.repeat_white};
        for (int i = 0; i < 3; i++) {
            np.findViewById(R.id.repeatButton).performClick();
            assertEquals((i + 1) % 3, pref.getInt("repeat", -1));
            assertEquals(icons[i], icon(np, R.id.repeatButton));
        }

        // The options sheet (the equalizer button): Equalizer, Queue, Go to Artist, Go to Album.
        Class<?>[] screens = {EQ.class, currentPlayingListActivity.class, ArtistActivity.class, AlbumActivity.class};
        for (int i = 0; i < 4; i++) {
            np.findViewById(R.id.equalizerButton).performClick();
            Ui.sheet(i);
            Intent started = shadowOf(np).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            if (i == 2) {
                assertEquals("The Tidewater Band", started.getStringExtra("artist"));
            } else if (i == 3) {
                assertEquals("Harbour Lights", started.getStringExtra("album"));
            }
        }
    }

    /** Next at the last song wraps only under repeat all (else the last restarts); previous at the first stays. */
    @Test
    public void nextAtTheEndWrapsOnlyUnderRepeatAllAndPreviousStopsAtTheFirst() {
        nowPlayingActivity np = open(6); // Salt and Cedar, the last
        np.findViewById(R.id.nextButton).performClick();
        Ui.idle();
        assertEquals("Salt and Cedar", Host.service().getSongName());
        assertTrue(Host.service().getPlayer().isPlaying());
        np.findViewById(R.id.repeatButton).performClick(); // repeat all
        np.findViewById(R.id.nextButton).performClick();
        Ui.idle();
        assertEquals("Morning Tide", Host.service().getSongName());
        np.findViewById(R.id.previousButton).performClick();
        Ui.idle();
        assertEquals("Morning Tide", Host.service().getSongName());
        assertEquals(0, Host.service().getPosition());
        assertTrue(Host.service().getPlayer().isPlaying());
    }

    /** Turning the phone recreates the screen, and the music plays on. */
    @Test
    public void rotationKeepsPlaying() {
        nowPlayingActivity np = open(0);
        np.recreate();
        Ui.idle();
        assertTrue(Host.service().getPlayer().isPlaying());
        assertEquals("Morning Tide", Host.service().getSongName());
    }

    static int icon(android.app.Activity a, int id) {
        return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
