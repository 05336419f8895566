/*
 * Shows the device's playlists in a list, with a fixed "Recently Added" row placed ahead of the
 * real playlists by merging a one-row MatrixCursor with the playlist cursor. Tapping a row opens
 * PlaylistActivity for that playlist. Long-pressing a row opens a bottom sheet whose actions play,
 * enqueue or delete it, using the PlayBackStarter taken from DemoActivity. The somethingChanged
 * flag controls refreshList: deleting a playlist or pressing the refresh button sets it, and the
 * list is rebuilt only when it is set. makeCrouton relies on the message view inflated in onStart.
 */
package com.syletra.music.player.Playlists;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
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
import android.widget.ListView;
import android.widget.TextView;

import com.syletra.music.player.CommonAdapter;
import com.syletra.music.player.DemoActivity;
import com.syletra.music.player.MainActivity;
import com.syletra.music.player.MediaplayerHelper;
import com.syletra.music.player.PlayBackStarter;
import com.syletra.music.player.R;
import com.syletra.music.player.SongData;
import com.syletra.music.player.TypeFaceHelper;
import com.syletra.music.player.helper.Common;
import com.syletra.music.player.helper.CustomAlertDialog;
import com.syletra.music.player.helper.CustomBottomSheet;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingRightInAnimationAdapter;
import com.software.shell.fab.ActionButton;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;

