/*
 * Writes one bitmap to internal storage under an album name on a background thread; setData must
 * supply the context and name before execute.
 */
package com.syletra.music.player.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.syletra.music.player.helper.dataCache;

public class AsyncSaveImage extends AsyncTask<Bitmap,Integer,Bitmap>
{
    public Context mContext=null;
    public String album=null;
    @Override
    protected Bitmap doInBackground(Bitmap... bm)
    {
        // Only the first bitmap argument is saved; any others are ignored.
        dataCache.saveImageToInternalStorage(mContext,bm[0],album);
        return null;
    }

    public void setData(Context context,String alName)
    {
        mContext=context;
        album=alName;
    }
}
