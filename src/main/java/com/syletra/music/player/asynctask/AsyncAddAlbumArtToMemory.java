/*
 * Puts one album's art bitmap into a shared in-memory LRU cache under the album name, then writes
 * the same bitmap to internal storage, both on a background thread; the string arguments are never
 * read.
 */
package com.syletra.music.player.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import com.syletra.music.player.helper.dataCache;

public class AsyncAddAlbumArtToMemory extends AsyncTask<String, Integer, Integer>
{
    Context context=null;
    String album=null;
    Bitmap art=null;
    LruCache<String, Bitmap> mMemoryCache = null;

    @Override
    protected Integer doInBackground(String... strings)
    {
        // LruCache.put throws on a null key or bitmap; swallowing that here still lets the disk
        // save below run.
        try
        {
            mMemoryCache.put(album, art);
        }
        catch (Exception ex)
        {

        }
        dataCache.saveImageToInternalStorage(context, art, album);
        return null;
    }
}
