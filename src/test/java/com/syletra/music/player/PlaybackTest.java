package com.syletra.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syletra.music.player.Services.MusicService;
import com.syletra.music.player.helper.dataCache;
import com.syletra.music.player.host.Host;
import com.syletra.music.player.host.HostBase;
import com.syletra.music.player.songs.SongsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Job 18: playback by the service, and the rules it rests on. */
public class PlaybackTest extends HostBase {

    private SongsFragment songs;

    /** Taps Songs-tab row `row` (starting the app the first time). */
    private MusicService play(int row) {
        if (songs == null) {
            songs = Ui.tab(Ui.start(), SongsFragment.class);
        }
        Ui.tap((ListView) songs.getView().findViewById(R.id.quick_return_listview), row);
        return Host.service();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static android.content.SharedPreferences.Editor settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit();
    }

    @Test
    public void playsGoesOnAtTheEndAndShowsItsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService s = play(5); // Rain on Tin, 173000 ms
        assertTrue(s.getPlayer().isPlaying());
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals(R.layout.notification_small_default, n.contentView.getLayoutId());
        View small = n.contentView.apply(app, null);
        assertEquals("Rain on Tin", text(small, R.id.notification_base_line_one));
        assertEquals("Ezra Vance", text(small, R.id.notification_base_line_two));

        // At its end the next song of the queue plays, and the notification follows.
        Ui.idleFor(174000);
        assertEquals("Salt and Cedar", s.getSongName());
        assertTrue(s.getPlayer().isPlaying());
        n = shadowOf(s).getLastForegroundNotification();
        View big = n.bigContentView.apply(app, null);
        assertEquals(R.layout.notification_exp_default, n.bigContentView.getLayoutId());
        assertEquals("Salt and Cedar", text(big, R.id.notification_expanded_base_line_one));
        assertEquals("The Tidewater Band", text(big, R.id.notification_expanded_base_line_two));

