/*
 * Shows the device's albums as a grid of two columns, or three on tablets. A tap opens one album's
 * screen. A long press offers play, enqueue, add-to-playlist and delete for the songs the helper
 * returns for that album name. The grid starts from a cursor held by MainActivity, and after a
 * delete refreshList swaps in a freshly queried album cursor and a new adapter. The long-press
 * choices share the fields audioIds and audioName, which are filled from the album's song cursor
 * before the playlist or delete dialog opens, so those dialogs act on the last album chosen.
 */
package com.syletra.music.player.albums;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.syletra.music.player.CommonAdapter;
import com.syletra.music.player.DemoActivity;
import com.syletra.music.player.MainActivity;
import com.syletra.music.player.MediaplayerHelper;
import com.syletra.music.player.PlayBackStarter;
import com.syletra.music.player.R;
import com.syletra.music.player.SongData;
import com.syletra.music.player.TypeFaceHelper;
import com.syletra.music.player.asynctask.AsyncAddtoPlaylist;
import com.syletra.music.player.asynctask.AsyncEnquequeSongs;
import com.syletra.music.player.helper.Common;
import com.syletra.music.player.helper.CustomAlertDialog;
import com.syletra.music.player.helper.CustomBottomSheet;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class AlbumsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
/**
 * Album cursor behind the grid. It starts as MainActivity's cursor and is replaced by refreshList
 * after a delete.
 */
