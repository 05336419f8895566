/*
 * Shows the device's music genres in a list and lets the user act on every song of a genre. The
 * list cursor comes from MainActivity and is shown through an animated wrapper around
 * CommonAdapter. A tap opens GenreActivity with the genre's name and id, read from the tapped
 * row's view tags. A long press opens an action sheet with three choices: play the genre's songs,
 * queue them through AsyncEnquequeSongs, or add them to a playlist. The playlist choice opens a
 * second sheet that merges a synthetic "Create New Playlist" row with the existing playlists. The
 * fields audioIds and audioName carry the chosen genre's songs from the sheet handler into the
 * later playlist and delete dialogs, so they must stay filled until those dialogs finish.
 */
package com.syletra.music.player.genres;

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

public class GenresFragment extends Fragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {
    private Cursor cursor = null;
    private ListView listView = null;
    private TextView txt = null;
    private boolean longClicked = false;
    private CommonAdapter adapter = null;
    /**
     * Filled in step with audioName, so the same index in both lists refers to the same song.
     */
    final ArrayList<Long> audioIds = new ArrayList<>();
    final ArrayList<String> audioName = new ArrayList<>();
    /**
     * Reused for every play; the play branch clears it before getSongList appends to it.
     */
    private ArrayList<SongData> songList = new ArrayList<>();
    private MusicService musicSrv = null;
    private Intent playIntent = null;
    /**
     * Taken from DemoActivity in onCreate, and used by the play and queue branches of the
     * long-press sheet.
     */
    private PlayBackStarter mPlaybackstarter = null;
    /**
     * Inflated in onStart together with txt; makeCroutoun shows this one view each time.
     */
    private View view = null;
    private AnimationAdapter mAnimAdapter = null;
    private Context mContext = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is captured once here and reused for the adapters and custom dialogs.
        mPlaybackstarter = DemoActivity.getPlaybackstarter();
        mContext=getContext();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_demo, container, false);
        listView = (ListView) v.findViewById(R.id.listView);
        // The genre cursor is not queried here but taken ready-made from MainActivity;
        // CommonAdapter reads the rows from it.
        cursor = MainActivity.getGenreFragmentCursor();
        setCursor(cursor);
        adapter = new CommonAdapter(mContext, Common.GENREFRAGMENT, cursor);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // The list gets the animation wrapper, not the CommonAdapter itself; setAbsListView gives
        // the wrapper the list it animates.
        mAnimAdapter = new SwingBottomInAnimationAdapter(adapter);
        mAnimAdapter.setAbsListView(listView);
        listView.setAdapter(mAnimAdapter);
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Inflated with no parent so the view stands alone and can be handed to Crouton later.
        view = getLayoutInflater(null).inflate(R.layout.crouton_custom,null);
        txt = (TextView) view.findViewById(R.id.message);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only stores the reference; the adapter keeps whatever cursor it was built with.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent genreIntent = new Intent(getActivity().getApplicationContext(),GenreActivity.class);
        genreIntent.putExtra("genre" ,(String) view.getTag(R.string.genre));
        // The casts unbox the tags, so each row must carry a String under R.string.genre and a
        // Long under R.string.genreid, or the cast throws.
        genreIntent.putExtra("genreid",(long)view.getTag(R.string.genreid));
        startActivity(genreIntent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final String genreName = (String) view.getTag(R.string.genre);
        final long genreId = (long)view.getTag(R.string.genreid);
        // The array order fixes the `which` values used in the switch below: 0 plays, 1 queues and
        // 2 adds to a playlist.
        final String[] options = {"Play", "Enqueque", "Add to Playlist"};
        final ActionSheetDialog sheetDialog = new CustomBottomSheet(mContext, options,genreName).buildUsingStringsArray();
        sheetDialog.show();
        // Consume every key event while the sheet is shown
        sheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // A tap outside the sheet cancels it, and the cancel listener then dismisses it.
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
            }
        });
        sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int which, long id) {
                // The genre's songs are queried once for whichever option was picked, before the
                // switch.
                Cursor tempCursor = MediaplayerHelper.getAllSongsByGenre(getActivity(), genreId);
                switch (which){
                    case 0:
                        // Clearing first keeps songs from an earlier play out of the new list;
                        // playback then starts at index 0, the first song of the genre.
                        songList.clear();
                        getSongList(tempCursor);
                        mPlaybackstarter.setList(songList);
                        mPlaybackstarter.playOnClick(0);
                        tempCursor.close();
                        break;

                    case 1:
                        // The cursor is rewound before it is handed, still open, to the async
                        // task.
                        tempCursor.moveToFirst();
                        AsyncEnquequeSongs task = new AsyncEnquequeSongs(getActivity().getApplicationContext(),
                                mPlaybackstarter,tempCursor);
                        task.execute();
                        break;

                    case 2:
                        // Both lists are cleared so that ids from an earlier long press are not
                        // added to this playlist.
                        audioIds.clear();
                        audioName.clear();
                        tempCursor.moveToFirst();
                        for(int i=0; i<tempCursor.getCount(); i++){
                            String songName = tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                            // The id column is read as text and parsed, so "42" becomes 42L; a
                            // non-numeric id would throw NumberFormatException.
                            Long audioId = Long.valueOf(tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                            audioIds.add(audioId);
                            audioName.add(songName);
                            tempCursor.moveToNext();
                        }
                        tempCursor.close();
                        showPlayListDialog(audioIds,audioName,genreName);
                        break;

                    // Collects the genre's ids and names like the playlist branch, then asks for
                    // confirmation before deleting them.
                    case 3:
                        tempCursor.moveToFirst();
                        for(int i=0; i<tempCursor.getCount(); i++){
                            String songName = tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                            Long audioId = Long.valueOf(tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
                            audioIds.add(audioId);
                            audioName.add(songName);
                            tempCursor.moveToNext();
                        }
                        buildConfirmationDialog(genreName);
                        break;

                }
                // The sheet closes after any choice, once the chosen branch has run.
                sheetDialog.dismiss();
            }
        });
        return true;
    }

    /**
     * Turns each row into a SongData with album, artist, id and title, and appends it without
     * clearing; the caller clears songList first. The cursor is left past its last row.
     */
    private void getSongList(Cursor cr) {
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {
            SongData songdata = new SongData();
            songdata.setAlbumName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
            songdata.setArtistName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            songdata.setId(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media._ID)));
            songdata.setSongName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.TITLE)));
            songList.add(songdata);
            cr.moveToNext();
        }

    }


    private void showPlayListDialog(final ArrayList<Long> audioIdList, ArrayList<String> audioName, final String genreName){
        Cursor playlistCursor = MediaplayerHelper.getAllUniquePlaylists(getActivity().getApplicationContext());

        String[] columns = new String[]{
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME,
                MediaStore.Audio.Playlists.DATE_ADDED,
                MediaStore.Audio.Playlists.DATE_MODIFIED
        };
        // The synthetic row uses the playlist column names, so the merged cursor reads both parts
        // by the same names and sheet position 0 is always "Create New Playlist".
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        String[] rows = new String[]{
                "100", "Create New Playlist", "0", "0"
        };
        matrixCursor.addRow(rows);

        // The synthetic row comes first, so the existing playlists start at sheet position 1.
        final MergeCursor mergeCursor = new MergeCursor(new Cursor[]{matrixCursor, playlistCursor});
        mergeCursor.moveToFirst();
        final ActionSheetDialog sheetDialog = new CustomBottomSheet(mContext, mergeCursor,genreName).buildUsingCursor();
        sheetDialog.show();
        // Consume every key event while the sheet is shown
        sheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        // Ids is indexed by sheet position, so which maps straight to an index: which = 2 gives
        // Ids.get(2), the second real playlist.
        final ArrayList<Long> Ids  = sheetDialog.getIds();
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialog) {
                sheetDialog.dismiss();
            }
        });
        sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int which, long id) {
                // Position 0 is the synthetic row, so it opens the create dialog instead of adding
                // to a playlist.
                if(which!=0){
                    mergeCursor.moveToFirst();
                    long playlistId = Ids.get(which);
                    AsyncAddtoPlaylist addtoPlaylisttask = new AsyncAddtoPlaylist();
                    addtoPlaylisttask.setCreatenew(false);
                    addtoPlaylisttask.setAudioIds(audioIdList);
                    addtoPlaylisttask.setmContext(getActivity().getApplicationContext());
                    addtoPlaylisttask.setPlaylistId(playlistId);
                    addtoPlaylisttask.execute();
                    // The message is shown as soon as the task is started, not when it finishes.
                    makeCroutoun("Added to playlist");
                }else{
                    showCreatePlaylistDialog();
                }
                sheetDialog.dismiss();
            }
        });

    }

    /**
     * Reads the audioIds field rather than a parameter, so it depends on the ids that the playlist
     * branch collected before opening this dialog.
     */
    private void showCreatePlaylistDialog(){
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.create_playlist_dialog, null);
        final EditText newPlaylistEditText = (EditText) dialogView.findViewById(R.id.new_playlist_name_text_field);
        // ORs anti-alias and subpixel text flags into the field's existing paint flags, keeping
        // the flags already set.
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
                // The name is read when Ok is pressed and passed on as typed, even if it is empty.
                addtoPlaylisttask.setPlaylistName(newPlaylistEditText.getText().toString());
                addtoPlaylisttask.setmContext(getActivity().getApplicationContext());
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

    /**
     * Asks the user to confirm deleting the collected songs; the first button listener belongs to
     * "Yes" and the second to "No".
     */
    private void buildConfirmationDialog(String genreName){
        Typeface typeface = TypeFaceHelper.getOtfypeface(getActivity().getBaseContext(),"Quicksand-Regular");
        final String[] options = {"Yes","No"};
        final NormalDialog alertdialog = new CustomAlertDialog(mContext,"Delete : " + genreName,typeface).build();
        alertdialog.show();
        // With cancel disabled, the user has to answer with one of the two buttons.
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

    /**
     * Deletes by the titles in audioName, not by id, then reloads the genre list and shows a
     * confirmation message.
     */
    private void deleteSongs(){
        MediaplayerHelper.deleteSong(getActivity().getApplicationContext(), audioName);
        refreshList();
        makeCroutoun("Deleted");
    }

    private void refreshList(){
        // Re-queries the genres so an emptied genre drops out of the list; the new CommonAdapter
        // is set directly, replacing the animated wrapper.
        cursor = MediaplayerHelper.getAllUniqueGenres(getActivity().getBaseContext());
        setCursor(cursor);
        adapter = new CommonAdapter(mContext, Common.GENREFRAGMENT, cursor);
        listView.setAdapter(adapter);
    }

    /**
     * Depends on txt and view from onStart; called before onStart has run, txt is still null and
     * setText throws.
     */
    private void makeCroutoun(CharSequence text){
        txt.setText(text);
        Crouton.make(getActivity(), view).show();
    }


}