        // Its controls send the service's actions (their effects: BroadcastsTest).
        int[] buttons = {R.id.notification_expanded_base_previous, R.id.notification_expanded_base_next,
                R.id.notification_expanded_base_image, R.id.notification_expanded_base_play,
                R.id.notification_expanded_base_collapse};
        String[] actions = {MusicService.PREVIOUS_ACTION, MusicService.NEXT_ACTION, MusicService.LAUNCH_NOW_PLAYING_ACTION,
                MusicService.PLAY_PAUSE_ACTION, MusicService.STOP_SERVICE};
        for (int i = 0; i < buttons.length; i++) {
            int before = shadowOf(app).getBroadcastIntents().size();
            big.findViewById(buttons[i]).performClick();
            Ui.idle();
            assertEquals(actions[i], shadowOf(app).getBroadcastIntents().get(before).getAction());
        }
    }

    /** NOTIFICATION_COLOR "0".."3" picks the notification's layouts: default, red, blue, green. */
    @Test
    public void notificationColourPicksItsLayouts() {
        int[] small = {R.layout.notification_small_default, R.layout.notification_small_red,
                R.layout.notification_small_blue, R.layout.notification_small_green};
        int[] big = {R.layout.notification_exp_default, R.layout.notification_exp_red,
                R.layout.notification_exp_blue, R.layout.notification_exp_green};
        for (int c = 0; c < 4; c++) {
            settings().putString("NOTIFICATION_COLOR", String.valueOf(c)).commit();
            Notification n = shadowOf(play(c)).getLastForegroundNotification();
            assertEquals(small[c], n.contentView.getLayoutId());
            assertEquals(big[c], n.bigContentView.getLayoutId());
        }
    }

    /** Losing audio focus pauses, ducking halves the volume, regaining it resumes where it was. */
    @Test
    public void audioFocusPausesAndResumes() {
        MusicService s = play(0);
        Ui.idleFor(30000);
        AudioManager am = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(am).getLastAudioFocusRequest().listener;
        ShadowMediaPlayer player = shadowOf(s.getPlayer());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.5f, player.getLeftVolume(), 0.01f);
        assertTrue(s.getPlayer().isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(s.getPlayer().isPlaying());
        int at = s.getPlayer().getCurrentPosition();
        Ui.idleFor(5000);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        Ui.idle();
        assertTrue(s.getPlayer().isPlaying());
        assertEquals(1f, player.getLeftVolume(), 0.01f);
        assertEquals(at, s.getPlayer().getCurrentPosition(), 1000);
    }

    /** onCompletion by repeat; shuffle keeps the song; deleteFromQueue; enqueque onto an empty queue. */
    @Test
    public void queueRules() {
        // Repeat all at the last song wraps to the first; repeat one replays the song.
        settings().putInt("repeat", 1).commit();
        MusicService s = play(6); // Salt and Cedar, 241000 ms, the last
        Ui.idleFor(242000);
        assertEquals("Morning Tide", s.getSongName());
        assertEquals(0, s.getPosition());
        settings().putInt("repeat", 2).commit();
        Ui.idleFor(215000);
        assertEquals("Morning Tide", s.getSongName());
        assertTrue(s.getPlayer().isPlaying());

        // Shuffle keeps the current song; a tap then plays the tapped song; off restores the order,
        // with a song enqueued meanwhile at its end.
        List<String> order = names(s.getSongs());
        SongData dust = s.getSongs().get(2);
        play(2); // Dust Road
        s.setShuffle(1);
        assertEquals("Dust Road", s.getSongName());
        assertEquals(7, s.getSongs().size());
        assertTrue(names(s.getSongs()).containsAll(order));
        play(4); // Midnight Signal, by its place in the unshuffled list
        assertEquals("Midnight Signal", s.getSongName());
        s.enqueque(new ArrayList<>(List.of(dust)));
        s.setShuffle(0);
        List<String> withDust = new ArrayList<>(order);
        withDust.add("Dust Road");
        assertEquals(withDust, names(s.getSongs()));
        assertEquals(4, s.getPosition());

        // deleteFromQueue takes out the first entry of each title; unknown titles are ignored.
        s.deleteFromQueue(new ArrayList<>(List.of("Dust Road", "No Such Song")));
        List<String> expected = new ArrayList<>(order);
        expected.remove("Dust Road");
        expected.add("Dust Road");
        assertEquals(expected, names(s.getSongs()));

        // Enqueueing onto an empty queue plays the first new song, from position 0.
        List<SongData> two = new ArrayList<>(s.getSongs().subList(0, 2));
        s.deleteFromQueue(new ArrayList<>(expected));
        assertEquals(0, s.getSongs().size());
        DemoActivity.getPlaybackstarter().enqueque(new ArrayList<>(two));
        Ui.idle();
        assertEquals(order.subList(0, 2), names(s.getSongs()));
        assertEquals(0, s.getPosition());
        assertEquals(order.get(0), s.getSongName());
        assertTrue(s.getPlayer().isPlaying());
    }

    /**
     * Playback starts whatever state the service is in: with no queue (from the library's first
     * song), after focus was refused at its creation, after its clients unbound, and for a list
     * given to a playback starter before its binding connects.
     */
    @Test
    public void playsFromAnyStateOfTheService() {
        MusicService s = Host.service();
        s.playSong();
        Ui.idle();
        assertEquals("Morning Tide", s.getSongName());
        assertTrue(s.getPlayer().isPlaying());

        Application app = RuntimeEnvironment.getApplication();
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(am).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        MusicService refused = Robolectric.buildService(MusicService.class).create().get();
        refused.setList(new ArrayList<>(s.getSongs()));
        shadowOf(am).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED); // the other player closed
        refused.playSong();
        Ui.idle();
        assertTrue(refused.getPlayer().isPlaying());

        play(3);
        // As on a phone, a released player refuses every call.
        shadowOf(s.getPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        Host.serviceController().unbind();
        play(4);
        assertEquals("Midnight Signal", s.getSongName());
        assertTrue(s.getPlayer().isPlaying());

        List<SongData> two = new ArrayList<>(s.getSongs().subList(1, 3));
        PlayBackStarter starter = new PlayBackStarter(app);
        starter.setList(new ArrayList<>(two));
        Ui.idle();
        assertEquals(names(two), names(starter.getSongs()));
    }

    /** Repeat off: playback stops after the last song, and the service stays on a song of its queue. */
    @Test
    public void repeatOffStopsAfterTheLastSong() {
        settings().putInt("repeat", 0).commit();
        MusicService s = play(6);
        Ui.idleFor(242000);
        assertFalse(s.getPlayer().isPlaying());
        assertTrue("position " + s.getPosition() + " of " + s.getSongs().size(), s.getPosition() < s.getSongs().size());
    }

    /** dataCache's resize: the longer side becomes max(screenWidthPx / 4, 220), the aspect kept. */
    @Test
    public void artResizeKeepsTheAspect() {
        float was = MainActivity.screenWidthPx;
        try {
            MainActivity.screenWidthPx = 480; // 120: raised to 220
            assertEquals("220x110", resized(800, 400));
            assertEquals("110x220", resized(300, 600));
            MainActivity.screenWidthPx = 1200; // 300
            assertEquals("300x300", resized(500, 500));
        } finally {
            MainActivity.screenWidthPx = was;
        }
    }

    private static String resized(int w, int h) {
        Bitmap b = dataCache.getResizedBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        return b.getWidth() + "x" + b.getHeight();
    }

    static List<String> names(List<SongData> list) {
        List<String> names = new ArrayList<>();
        for (SongData d : list) {
            names.add(d.songName);
        }
        return names;
    }
}
