/*
 * Shows the current play queue in a drag-and-drop list and lets the user reorder it, remove songs
 * and start playback at a tapped row. Drops and removals edit the adapter's list directly. The
 * button opens a playlist chooser made from a merged cursor: a fixed "Create New Playlist" row
 * followed by the device's playlists. A choice hands a background task a snapshot of the songs,
 * which either creates a new named playlist or adds them to the chosen one.
 */
package com.syletra.music.player.nowPlaying;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syletra.music.player.DemoActivity;
import com.syletra.music.player.MediaplayerHelper;
import com.syletra.music.player.PlayBackStarter;
import com.syletra.music.player.R;
import com.syletra.music.player.SongData;
import com.syletra.music.player.TypeFaceHelper;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleFloatViewManager;

import java.util.ArrayList;

public class currentPlayingListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private DragSortListView currentPlayingList = null;
    private PlayBackStarter mPlaybackstarter = null;
    private TextView viewTitle = null;
    private currentPlayingListAdapter adapter = null;
    private ArrayList<SongData> currentSongs = null;
    private String newPlayListName = "";
    private FloatingActionButton createNewPlaylist = null;
    final ArrayList<Long> audioIds = new ArrayList<>();
    final ArrayList<String> audioName = new ArrayList<>();

    /**
     * The adapter takes the item out and puts it back, so the target index counts after removal:
     * from 0 to 2 in [A, B, C] gives [B, C] and then [B, C, A].
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {

            SongData dataFrom = adapter.getItem(from);
            adapter.remove(dataFrom);
            adapter.insert(dataFrom, to);


        }
    };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {

            // Keeps at least one song in the list; removing the last one is refused with a toast.
            if (adapter.getCount() == 1) {
                Toast.makeText(getApplicationContext(), "Last Song", Toast.LENGTH_SHORT).show();
            } else {
                // Takes the item from currentSongs at that index and removes the first equal item
                // from the adapter.
                adapter.remove(currentSongs.get(which));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs DemoActivity's starter to exist first; the songs come from its music service.
        mPlaybackstarter = DemoActivity.getPlaybackstarter();
        currentSongs = mPlaybackstarter.getMusicSrv().getSongs();

        setContentView(R.layout.activity_current_playing_list);
        currentPlayingList = (DragSortListView) findViewById(R.id.currentPlaylist);
        createNewPlaylist = (FloatingActionButton) findViewById(R.id.createPlaylistFromCurrent);
        viewTitle = (TextView) findViewById(R.id.currentViewTitle);
        viewTitle.setTypeface(TypeFaceHelper.getOtfypeface(
                getApplicationContext(), "Quicksand-Regular"));
        // The list shows the starter's song list, so drops and removals change that list in place.
        adapter = new currentPlayingListAdapter(currentPlayingListActivity.this, mPlaybackstarter.getSongs());

        createNewPlaylist.setOnClickListener(this);
        currentPlayingList.setAdapter(adapter);
        currentPlayingList.setOnItemClickListener(this);


        currentPlayingList.setDropListener(onDrop);
        currentPlayingList.setRemoveListener(onRemove);


        SimpleFloatViewManager simpleFloatViewManager = new SimpleFloatViewManager(currentPlayingList);
        simpleFloatViewManager.setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position goes straight to the starter, so after a drag it refers to the
        // reordered list.
        mPlaybackstarter.playOnClickCurrent(position);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createPlaylistFromCurrent:
                //create new dialog for playlists

                showPlayListDialog();
                break;
        }
    }

    /**
     * Row 0 of the merged cursor is always the synthetic create row; rows 1 and up are real
     * playlists shown by their "name" column.
     */
    private void showPlayListDialog() {
        final AlertDialog.Builder playlistDialogBuilder = new AlertDialog.Builder(this);
        final Cursor playlistCursor = MediaplayerHelper.getAllUniquePlaylists(getApplicationContext());
        final String[] columns = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.DATE_ADDED, MediaStore.Audio.Playlists.DATE_MODIFIED};
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        // The id "100" in this row is never read, because choosing index 0 opens the create dialog
        // instead.
        matrixCursor.addRow(new String[]{"100", "Create New Playlist", "0", "0"});
        final MergeCursor mergeCursor = new MergeCursor(new Cursor[]{matrixCursor, playlistCursor});
        mergeCursor.moveToFirst();

        playlistDialogBuilder.setNegativeButton(
                "CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Makes the list clickable again when the chooser is cancelled.
                        currentPlayingList.setClickable(true);

                    }

                }
        );

        playlistDialogBuilder.setCursor(mergeCursor, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int idx) {
                if (idx != 0) {
                    mergeCursor.moveToFirst();
                    // Walks the cursor to the chosen row: idx 2 means moveToFirst and then two
                    // moveToNext calls, which lands on the second real playlist.
                    for (int i = 0; i < idx; i++) {
                        mergeCursor.moveToNext();
                    }
                    // The id column is read as a string and parsed to a long.
                    long id = Long.valueOf(mergeCursor.getString(mergeCursor.getColumnIndex(MediaStore.Audio.Playlists._ID)));
                    AddtoPlaylist task = new AddtoPlaylist();
                    task.playlistId = id;
                    task.execute();

                } else {
                    showCreatePlaylistDialog();
                }
            }
        }, "name");

        final AlertDialog playlistDialog = playlistDialogBuilder.create();
        // The rows are read until a choice is made; once the dialog is gone the cursors are closed.
        playlistDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Closing the merge cursor closes both the synthetic row and the playlist cursor.
                mergeCursor.close();
            }
        });
        playlistDialog.show();
    }

    private void showCreatePlaylistDialog() {
        mPlaybackstarter.newPlaylist();
        View dialogView = getLayoutInflater().inflate(R.layout.create_playlist_dialog, null);

        final EditText newPlaylistEditText = (EditText) dialogView.findViewById(R.id.new_playlist_name_text_field);
        newPlaylistEditText.setPaintFlags(newPlaylistEditText.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("New Playlist");
        builder.setView(dialogView);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is kept in an activity field for the task to read; the task's
                        // default id means create new, and an empty name is passed on as typed.
                        currentPlayingListActivity.this.newPlayListName = newPlaylistEditText.getText().toString();
                        AddtoPlaylist task = new AddtoPlaylist();
                        task.execute();

                        dialog.dismiss();
                    }
                }
        );

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Runs the MediaStore write off the UI thread, then shows a toast on the UI thread.
     */
    private class AddtoPlaylist extends AsyncTask<String, String, String> {

        // -100 means a new playlist is to be created
        long playlistId = -100L;
        // Each task has its own lists, and the songs as shown when it was made on the UI thread,
        // so a second save or an edit of the list meanwhile does not reach this one.
        final ArrayList<Long> audioIds = new ArrayList<>();
        final ArrayList<String> audioName = new ArrayList<>();
        final ArrayList<SongData> shown = new ArrayList<>(currentSongs);

        @Override
        protected String doInBackground(String... params) {

            // Uses the snapshot taken when the task was made, not the live list.
            int count = shown.size();


            for (int i = 0; i < count; i++) {
                audioIds.add(shown.get(i).id);
                audioName.add(shown.get(i).songName);
            }

            // The default -100 is kept only on the create path; the chooser path sets a real id
            // before execute().
            if (playlistId == -100L) {
                MediaplayerHelper.createNewPlaylist(getApplicationContext(), newPlayListName, audioIds);
            } else {
                MediaplayerHelper.addToPlaylist(getApplicationContext(), audioIds, playlistId);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Empties the lists once the write is done; the toast is shown whatever the helper
            // did.
            audioIds.clear();
            audioName.clear();
            Toast.makeText(getApplicationContext(), "Added to playlist", Toast.LENGTH_LONG).show();

        }
    }
}
