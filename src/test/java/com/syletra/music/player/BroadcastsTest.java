/*
 * Sends each control action the service declares as a plain application broadcast, with no target
 * component, and checks its effect on the service that is playing. play(row) starts the demo
 * activity, taps a Songs-tab row and returns the service. send() broadcasts and then idles, so
 * receivers have run before any assertion. The single test steps through next, previous,
 * play/pause, stop and launching Now Playing, each step resting on the state the previous one
 * left.
 */
package com.syletra.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.syletra.music.player.Services.MusicService;
import com.syletra.music.player.host.Host;
import com.syletra.music.player.host.HostBase;
import com.syletra.music.player.nowPlaying.nowPlayingActivity;
import com.syletra.music.player.songs.SongsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 19: the notification's and widget's broadcasts, sent as implicit broadcasts: through the manifest. */
public class BroadcastsTest extends HostBase {

    private SongsFragment songs;

    private MusicService play(int row) {
        songs = Ui.tab(Ui.start(), SongsFragment.class);
        Ui.tap((ListView) songs.getView().findViewById(R.id.quick_return_listview), row);
        return Host.service();
    }

    private static void send(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        // Runs the queued delivery so the receiver has acted when send returns.
        Ui.idle();
    }

    @Test
    public void nextPreviousPlayPauseStopAndOpenNowPlaying() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService s = play(0); // Morning Tide
        send(MusicService.NEXT_ACTION);
        assertEquals("City of Glass", s.getSongName());
        assertTrue(s.getPlayer().isPlaying());
        send(MusicService.PREVIOUS_ACTION);
        assertEquals("Morning Tide", s.getSongName());
        assertTrue(s.getPlayer().isPlaying());

        // Twenty seconds of play give a nonzero paused position, so the resume check below can
        // tell resuming from restarting.
        Ui.idleFor(20000);
        send(MusicService.PLAY_PAUSE_ACTION);
        assertFalse(s.getPlayer().isPlaying());
        int at = s.getPlayer().getCurrentPosition();
        send(MusicService.PLAY_PAUSE_ACTION);
        assertTrue(s.getPlayer().isPlaying());
        // Within 1000 ms of the paused position, meaning playback went on from there.
        assertEquals(at, s.getPlayer().getCurrentPosition(), 1000);

        // Stop: the notification goes, the music pauses.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification while music plays; stop must remove it and the foreground
        // notification.
        assertEquals(1, shadowOf(nm).size());
        send(MusicService.STOP_SERVICE);
        assertFalse(s.getPlayer().isPlaying());
        assertEquals(0, shadowOf(nm).size());
        assertNull(shadowOf(s).getLastForegroundNotification());

        // Open Now Playing, as a new task.
        send(MusicService.LAUNCH_NOW_PLAYING_ACTION);
        // The broadcast starts the activity from the application context, so the intent is read
        // from the application's shadow; starting an activity outside an activity needs
        // FLAG_ACTIVITY_NEW_TASK, checked at the end.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(nowPlayingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
