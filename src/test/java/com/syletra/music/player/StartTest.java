/*
 * Checks both ways the app can start. With permission granted, the Songs tab lists all seven
 * library songs, the service's queue holds them and the album cursor has three albums. With
 * permission refused, MainActivity shows a toast and is expected to close by itself.
 */
package com.syletra.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.syletra.music.player.host.Host;
import com.syletra.music.player.host.HostBase;
import com.syletra.music.player.songs.SongsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the start. */
public class StartTest extends HostBase {

    @Test
    public void startLoadsTheLibraryAndHandsOffToTheSongsTab() {
        DemoActivity demo = Ui.start();
        SongsFragment songs = Ui.tab(demo, SongsFragment.class);
        ListView list = songs.getView().findViewById(R.id.quick_return_listview);
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("7 songs", ((TextView) songs.getView().findViewById(R.id.subtext)).getText().toString());
        // The service got the whole library as its queue when it connected.
        assertEquals(7, Host.service().getSongs().size());
        assertEquals(3, MainActivity.getAlbumFragementCursor().getCount());
    }

    @Test
    public void refusedPermissionShowsTheMessageThenCloses() throws Exception {
        Activity main = Host.start(false);
        assertTrue(main instanceof MainActivity);
        assertEquals("Not able to read songs from device. Read song permission denied", ShadowToast.getTextOfLatestToast());
        // Polls at most 60 times, 100 ms apart (about 6 s), stopping early once the activity is
        // finishing, because the close is not expected at once.
        for (int i = 0; i < 60 && !main.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(main.isFinishing());
    }
}
