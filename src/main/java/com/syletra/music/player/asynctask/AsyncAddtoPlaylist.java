/*
 * Adds a list of audio ids to a playlist on a background thread, either to an existing playlist by
 * id or to a newly created one by name. The setters must all be called before execute, since
 * doInBackground only reads the fields.
 */
package com.syletra.music.player.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.syletra.music.player.MediaplayerHelper;

import java.util.ArrayList;

public class AsyncAddtoPlaylist extends AsyncTask<String, Void, Void>
{
    private ArrayList<Long>audioIds=null;
    private Context mContext=null;
    /**
     * Chooses the branch in doInBackground: false uses playlistId, true uses playlistName and
     * ignores the id.
     */
    boolean createnew=false;
    private String playlistName=null;
    long playlistId=0;

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public boolean isCreatenew() {
        return createnew;
    }

    public void setCreatenew(boolean createnew) {
        this.createnew = createnew;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }



    public void setPlaylistId(long playlistId) {
        this.playlistId = playlistId;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setAudioIds(ArrayList<Long> audioIds) {
        this.audioIds = audioIds;
    }

    @Override
    protected Void doInBackground(String... strings)
    {
        // Example: createnew false with playlistId 7 appends audioIds to playlist 7; createnew
        // true creates a playlist named playlistName holding audioIds.
        if(!isCreatenew()){
            MediaplayerHelper.addToPlaylist(mContext,audioIds,playlistId);
        } else{
            MediaplayerHelper.createNewPlaylist(mContext,getPlaylistName(),audioIds);
        }
        return null;
    }
}
