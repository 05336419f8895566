package com.syletra.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.syletra.music.player.host.Host;
import com.syletra.music.player.host.HostBase;
import com.syletra.music.player.nowPlaying.nowPlayingActivity;
import com.syletra.music.player.settings.EQ;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;


/** Job 15: the equalizer screen. */
public class EqualizerTest extends HostBase {

    @Test
    public void presetsBandsEffectsResetAndAbout() {
        // Opened from Now Playing's options sheet.
        nowPlayingActivity np = NowPlayingTest.open(0);
        np.findViewById(R.id.equalizerButton).performClick();
        Ui.sheet(0);
        ActivityController<EQ> controller = Robolectric.buildActivity(EQ.class, shadowOf(np).getNextStartedActivity()).setup();
        EQ screen = controller.get();
        Ui.idle();
        Equalizer eq = Host.service().getEqualizer();
        // The screen's own effects (Robolectric keeps no list of them on SDK 35).
        BassBoost bb = ReflectionHelpers.getField(screen, "bb");
        Virtualizer virtualizer = ReflectionHelpers.getField(screen, "mVirtualizer");
        PresetReverb reverbEffect = ReflectionHelpers.getField(screen, "mReverb");

        // Presets: "Current", then the device's; choosing one applies and stores it.
        Spinner presets = screen.findViewById(R.id.preset_spinner);
        assertEquals(6, presets.getCount());
        assertEquals("Flat", presets.getItemAtPosition(4));
        presets.setSelection(4);
        Ui.idle();
        assertEquals(3, eq.getCurrentPreset());
        // The service reads the stored preset from the same "settings" file, so a new
        // player starts with the preset chosen here.
        Host.service().initMusicPlayer();
        assertEquals(3, Host.service().getEqualizer().getCurrentPreset());

        // A band slider touched three quarters up: that band's level, its label, and "Current".
        View band = screen.findViewById(R.id.equalizer130Hz);
        NowPlayingTest.drag(band, band.getWidth() / 2f, band.getWidth() / 2f, band.getHeight() / 4f, 1);
        assertEquals(750, eq.getBandLevel((short) 1));
        assertEquals("7 dB", ((TextView) screen.findViewById(R.id.text130HzGain)).getText().toString());
        assertEquals(0, presets.getSelectedItemPosition());
        assertEquals(0, eq.getBandLevel((short) 0));

        // Bass boost and virtualizer follow their bars.
        SeekBar bass = screen.findViewById(R.id.bass_boost_seekbar);
        SeekBar virt = screen.findViewById(R.id.virtualizer_seekbar);
        NowPlayingTest.drag(bass, bass.getWidth() - 1, bass.getWidth() - 1, bass.getHeight() / 2f, 1);
        NowPlayingTest.drag(virt, 1, 1, virt.getHeight() / 2f, 1);
        assertTrue(bass.getProgress() > 900);
        assertEquals(bass.getProgress(), bb.getRoundedStrength());
        assertTrue(virt.getProgress() < 100);
        assertEquals(virt.getProgress(), virtualizer.getRoundedStrength());

        // Reverb.
        Spinner reverb = screen.findViewById(R.id.reverb_spinner);
        reverb.setSelection(3);
        Ui.idle();
        assertEquals(PresetReverb.PRESET_MEDIUMHALL, reverbEffect.getPreset());

        // Reset: flat bands, effects at half, preset "Current".
        screen.findViewById(R.id.resetAllButton).performClick();
        Ui.idle();
        assertEquals(0, eq.getBandLevel((short) 1));
        assertEquals(500, bb.getRoundedStrength());
        assertEquals(500, virtualizer.getRoundedStrength());
        assertEquals(0, presets.getSelectedItemPosition());

        // About, from the options menu.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.about));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals("About Simple EQ", shadowOf(about).getTitle().toString());

        // Back closes the screen, and its effects are released (a released effect refuses every
        // call).
        screen.onBackPressed();
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, bb::getEnabled);
        assertThrows(IllegalStateException.class, virtualizer::getEnabled);
        assertThrows(IllegalStateException.class, reverbEffect::getEnabled);
    }
}
