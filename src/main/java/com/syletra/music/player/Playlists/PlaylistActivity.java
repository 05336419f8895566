package com.syletra.music.player.Playlists;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syletra.music.player.CommonAdapter;
import com.syletra.music.player.DemoActivity;
import com.syletra.music.player.MediaplayerHelper;
import com.syletra.music.player.PlayBackStarter;
import com.syletra.music.player.R;
import com.syletra.music.player.SongData;
import com.syletra.music.player.TypeFaceHelper;
import com.syletra.music.player.helper.Common;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

/**
 * Shows the songs of the playlist named by the "playlist" and "playlistid" extras. The "Recently
 * Added" row of the playlists tab is not a real playlist: it shows the newest songs and can be
 * neither reordered nor edited. A real playlist is reordered by long-press and drag, and a song is
 * taken out of it by flinging its row sideways. A tap plays the list from that song.
 */
public class PlaylistActivity extends Activity implements AdapterView.OnItemClickListener {

    private static final String RECENTLY_ADDED = "Recently Added";
    private String playlist = null;
    private long playlistId = -1;
    private boolean recent = false;
    private TextView playlistTop = null;
    private DragSortListView playlistView = null;
    private Cursor cursor = null;
    private CommonAdapter adapter = null;
    private PlayBackStarter mPlaybackstarter = null;
    private ArrayList<SongData> songList = new ArrayList<SongData>();

    /**
     * from and to are list positions, which are the playlist's positions too.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                MediaplayerHelper.rearrangePlaylist(getApplicationContext(), playlistId, from, to);
                refreshList();
            }
        }
    };

    /**
     * The member row is deleted by its _id, which addToPlaylist sets to the song's id.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            if (cursor.moveToPosition(which)) {
                long memberId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members._ID));
                MediaplayerHelper.deletePlaylistTracks(getApplicationContext(), playlistId, memberId);
            }
            refreshList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);
        mPlaybackstarter = DemoActivity.getPlaybackstarter();
        playlist = getIntent().getStringExtra("playlist");
        playlistId = getIntent().getLongExtra("playlistid", -1);
        // Matched by name, as the playlists tab does.
        recent = RECENTLY_ADDED.equals(playlist);

        playlistTop = (TextView) findViewById(R.id.playlistName);
        playlistView = (DragSortListView) findViewById(R.id.playlistListView);
        playlistTop.setTypeface(TypeFaceHelper.getOtfypeface(getApplicationContext(), "Quicksand-Regular"));
        playlistTop.setText(playlist);

        cursor = getSongs();
        adapter = new CommonAdapter(this, Common.SONGINPLAYLISTFRAGMENT, cursor);
        playlistView.setAdapter(adapter);
        playlistView.setOnItemClickListener(this);

        playlistView.setDropListener(onDrop);
        playlistView.setRemoveListener(onRemove);

        // The whole row is the handle: a long press lifts it, a sideways fling removes it.
        DragSortController controller = new DragSortController(playlistView);
        controller.setDragInitMode(DragSortController.ON_LONG_PRESS);
        controller.setRemoveMode(DragSortController.FLING_REMOVE);
        controller.setSortEnabled(!recent);
        controller.setRemoveEnabled(!recent);
        controller.setBackgroundColor(Color.TRANSPARENT);
        playlistView.setFloatViewManager(controller);
        playlistView.setOnTouchListener(controller);
        playlistView.setDragEnabled(!recent);
    }

    private Cursor getSongs() {
        if (recent) {
            return MediaplayerHelper.getRecentlyAdded(getApplicationContext());
        } else {
            return MediaplayerHelper.getAllSongsByPlaylist(getApplicationContext(), playlistId);
        }
    }

    /**
     * Requeries after a change; changeCursor closes the old cursor.
     */
    private void refreshList() {
        cursor = getSongs();
        adapter.changeCursor(cursor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // songList follows the cursor's row order, so the list position is the queue position.
        getSongList(cursor);
        mPlaybackstarter.setList(songList);
        mPlaybackstarter.playOnClick(position);
    }

    /**
     * A member row's song id is its audio_id; the recently added rows are songs, so theirs is _id.
     */
    private void getSongList(Cursor cr) {
        songList.clear();
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {
            SongData songdata = new SongData();
            songdata.setAlbumName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
            songdata.setArtistName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            if (recent)
                songdata.setId(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media._ID)));
            else
                songdata.setId(cr.getString(cr.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
            songdata.setSongName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.TITLE)));
            songdata.setDuration(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.DURATION)));
            songdata.setData(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.DATA)));
            cr.moveToNext();
            songList.add(songdata);
        }
    }

    @Override
    protected void onDestroy() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        super.onDestroy();
    }
}
