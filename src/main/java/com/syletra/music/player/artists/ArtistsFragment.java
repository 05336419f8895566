/*
 * Shows the device's artists in a list and lets the user act on all songs of one artist. A tap
 * opens ArtistActivity for that artist. A long press opens a bottom sheet whose four choices each
 * query the artist's songs through MediaplayerHelper, then play them, enqueue them, add them to a
 * playlist, or delete them after a confirmation dialog. The Add to Playlist and Delete choices
 * fill the shared audioIds list, which the later dialogs read. The list gets a fresh adapter from
 * refreshList on every resume, and makeCrouton needs the crouton view that onStart inflates.
 */
package com.syletra.music.player.artists;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syletra.music.player.CommonAdapter;
import com.syletra.music.player.DemoActivity;
import com.syletra.music.player.MainActivity;
import com.syletra.music.player.MediaplayerHelper;
import com.syletra.music.player.PlayBackStarter;
import com.syletra.music.player.R;
import com.syletra.music.player.Services.MusicService;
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

public class ArtistsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {




    /**
     * The artist cursor currently shown. It starts as MainActivity's shared cursor and is replaced
     * by a fresh query in every refreshList, which closes the previous cursor unless it is the
     * shared one.
     */
    private Cursor cursor = null;
    private ListView listView = null;
    private CommonAdapter adapter = null;
    private Boolean longClicked = false;

    /**
     * Ids and titles of the long-pressed artist's songs, cleared and refilled by the Add to
     * Playlist and Delete choices. The playlist dialogs and deleteSongs read them later, so they
     * hold whatever the last such choice collected.
     */
    final ArrayList<Long> audioIds = new ArrayList<>();
    final ArrayList<String> audioName = new ArrayList<>();

    /**
     * Filled by getSongList and handed to the playback starter by the Play choice.
     */
    private ArrayList<SongData> songList = new ArrayList<SongData>();


    private MusicService musicSrv = null;
    private Intent playIntent = null;


    private PlayBackStarter mPlaybackstarter = null;
    /**
     * view and txt hold the crouton layout inflated in onStart; makeCrouton writes into txt, so it
     * relies on onStart having run.
     */
    private View view = null;
    private TextView txt = null;

