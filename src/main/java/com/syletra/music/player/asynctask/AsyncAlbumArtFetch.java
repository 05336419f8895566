/*
 * Saving runs over albumName in list order, one file per name. The cache and context fields are
 * package-private and must be set before execute.
 */
package com.syletra.music.player.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import com.syletra.music.player.helper.dataCache;

import java.util.ArrayList;

/**
 * Asynchronously saves album art from the memory cache to internal storage
 */
public class AsyncAlbumArtFetch extends AsyncTask<String, Integer, Integer>
{
    private ArrayList<String>albumName=null;
    Context context=null;
    LruCache<String, Bitmap>mMemoryCache=null;
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected Integer doInBackground(String... strings)
    {
        // Each name is looked up in the cache; an evicted entry yields null, and that null is
        // passed to the save call unchanged.
        int len=albumName.size();
        for(int x=0;x<len;x++)
        {
            String al=albumName.get(x);
            Bitmap art=mMemoryCache.get(al);
            dataCache.saveImageToInternalStorage(context,art,al);
        }
        return 0;
    }
}
