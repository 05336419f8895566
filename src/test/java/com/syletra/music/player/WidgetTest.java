/*
 * Places the small play widget through Robolectric's AppWidgetManager shadow and checks its views.
 * Before anything plays, it shows the layout's default text. After an APPWIDGET_UPDATE broadcast,
 * it shows the playing song's title and artist. Its next, previous and play buttons must drive the
 * same MusicService the Songs tab plays through. The widget's view is fetched again after the
 * update, and the last update runs after createPlayBackStater() and checks only that playback
 * continues.
 */
package com.syletra.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syletra.music.player.Services.MusicService;
import com.syletra.music.player.host.Host;
import com.syletra.music.player.host.HostBase;
import com.syletra.music.player.songs.SongsFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Job 20: the home-screen widget. */
public class WidgetTest extends HostBase {

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSongWhilePlayingAndItsButtonsControlPlayback() {
        Application app = RuntimeEnvironment.getApplication();
        SongsFragment songs = Ui.tab(Ui.start(), SongsFragment.class);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

        // Placed while nothing plays: the layout's own text.
        int id = widgets.createWidget(playSmallWidget.class, R.layout.play_small_widget);
        View widget = widgets.getViewFor(id);
        assertEquals(app.getString(R.string.app_name), text(widget, R.id.widget_expanded_base_line_one));

        // Updated (the system's APPWIDGET_UPDATE to the manifest's provider) while a song plays.
        Ui.tap((ListView) songs.getView().findViewById(R.id.quick_return_listview), 0);
        // The broadcast names the provider class and passes only this widget's id in
        // EXTRA_APPWIDGET_IDS, as the system's update does; idle() lets the receiver run.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, playSmallWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        Ui.idle();
        widget = widgets.getViewFor(id);
        assertEquals("Morning Tide", text(widget, R.id.widget_expanded_base_line_one));
        assertEquals("The Tidewater Band", text(widget, R.id.widget_expanded_base_line_two));

        // Its buttons.
        MusicService s = Host.service();
        // Next moves from row 0 to row 1 and keeps playing, previous returns to row 0, and play
        // toggles pause and then resume. Each effect is checked after idling.
        widget.findViewById(R.id.widget_expanded_base_next).performClick();
        Ui.idle();
        assertEquals("City of Glass", s.getSongName());
        assertTrue(s.getPlayer().isPlaying());
        widget.findViewById(R.id.widget_expanded_base_previous).performClick();
        Ui.idle();
        assertEquals("Morning Tide", s.getSongName());
        widget.findViewById(R.id.widget_expanded_base_play).performClick();
        Ui.idle();
        assertFalse(s.getPlayer().isPlaying());
        widget.findViewById(R.id.widget_expanded_base_play).performClick();
        Ui.idle();
        assertTrue(s.getPlayer().isPlaying());

        // Updated while the app's playback starter has no service bound yet: the update still goes
        // through.
        DemoActivity.createPlayBackStater();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, playSmallWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        Ui.idle();
        assertTrue(s.getPlayer().isPlaying());
    }
}
