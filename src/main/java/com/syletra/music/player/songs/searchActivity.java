/*
 * Lets the user search the device's songs as they type and act on the rows found. Each query
 * change swaps in a new cursor from MediaplayerHelper and a new SongsAdapter, and closes the old
 * cursor. A tap rebuilds songList from the current cursor and hands it to the PlayBackStarter
 * shared through DemoActivity, with the tapped position. A long press opens a bottom sheet with
 * four choices: play, enqueue, add to playlist or delete. Its handlers share the audioIds and
 * audioName fields with the playlist and delete dialogs that follow.
 */
package com.syletra.music.player.songs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.syletra.music.player.DemoActivity;
import com.syletra.music.player.MediaplayerHelper;
import com.syletra.music.player.PlayBackStarter;
import com.syletra.music.player.R;
import com.syletra.music.player.Services.MusicService;
import com.syletra.music.player.SongData;
import com.syletra.music.player.TypeFaceHelper;
import com.syletra.music.player.asynctask.AsyncAddtoPlaylist;
import com.syletra.music.player.asynctask.AsyncEnquequeSongs;
import com.syletra.music.player.helper.CustomAlertDialog;
import com.syletra.music.player.helper.CustomBottomSheet;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;

public class searchActivity extends Activity implements android.widget.SearchView.OnQueryTextListener,
                                                AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    private ListView searchListView = null;
    /**
     * Rows currently listed. Each query change replaces it and closes the previous one, and
     * getSongList reads it on every tap.
     */
    private Cursor cursor = null;
    private SongsAdapter adapter = null;
    private android.widget.SearchView searchView = null;
    private MusicService musicSrv = null;
    private Intent playIntent = null;
    private PlayBackStarter mPlaybackstarter = null;
    private View view = null;
    private TextView txt = null;
    /**
     * Appended to on every long press and cleared only by the playlist and delete choices, which
     * refill it with the pressed song. The delete and new-playlist paths read it later.
     */
    final ArrayList<Long> audioIds = new ArrayList<Long>();
    final ArrayList<String> audioName = new ArrayList<String>();
    /**
     * Rebuilt from cursor before each playback request, so index i matches list row i.
     */
    private ArrayList<SongData> songList = new ArrayList<SongData>();
    Context mContext = null;
    /**
     * Set when a long-press sheet opens; its key, cancel and item handlers clear it.
     */
    private Boolean longClicked = false;
    @Override
    protected void onStart() {
        super.onStart();

        // Inflated on each start and reused by makeCroutoun, which needs view and txt set before
        // any message is shown.
        this.view = getLayoutInflater().inflate(R.layout.crouton_custom, null);
        this.txt = (TextView) this.view.findViewById(R.id.message);

        if(playIntent==null){
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starter is shared with DemoActivity, so songs played here go through the same
        // playback path.
        this.mPlaybackstarter = DemoActivity.getPlaybackstarter();
        setContentView(R.layout.search_activity);
        this.mContext = this;
        this.searchListView = (ListView)findViewById(R.id.searchListView);
        this.searchView = (android.widget.SearchView)findViewById(R.id.searchView);
        // With no query yet, every song is listed.
        this.cursor = MediaplayerHelper.getAllSongs(getApplicationContext());
        this.adapter = new SongsAdapter(getApplicationContext(),searchActivity.this);
        this.searchListView.setAdapter(adapter);
        this.searchListView.setTextFilterEnabled(true);
        this.searchListView.setOnItemClickListener(this);
        this.searchListView.setOnItemLongClickListener(this);
        setupSearchView();
        // Must run after the adapter is created, because it installs the binder on this.adapter.
        setViewBinder();
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        // Hits are queued locally and sent every 120 seconds; one event is recorded each time the
        // screen is created.
        analytics.setLocalDispatchPeriod(120);
        Tracker tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.setScreenName("Search screen");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("click")
                .setLabel("submit")
                .build());
    }
    /**
     * Method to setup the SearchView
     */
    private void setupSearchView() {
        // Keeps the query field expanded, so typing can start at once without tapping an icon.
        this.searchView.setIconifiedByDefault(false);
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setSubmitButtonEnabled(true);
        this.searchView.setBackgroundColor(Color.TRANSPARENT);
        this.searchView.setQueryHint("Songs, Artist , Album..");
    }

    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling; the list already
        // updates on every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Kept so it can be closed only after the list is bound to the new rows.
        Cursor old = this.cursor;
        // An empty query, for example after clearing "ab", lists all songs again; any other text
        // runs a search for that text.
        if (TextUtils.isEmpty(query)) {
            this.cursor = MediaplayerHelper.getAllSongs(getApplicationContext());
            this.adapter = new SongsAdapter(getApplicationContext(),searchActivity.this);
            this.setCursor(this.cursor);
            this.searchListView.setAdapter(this.adapter);

        } else {
            this.cursor = MediaplayerHelper.getSearchSongs(getApplicationContext(), query);
            this.adapter = new SongsAdapter(getApplicationContext(),searchActivity.this);
            this.setCursor(this.cursor);
            this.searchListView.setAdapter(this.adapter);
            this.adapter.updateSearchList(query);
            // Refreshes songList for the new rows; onItemClick rebuilds it again anyway before
            // playing.
            this.getSongList(this.cursor);
        }
        // The previous rows are no longer shown.
        old.close();
        // Returning true marks the change as handled.
        return true;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Clears first so repeated calls don't add duplicates, then builds one SongData per row from
     * the first row on. An empty cursor gives an empty list. The cursor is left past its last row.
     */
    private void getSongList(Cursor cr) {
        this.songList.clear();
        cr.moveToFirst();



        // Column indexes are looked up by name on each row, so the column order of the cursor
        // doesn't matter.
        for (int i = 0; i < cr.getCount(); i++) {
            SongData songdata = new SongData();
            songdata.setAlbumName(cr.getString(cr.getColumnIndex(Media.ALBUM)));
            songdata.setArtistName(cr.getString(cr
                    .getColumnIndex(Media.ARTIST)));
            songdata.setData(cr.getString(cr.getColumnIndex(Media.DATA)));
            songdata.setId(cr.getString(cr.getColumnIndex(Media._ID)));
            songdata.setSongName(cr.getString(cr
                    .getColumnIndex(Media.TITLE)));
            songdata.setDuration(cr.getString(cr.getColumnIndex(Media.DURATION)));
            cr.moveToNext();
            this.songList.add(songdata);
        }

    }
    /*
      * (non-Javadoc)
      * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
      */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilt from the rows shown, so position indexes the right song: with three results,
        // tapping the second gives position 1 and songList entry 1.
        this.getSongList(this.cursor);
        this.mPlaybackstarter.setList(songList);
        this.mPlaybackstarter.playOnClick(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                   long id) {
        this.longClicked = true;
        // Row values come from tags on the row view, keyed by string resource ids.
        final String songName = (String) view.getTag(R.string.title_text);
        String artistName = (String) view.getTag(R.string.artist);
        String albumName = (String) view.getTag(R.string.album);
        // The id tag is a String; a non-numeric value throws NumberFormatException here.
        final Long audioId = Long.valueOf((String)view.getTag(R.string.audio_id));
        this.audioIds.add(audioId);
        this.audioName.add(songName);
        final String opt[] = {"Play","Enqueque","Add to Playlist", "Delete"};
        // The list stops taking clicks while the sheet is open; the key, cancel-button and item
        // handlers turn it back on.
        this.searchListView.setClickable(false);
        final ActionSheetDialog sheetDialog = new CustomBottomSheet(mContext, opt, songName).buildUsingStringsArray();
        sheetDialog.show();
        sheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                searchActivity.this.searchListView.setClickable(true);
                searchActivity.this.longClicked = false;
                // Returning false lets the dialog still handle the key itself, such as back.
                return false;
            }
        });
        // The sheet's cancel button restores clicks and closes the sheet.
        sheetDialog.setOnCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchActivity.this.searchListView.setClickable(true);
                searchActivity.this.longClicked = false;
                sheetDialog.dismiss();
            }
        });

        // which follows the order of opt: 0 plays, 1 enqueues, 2 adds to a playlist and 3 deletes.
        sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {

            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int which, long id) {
                searchActivity.this.longClicked = false;
                // Looks the pressed song up by its id, so a song of the same title stays out.
                Cursor tempCursor = MediaplayerHelper.getSongByAudioId(getApplicationContext(), audioId);


                tempCursor.moveToFirst();

                switch (which) {
                    case 0 :
                    {
                        // Rebuilt from the rows shown, as a tap does, so position is the pressed row.
                        searchActivity.this.getSongList(searchActivity.this.cursor);
                        searchActivity.this.mPlaybackstarter.setList(songList);
                        searchActivity.this.mPlaybackstarter.playOnClick(position);
                    }
                    break;
                    case 1 :
                    {
                        tempCursor.moveToFirst();
                        // The task gets the single-song cursor, which is why it isn't closed
                        // below.
                        AsyncEnquequeSongs task = new AsyncEnquequeSongs(getApplicationContext(), mPlaybackstarter, tempCursor);
                        task.execute();
                    }
                    break;

                    case 2:
                    {

                        // Clearing drops the ids and names added on long clicks, then refills both
                        // from the pressed song. showCreatePlaylistDialog later reads the same
                        // audioIds field.
                        searchActivity.this.audioIds.clear();
                        searchActivity.this.audioName.clear();
                        tempCursor.moveToFirst();
                        for (int i = 0; i < tempCursor.getCount(); i++) {
                            final String songName = tempCursor.getString(tempCursor.getColumnIndex(Media.TITLE));
                            final Long audioId = Long.valueOf(tempCursor.getString(tempCursor.getColumnIndex(Media._ID)));
                            searchActivity.this.audioIds.add(audioId);
                            searchActivity.this.audioName.add(songName);
                            tempCursor.moveToNext();
                        }


                        showPlayListDialog(searchActivity.this.audioIds, searchActivity.this.audioName);
                    }
                    break;
                    case 3:
                    {
                        // Fills audioIds with the pressed song, which deleteSongs deletes by id.
                        searchActivity.this.audioIds.clear();
                        searchActivity.this.audioName.clear();
                        tempCursor.moveToFirst();
                        for (int i = 0; i < tempCursor.getCount(); i++) {
                            final String songName = tempCursor.getString(tempCursor.getColumnIndex(Media.TITLE));
                            final Long audioId = Long.valueOf(tempCursor.getString(tempCursor.getColumnIndex(Media._ID)));
                            searchActivity.this.audioIds.add(audioId);
                            searchActivity.this.audioName.add(songName);
                            tempCursor.moveToNext();
                        }
                        // The confirmation shows the title taken from the pressed row's tag.
                        buildConfirmationDialog(songName);
                    }
                    break;
                }
                // Enqueue's task reads its cursor later; the other choices are done with it.
                if (which != 1) tempCursor.close();
                sheetDialog.dismiss();
                searchActivity.this.searchListView.setClickable(true);
            }
        });



        // Returning true consumes the long press, so onItemClick does not fire for it as well.
        return true;
    }

    private void buildConfirmationDialog(String songName) {
        final String[] btnTexts = {"Yes","No"};
        // One typeface for the dialog text.
        final  Typeface typeface = TypeFaceHelper.getOtfypeface(getBaseContext(), "Quicksand-Regular");

        final NormalDialog alertdialog = new CustomAlertDialog(mContext, "Delete" +" : " + songName ,typeface).build();

        alertdialog.show();
        // With cancelling off, only Yes or No closes the dialog.
        alertdialog.setCancelable(false);
        alertdialog.btnText(btnTexts);
        // The two listeners are passed in the same order as btnTexts: Yes deletes, No only
        // dismisses.
        alertdialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        deleteSongs();
                        alertdialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        alertdialog.dismiss();
                    }
                });
    }

    private void deleteSongs() {
        // Deletes every id in audioIds, which the delete choice has just refilled with the pressed
        // song alone.
        MediaplayerHelper.deleteSongById(getApplicationContext(), this.audioIds);
        // The message is shown right after the call, with no check on its outcome.
        makeCroutoun("Deleted");
    }

    private void makeCroutoun(CharSequence message) {
        // Reuses the view inflated in onStart; only its message text changes between calls.
        this.txt.setText(message);
        Crouton.make(searchActivity.this, this.view).show();
    }


    private void showPlayListDialog(final ArrayList<Long> audioIdList,ArrayList<String> audioName) {
        final Long[] ls = new Long[audioIdList.size()];
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Cursor playlistCursor = MediaplayerHelper.getAllUniquePlaylists(getApplicationContext());
        final String[] from = {"_id", "name", "date_added", "date_modified"};
        // The MatrixCursor has the playlist columns and one made-up row, "Create New Playlist". It
        // is merged ahead of the real playlists, so it is always sheet row 0.
        MatrixCursor matrixCursor = new MatrixCursor(from);
        matrixCursor.addRow(new String[] { "100", "Create New Playlist", "0", "0" });
        MergeCursor mergeCursor = new MergeCursor(new Cursor[] { matrixCursor, playlistCursor });
        mergeCursor.moveToFirst();
        // audioName.get(0) throws IndexOutOfBoundsException if the id lookup found no row.
        final ActionSheetDialog sheetDialog = new CustomBottomSheet(mContext, mergeCursor, audioName.get(0)).buildUsingCursor();
        sheetDialog.show();

        sheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                searchActivity.this.searchListView.setClickable(true);
                searchActivity.this.longClicked = false;
                return false;
            }
        });
        // Cancelling only clears longClicked.
        sheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                searchActivity.this.longClicked = false;
            }
        });
        // Ids.get(which) below takes the id at the tapped row's position in the sheet.
        final ArrayList<Long> Ids = sheetDialog.getIds();
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {

            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int which, long id) {
                // The first row is the "Create New Playlist" entry
                if (which != 0) {
                    final long playlistId = Ids.get(which);

                    final AsyncAddtoPlaylist addtoPlaylisttask = new AsyncAddtoPlaylist();
                    // With createnew false, the task adds the songs to the existing playlist with
                    // playlistId.
                    addtoPlaylisttask.setCreatenew(false);
                    addtoPlaylisttask.setAudioIds(audioIdList);
                    addtoPlaylisttask.setmContext(searchActivity.this.mContext);
                    addtoPlaylisttask.setPlaylistId(playlistId);
                    addtoPlaylisttask.execute();

                    // Shown as soon as the task starts, before it has finished.
                    makeCroutoun("Added to playlist");
                } else {
                    // Row 0 opens the name dialog instead of adding to a playlist.
                    showCreatePlaylistDialog();
                }
                sheetDialog.dismiss();
            }
        });

    }



    private void showCreatePlaylistDialog() {
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.create_playlist_dialog, null);
        final EditText newPlaylistEditText = (EditText)dialogView
                .findViewById(R.id.new_playlist_name_text_field);
        // Turns on anti-aliased and subpixel text drawing for the name field.
        newPlaylistEditText.setPaintFlags(newPlaylistEditText.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        AlertDialog.Builder builder = new AlertDialog.Builder(searchActivity.this);
        builder.setTitle("New Playlist");
        builder.setView(dialogView);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Uses the audioIds field, which the add-to-playlist choice filled with the
                // pressed song. The typed name is passed as is, even if empty.
                AsyncAddtoPlaylist addtoPlaylisttask = new AsyncAddtoPlaylist();
                addtoPlaylisttask.setCreatenew(true);
                addtoPlaylisttask.setAudioIds(audioIds);
                addtoPlaylisttask.setPlaylistName(newPlaylistEditText.getText().toString());
                addtoPlaylisttask.setmContext(getApplicationContext());
                addtoPlaylisttask.execute();

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {

    }

    /*
     *  Method to apply view binding .
     */
    private void setViewBinder() {

        // Installed on the adapter created in onCreate.
        this.adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {

            @Override
            public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                // Any exception while binding is swallowed, leaving that view as it was.
                try {

                    switch (view.getId()) {
                        // The view with the duration id shows the album name, read from the ALBUM
                        // column rather than columnIndex.
                        case R.id.duration:
                            ((TextView)view).setTypeface(TypeFaceHelper.getOtfypeface(
                                    getApplicationContext(), "Quicksand-Regular"));
                            String album = cursor.getString(cursor.getColumnIndex(Media.ALBUM));

                            ((TextView)view).setText(album);
                            break;
                        case R.id.titletext:
                            ((TextView)view).setTypeface(TypeFaceHelper.getOtfypeface(
                                    getApplicationContext(), "Quicksand-Regular"));
                            ((TextView)view).setText(cursor.getString(columnIndex));
                            break;
                        // The text is set twice, and the value of the ARTIST column is what stays
                        // shown.
                        case R.id.artist:
                            ((TextView)view).setTypeface(TypeFaceHelper.getOtfypeface(
                                    getApplicationContext(), "Quicksand-Regular"));
                            ((TextView)view).setText(cursor.getString(columnIndex));
                            ((TextView)view).setText(cursor.getString(cursor
                                    .getColumnIndex(Media.ARTIST)));
                            break;

                    }

                } catch (Exception exception) {

                }
                // Returning true tells SimpleCursorAdapter the view is bound, so it skips its own
                // binding, also for views that match no case here.
                return true;
            }
        });


    }
    /**
     * On connection the binder is cast to MusicService.MusicBinder, and the service is passed to
     * the shared playback starter.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder)service;
            //get service
            searchActivity.this.musicSrv = searchActivity.this.mPlaybackstarter.getServiceFromBinder(binder);
            searchActivity.this.mPlaybackstarter.setMusicSrv(searchActivity.this.musicSrv);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