    private Context mContext = null;
    private AnimationAdapter mAnimAdapter = null;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The playback starter comes from DemoActivity's static getter, and both Play and Enqueue
        // go through it.
        mPlaybackstarter = DemoActivity.getPlaybackstarter();
        mContext = getContext();


    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_demo, container, false);
        listView = (ListView) v.findViewById(R.id.listView);
        // Taking the shared cursor here lets refreshList later tell it apart from cursors it
        // opened itself, so it leaves that one open.
        cursor = MainActivity.getArtistFragmentCursor();
        setCursor(cursor);
        adapter = new CommonAdapter(mContext, Common.ARTISTFRAGMENT, cursor);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);


        return v;
    }


    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);


    }


    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }


    /**
     * Opens ArtistActivity for the tapped row, passing the artist name stored on the row view
     * under the R.string.artist tag as the "artist" extra.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent artistIntent = new Intent(mContext, ArtistActivity.class);
        artistIntent.putExtra("artist", (String)view.getTag(R.string.artist));
        startActivity(artistIntent);

    }

    public void onStart() {
        super.onStart();

        // Inflated with no parent and rebuilt on every start; makeCrouton reuses this one view for
        // each message.
        view = getLayoutInflater(null).inflate(R.layout.crouton_custom, null);
        txt = (TextView) view.findViewById(R.id.message);
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


        final String artistName = (String) view.getTag(R.string.artist);
        // The order of these labels sets the positions 0 to 3 that the switch below handles.
        final String[] options = {"Play", "Enqueque", "Add to Playlist", "Delete"};
        final ActionSheetDialog sheetDialog = new CustomBottomSheet(mContext, options, artistName).buildUsingStringsArray();
        sheetDialog.show();
        // Returning true consumes every key, Back included, so the sheet closes only by an outside
        // touch, its cancel action or a choice.
        sheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        sheetDialog.setCanceledOnTouchOutside(true);


        sheetDialog.setOnCancelListener(new View.OnClickListener() {
            public void onClick(View v) {
                sheetDialog.dismiss();

            }
        });

        sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {

            public void onOperItemClick(AdapterView<?> parent, View view, int which, long id) {

                // Each choice queries the artist's songs afresh; for an artist with 3 songs,
                // tempCursor has 3 rows.
                Cursor tempCursor = MediaplayerHelper.getAllSongsByArtist(getActivity(), artistName);
                tempCursor.moveToFirst();
                switch (which) {


                    case 0:
                        songList.clear();
                        // getSongList walks every row, so 3 rows become 3 SongData entries, and
                        // playback starts at index 0, the first row.
                        getSongList(tempCursor);
                        mPlaybackstarter.setList(songList);
                        mPlaybackstarter.playOnClick(0);
                        tempCursor.close();

                        break;
                    case 1:

                        tempCursor.moveToFirst();

                        // The task receives the cursor open and positioned at its first row.
                        AsyncEnquequeSongs task = new AsyncEnquequeSongs(mContext, mPlaybackstarter, tempCursor);
                        task.execute();

                        break;
                    case 2:
                        audioIds.clear();
                        audioName.clear();
                        tempCursor.moveToFirst();

                        // Each pass reads the current row before moveToNext. The _ID column is
                        // read as a string and parsed, so 2 songs give two Long ids in row order.
                        for (int i = 0; i < tempCursor.getCount(); i++) {

                            String songName = tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                            Long audioId = Long.valueOf(tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                            audioIds.add(audioId);
                            audioName.add(songName);
                            tempCursor.moveToNext();

                        }
                        tempCursor.close();

                        // The collected ids go to the playlist picker; its create-new path reads
                        // the audioIds field, which is this same list.
                        showPlayListDialog(audioIds, audioName, artistName);
                        break;

                    case 3:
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

                        // Deletion happens only after confirmation, using the ids just
                        // collected in audioIds.
                        buildConfirmationDialog(artistName);
                        break;
                }
                sheetDialog.dismiss();

            }
        });

        return true;

    }

    /**
     * Asks for confirmation before deletion. The left button, labelled Yes, runs deleteSongs; the
     * right one, labelled No, only closes the dialog.
     */
    private void buildConfirmationDialog(String name) {

        final String[] options = {"Yes", "No"};


        Typeface typeface = TypeFaceHelper.getOtfypeface(getActivity().getBaseContext(), "Quicksand-Regular");

        final NormalDialog alertdialog = new CustomAlertDialog(mContext, "Delete : " + name, typeface).build();
        alertdialog.show();
        // Not cancelable, so Back and outside taps don't close it, and the user must press one of
        // the two buttons.
        alertdialog.setCancelable(false);
        alertdialog.btnText(options);

        alertdialog.setOnBtnClickL(
                new OnBtnClickL() { //left btn click listener
                    public void onBtnClick() {

                        deleteSongs();
                        alertdialog.dismiss();
                    }
                },
                new OnBtnClickL() { //right btn click listener
                    public void onBtnClick() {

                        alertdialog.dismiss();
                    }
                }

        );

    }


    private void deleteSongs() {

        // Deletes by the ids in audioIds, so another artist's song of the same title stays.
        MediaplayerHelper.deleteSongById(mContext, audioIds);
        // The artist list is queried again after deleting, so the list reflects the removed songs.
        refreshList();
        makeCrouton("Deleted");
    }

    /**
     * Shows msg in the crouton view inflated in onStart, attached to the hosting activity.
     */
    public void makeCrouton(String msg) {

        txt.setText(msg);
        Crouton.make(getActivity(), view).show();
    }

    private void refreshList() {

        // Kept so it can be closed after the new cursor is attached.
        Cursor oldCursor = cursor;

        cursor = MediaplayerHelper.getAllUniqueArtists(getActivity().getBaseContext());
        setCursor(cursor);
        adapter = new CommonAdapter(mContext, Common.ARTISTFRAGMENT, cursor);
        adapter.notifyDataSetChanged();
        // Each call wraps the new adapter in a new animation adapter. The wrapper is given the
        // list view before it is set on that list.
        mAnimAdapter = new SwingBottomInAnimationAdapter(adapter);
        mAnimAdapter.setAbsListView(listView);
        listView.setAdapter(mAnimAdapter);
        // Closed once the list no longer shows it; MainActivity's cursor is kept, as onCreateView
        // takes it again when the tab is rebuilt.
        if (oldCursor != MainActivity.getArtistFragmentCursor()) {
            oldCursor.close();
        }
    }

    /**
     * Clears songList, then reads every row of cr from the first into it. cr is left past its last
     * row and is not closed here.
     */
    private void getSongList(Cursor cr) {

        songList.clear();
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {
            SongData songdata = new SongData();

            songdata.setAlbumName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
            songdata.setArtistName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            songdata.setId(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media._ID)));
            songdata.setSongName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.TITLE)));
            songdata.setDuration(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.DURATION)));
            songList.add(songdata);
            cr.moveToNext();
        }


    }

    /**
     * Shows a bottom sheet of playlists headed by a Create New Playlist row. Picking an existing
     * playlist adds audioIdList to it; picking the first row opens the name dialog instead.
     */
    private void showPlayListDialog(final ArrayList<Long> audioIdList, ArrayList<String> audioName, final String artistName) {
        Cursor playlistCursor = MediaplayerHelper.getAllUniquePlaylists(mContext);
        // We are adding one more row in the start so creating new cursor
        String columns[] = new String[] {MediaStore.Audio.Playlists._ID,MediaStore.Audio.Playlists.NAME,MediaStore.Audio.Playlists.DATE_ADDED,MediaStore.Audio.Playlists.DATE_MODIFIED};
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        matrixCursor.addRow(new String[] {"100", "Create New Playlist", "0", "0"});
        Cursor[] cursors = {matrixCursor,playlistCursor};
        // The extra row comes first, so position 0 is always Create New Playlist and the real
        // playlists start at position 1.
        MergeCursor mergeCursor = new MergeCursor(cursors);
        mergeCursor.moveToFirst();





            final ActionSheetDialog sheetDialog = new CustomBottomSheet(mContext, mergeCursor, "Artist: "+ artistName).buildUsingCursor();
            sheetDialog.show();
            sheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {


                    return true;
                }
            });
        // Ids is looked up by the clicked position, so it must line up with the merged rows,
        // including row 0.
        final ArrayList<Long> Ids = sheetDialog.getIds();
        sheetDialog.setCanceledOnTouchOutside(true);



        sheetDialog.setOnCancelListener(new View.OnClickListener() {
            public void onClick(View v) {
                sheetDialog.dismiss();

            }
        });


        sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {

            public void onOperItemClick(AdapterView<?> parent, View view, int which, long id) {

                // Position 0 is the extra row, so it never reaches Ids.get.
                if(which != 0) {
                    long playlistId = Ids.get(which);
                    AsyncAddtoPlaylist addtoPlaylisttask = new AsyncAddtoPlaylist();
                    addtoPlaylisttask.setCreatenew(false);
                    addtoPlaylisttask.setAudioIds(audioIdList);
                    addtoPlaylisttask.setmContext(mContext);
                    addtoPlaylisttask.setPlaylistId(playlistId);
                    addtoPlaylisttask.execute();
                    makeCrouton("Added");
                }
                else {
                    showCreatePlaylistDialog();
                }

                sheetDialog.dismiss();

            }
        });

    }
    /**
     * Asks for a playlist name and, on Ok, creates that playlist with the audioIds collected by
     * the last Add to Playlist choice.
     */
    private void  showCreatePlaylistDialog(){
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.create_playlist_dialog, null);

        final EditText newPlaylistEditText = (EditText) dialogView.findViewById(R.id.new_playlist_name_text_field);
        // Adds the anti-alias and subpixel text flags on top of the field's existing paint flags.
        newPlaylistEditText.setPaintFlags(newPlaylistEditText.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);



        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("New Playlist");
        builder.setView(dialogView);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AsyncAddtoPlaylist addtoPlaylisttask = new AsyncAddtoPlaylist();
                addtoPlaylisttask.setCreatenew(true);
                addtoPlaylisttask.setAudioIds(audioIds);
                // The name is read when Ok is pressed, not when the dialog opens.
                addtoPlaylisttask.setPlaylistName(newPlaylistEditText.getText().toString());
                addtoPlaylisttask.setmContext(mContext);
                addtoPlaylisttask.execute();

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // remove the dialog from view
                dialog.dismiss();
            }
        });
        AlertDialog createAlertDialog = builder.create();
        createAlertDialog.show();
    }

    /**
     * Runs each time the fragment returns to the foreground, so every resume queries the artists
     * again and replaces the adapter.
     */
    public void onResume() {
        super.onResume();
        // refreshList is the only method that gives the list view an adapter.
        refreshList();
    }
}
