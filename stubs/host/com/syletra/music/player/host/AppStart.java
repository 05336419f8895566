// Stands in for the user starting the app on the phone: launches MainActivity on the host, answers
// its storage-permission request as the user would (grant), follows its hand-off to the main screen,
// lets MusicService bind, then prints what the main screen shows and saves a screenshot to
// target/screenshot.png. Run: mvn -q test -Dtest=AppStart [-Dlibrary=/path/to/library.tsv]
// (empty -Dlibrary: the sample library stubs/library/library.tsv). Its name is outside surefire's
// default includes, so a plain "mvn test" skips it.
package com.syletra.music.player.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syletra.music.player.DemoActivity;
import com.syletra.music.player.MainActivity;
import com.syletra.music.player.MediaplayerHelper;
import com.syletra.music.player.PlayBackStarter;
import com.syletra.music.player.R;
import com.syletra.music.player.songs.SongsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives one app start under Robolectric and reports what it shows. The host media store is
 * installed from the chosen library and counted, then Host.start(true) grants the permission and
 * returns the screen that MainActivity hands off to. The tab titles, the Songs list rows, a
 * screenshot and the app's logged warnings are then read from that screen's view tree. Only
 * screenshot changes the views, since it re-measures and re-lays out the decor, so it runs after
 * the text has been printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w320dp-h533dp-hdpi", shadows = {ShadowImagesMedia.class, DeviceEqualizer.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    // The screenshot is drawn at this fixed pixel size rather than read from the screen. The
    // configured screen comes out about the same: 320x533 dp at hdpi (x1.5) is 480x799.5 px.
    private static final int WIDTH = 480, HEIGHT = 800;

    @Test
    public void start() throws Exception {
        String lib = System.getProperty("library", "");
        File library = lib.trim().isEmpty() ? Host.sampleLibrary() : new File(lib.trim());
        Host.install(library);
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== Library: " + library.getAbsolutePath());
        printMediaStore(app);

        Activity screen = Host.start(true);
        PlayBackStarter starter = DemoActivity.getPlaybackstarter();
        System.out.println("== MusicService: created; " + shadowOf(app).getBoundServiceConnections().size()
                + " bindService connection(s); the app's PlayBackStarter "
                + (starter != null && starter.getMusicSrv() == Host.service() ? "holds it" : "does not hold it")
                + "; queue " + (Host.service().getSongs() == null ? "empty" : Host.service().getSongs().size() + " songs"));

        View decor = screen.getWindow().getDecorView();
        printTabs(decor);
        printSongsTab(screen, decor);

        File shot = new File(System.getProperty("basedir", System.getProperty("user.dir")), "target/screenshot.png");
        screenshot(decor, shot);
        System.out.println("== Screenshot: " + shot.getAbsolutePath());
        printProblems();
    }

    private static void printMediaStore(Application app) {
        System.out.println("== Media store: " + count(MediaplayerHelper.getAllSongs(app)) + " songs over 10 s, "
                + count(MediaplayerHelper.getAllUniqueAlbums(app)) + " albums, "
                + count(MediaplayerHelper.getAllUniqueArtists(app)) + " artists, "
                + count(MediaplayerHelper.getAllUniqueGenres(app)) + " genres, "
                + count(MediaplayerHelper.getAllUniquePlaylists(app)) + " playlists");
    }

    // -1 marks a null cursor, so it stays apart from an empty store's 0, and the finally block
    // closes every non-null cursor.
    private static int count(Cursor c) {
        if (c == null) {
            return -1;
        }
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private static void printTabs(View decor) {
        List<ViewPager> pagers = new ArrayList<>();
        collect(decor, ViewPager.class, pagers);
        for (ViewPager pager : pagers) {
            if (pager.getAdapter() == null) {
                continue;
            }
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
            }
            System.out.println("== Tabs (" + pager.getClass().getSimpleName() + ", page " + pager.getCurrentItem() + " shown): " + titles);
            return;
        }
        System.out.println("== Tabs: no ViewPager with an adapter on the screen");
    }

    private static void printSongsTab(Activity screen, View decor) {
        View root = decor;
        if (screen instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment f : fragments) {
                    if (f instanceof SongsFragment && f.getView() != null) {
                        root = f.getView();
                    }
                }
            }
        }
        System.out.println("== Songs tab" + (root == decor ? " (no SongsFragment view found; whole screen)" : ""));
        TextView sub = root.findViewById(R.id.subtext);
        System.out.println("   subtext: " + (sub == null ? "(none)" : "\"" + sub.getText() + "\""));
        List<AdapterView> lists = new ArrayList<>();
        collect(root, AdapterView.class, lists);
        for (AdapterView<?> list : lists) {
            Adapter adapter = list.getAdapter();
            if (adapter == null || adapter.getCount() == 0) {
                continue;
            }
            View first = adapter.getView(0, null, list);
            if (first.findViewById(R.id.titletext) == null) {
                continue;
            }
            System.out.println("   " + list.getClass().getSimpleName() + ": " + adapter.getCount() + " rows, "
                    + list.getChildCount() + " on screen");
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                System.out.println("   " + (i + 1) + ". " + text(row, R.id.titletext) + " | " + text(row, R.id.artist)
                        + " | " + text(row, R.id.duration));
            }
            return;
        }
        // No adapter view: whatever rows are drawn.
        List<View> titles = new ArrayList<>();
        collectById(root, R.id.titletext, titles);
        System.out.println("   " + titles.size() + " rows on screen");
        for (View t : titles) {
            View row = (View) t.getParent();
            System.out.println("   - " + text(row, R.id.titletext) + " | " + text(row, R.id.artist) + " | " + text(row, R.id.duration));
        }
    }

    private static String text(View row, int id) {
        View v = row.findViewById(id);
        return v instanceof TextView ? String.valueOf(((TextView) v).getText()) : "(no view)";
    }

    private static <T> void collect(View v, Class<T> type, List<? super T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), type, out);
            }
        }
    }

    private static void collectById(View v, int id, List<View> out) {
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collectById(g.getChildAt(i), id, out);
            }
        }
    }

    private static void screenshot(View decor, File file) throws Exception {
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The app's own warnings and errors in the log (its Log.e / Log.w, caught exceptions it logged). */
    private static void printProblems() {
        int shown = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type >= Log.WARN && shown < 40) {
                if (shown++ == 0) {
                    System.out.println("== Log warnings and errors:");
                }
                System.out.println("   " + (item.type == Log.WARN ? "W/" : "E/") + item.tag + ": " + item.msg
                        + (item.throwable == null ? "" : "\n     " + item.throwable));
            }
        }
    }
}
