/*
 * Entry screen that, once read access to external storage is available, queries the media store
 * for songs, artists, genres, playlists and albums and keeps the cursors in static fields that
 * other screens read through the static getters. Below API 23 loading starts at once; from API 23
 * on it waits for the runtime permission result, and a denial shows a message and finishes the
 * activity about four seconds later. Loading also sizes a shared bitmap LRU cache at a quarter of
 * the heap and, unless the GOLITE preference is set, fills it in the background with one bitmap
 * per album name. It then bumps the start counter, records the screen width and hands off through
 * Demo.SONGS; onDestroy closes the static cursors.
 */
package com.syletra.music.player;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.syletra.music.player.helper.dataCache;
import com.syletra.music.player.helper.randomImages;

public class MainActivity extends Activity {
    private static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 0;
    /**
     * Album-name keyed bitmap cache whose size is counted in kilobytes; it stays null until
     * startFragmentActivity runs, so callers of getmMemoryCache can get null before then.
     */
    private static LruCache<String, Bitmap> mMemoryCache = null;
    private static Cursor allSong = null;
    /**
     * Static so the cursors outlive this activity instance and stay readable through the getters;
     * each is reassigned on every run of startFragmentActivity.
     */
    private static Cursor songFragmentCursor = null;
    private static Cursor albumFragementCursor = null;
    private static Cursor artistFragmentCursor = null;
    private static Cursor genreFragmentCursor = null;
    private static Cursor PlaylistFragmentCursor = null;
    /**
     * Display width in pixels, set in startFragmentActivity; it is 0 until then.
     */
    public static float screenWidthPx = 0.0f;
    private Context mContext = null;

    /**
     * The cursors onDestroy closes, taken from the static fields when it runs.
     */
    private Cursor[] cursors = {songFragmentCursor, albumFragementCursor, artistFragmentCursor, genreFragmentCursor, PlaylistFragmentCursor};
    /**
     * Placeholder drawables used in turn for albums without art; defIdx advances each time one is
     * used, so consecutive art-less albums get different images, cycling after five.
     */
    private int[] defautart = {R.drawable.defone, R.drawable.deftwo, R.drawable.defthree, R.drawable.deffour, R.drawable.deffive};
    private int defIdx = 0;

    Demo demo = null;

    private SharedPreferences pref = null;
    private SharedPreferences.Editor editor = null;
    /**
     * Launch counter read from the STARTCOUNT preference with a default of 1, then stored back
     * incremented on each startFragmentActivity run.
     */
    private int startCount = 1;

