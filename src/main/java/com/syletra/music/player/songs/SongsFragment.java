/*
 * Lists every song from the device media store and runs a mini player with previous, play/pause
 * and next buttons, shuffle and repeat toggles, search and settings. onCreate reads a song cursor
 * into songList, then binds and starts MusicService. When the service connects, musicConnection
 * hands the service, songList, the title views and the play/pause button to the shared
 * PlayBackStarter. A long press opens an action sheet that can play, enqueue, add to a playlist,
 * open the artist or album, share or delete the song. The fragment owns the cursor, and songList
 * is one list instance that is cleared and refilled in place. Shuffle and repeat are saved to the
 * "settings" preferences and restored in onResume.
 */
package com.syletra.music.player.songs;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syletra.music.player.CommonAdapter;
import com.syletra.music.player.DemoActivity;
import com.syletra.music.player.MediaplayerHelper;
import com.syletra.music.player.PlayBackStarter;
import com.syletra.music.player.R;
import com.syletra.music.player.Services.MusicService;
import com.syletra.music.player.SongData;
import com.syletra.music.player.TypeFaceHelper;
import com.syletra.music.player.Views.QuickReturnListView;
import com.syletra.music.player.albums.AlbumActivity;
import com.syletra.music.player.artists.ArtistActivity;
import com.syletra.music.player.helper.Common;
import com.syletra.music.player.helper.CustomAlertDialog;
import com.syletra.music.player.helper.CustomBottomSheet;
import com.syletra.music.player.nowPlaying.nowPlayingActivity;
import com.syletra.music.player.settings.MyPreferencesActivity;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.software.shell.fab.ActionButton;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The fragment is itself the listener for row clicks, row long clicks and button clicks, so a
 * single onClick dispatches every button by view id.
 */