public class PlaylistsFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    /**
     * Static, so every instance of this fragment shares one reference; it is reassigned each time
     * onCreateView inflates a layout.
     */
    private static ActionButton refresh = null;
    private Cursor cursor = null;
    private ListView listView = null;
    private CommonAdapter adapter = null;
    private Boolean longClicked = false;
    /**
     * Filled with each member's id and title before the delete confirmation; audioName is the list
     * deleteSongs passes to MediaplayerHelper.deleteSong.
     */
    final ArrayList<Long> audioIds = new ArrayList<Long>();
    final ArrayList<String> audioName = new ArrayList<String>();
    /**
     * Reused for each play or enqueue action; callers clear it before getSongList appends to it.
     */
    private ArrayList<SongData> songList = new ArrayList<SongData>();
    private PlayBackStarter mPlaybackstarter = null;
    private View view = null;
    private TextView txt = null;
    AnimationAdapter mAnimAdapter = null;
    private Context mContext = null;
    /**
     * Set by deletion and the refresh button; refreshList rebuilds only while it is true, then
     * resets it.
     */
    boolean somethingChanged = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The long-press actions call this shared starter, so it must be set before any sheet
        // option is chosen.
        mPlaybackstarter = DemoActivity.getPlaybackstarter();
        mContext = getContext();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The crouton view and its TextView are built once per start and reused by makeCrouton;
        // calling makeCrouton before onStart would dereference a null txt.
        view = getLayoutInflater(null).inflate(R.layout.crouton_custom, null);
        txt = (TextView) view.findViewById(R.id.message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_playlist, container, false);
        listView = (ListView) v.findViewById(R.id.listView);
        refresh = (ActionButton) v.findViewById(R.id.refresh);
        // The first load uses the cursor held by MainActivity; later rebuilds in refreshList query
        // MediaplayerHelper instead.
        cursor = MainActivity.getPlaylistFragmentCursor();
        // Prepend a virtual "Recently Added" playlist row to the real playlists
        String[] columns = new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME,
                MediaStore.Audio.Playlists.DATE_ADDED, MediaStore.Audio.Playlists.DATE_MODIFIED};
        MatrixCursor matrixCursor = new MatrixCursor(columns);
        // The row's id "100" and zero dates are fixed values; the long-press handler recognises
        // this row by its name "Recently Added", not by its id.
        matrixCursor.addRow(new String[]{"100", "Recently Added", "0", "0"});
        // Position 0 is always the virtual row, followed by the playlists in their cursor's order.
        MergeCursor mergeCursor = new MergeCursor(new Cursor[]{matrixCursor, cursor});
        mergeCursor.moveToFirst();
        setCursor(mergeCursor);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        refresh.setOnClickListener(this);

        adapter = new CommonAdapter(mContext, Common.PLAYLISTFRAGMENT, mergeCursor);
        // The adapter is wrapped in two animation adapters, and setAbsListView binds the outer one
        // to the list before it is attached.
        mAnimAdapter = new SwingBottomInAnimationAdapter(new SwingRightInAnimationAdapter(
                adapter));
        mAnimAdapter.setAbsListView(listView);
        listView.setAdapter(mAnimAdapter);

        return v;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list only if somethingChanged was set while the fragment was away;
        // otherwise this call does nothing.
        refreshList();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only stores the cursor; the adapter keeps the cursor it was built with.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.getTag();
        Intent playlistIntent = new Intent(getActivity().getApplicationContext(), PlaylistActivity.class);
        // Name and id come from tags on the row view under R.string.playlist and
        // R.string.playlistid; unboxing the id tag fails if that tag is absent.
        playlistIntent.putExtra("playlist", (String) view.getTag(R.string.playlist));
        playlistIntent.putExtra("playlistid", ((Long) view.getTag(R.string.playlistid)).longValue());
        startActivity(playlistIntent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        final String playlisttName = (String) view.getTag(R.string.playlist);
        final long playlistid = (Long) view.getTag(R.string.playlistid);
        // The order here fixes the "which" values handled below: 0 plays, 1 enqueues, 2 deletes.
        final String[] options = new String[]{"Play", "Enqueque", "Delete Playlist"};

        final ActionSheetDialog sheetDialog = new CustomBottomSheet(mContext, options, playlisttName).buildUsingStringsArray();

        // Consume all key events while the sheet is shown
        sheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true also swallows the back key, so the sheet closes only through an
                // outside touch, the cancel action or an option.
                return true;
            }
        });

        sheetDialog.show();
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
                Cursor tempCursor = null;
                boolean recent = false;
                // Any playlist named "Recently Added" takes this branch and loads recently added
                // songs instead of its own members.
                if (playlisttName.equals("Recently Added")) {
                    tempCursor = MediaplayerHelper.getRecentlyAdded(getActivity().getApplicationContext());
                    recent = true;
                } else
                    tempCursor = MediaplayerHelper.getAllSongsByPlaylist(getActivity().getApplicationContext(), playlistid);
                switch (which) {
                    case 0: {
                        // Cleared first so songs from an earlier action are not played again with
                        // this playlist.
                        songList.clear();
                        getSongList(tempCursor, recent);
                        mPlaybackstarter.setList(songList);
                        // Playback starts at index 0, the first song read from the cursor.
                        mPlaybackstarter.playOnClick(0);
                        break;
                    }
                    case 1: {
                        songList.clear();
                        getSongList(tempCursor, recent);
                        mPlaybackstarter.enqueque(songList);
                        makeCrouton("Added to list");
                        break;
                    }
                    case 2: {
                        // Setting the flag first makes the refreshList call below actually rebuild
                        // the list.
                        somethingChanged = true;
                        MediaplayerHelper.deletePlaylist(getActivity().getApplicationContext(), playlisttName);
                        refreshList();
                        break;
                    }
                    case 3: {
                        // Collects every member's id and title, then asks for confirmation; the
                        // songs are deleted only when the user picks "Yes".
                        somethingChanged = true;
                        tempCursor.moveToFirst();
                        for (int i = 0; i < tempCursor.getCount(); i++) {
                            String songName = tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE));
                            Long audioId = Long.valueOf(tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Audio.Playlists.Members._ID)));
                            audioIds.add(audioId);
                            audioName.add(songName);
                            tempCursor.moveToNext();
                        }
                        buildConfirmationDialog(playlisttName);
                        break;
                    }
                }
                // The member cursor is closed after whichever branch ran, including the delete
                // branch, which does not read it.
                tempCursor.close();

                sheetDialog.dismiss();
            }
        });

        // Returning true consumes the long press so the row's click handler does not also open the
        // playlist.
        return true;
    }

    /**
     * Builds a confirmation dialog whose first button ("Yes") deletes the collected songs and
     * whose second ("No") only closes it.
     */
    private void buildConfirmationDialog(String playlist) {
        Typeface typeface = TypeFaceHelper.getOtfypeface(getActivity().getBaseContext(), "Quicksand-Regular");
        final String[] options = new String[]{"Yes", "No"};
        final NormalDialog alertdialog = new CustomAlertDialog(mContext, "Delete : " + playlist, typeface).build();
        alertdialog.show();
        // With cancelling disabled, only the two buttons can close the dialog.
        alertdialog.setCancelable(false);
        alertdialog.btnText(options);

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
                }
        );
    }


    /**
     * Deletes songs by the titles gathered in audioName, then refreshes the list, which rebuilds
     * only because the delete path set somethingChanged.
     */
    private void deleteSongs() {

        MediaplayerHelper.deleteSong(getActivity().getApplicationContext(), audioName);
        refreshList();
        makeCrouton("Deleted");
    }


    /**
     * Reuses the single view inflated in onStart, changing only its text before showing it over
     * the activity.
     */
    public void makeCrouton(String msg) {
        txt.setText(msg);
        Crouton.make(getActivity(), view).show();
    }

    /**
     * Requeries the playlists, prepends the same virtual row and installs a new adapter pair. For
     * example, after deleting one of five playlists the list shows the virtual row plus four
     * playlists, six rows becoming five.
     */
    private void refreshList() {
        if (somethingChanged) {
            cursor = MediaplayerHelper.getAllUniquePlaylists(getActivity().getBaseContext());
            String[] columns = new String[]{MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME,
                    MediaStore.Audio.Playlists.DATE_ADDED, MediaStore.Audio.Playlists.DATE_MODIFIED};
            MatrixCursor matrixCursor = new MatrixCursor(columns);
            matrixCursor.addRow(new String[]{"100", "Recently Added", "0", "0"});
            MergeCursor mergeCursor = new MergeCursor(new Cursor[]{matrixCursor, cursor});
            mergeCursor.moveToFirst();
            setCursor(mergeCursor);
            adapter = new CommonAdapter(mContext, Common.PLAYLISTFRAGMENT, mergeCursor);
            mAnimAdapter = new SwingBottomInAnimationAdapter(new SwingRightInAnimationAdapter(
                    adapter));
            mAnimAdapter.setAbsListView(listView);
            listView.setAdapter(mAnimAdapter);

            // Reset only after a rebuild, so repeated resumes without changes leave the current
            // adapter in place.
            somethingChanged = false;
        }
    }

    /**
     * Reads every row in cursor order and appends one SongData per row to songList without
     * clearing it. For an empty cursor the count is 0, the loop is skipped and nothing is added.
     */
    private void getSongList(Cursor cr, boolean recent) {
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {
            SongData songdata = new SongData();
            songdata.setAlbumName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Playlists.Members.ALBUM)));
            songdata.setArtistName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Playlists.Members.ARTIST)));
            // Recently added rows take their song id from _ID, while playlist member rows take it
            // from AUDIO_ID, since a member row's own _ID is not the audio id.
            if (recent)
                songdata.setId(cr.getString(cr.getColumnIndex(MediaStore.Audio.Playlists.Members._ID)));
            else
                songdata.setId(cr.getString(cr.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID)));
            songdata.setSongName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Playlists.Members.TITLE)));
            songdata.setDuration(cr.getString(cr.getColumnIndex(MediaStore.Audio.Playlists.Members.DURATION)));
            songList.add(songdata);
            cr.moveToNext();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh:
                // The refresh button forces a rebuild by setting the flag before calling
                // refreshList.
                somethingChanged = true;
                refreshList();

                break;
        }
    }
}
