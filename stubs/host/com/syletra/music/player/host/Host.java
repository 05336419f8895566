// Stands in for the phone around the app: puts the media store (MediaStoreProvider), the playback
// device (Robolectric's ShadowMediaPlayer, told each song's duration) and the running MusicService
// (created and bound for whoever binds it) on the Robolectric application. The start (AppStart)
// and the tests call install() first.
package com.syletra.music.player.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;

import com.syletra.music.player.MainActivity;
import com.syletra.music.player.Services.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class Host {

    private static MediaStoreProvider provider;
    private static ServiceController<MusicService> serviceController;

    private Host() {
    }

    /** stubs/library/library.tsv of the project (Maven's basedir, else the working directory). */
    public static File sampleLibrary() {
        String base = System.getProperty("basedir", System.getProperty("user.dir"));
        return new File(base, "stubs/library/library.tsv");
    }

    /** install(sampleLibrary()). */
    public static MediaStoreProvider install() {
        return install(sampleLibrary());
    }

    /**
     * Sets up the phone for this test (Robolectric resets all of it between tests, so call it in
     * each): the media store filled from the library file, the media player's durations, and a
     * created, started MusicService that bindService hands out. Returns the media store.
     */
    public static MediaStoreProvider install(File library) {
        Application app = RuntimeEnvironment.getApplication();

        // 1. The media store, authority "media".
        provider = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        try {
            provider.load(library);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the library " + library, e);
        }

        // 2. The playback device: a song's data source is content://media/external/audio/media/<id>
        // (or its _data path); its duration comes from the media store; it prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(Host::mediaInfo);

        // 3. The service, as Android runs it: created, started, and bound for every bindService.
        Intent intent = new Intent(app, MusicService.class);
        serviceController = Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
        IBinder binder = serviceController.get().onBind(intent);
        ComponentName component = new ComponentName(app, MusicService.class);
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
        // The app has this one service; an intent worded otherwise still reaches it.
        shadowApp.setComponentNameAndServiceForBindService(component, binder);
        return provider;
    }

    /**
     * The user starts the app: MainActivity is launched, its storage-permission request answered
     * as the user would (grant or refuse), and, once it hands off, the screen it starts is launched
     * and left to settle (MusicService bound). Returns that screen, or MainActivity when it starts
     * none.
     */
    public static Activity start(boolean grant) {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        if (request != null) {
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                shadowOf(app).grantPermissions(request.requestedPermissions);
            }
            System.out.println("== MainActivity asked for " + Arrays.toString(request.requestedPermissions)
                    + (grant ? ": granted" : ": refused"));
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return main;
        }
        System.out.println("== MainActivity started " + next.getComponent().getClassName());
        Activity screen;
        try {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle(); // MainActivity's album-art loader; bindService's onServiceConnected
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        settle();
        return screen;
    }

    /** The media store installed last. */
    public static MediaStoreProvider provider() {
        return provider;
    }

    /** The running MusicService (the one bindService hands out). */
    public static MusicService service() {
        return serviceController == null ? null : serviceController.get();
    }

    /** Its controller, e.g. to destroy it. */
    public static ServiceController<MusicService> serviceController() {
        return serviceController;
    }

    /**
     * Lets the app's background work end and its results arrive: first runs what is due on the
     * main looper (a dialog button's posted click, which may start an AsyncTask), then waits (up to
     * 10 s) for the AsyncTasks queued so far (AsyncTask.execute runs them one after another on real
     * threads), then runs the main looper again (bindService's onServiceConnected, posted results).
     * It does not move the clock; for playback use ShadowLooper.idleFor / shadowOf(getMainLooper()).idleFor.
     */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new IllegalStateException("AsyncTasks still running after 10 s");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        MediaStoreProvider p = provider;
        if (p == null) {
            return null;
        }
        String s = ReflectionHelpers.getField(source, "dataSource");
        if (s == null) {
            return null;
        }
        Integer duration = null;
        if (s.startsWith("content://" + MediaStoreProvider.AUTHORITY + "/")) {
            List<String> seg = Uri.parse(s).getPathSegments();
            // <volume>/audio/media/<id>
            if (seg.size() == 4 && seg.get(1).equals("audio") && seg.get(2).equals("media") && seg.get(3).matches("\\d+")) {
                duration = p.durationOf(Long.parseLong(seg.get(3)));
            }
        } else {
            duration = p.durationOfPath(s);
        }
        // null: Robolectric's MediaPlayer refuses the source (IllegalArgumentException from setDataSource).
        return duration == null ? null : new ShadowMediaPlayer.MediaInfo(duration, 0);
    }
}