public class SongsFragment extends Fragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Taken again from pref on each toggle, so the toggles depend on onResume having set pref
     * first.
     */
    private SharedPreferences.Editor editor;
    /**
     * The three zero constants also serve as index 0 into the drawable arrays, and
     * PLAYPAUSE_BUTTON is passed to stopPlay as well.
     */
    private static final int SHUFFLE_OFF = 0, SHUFFLE_ON = 1, REPEAT_OFF = 0, PLAYPAUSE_BUTTON = 0;
    private Context mContext = null;
    private Application mApp = null;
    private Cursor cursor = null;
    private ListView listView = null;
    private TextView mainText = null, subText = null;
    private CommonAdapter adapter = null;
    private ImageButton previuos = null, playpause = null, next = null;
    /**
     * Index 0 is the play icon, shown while paused; index 1 is the pause icon, shown while
     * playing.
     */
    private int playpausesrc[] = new int[]{R.drawable.play_new, R.drawable.pause_new};
    private int shufflesrc[] = new int[]{R.drawable.shuffle_off, R.drawable.shuffle_on};
    /**
     * The order matches the repeat modes used in onClick: 0 is off, 1 repeats all songs and 2
     * repeats one song.
     */
    private int repeatsrc[] = new int[]{R.drawable.repeat_white, R.drawable.repeat_all, R.drawable.repeat_one};
    /**
     * The Idx fields are counters that grow on each click and are reduced modulo 3 or 2. The Val
     * fields hold the saved values read in onResume, which are passed to the playback starter on
     * connect.
     */
    private int shuffleIdx = SHUFFLE_OFF, repeatIdx = REPEAT_OFF, repeatVal = 0, shuffleVal = 0;
    private ActionButton shuffle = null, repeat = null, search = null;
    /**
     * These hold only the long-pressed song. They are cleared at the start of each long press and
     * after a song is added to a playlist.
     */
    final ArrayList<Long> audioIds = new ArrayList<Long>();
    final ArrayList<String> audioName = new ArrayList<String>();
    /**
     * The same instance is handed to the playback starter by setList, so every refill by
     * getSongList changes what the starter holds.
     */
    private ArrayList<SongData> songList = new ArrayList<SongData>();
    private MusicService musicSrv = null;
    private Intent playIntent = null;
    private PlayBackStarter mPlaybackstarter = null;
    private View view = null;
    private TextView txt = null;
    private SharedPreferences pref = null;
    private Typeface typeface = null;
    private QuickReturnListView mQuickReturnListView;
    private RelativeLayout listViewParent = null, miniplayer = null;
    /**
     * When set, the next loadList rebuilds the list even if forcefull is false, and then clears
     * the flag.
     */
    private boolean songDeleted = false;
    private ActionButton setting;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The song cursor is loaded before any views exist, so onCreateView can show the count and
        // build the adapter from it.
        super.onCreate(savedInstanceState);
        mApp = getActivity().getApplication();
        mContext = getContext();
        mPlaybackstarter = DemoActivity.getPlaybackstarter();
        // The fragment owns this cursor. refreshList swaps it for a new one and closes the old
        // one, and onDestroy closes the current one.
        cursor = MediaplayerHelper.getAllSongs(getActivity().getBaseContext());
        getSongList(cursor);
        // The service is bound and started only once per fragment instance. The bind creates the
        // service, and the start keeps it alive after unbind. musicConnection is called later and
        // asynchronously, not before this method returns.
        if (playIntent == null) {
            playIntent = new Intent(getActivity().getApplicationContext(), MusicService.class);
            getActivity().bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
            DemoActivity.setPlayIntent(playIntent);
            getActivity().startService(playIntent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the bind from onCreate. Closing the cursor afterwards means the adapter can no
        // longer read rows from it.
        getActivity().unbindService(musicConnection);
        cursor.close();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The custom crouton view is inflated once per start and reused by makeCrouton and the
        // toggle toasts, which only change its text.
        view = getLayoutInflater(null).inflate(R.layout.crouton_custom, null);
        txt = (TextView) view.findViewById(R.id.message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Wires every button to this fragment. The subtext view shows the song count until the
        // playback starter takes it over as the artist line.
        View v = inflater.inflate(R.layout.fragment_demo_song, container, false);
        mQuickReturnListView = (QuickReturnListView) v.findViewById(R.id.quick_return_listview);
        previuos = (ImageButton) v.findViewById(R.id.previous);
        playpause = (ImageButton) v.findViewById(R.id.playpause);
        next = (ImageButton) v.findViewById(R.id.next);
        shuffle = (ActionButton) v.findViewById(R.id.shuffle_stat);
        repeat = (ActionButton) v.findViewById(R.id.repeat_stat);
        search = (ActionButton) v.findViewById(R.id.search);
        setting = (ActionButton) v.findViewById(R.id.settings);
        shuffle.setOnClickListener(this);
        repeat.setOnClickListener(this);
        search.setOnClickListener(this);
        setting.setOnClickListener(this);
        miniplayer = (RelativeLayout) v.findViewById(R.id.miniplayer);
        listView = mQuickReturnListView;
        mainText = (TextView) v.findViewById(R.id.maintext);
        subText = (TextView) v.findViewById(R.id.subtext);
        listViewParent = (RelativeLayout) v.findViewById(R.id.listViewParent);

        typeface = TypeFaceHelper.getOtfypeface(getActivity().getBaseContext(), "Quicksand-Regular");
        mainText.setTypeface(typeface);
        subText.setTypeface(TypeFaceHelper.getOtfypeface(getActivity().getBaseContext(), "Quicksand-Light"));

        // For a cursor of 42 rows, the subtext reads "42 songs".
        int songcount = cursor.getCount();
        subText.setText(songcount + " songs");
        setCursor(cursor);
        adapter = new CommonAdapter(mContext, Common.SONGFRAGMENT, cursor);
        mQuickReturnListView.setAdapter(adapter);
        previuos.setOnClickListener(this);
        playpause.setOnClickListener(this);
        next.setOnClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
        mainText.setOnClickListener(this);
        subText.setOnClickListener(this);

        // Each link in the chain is checked, so the play icon shows while the service is not yet
        // bound.
        if (mPlaybackstarter != null && mPlaybackstarter.getMusicSrv() != null && mPlaybackstarter.getMusicSrv().getPlayer() != null && mPlaybackstarter.getMusicSrv().getPlayer().isPlaying()) {
            playpause.setImageResource(playpausesrc[1]);
        } else
            playpause.setImageResource(playpausesrc[PLAYPAUSE_BUTTON]);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is rebuilt first so that row positions in songList match the adapter rows
        // before playOnClick(position).
        loadList(true);
        final ViewTarget viewTarget = new ViewTarget(mainText);
        // singleShot ties the hint to its id, so the library shows the now-playing hint only once
        // rather than on every click.
        ShowcaseView.Builder bd = new ShowcaseView.Builder(getActivity())
                .setTarget(viewTarget)
                .withHoloShowcase()
                .setContentText("Click to go to Now playing screen")
                .singleShot(42);
        bd.build();
        mPlaybackstarter.playOnClick(position);
        playpause.setImageResource(playpausesrc[1]);

        // The mini player buttons become visible once a song has started from the list.
        previuos.setVisibility(View.VISIBLE);
        playpause.setVisibility(View.VISIBLE);
        next.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, final long id) {
        audioName.clear();
        audioIds.clear();
        final String songName = (String) view.getTag(R.string.title_text);
        final String artistName = (String) view.getTag(R.string.artist);
        final String albumName = (String) view.getTag(R.string.album);
        final Long audioId = Long.valueOf((String) view.getTag(R.string.audio_id));
        audioIds.add(audioId);
        audioName.add(songName);
        // The array index is the value of which in the switch below, so reordering these labels
        // requires changing the cases too.
        String[] options = new String[]{"Play", "Enqueque", "Add to Playlist", "Go to Artist", "Go to Album", "Share", "Delete"};
        final ActionSheetDialog sheetDialog = new CustomBottomSheet(mContext, options, songName).buildUsingStringsArray();
        sheetDialog.show();
        sheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Any key re-enables list clicks. Returning false lets the dialog still handle the
                // key, so back still closes it.
                listView.setClickable(true);
                return false;
            }
        });
        sheetDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
            }
        });
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int which, long id) {
                switch (which) {
                    case 0:
                        // Rebuilds songList from the main cursor and replaces the queue, then
                        // plays the pressed row, as onItemClick does but without the showcase
                        // hint.
                        songList.clear();
                        getSongList(cursor);
                        mPlaybackstarter.setList(songList);
                        mPlaybackstarter.playOnClick(position);
                        break;
                    case 1:
                        Cursor tempCursor = MediaplayerHelper.getSongByAudioId(getActivity().getApplicationContext(), audioId);
                        tempCursor.moveToFirst();
                        // getSongList clears songList and refills it with the pressed song, which
                        // is enqueued.
                        getSongList(tempCursor);
                        tempCursor.close();
                        mPlaybackstarter.enqueque(songList);
                        // Refills songList from the main cursor so that it lists every song again
                        // after the one-song enqueue.
                        getSongList(cursor);
                        break;
                    case 2:
                        // The shared lists are passed while they still hold the pressed song.
                        showPlayListDialog(audioIds, audioName);
                        break;
                    case 3:
                        Intent artistIntent = new Intent(mContext, ArtistActivity.class);
                        artistIntent.putExtra("artist", artistName);
                        startActivity(artistIntent);
                        break;
                    case 4:
                        Intent albumIntent = new Intent(mContext, AlbumActivity.class);
                        albumIntent.putExtra("album", albumName);
                        startActivity(albumIntent);
                        break;
                    case 5:
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("audio/*");
                        Uri mediaUri = MediaStore.Audio.Media.getContentUri("external");
                        Uri uri = ContentUris.withAppendedId(mediaUri, audioId);
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                        break;
                    case 6:
                        // Deletion happens only after the user confirms in the dialog.
                        buildConfirmationDialog(songName, audioId);
                        break;
                }
                // Runs after every choice, including any index the switch does not match.
                sheetDialog.dismiss();
            }
        });

        return true;
    }

    private void deleteSongs(Long audioID) {
        // The flag is set first so that the next loadList rebuilds songList without the deleted
        // song.
        songDeleted = true;
        // Deletion goes by the id in audioIds, which holds only the long-pressed song.
        MediaplayerHelper.deleteSongById(getActivity().getApplicationContext(), audioIds);
        // The song is removed from the queue by name, using audioName.
        mPlaybackstarter.deleteFromQueue(audioName);
        // refreshList replaces the cursor and adapter, so the list and the song count update right
        // away.
        refreshList();
        makeCrouton("Deleted");
        Uri uri = Uri.parse(Long.toString(audioID));
        File file = new File(uri.getPath());
        // Each fallback runs only if the file still exists after the step before. An IOException
        // from the canonical path is printed and does not stop the final attempt.
        file.delete();
        if (file.exists()) {
            try {
                file.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (file.exists()) {
                mContext.deleteFile(file.getName());
            }
        }
    }

    /**
     * Called once the asynchronous bind completes. It passes the playback starter the service, the
     * shared songList, the views it updates and the saved repeat and shuffle values. Those values
     * are 0 if the connection arrives before onResume has read them.
     */
    private ServiceConnection musicConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MusicService.MusicBinder binder = (MusicService.MusicBinder) service;
            musicSrv = mPlaybackstarter.getServiceFromBinder(binder);
            mPlaybackstarter.setMusicSrv(musicSrv);
            mPlaybackstarter.setList(songList);
            mPlaybackstarter.setSongName(mainText);
            mPlaybackstarter.setArtistName(subText);
            mPlaybackstarter.setPlayPauseButton(playpause);
            mPlaybackstarter.setRepeat(repeatVal);
            mPlaybackstarter.setShuffle(shuffleVal);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public void makeCrouton(String msg) {
        // Only the text of the shared crouton view changes, so it needs onStart to have inflated
        // the view.
        txt.setText(msg);
        Crouton.make(getActivity(), view).show();
    }


    @Override
    public void onClick(View v) {
        // The bind is retried while musicSrv is null. The service is then read from the playback
        // starter, which stays null if the connection has not arrived yet.
        try {
            // The bind is asynchronous, so musicSrv is taken from the playback starter if it has
            // one. Any exception here is swallowed so the click is still handled.
            if (musicSrv == null) {
                getActivity().bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
                DemoActivity.setPlayIntent(playIntent);
                getActivity().startService(playIntent);
                mPlaybackstarter = DemoActivity.getPlaybackstarter();
                musicSrv = mPlaybackstarter.getMusicSrv();
            }
        } catch (Exception e) {

        }
        // Until the service is connected only the settings and search buttons act.
        if (musicSrv == null && v.getId() != R.id.settings && v.getId() != R.id.search) return;
        switch (v.getId()) {
            case R.id.maintext:
            case R.id.subtext:
                Intent nowPlaying = new Intent(mContext, nowPlayingActivity.class);
                // The now-playing screen opens only after the service's lauchedOneTime is set.
                // Before that, a click on the titles does nothing.
                if (DemoActivity.getPlaybackstarter().getMusicSrv().lauchedOneTime) {
                    startActivity(nowPlaying);
                }
                break;
            case R.id.previous:
                // With false, the list is rebuilt only when it is empty or a song has been
                // deleted.
                loadList(false);
                int pos = mPlaybackstarter.getPosition();
                // There is no bounds check here. At position 0, previous passes -1 straight to
                // resetPlayer.
                pos--;
                resetPlayer(pos);
                break;
            case R.id.playpause:
                loadList(false);
                // The action and icon follow the play state at the moment of the click.
                if (musicSrv.getPlayer().isPlaying()) {
                    mPlaybackstarter.stopPlay(PLAYPAUSE_BUTTON);
                    playpause.setImageResource(R.drawable.play_new);
                } else {
                    mPlaybackstarter.playSong();
                    playpause.setImageResource(R.drawable.pause_new);
                }
                break;
            case R.id.next:
                loadList(false);
                int posi = mPlaybackstarter.getPosition();
                posi++;
                resetPlayer(posi);
                break;
            case R.id.settings:
                Intent prefAct = new Intent(mContext, MyPreferencesActivity.class);
                startActivity(prefAct);
                break;
            case R.id.search:
                Intent searchAct = new Intent(mContext, searchActivity.class);
                startActivity(searchAct);
                break;
            case R.id.repeat_stat:
                // For example, a saved value of 2 gives repeatIdx 3, and 3 % 3 = 0 selects the off
                // icon, sets repeat off and stores 0.
                repeatIdx++;
                repeat.setImageResource(repeatsrc[repeatIdx % 3]);
                mPlaybackstarter.setRepeat((repeatIdx % 3));
                editor = pref.edit();
                editor.putInt("repeat", repeatIdx % 3);
                editor.commit();
                if ((repeatIdx % 3) == REPEAT_OFF)
                    txt.setText("Repeat Off");
                else if ((repeatIdx % 3) == 1)
                    txt.setText("Repeat all songs");
                else
                    txt.setText("Repeat one song");
                Crouton.make(getActivity(), view).show();
                break;
            case R.id.shuffle_stat:
                // For example, shuffleIdx 1 becomes 2, and 2 % 2 = 0 turns shuffle off. Unlike
                // repeat, shuffle is set on the service directly rather than through the playback
                // starter.
                shuffleIdx++;
                shuffle.setImageResource(shufflesrc[shuffleIdx % 2]);
                editor = pref.edit();
                editor.putInt("shuffle", shuffleIdx % 2);
                editor.commit();
                if ((shuffleIdx % 2) == SHUFFLE_OFF) {
                    txt.setText("Shuffle Off");
                    musicSrv.setShuffle(SHUFFLE_OFF);
                } else {
                    txt.setText("Shuffle On");
                    musicSrv.setShuffle(SHUFFLE_ON);
                }
                Crouton.make(getActivity(), view).show();
                break;
        }
    }

    private void loadList(boolean forcefull) {
        // A fresh cursor is opened and closed on every call, even when no rebuild happens. The
        // second getSongList call refills songList from the member cursor, which replaces the rows
        // read from temp.
        Cursor temp = MediaplayerHelper.getAllSongs(mContext);
        temp.moveToFirst();
        Log.v("timecheck", "start");
        if (forcefull || songList == null || songList.size() == 0 || songDeleted) {
            long start = System.nanoTime();
            temp.moveToFirst();
            getSongList(temp);
            getSongList(cursor);
            mPlaybackstarter.setList(songList);
            songDeleted = false;
            long end = System.nanoTime();
            // The nanoTime difference is divided by 1,000,000 to give milliseconds, so 25,000,000
            // ns logs as 25ms.
            Log.v("timecheck", "Time : " + (end - start) / 1000000 + "ms");
        }
        temp.close();
    }

    @Override
    public void onResume() {

        // Runs after onCreateView, so the toggle buttons already exist when their saved icons are
        // applied.
        super.onResume();
        // The stored values come only from % 3 and % 2, so they stay valid
        // indexes into the drawable arrays.
        pref = getActivity().getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        repeatVal = pref.getInt("repeat", REPEAT_OFF);
        repeat.setImageResource(repeatsrc[repeatVal]);
        repeatIdx = repeatVal;
        shuffleVal = pref.getInt("shuffle", SHUFFLE_OFF);
        shuffle.setImageResource(shufflesrc[shuffleVal]);
        shuffleIdx = shuffleVal;
        // This runs only while the service is bound. If it is playing, the titles refresh and the
        // mini player buttons appear.
        if (musicSrv != null && musicSrv.getPlayer() != null) {
            if (musicSrv.getPlayer().isPlaying()) {
                mPlaybackstarter.setText();
                previuos.setVisibility(View.VISIBLE);
                playpause.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);
                playpause.setImageResource(playpausesrc[1]);
            } else
                playpause.setImageResource(playpausesrc[PLAYPAUSE_BUTTON]);
        }

    }

    /**
     * refreshList closes this cursor and replaces it, so a reference kept across a refresh points
     * to a closed cursor.
     */
    public Cursor getCursor() {
        return cursor;
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    //Shows and handles the playlist dialog
    private void showPlayListDialog(final ArrayList<Long> audioIdList, final ArrayList<String> audioName) {
        // A one-row MatrixCursor with a "Create New Playlist" row is placed before the real
        // playlists in a MergeCursor. Row 0 is the create entry, and rows from 1 up are existing
        // playlists.
        Cursor playlistCursor = MediaplayerHelper.getAllUniquePlaylists(getActivity().getApplicationContext());
        String[] columns = new String[]{
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME,
                MediaStore.Audio.Playlists.DATE_ADDED,
                MediaStore.Audio.Playlists.DATE_MODIFIED
        };

        MatrixCursor matrixCursor = new MatrixCursor(columns);
        // The row is picked out by its position 0 in the click handler, not by these column
        // values.
        matrixCursor.addRow(new String[]{"100", "Create New Playlist", "0", "0"});
        MergeCursor mergeCursor = new MergeCursor(new Cursor[]{matrixCursor, playlistCursor});
        mergeCursor.moveToFirst();
        // The sheet title is audioName.get(0), so the list must hold the long-pressed song at this
        // point.
        final ActionSheetDialog sheetDialog = new CustomBottomSheet(mContext, mergeCursor, audioName.get(0)).buildUsingCursor();
        sheetDialog.show();
        final ArrayList<Long> Ids = sheetDialog.getIds();
        sheetDialog.setOnCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheetDialog.dismiss();
            }
        });
        sheetDialog.setCanceledOnTouchOutside(true);
        sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int which, long id) {
                if (which != 0) {
                    // Ids is indexed by the same row number as the merged rows, row 0 included, so
                    // which 1 maps to the first real playlist.
                    long playlistId = Ids.get(which);
                    MediaplayerHelper.addToPlaylist(getActivity().getApplicationContext(), audioIdList, playlistId);
                    refreshList();
                    // Only the add path clears the lists here. The create path still needs
                    // audioIds inside showCreatePlaylistDialog.
                    audioIds.clear();
                    audioName.clear();
                    makeCrouton("Added");
                } else {
                    showCreatePlaylistDialog();
                }

                sheetDialog.dismiss();
            }
        });

    }

    private void showCreatePlaylistDialog() {

        // The Ok button creates a playlist with the typed name, which may be empty, and adds
        // audioIds, which still holds the long-pressed song.
        mPlaybackstarter.newPlaylist();
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.create_playlist_dialog, null);
        final EditText newPlaylistEditText = (EditText) dialogView.findViewById(R.id.new_playlist_name_text_field);
        // The anti-alias and subpixel flags are ORed into the existing paint flags, so the flags
        // already set are kept.
        newPlaylistEditText.setPaintFlags(newPlaylistEditText.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("New Playlist");
        builder.setView(dialogView);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MediaplayerHelper.createNewPlaylist(getActivity().getApplicationContext(), newPlaylistEditText.getText().toString(), audioIds);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    private void refreshList() {
        // The old cursor is closed only after the new adapter is set, so the list never reads from
        // a closed cursor.
        Cursor old = cursor;
        cursor = MediaplayerHelper.getAllSongs(getActivity().getBaseContext());
        int songcount = cursor.getCount();
        subText.setText(songcount + " songs");
        adapter = new CommonAdapter(mContext, Common.SONGFRAGMENT, cursor);
        setCursor(cursor);
        mQuickReturnListView.setAdapter(adapter);
        // The old rows are no longer shown.
        old.close();
    }

    public void resetPlayer(int pos) {
        // Hands the position to the playback starter as it is.
        mPlaybackstarter.resetPlayer(pos);
    }

    private void getSongList(Cursor cr) {
        // One SongData is built per row. The loop runs getCount times, so an empty cursor leaves
        // songList empty. Column indexes are looked up by name on each row.
        songList.clear();
        cr.moveToFirst();
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {
            SongData songdata = new SongData();
            String id = cr.getString(cr.getColumnIndex(MediaStore.Audio.Media._ID));
            String title = cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.TITLE));
            songdata.setArtistName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            songdata.setId(id);
            songdata.setSongName(title);
            songdata.setDuration(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.DURATION)));
            songdata.setAlbumName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
            cr.moveToNext();
            songList.add(songdata);

        }
    }

    private void buildConfirmationDialog(String songname, final Long audioId) {
        // The dialog cannot be cancelled, so only Yes or No closes it. The first listener, Yes,
        // deletes the song and the second only dismisses.
        final String[] options = new String[]{"Yes", "No"};
        final NormalDialog alertdialog = new CustomAlertDialog(mContext, "Delete : " + songname, typeface).build();
        alertdialog.show();
        alertdialog.setCancelable(false);
        alertdialog.btnText(options);
        alertdialog.setOnBtnClickL(new OnBtnClickL() {
                                       @Override
                                       public void onBtnClick() {
                                           deleteSongs(audioId);
                                           alertdialog.dismiss();
                                       }
                                   }, new OnBtnClickL() {
                                       @Override
                                       public void onBtnClick() {
                                           alertdialog.dismiss();
                                       }
                                   }
        );
    }
}