Cursor cursor=null;
    private SharedPreferences pref;
    GridView listView = null;
    private CommonAdapter adapter = null;
    /**
     * Read from the GOLITE flag of the settings preferences, and false when the flag is unset.
     */
    boolean uselite;
    /**
     * Song ids of the last album picked for Add to Playlist or Delete, cleared and refilled on
     * each pick and read later by the dialogs. Ids and titles are filled in the same loop, so
     * index i of each list names the same song.
     */
    final ArrayList<Long> audioIds = new ArrayList<Long>();
    final ArrayList<String> audioName = new ArrayList<String>();
    /**
     * Queue handed to the PlayBackStarter by the Play choice. It is cleared before each fill so
     * one album's songs replace the previous ones.
     */
    private ArrayList<SongData> songList = new ArrayList<SongData>();
    private PlayBackStarter mPlaybackstarter = null;
    /**
     * Custom crouton layout and its message text, both inflated in onStart, so makeCrouton needs
     * onStart to have run first.
     */
    private View view = null;
    private TextView txt = null;
    private Context mContext = null;
    private AnimationAdapter mAnimAdapter = null;
    /**
     * Set by deleteSongs so that the next refreshList rebuilds the grid. refreshList resets it
     * afterwards.
     */
    private  boolean somethingChanged=false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {

        super.onStart();
        view = this.getLayoutInflater(null).inflate(R.layout.crouton_custom, null);
        txt = (TextView) view.findViewById(R.id.message);
    }

    public AlbumsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player, context and preferences are set here, before onCreateView, which reads
        // mContext.
        mPlaybackstarter = DemoActivity.getPlaybackstarter();
        mContext = getContext();
        pref = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        uselite = pref.getBoolean("GOLITE", false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_albums, container, false);

        listView = (GridView) v.findViewById(R.id.listView);

            // Reuses the album cursor MainActivity already holds instead of querying again here.
            cursor=MainActivity.getAlbumFragementCursor();
            setCursor(cursor);
        // Two columns by default, and three when the isTablet boolean resource is true.
        int numofColn=2;
        boolean isTablet=mContext.getResources().getBoolean(R.bool.isTablet);
        if(isTablet){
         numofColn=3;
        }
            listView.setNumColumns(numofColn);
        adapter = new CommonAdapter(mContext,Common.ALBUMFRAGMENT, cursor);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
            // The animation wrapper, not CommonAdapter itself, is what the grid shows. The wrapper
            // must also be bound to the grid through setAbsListView.
            mAnimAdapter = new SwingBottomInAnimationAdapter(adapter);
            mAnimAdapter.setAbsListView(listView);
            listView.setAdapter(mAnimAdapter);

        return v;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Rebuilds the grid only if a delete happened, so on the first resume nothing changes.
        refreshList();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public Cursor getCursor() {
        return cursor;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }






    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The album name and key come from tags on the tapped cell view, keyed by string resource
        // ids, not from the position argument.
        Intent albumIntent = new Intent(mContext, AlbumActivity.class);
        albumIntent.putExtra("album", (String) view.getTag(R.string.album));
        albumIntent.putExtra("album_key", (String) view.getTag(R.string.album_key));
        startActivity(albumIntent);
    }



    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final String albumName = (String) view.getTag(R.string.album);
        // The order of this array fixes the switch cases below: 0 Play, 1 Enqueque, 2 Add to
        // Playlist, 3 Delete.
        final String[] options = {"Play", "Enqueque", "Add to Playlist", "Delete"};
        final ActionSheetDialog sheetDialog = new CustomBottomSheet(mContext,options, albumName).buildUsingStringsArray();
        sheetDialog.show();
        // Consume all key events while the sheet is shown
        sheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                return true;
            }
        });
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                sheetDialog.dismiss();
            }
        });
        sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The album's songs are queried once per choice, before the switch, and each case
                // decides how the cursor is walked.
                Cursor tempCursor = MediaplayerHelper.getAllSongsByAlbum(getActivity(), albumName);

                switch (position) {
                    case 0:


                        // For an album of 5 songs, songList ends up holding those 5 in cursor
                        // order, and playback starts at index 0, the first row.
                        songList.clear();
                        getSongList(tempCursor);
                        mPlaybackstarter.setList(songList);
                        mPlaybackstarter.playOnClick(0);
                        tempCursor.close();

                        break;
                    case 1:

                        // The cursor is moved to its first row and passed, still open, to
                        // AsyncEnquequeSongs. The crouton shows right away rather than when the
                        // task finishes.
                        tempCursor.moveToFirst();
                        AsyncEnquequeSongs task=new AsyncEnquequeSongs(mContext,mPlaybackstarter,tempCursor);
                        task.execute();
                        makeCrouton("Added to Queue");
                        break;

                    case 2:


                        // Both lists are cleared so that ids from an earlier album do not carry
                        // over into the playlist.
                        audioIds.clear();
                        audioName.clear();

                        tempCursor.moveToFirst();

                        // The loop runs getCount times and advances with moveToNext at the end.
                        // Long.valueOf parses each _ID read as a string and throws on a
                        // non-numeric value.
                        for (int i = 0; i < tempCursor.getCount(); i++) {

                            String songName = tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                            Long audioId = Long.valueOf(tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                            audioIds.add(audioId);
                            audioName.add(songName);
                            tempCursor.moveToNext();

                        }
                        tempCursor.close();
                        showPlayListDialog(audioIds, audioName,albumName);

                        break;

                    case 3:

                        // The lists are filled here so that deleteSongs, which runs only on Yes,
                        // sees this album's ids.
                        audioIds.clear();
                        audioName.clear();

                        tempCursor.moveToFirst();

                        for (int i = 0; i < tempCursor.getCount(); i++) {

                            String songName = tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                            Long audioId = Long.valueOf(tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                            audioIds.add(audioId);
                            audioName.add(songName);
                            tempCursor.moveToNext();

                        }
                        tempCursor.close();

                        buildConfirmationDialog(albumName);
                        break;

                }
                sheetDialog.dismiss();
            }
        });
        return true;
    }
    /**
     * Appends one SongData per row, reading artist, id, title, duration and album by column name.
     * Callers clear songList first, and an empty cursor adds nothing because the loop runs zero
     * times.
     */
    private void getSongList(Cursor cr) {
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {

            SongData songdata = new SongData();
            String artist = cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            songdata.setArtistName(artist);
            String id = cr.getString(cr.getColumnIndex(MediaStore.Audio.Media._ID));
            songdata.setId(id);
            String songName = cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.TITLE));
            songdata.setSongName(songName);
            String duration = cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.DURATION));
            songdata.setDuration(duration);
            String album = cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.ALBUM));
            songdata.setAlbumName(album);
            cr.moveToNext();
            songList.add(songdata);

        }
    }
    /**
     * A one-row MatrixCursor holding the Create New Playlist entry is merged ahead of the stored
     * playlists. Sheet row 0 therefore always means create, and rows from 1 onward are real
     * playlists.
     */
    private void showPlayListDialog(final ArrayList<Long> audioIdList, ArrayList<String> audioName, final String albumName) {

        Cursor playlistCursor = MediaplayerHelper.getAllUniquePlaylists(mContext);
        String[] columns = {BaseColumns._ID, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.DATE_ADDED, MediaStore.Audio.Playlists.DATE_MODIFIED};
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        // First row of the sheet offers creating a new playlist
        matrixCursor.addRow(new String[]{"100", "Create New Playlist","0","0"});
        MergeCursor mergeCursor = new MergeCursor(new Cursor[]{matrixCursor, playlistCursor});
        mergeCursor.moveToFirst();
        final ActionSheetDialog sheetDialog = new CustomBottomSheet(mContext,mergeCursor, albumName).buildUsingCursor();
        sheetDialog.show();
        sheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                return true;
            }
        });
        final ArrayList<Long> Ids = sheetDialog.getIds();
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {


            }
        });
        sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int which, long id) {

                if (which != 0) {

                    // The row index is used directly to index the sheet's id list, so that list is
                    // read as lining up with the merged cursor, create row included.
                    long playlistId = Ids.get(which);
                    AsyncAddtoPlaylist addtoPlaylisttask = new AsyncAddtoPlaylist();
                    addtoPlaylisttask.setCreatenew(false);
                    addtoPlaylisttask.setAudioIds(audioIdList);
                    addtoPlaylisttask.setmContext(mContext);
                    addtoPlaylisttask.setPlaylistId(playlistId);
                    addtoPlaylisttask.execute();
                    makeCrouton("Added");
                } else {

                    // Picking row 0 opens the name prompt instead, which takes the songs to add
                    // from the audioIds field.
                    showCreatePlaylistDialog();
                }
                sheetDialog.dismiss();
            }
        });


    }
    /**
     * Asks for a name and, on Ok, starts AsyncAddtoPlaylist in create-new mode with the audioIds
     * from the last Add to Playlist choice. The name is passed exactly as typed.
     */
    private void showCreatePlaylistDialog() {


        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.create_playlist_dialog, null);
        final EditText newPlaylistEditText = (EditText) dialogView.findViewById(R.id.new_playlist_name_text_field);
        // Combines the anti-alias and subpixel flags with the field's existing paint flags by
        // bitwise OR, so flags already set stay on.
        newPlaylistEditText.setPaintFlags(newPlaylistEditText.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("New Playlist");
        builder.setView(dialogView);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


                AsyncAddtoPlaylist addtoPlaylisttask = new AsyncAddtoPlaylist();
                addtoPlaylisttask.setCreatenew(true);
                addtoPlaylisttask.setAudioIds(audioIds);
                addtoPlaylisttask.setPlaylistName(newPlaylistEditText.getText().toString());
                addtoPlaylisttask.setmContext(mContext);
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
        builder.create().show();

    }
    /**
     * Shows a Yes/No dialog naming the album. It is not cancelable, so only its buttons close it.
     * The first listener, paired with the first label Yes, deletes the songs; the second only
     * dismisses.
     */
    private void buildConfirmationDialog( final String albumName) {

        Typeface typeface = TypeFaceHelper.getOtfypeface(getActivity().getBaseContext(), "Quicksand-Regular");
        final String[] options = {"Yes", "No"};
        final NormalDialog alertdialog = new CustomAlertDialog(mContext, "Delete : " + albumName, typeface).build();
        alertdialog.show();
        alertdialog.setCancelable(false);
        alertdialog.btnText(options);
        alertdialog.setOnBtnClickL(new OnBtnClickL() {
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
        // Marks the grid stale before refreshList, which skips its rebuild when this flag is
        // false.
        somethingChanged=true;
        // Deletion works from the id list, which the Delete choice fills before showing the
        // confirmation dialog, so another album's song of the same title stays.
        MediaplayerHelper.deleteSongById(mContext, audioIds);
        refreshList();
        makeCrouton("Deleted");
    }

/**
 * Shows msg in the layout inflated in onStart, reusing that same view for every crouton.
 */
public void makeCrouton(String msg) {
    txt.setText(msg);
    Crouton.make(getActivity(), view).show();
}
    /**
     * After a change, queries a fresh album list, puts a new CommonAdapter and animation wrapper
     * on the grid, then closes the replaced cursor.
     */
    private void refreshList(){

        if(somethingChanged){
            // Kept so that it can be closed once the grid has switched away from it.
            Cursor oldCursor = cursor;
            cursor=MediaplayerHelper.getAllUniqueAlbums(getActivity().getBaseContext());
            setCursor(cursor);
            adapter=new CommonAdapter(mContext, Common.ALBUMFRAGMENT,cursor);
            adapter.notifyDataSetChanged();
            mAnimAdapter = new SwingBottomInAnimationAdapter(adapter);
            mAnimAdapter.setAbsListView(listView);
            listView.setAdapter(mAnimAdapter);
            // Closed once the grid no longer shows it; MainActivity's cursor is kept, as
            // onCreateView shows it again when the tab is rebuilt.
            if (oldCursor != MainActivity.getAlbumFragementCursor()) {
                oldCursor.close();
            }
            somethingChanged=false;
        }
    }
}
