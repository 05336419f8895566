/*
 * Declares a background task whose work step ignores its arguments and returns null.
 */
package com.syletra.music.player.asynctask;

import android.os.AsyncTask;

public class AsyncLoadImage extends AsyncTask<String, Void, Void>
{

    @Override
    protected Void doInBackground(String... strings)
    {
        return null;
    }
}
