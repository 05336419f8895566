/*
 * Drives the settings screen as a user would. The @Before clicks the settings button on the main
 * screen's Songs tab and builds MyPreferencesActivity from the intent that click queued, so each
 * test works on that instance. The helpers call preference listeners directly, for a list choice
 * or a click, and the tests then read the "settings" shared preferences to see what was stored.
 * resumeDemo pauses and resumes the main screen, and the tests then check that it shows the stored
 * choices through its ViewPager's page transformer or its root background.
 */
package com.syletra.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.NumberPicker;

import androidx.test.platform.app.InstrumentationRegistry;

import com.syletra.music.player.host.Host;
import com.syletra.music.player.host.HostBase;
import com.syletra.music.player.settings.ChooseSkin;
import com.syletra.music.player.settings.ChooseSkinAdapter;
import com.syletra.music.player.settings.MyPreferencesActivity;
import com.syletra.music.player.songs.SongsFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 16 and 17: the settings screen and the background picker. */
public class SettingsTest extends HostBase {

    private DemoActivity demo;
    private ActivityController<MyPreferencesActivity> settingsScreen;
    private MyPreferencesActivity settings;

    /** The user starts the app and taps the Songs tab's settings button. */
    @Before
    public void openSettings() {
        demo = Ui.start();
        // Clearing any intents queued before this point makes started() return the one the
        // settings click below queues.
        shadowOf(demo).clearNextStartedActivities();
        Ui.tab(demo, SongsFragment.class).getView().findViewById(R.id.settings).performClick();
        // setup() takes the activity through create, start and resume, so its preferences and
        // their listeners exist before any test runs.
        settingsScreen = Robolectric.buildActivity(MyPreferencesActivity.class, started()).setup();
        settings = settingsScreen.get();
    }

    private Intent started() {
        return shadowOf(demo).getNextStartedActivity();
    }

    /**
     * The file name and mode must match those the app writes with, or every read here returns its
     * default.
     */
    private static SharedPreferences prefs() {
        return Host.service().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Calls the preference's change listener directly, as a list dialog would on a pick. The
     * assert requires the listener to return true, that is, to accept the value; a key with no
     * preference or no listener throws NullPointerException.
     */
    private void change(String key, String value) {
        Preference p = settings.findPreference(key);
        assertTrue(p.getOnPreferenceChangeListener().onPreferenceChange(p, value));
    }

    /**
     * The click listener's boolean result is ignored. The looper is idled afterwards so dialogs
     * and posted work from the click exist before the test looks.
     */
    private void click(String key) {
        Preference p = settings.findPreference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        Ui.idle();
    }

    /**
     * Row 1 is the second song; playing it first gives the later "music plays on" checks something
     * to keep playing.
     */
    private void playSecondSong() {
        Ui.tap((AdapterView<?>) Ui.tab(demo, SongsFragment.class).getView().findViewById(R.id.quick_return_listview), 1);
    }

    /** The user comes back to the main screen. */
    private void resumeDemo() {
        // Calling onPause and then onResume through Instrumentation stands for the user returning,
        // which is where the main screen is expected to apply stored choices.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(demo);
        instrumentation.callActivityOnResume(demo);
    }

    private Object pageTransformer() {
        // ViewPager has no public getter for its transformer, so the private field is read by
        // reflection; null means none is set.
        return ReflectionHelpers.getField(demo.findViewById(R.id.pager), "mPageTransformer");
    }

    @Test
    public void listChoicesAreStoredShownAgainAndTheTabAnimationApplies() {
        change("noti_Pref", "2");
        change("frag_Pref", "2");
        change("blur_Pref", "0");
        assertEquals("2", prefs().getString("NOTIFICATION_COLOR", null));
        assertEquals("2", prefs().getString("FRAG_ANIMATION", null));
        assertEquals("0", prefs().getString("BLUR_VALUE", null));

        // With FRAG_ANIMATION "2" the main screen must use the zoom transformer, and after "0" it
        // must set none.
        resumeDemo();
        assertTrue(pageTransformer() instanceof DemoActivity.ZoomPageTransformer);
        change("frag_Pref", "0");
        resumeDemo();
        assertNull(pageTransformer());

        MyPreferencesActivity again = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
        assertEquals("2", again.notificationColor.getValue());
        assertEquals("0", again.animation.getValue());
        assertEquals("0", again.blur.getValue());
    }

    @Test
    public void clicksToggleLiteStoreTheRecentCountOpenScreensAndBackKeepsPlaying() throws Exception {
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // the assert: the first click must store true and the second false.
        click("lite_Pref");
        assertTrue(prefs().getBoolean("GOLITE", false));
        click("lite_Pref");
        assertFalse(prefs().getBoolean("GOLITE", true));

        assertEquals(settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName,
                settings.version.getSummary().toString());

        click("rec_Pref");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Ui.find with null text returns the first NumberPicker in the dialog's view tree; the
        // positive button must store the picked 35 as "RECENT".
        NumberPicker picker = Ui.find(dialog.getWindow().getDecorView(), NumberPicker.class, null);
        picker.setValue(35);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertEquals(35, prefs().getInt("RECENT", -1));

        click("lic_Pref");
        Intent licences = shadowOf(settings).getNextStartedActivity();
        assertEquals(openSourceLicense.class.getName(), licences.getComponent().getClassName());
        ActivityController<openSourceLicense> licence = Robolectric.buildActivity(openSourceLicense.class, licences).setup();
        // Turning the phone recreates it, and the music plays on.
        playSecondSong();
        // recreate() destroys and rebuilds the licence screen the way a rotation does; the song
        // started just before must keep playing.
        licence.recreate();
        assertTrue(Host.service().getPlayer().isPlaying());

        click("share_Pref");
        // The share click starts a chooser, and the ACTION_SEND it wraps sits in EXTRA_INTENT.
        Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.syletra.music.player"));

        click("bg_Pref");
        assertEquals(ChooseSkin.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Back: the ad stand-in never loads, so the screen just closes and the music plays on.
        playSecondSong();
        // Back must finish the screen without starting another activity; the lifecycle is then run
        // down to destroy to show that playback outlives it.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
        settingsScreen.pause().stop().destroy();
        assertTrue(Host.service().getPlayer().isPlaying());
        assertEquals("City of Glass", Host.service().getSongName());
    }

    @Test
    public void pickedBackgroundIsStoredAndShownOnTheMainScreen() {
        click("bg_Pref");
        ChooseSkin skin = Robolectric.buildActivity(ChooseSkin.class, shadowOf(settings).getNextStartedActivity())
                .setup().get();
        ViewPager pager = skin.findViewById(R.id.hicvp);
        // The pager opens on the first background; the user picks the one two pages on.
        View page = (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem() + 2);
        page.performClick();
        assertEquals(2, prefs().getInt(ChooseSkinAdapter.BACKGROUND, -1));

        resumeDemo();
        // getCreatedFromResId gives the resource id the root's background drawable was loaded
        // from, so it can be compared with backgrounds[2].
        assertEquals(ChooseSkinAdapter.backgrounds[2],
                shadowOf(demo.findViewById(R.id.demoRoot).getBackground()).getCreatedFromResId());
    }
}
