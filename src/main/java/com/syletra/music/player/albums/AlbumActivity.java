/*
 * Lists the songs of one album and starts playback from the tapped row. onCreate reads the album
 * name, queries the media store through MediaplayerHelper and gives the cursor to a CommonAdapter.
 * onItemClick rebuilds the queue from that same cursor and passes it, with the tapped position, to
 * the PlayBackStarter held in DemoActivity's static field. The activity owns the cursor and closes
 * it in onDestroy.
 */
package com.syletra.music.player.albums;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syletra.music.player.CommonAdapter;
import com.syletra.music.player.DemoActivity;
import com.syletra.music.player.MediaplayerHelper;
import com.syletra.music.player.PlayBackStarter;
import com.syletra.music.player.R;
import com.syletra.music.player.SongData;
import com.syletra.music.player.TypeFaceHelper;
import com.syletra.music.player.helper.Common;

import java.util.ArrayList;

/**
 * Shows one album's songs. The intent carries the album name under "album" (the albums tab also
 * sends "album_key"; the songs are looked up by name). A tap plays the album from that song.
 */
public class AlbumActivity extends Activity implements AdapterView.OnItemClickListener {

    private String album = null;
    private TextView albumTop = null;
    private ListView listView = null;
    private Cursor cursor = null;
    private CommonAdapter adapter = null;
    private PlayBackStarter mPlaybackstarter = null;
    private ArrayList<SongData> songList = new ArrayList<SongData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Read from DemoActivity's static field, so this screen queues into the same starter as
        // the tabs.
        mPlaybackstarter = DemoActivity.getPlaybackstarter();
        album = getIntent().getStringExtra("album");
        // A missing extra becomes the empty string, so both the title and the query below get ""
        // instead of null.
        if (album == null) {
            album = "";
        }
        albumTop = (TextView) findViewById(R.id.albumName);
        listView = (ListView) findViewById(R.id.albumListView);
        albumTop.setTypeface(TypeFaceHelper.getOtfypeface(getApplicationContext(), "Quicksand-Regular"));
        albumTop.setText(album);

        // Songs are looked up by album name alone; an "album_key" extra, if sent, is not read
        // here.
        cursor = MediaplayerHelper.getAllSongsByAlbum(getApplicationContext(), album);
        adapter = new CommonAdapter(this, Common.SONGFRAGMENT, cursor);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // songList follows the cursor's row order, so the list position is the queue position.
        getSongList(cursor);
        mPlaybackstarter.setList(songList);
        mPlaybackstarter.playOnClick(position);
    }

    /**
     * Copies every cursor row into songList in cursor order. Clearing first keeps repeated taps
     * from piling up duplicates. On an empty cursor the loop does not run and the list stays
     * empty.
     */
    private void getSongList(Cursor cr) {
        songList.clear();
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {
            SongData songdata = new SongData();
            songdata.setAlbumName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
            songdata.setArtistName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            // The media store _ID comes as a string and setId parses it, e.g. "42" becomes 42.
            songdata.setId(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media._ID)));
            songdata.setSongName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.TITLE)));
            songdata.setDuration(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.DURATION)));
            songdata.setData(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.DATA)));
            // Moving on before the add is harmless, because songdata is already filled from the
            // current row.
            cr.moveToNext();
            songList.add(songdata);
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter does not close this cursor, so it is closed here if still open.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        super.onDestroy();
    }
}