    /**
     * Base URI for album art; AlbumArtLoader appends each song's album id to it.
     */
    final Uri ART_CONTENT_URI = Uri.parse("content://media/external/audio/albumart");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        getWindow().getDecorView();
        mContext = getApplicationContext();
        // The runtime permission model only applies from API 23 (M); on older versions storage
        // access is granted at install, so loading can start right away.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {

                }
                Toast.makeText(mContext, "Permission required to read songs from device", Toast.LENGTH_LONG).show();
                // The answer arrives in onRequestPermissionsResult under this request code, and
                // loading waits until then.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_STORAGE);
            } else {
                startFragmentActivity();
            }
        } else {
            startFragmentActivity();
        }

    }

    public static Cursor getAlbumFragementCursor() {
        return albumFragementCursor;
    }

    public static Cursor getSongFragmentCursor() {
        return songFragmentCursor;
    }

    public static Cursor getArtistFragmentCursor() {
        return artistFragmentCursor;
    }

    public static Cursor getGenreFragmentCursor() {
        return genreFragmentCursor;
    }

    public static Cursor getPlaylistFragmentCursor() {
        return PlaylistFragmentCursor;
    }

    /**
     * Must only run once read permission is held, because every query here reads external media;
     * it runs from onCreate or from the permission callback.
     */
    private void startFragmentActivity() {
        songFragmentCursor = MediaplayerHelper.getAllSongs(mContext);
        artistFragmentCursor = MediaplayerHelper.getAllUniqueArtists(mContext);
        genreFragmentCursor = MediaplayerHelper.getAllUniqueGenres(mContext);
        PlaylistFragmentCursor = MediaplayerHelper.getAllUniquePlaylists(mContext);
        albumFragementCursor = MediaplayerHelper.getAllUniqueAlbums(mContext);
        // maxMemory is in bytes, so dividing by 1024 gives kilobytes to match sizeOf; for example
        // a 256 MB heap gives 262144 KB, and the cache then holds up to 65536 KB of bitmaps.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 4;
        Log.v("cachesize", "size : " + cacheSize);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };

        // MediaplayerHelper reads the RECENT key from this same "settings" file.
        pref = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        startCount = pref.getInt("STARTCOUNT", 1);
        // When GOLITE is true the album-art preload is skipped and the cache starts empty.
        final boolean uselite = pref.getBoolean("GOLITE", false);

        if (!uselite) {
            AlbumArtLoader albumArtLoader = new AlbumArtLoader();
            albumArtLoader.execute();
        }


        final Display display = getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // widthPixels is an int and is stored here as a float.
        screenWidthPx = outMetrics.widthPixels;
        demo = Demo.SONGS;
        editor = pref.edit();
        // commit writes synchronously before the hand-off, so the next launch reads the
        // incremented value; the first launch stores 2.
        editor.putInt("STARTCOUNT", startCount + 1);
        editor.commit();
        demo.startActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields are read again here, because the array built at construction holds
        // their values from then, which are null on the first launch before startFragmentActivity.
        cursors = new Cursor[]{songFragmentCursor, albumFragementCursor, artistFragmentCursor, genreFragmentCursor, PlaylistFragmentCursor};
        for (int i = 0; i < cursors.length; i++) {
            // The null check covers a denied permission or a query that returned no cursor; the
            // isClosed check avoids closing a cursor twice.
            if (cursors[i] != null && !cursors[i].isClosed())
                cursors[i].close();
        }

    }

    /**
     * Background preload that walks the songs once and stores one bitmap per album name in
     * mMemoryCache, trying the memory cache, then internal storage through dataCache, then the
     * media store's album art, then a rotating placeholder.
     */
    class AlbumArtLoader extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            allSong = getSongFragmentCursor();
        }

        @Override
        protected String doInBackground(String... params) {
            // Read again on the worker thread; if moveToFirst throws, for example on a closed or
            // null cursor, a fresh songs query replaces it for this pass.
            allSong = getSongFragmentCursor();
            new randomImages();
            boolean albumArtPresent = false;
            try {
                allSong.moveToFirst();
            } catch (Exception e) {
                e.printStackTrace();
                allSong = MediaplayerHelper.getAllSongs(mContext);
            }
            // The loop is bounded by the count and steps with moveToNext, rather than testing
            // moveToNext's return value.
            final int allSongCount = allSong.getCount();
            Uri albumArtUri;
            try {
                // Any exception inside the loop ends the whole preload; albums cached up to that
                // point stay in mMemoryCache.
                for (int i = 0; i < allSongCount; i++) {
                    String albumName = allSong.getString(allSong.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM));
                    Bitmap b = mMemoryCache.get(albumName);
                    // Songs of the same album share the key, so only the first song of each album
                    // does any loading, and later ones find it in the cache unless it was evicted.
                    if (b == null) {
                        b = dataCache.getImageFromInternalStorage(mContext, albumName);
                        if (b == null) {
                            albumArtUri = ContentUris.withAppendedId(ART_CONTENT_URI,
                                    Long.valueOf(allSong.getString(allSong.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ID))));
                            albumArtPresent=true;
                            try {
                                b = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), albumArtUri);
                            } catch (Exception e) {
                                //we receive exception when albumArt is not present

                                albumArtPresent = false;
                            }

                            // The placeholder is used both when decoding threw and when it
                            // returned no bitmap.
                            if (b == null || !albumArtPresent) {
                                b = BitmapFactory.decodeResource(mContext.getResources(),
                                        defautart[defIdx % defautart.length]);
                                defIdx++;
                            }
                            // The bitmap returned by the save is the one cached and logged; when the
                            // save fails (null) the unsaved one is kept.
                            Bitmap saved = dataCache.saveImageToInternalStorage(mContext, b, albumName);
                            if (saved != null) b = saved;
                            Log.v("cachesize", " goT from CREATE  :" + albumName + " : " + b.getByteCount() / 1024 + "KB");
                        } else {
                            Log.v("cachesize", " go from internal storage :" + albumName + " : " + b.getByteCount() / 1024 + "KB");
                        }
                        // Both branches end here, so bitmaps first found in internal storage are
                        // also put in the memory cache.
                        mMemoryCache.put(albumName, b);

                    }
                    allSong.moveToNext();

                }
            } catch (Exception e) {

            }
            return null;
        }
    }

    public static LruCache<String, Bitmap> getmMemoryCache() {
        return mMemoryCache;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the storage request code is handled; other codes fall through to the default case.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_STORAGE: {
                // An empty grantResults means the request was cancelled, and that case is treated
                // like a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startFragmentActivity();
                } else {
                    Toast.makeText(mContext, "Not able to read songs from device. Read song permission denied", Toast.LENGTH_LONG).show();
                    // The four-second delay keeps the activity up while the long toast shows;
                    // finish runs after the sleep, also when the sleep is interrupted.
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(4000);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                MainActivity.this.finish();
                            }
                            MainActivity.this.finish();
                        }
                    });
                    t.start();
                }
                return;
            }
            default:
                break;
        }
    }
}
