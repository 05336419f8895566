/*
 * Shows the songs of one genre, read from the media store by the genre id passed in the launching
 * intent, and lets the user play, queue, open, add to a playlist or delete them. Every load of the
 * genre cursor is followed by getSongList, so songList has the same rows in the same order as the
 * list's adapter, and a tapped position can be handed straight to the PlaybackStarter. A long
 * press fills audioIds and audioName, which the playlist, new-playlist and delete dialogs then
 * read. onCreate fetches the first song's album cursor before AsyncBackLoad runs, and onStart
 * inflates the notice view that deleteSongs fills.
 */
package com.syletra.music.player.genres;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter.ViewBinder;
import android.widget.TextView;

import com.syletra.music.player.CommonAdapter;
import com.syletra.music.player.DemoActivity;
import com.syletra.music.player.MediaplayerHelper;
import com.syletra.music.player.PlayBackStarter;
import com.syletra.music.player.R;
import com.syletra.music.player.Services.MusicService;
import com.syletra.music.player.SongData;
import com.syletra.music.player.TypeFaceHelper;
import com.syletra.music.player.albums.AlbumActivity;
import com.syletra.music.player.artists.ArtistActivity;
import com.syletra.music.player.asynctask.AsyncAddtoPlaylist;
import com.syletra.music.player.asynctask.AsyncEnquequeSongs;
import com.syletra.music.player.helper.Common;
import com.syletra.music.player.helper.CustomAlertDialog;
import com.syletra.music.player.helper.CustomBottomSheet;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.flyco.dialog.widget.NormalDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * Listens for taps and long presses on its own list view and wires itself in as both listeners in
 * onCreate.
 */
public class GenreActivity extends Activity implements OnItemClickListener,
		OnItemLongClickListener {

	private TextView genreTop = null;
	private ListView listView = null;
	private Cursor cursor = null;
	/**
	 * Holds the album row for the genre's first song; it stays null when the genre has no songs.
	 */
	private Cursor albumByGenreCursor = null;
	private RelativeLayout genreActivityParent = null;
	/**
	 * The ids and titles of the songs that the next playlist or delete action works on; they are
	 * cleared at the start of every long press.
	 */
	final ArrayList<Long> audioIds = new ArrayList<Long>();
	final ArrayList<String> audioName = new ArrayList<String>();
	/**
	 * Kept in the same order as the genre cursor, so a list position is also an index into this
	 * list.
	 */
	private ArrayList<SongData> songList = new ArrayList<SongData>();
	private Boolean longClicked = false;
	private MusicService musicSrv = null;
	private Intent playIntent = null;
	private PlayBackStarter mPlaybackstarter = null;
	private CommonAdapter adapter = null;
	/**
	 * Set once from the intent in onCreate and used again each time the genre's songs are
	 * reloaded.
	 */
	private long genreid = 0;
	private View view = null;
	private TextView txt = null;
	private String album = null;
	private AnimationAdapter mAnimAdapter = null;
	private Context mContext = null;
	/**
	 * Set only by onBackPressed and read in onDestroy.
	 */
	private boolean backPressed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_genre);
		mPlaybackstarter = DemoActivity.getPlaybackstarter();
		mContext = getApplicationContext();
		String genre = getIntent().getStringExtra("genre");
		// If the intent has no genre id, the default value given here is used instead.
		genreid = getIntent().getLongExtra("genreid", 6);
		genreActivityParent = (RelativeLayout) findViewById(R.id.genreActivityParent);
		genreTop = (TextView) findViewById(R.id.genreName);
		listView = (ListView) findViewById(R.id.genreListView);
		// This overwrites the application context stored above, so the dialogs and adapters built
		// later get the activity as their context.
		mContext = this;
		cursor = MediaplayerHelper.getAllSongsByGenre(getApplicationContext(),
				genreid);
		cursor.moveToFirst();
		getSongList(cursor);
		cursor.moveToFirst();
		// Album art is looked up only when the genre has songs, using the album id of the first
		// row; with no songs, AsyncBackLoad has no album row to read.
		if (cursor.getCount() != 0) {
			albumByGenreCursor = MediaplayerHelper.getAlbumArt(
					getApplicationContext(),
					cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)));
			albumByGenreCursor.moveToFirst();
		}
		genreTop.setTypeface(TypeFaceHelper
				.getOtfypeface(getApplicationContext(), "Quicksand-Regular"));
		genreTop.setText(genre);
		cursor.moveToFirst();
		// Reads albumByGenreCursor off the main thread, so that cursor must already be set, as it
		// is just above.
		AsyncBackLoad task = new AsyncBackLoad();
		task.execute();
		listView.setOnItemClickListener(GenreActivity.this);
		listView.setOnItemLongClickListener(GenreActivity.this);
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		// Queued analytics hits are sent every 120 seconds, and one UX event is sent each time the
		// screen is created.
		analytics.setLocalDispatchPeriod(120);
		Tracker tracker = analytics.newTracker("UA-00000000-0");
		tracker.enableExceptionReporting(true);
		tracker.setScreenName("Genre screen");
		tracker.send(new HitBuilders.EventBuilder().setCategory("UX")
				.setAction("click").setLabel("submit").build());

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Inflated again on every start; deleteSongs sets the message on txt and shows this view
		// as a Crouton.
		view = getLayoutInflater().inflate(R.layout.crouton_custom, null);
		txt = (TextView) view.findViewById(R.id.message);
	}

	/**
	 * Rebuilds songList from the first row to the last, and leaves the cursor past its end. An
	 * empty cursor gives an empty list. The album field ends up holding the album of the last row.
	 */
	private void getSongList(Cursor cursor) {
		songList.clear();
		cursor.moveToFirst();
		for (int j = 0; j < cursor.getCount(); j++) {
			SongData songdata = new SongData();
			songdata.setAlbumName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
			songdata.setArtistName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
			songdata.setId(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID)));
			songdata.setSongName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)));
			songdata.setDuration(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
			album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
			songdata.setAlbumName(album);
			cursor.moveToNext();
			songList.add(songdata);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// songList is only ever filled or cleared and never set to null, so in practice the list
		// built by the last refresh is the one used.
		if (songList == null) {
			cursor = MediaplayerHelper.getAllSongsByGenre(
					getApplicationContext(), genreid);
			cursor.moveToFirst();
			getSongList(cursor);
		}
		// The whole genre list is handed over and playback starts at the tapped index, which
		// matches the row because songList mirrors the adapter's cursor.
		mPlaybackstarter.setList(songList);
		mPlaybackstarter.playOnClick(position);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the genre on every resume, including the first one right after onCreate, so
		// songs deleted or added elsewhere show up.
		refreshList();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		audioName.clear();
		audioIds.clear();
		// The title, id, album and artist come from tags stored on the row view rather than from a
		// cursor; the id tag must hold a numeric string or Long.valueOf throws.
		final String songName = (String) view
				.getTag(R.string.title_text);
		Long audioId = Long.valueOf((String) view
				.getTag(R.string.audio_id));
		audioIds.add(audioId);
		audioName.add(songName);
		final String albumName = (String) view
				.getTag(R.string.album);
		final String artist = (String) view
				.getTag(R.string.artist);

		// The position of each label is the value of which in the switch below, so the order of
		// this array and the order of the cases must change together.
		String sheetItems[] = { "Play", "Enqueque",
				"Go to Artist", "Go to Album", "Add to Playlist", "Delete" };
		final ActionSheetDialog sheetDialog = new CustomBottomSheet(
				mContext, sheetItems, songName).buildUsingStringsArray();
		// Returning true consumes every key event, so keys such as back do not reach the sheet.
		sheetDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
 KeyEvent event) {
				return true;
			}
		});
		sheetDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				sheetDialog.dismiss();
			}
		});
		sheetDialog.show();
		sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {

			@Override
			public void onOperItemClick(AdapterView<?> parent,
					android.view.View view, int which,
					long id) {
				// Looks the song up again by its id. Each case closes this cursor except case 1,
				// which hands it open to the enqueue task.
				Cursor tempCursor = MediaplayerHelper
						.getSongByAudioId(getApplicationContext(), audioId);
				tempCursor.moveToFirst();
				switch (which) {
				// Plays the whole genre list from the long-pressed position, in the same way as a
				// plain tap.
				case 0:
					mPlaybackstarter.setList(songList);
					mPlaybackstarter.playOnClick(position);
					tempCursor.close();
					break;

				case 1:
					tempCursor.moveToFirst();
					// Receives the cursor still open; it is not closed here.
					AsyncEnquequeSongs task = new AsyncEnquequeSongs(
							getApplicationContext(),
							GenreActivity.this.mPlaybackstarter,
							tempCursor);
					task.execute();
					break;

				case 2:
					// The artist and album screens are opened with the tag values read from the
					// row, not the values from tempCursor.
					Intent artistIntent = new Intent(mContext,
							ArtistActivity.class);
					artistIntent.putExtra("artist", artist);
					GenreActivity.this.startActivity(artistIntent);
					tempCursor.close();
					break;

				case 3:
					Intent albumIntent = new Intent(mContext,
							AlbumActivity.class);
					albumIntent.putExtra("album", albumName);
					GenreActivity.this.startActivity(albumIntent);
					tempCursor.close();
					break;

				case 4:
					// The lists held the tapped row's tag values; they are replaced with the row
					// looked up by its id, so only this song goes to the playlist.
					audioIds.clear();
					audioName.clear();
					tempCursor.moveToFirst();
					for (int i = 0; i < tempCursor.getCount(); i++) {
						String songName = tempCursor
								.getString(tempCursor
										.getColumnIndex(MediaStore.Audio.Media.TITLE));
						Long audioId = Long.valueOf(tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
						audioIds.add(audioId);
						audioName.add(songName);
						tempCursor.moveToNext();
					}
					tempCursor.close();
					// Passes the title from the row's tag; the lists passed in hold the looked-up
					// title and id.
					showPlayListDialog(audioIds, audioName, songName);
					break;

				case 5:
					tempCursor.moveToFirst();
					// Unlike case 4, the lists are not cleared first, so the tapped row from the
					// long click stays in them; deleteSongs later deletes by the ids collected
					// here.
					for (int i = 0; i < tempCursor.getCount(); i++) {
						String songName = tempCursor
								.getString(tempCursor
										.getColumnIndex(MediaStore.Audio.Media.TITLE));
						Long audioId = Long.valueOf(tempCursor.getString(tempCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
						audioIds.add(audioId);
						audioName.add(songName);
						tempCursor.moveToNext();
					}
					tempCursor.close();
					// Only shows the confirmation dialog; nothing is deleted until its first
					// button is pressed.
					buildConfirmationDialog(songName);
					break;
				}
				sheetDialog.dismiss();
			}
		});
		return true;
	}

	/**
	 * Works on audioIds as it stands when the button is pressed, not as it was when the dialog was
	 * built.
	 */
	private void buildConfirmationDialog(final String songName) {
		final String buttonList[] = { "Yes", "No" };
		final Typeface typeface = TypeFaceHelper.getOtfypeface(
				getBaseContext(), "Quicksand-Regular");
		// The dialog title shows the name that was passed in; the first button deletes every song
		// whose id is in audioIds, the second only closes.
		final Dialog alertdialog = new CustomAlertDialog(mContext,
				"Delete : " + songName, typeface).build();
		alertdialog.show();
		// The dialog cannot be cancelled by back or by touching outside, so one of its two buttons
		// must be pressed to close it.
		alertdialog.setCancelable(false);
		((NormalDialog) alertdialog).btnText(buttonList);
		((NormalDialog) alertdialog).setOnBtnClickL(new OnBtnClickL() {

			@Override
			public void onBtnClick() {
				deleteSongs();
				alertdialog.dismiss();
			}
		}, new OnBtnClickL() {

			@Override
			public void onBtnClick() {
				alertdialog.dismiss();
			}
		});
	}

	/**
	 * Deletes by the ids in audioIds, then rebuilds the list so deleted rows drop out.
	 */
	private void deleteSongs() {
		// Deletes by the ids collected by the long press, then calls refreshList, which reloads
		// the cursor and songList and sets a new adapter.
		MediaplayerHelper.deleteSongById(getApplicationContext(), audioIds);
		refreshList();
		txt.setText("Deleted");
		Crouton.make(this, view).show();
	}

	@Override
	protected void onDestroy() {
		// Whichever genre cursor is current at this point is closed; refreshList has already
		// closed the ones it replaced.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		if (albumByGenreCursor != null && !albumByGenreCursor.isClosed()) {
			albumByGenreCursor.close();
		}
		// backPressed tells a back press apart from any other destruction; only when the screen
		// goes away some other way than back or a rotation is the notification dismissed and the
		// playback service stopped.
		if (mPlaybackstarter != null
				&& mPlaybackstarter.getMusicSrv() != null
				&& !backPressed && !isChangingConfigurations()) {
			mPlaybackstarter.getMusicSrv().dissmissNotification();
			stopService(DemoActivity.getPlayIntent());
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		backPressed = true;
		super.onBackPressed();
	}

	/**
	 * Always loads a new cursor, rebuilds songList from it, and puts a new CommonAdapter inside
	 * the swing-in animation adapter, so every refresh also replays the list's entry animation.
	 */
	private void refreshList() {
		String[] from = new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DURATION };
		int[] to = new int[] { R.id.titletext, R.id.artist, R.id.duration };
		// Keeps the cursor the current adapter reads, so it is closed only after the new adapter
		// has replaced it.
		Cursor oldCursor = cursor;
		cursor = MediaplayerHelper.getAllSongsByGenre(getApplicationContext(),
				genreid);
		// Rebuilding songList here keeps list positions and playback indexes aligned after every
		// reload.
		getSongList(cursor);
		setCursor(cursor);
		adapter = new CommonAdapter(mContext, Common.SONGFRAGMENT,
				cursor);
		// Has to come after the adapter is created, because setViewBinder calls a method on the
		// adapter field.
		setViewBinder();
		mAnimAdapter = new SwingBottomInAnimationAdapter(adapter);
		mAnimAdapter.setAbsListView(listView);
		listView.setAdapter(mAnimAdapter);
		// Closed only once the list no longer shows it.
		oldCursor.close();
	}

	private void showPlayListDialog(final ArrayList<Long> audioIdList,
			ArrayList<String> audioName, String songName) {
		final Cursor playlistCursor = MediaplayerHelper
				.getAllUniquePlaylists(getApplicationContext());
		final String[] fields = { MediaStore.Audio.Playlists._ID,
				MediaStore.Audio.Playlists.NAME,
				MediaStore.Audio.Playlists.DATE_ADDED,
				MediaStore.Audio.Playlists.DATE_MODIFIED };
		// A single in-memory row is built with the same columns as the playlist cursor, so the two
		// can be merged into one cursor.
		MatrixCursor matrixCursor = new MatrixCursor(fields);
		// First entry offers creating a new playlist
		matrixCursor.addRow(new String[] { "100", "Create New Playlist", "0",
				"0" });
		// The placeholder row comes first, so it is item 0 in the sheet and the real playlists
		// follow from item 1.
		final MergeCursor mergeCursor = new MergeCursor(new Cursor[] {
				matrixCursor, playlistCursor });
		mergeCursor.moveToFirst();
		// The sheet's heading is the first title in the list passed in, so that list must not be
		// empty.
		final ActionSheetDialog sheetDialog = new CustomBottomSheet(
				mContext, mergeCursor, audioName.get(0))
				.buildUsingCursor();
		sheetDialog.show();
		sheetDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
 KeyEvent event) {
				return true;
			}
		});
		sheetDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				sheetDialog.dismiss();
			}
		});
		  // Read right after the sheet is built, then used below by tap position, so an entry must
		  // line up with the row that was tapped.
		  final ArrayList<Long> Ids = sheetDialog.getIds();
		sheetDialog.setCanceledOnTouchOutside(true);
		sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {

			@Override
			public void onOperItemClick(AdapterView<?> parent,
					android.view.View view, int which,
					long id) {
				// Item 0 is the placeholder row, which opens the name dialog; any other item adds
				// the songs to that playlist without creating one.
				if (which != 0) {
					long playlistId = Ids.get(which);
					AsyncAddtoPlaylist addtoPlaylisttask = new AsyncAddtoPlaylist();
					addtoPlaylisttask.setCreatenew(false);
					addtoPlaylisttask.setAudioIds(audioIdList);
					addtoPlaylisttask
							.setmContext(getApplicationContext());
					addtoPlaylisttask.setPlaylistId(playlistId);
					addtoPlaylisttask.execute();
				} else {
					showCreatePlaylistDialog();
				}
				sheetDialog.dismiss();
			}
		});
	}

	/**
	 * The Ok button adds the songs in the audioIds field, which case 4 of the long-press menu
	 * filled, to a new playlist under the name typed in; the text is passed on as it is, even when
	 * empty.
	 */
	private void showCreatePlaylistDialog() {
		View dialogView = getLayoutInflater().inflate(
				R.layout.create_playlist_dialog, null);
		final EditText newPlaylistEditText = (EditText) dialogView
				.findViewById(R.id.new_playlist_name_text_field);
		// Turns on anti-aliased and subpixel text drawing while keeping the flags the field
		// already had.
		newPlaylistEditText.setPaintFlags(newPlaylistEditText.getPaintFlags()
				| Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("New Playlist");
		builder.setView(dialogView);
		builder.setPositiveButton("Ok", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AsyncAddtoPlaylist addtoPlaylisttask = new AsyncAddtoPlaylist();
				addtoPlaylisttask.setCreatenew(true);
				addtoPlaylisttask.setAudioIds(audioIds);
				addtoPlaylisttask.setPlaylistName(newPlaylistEditText.getText()
						.toString());
				addtoPlaylisttask.setmContext(getApplicationContext());
				addtoPlaylisttask.execute();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
	}

	/**
	 * Installs a binder that fills the title, album and duration views itself and returns true for
	 * every view, so the adapter never falls back to its own binding.
	 */
	public void setViewBinder() {
		adapter.setViewBinder(new ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor,
					int columnIndex) {
				// Stays empty when the duration cannot be parsed, so the duration view is then
				// shown blank.
				String csongs_duration = "";

				try {
					switch (view.getId()) {

					case R.id.titletext:
						((TextView) view)
								.setTypeface(TypeFaceHelper
										.getOtfypeface(
												getApplicationContext(),
												"Quicksand-Regular"));
						((TextView) view).setText(cursor
								.getString(columnIndex));
						// The title is read again by column name and replaces the text set just
						// above.
						String title = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Audio.Media.TITLE));
						((TextView) view).setText(title);

						break;
					// The view with this id is given the album name, not the artist.
					case R.id.artist:
						((TextView) view)
								.setTypeface(TypeFaceHelper
										.getOtfypeface(
												getApplicationContext(),
												"Quicksand-Regular"));
						((TextView) view).setText(cursor
								.getString(columnIndex));
						String albumName = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Audio.Media.ALBUM));
						((TextView) view).setText(albumName);

						break;

					case R.id.duration:
						((TextView) view).setTypeface(TypeFaceHelper
								.getOtfypeface(getApplicationContext(),
										"Quicksand-Regular"));
						String duration = cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.DURATION));
						try {
							// The stored duration is in milliseconds; for example 200000 becomes
							// 200 seconds, which is 3 minutes and 20 seconds, shown as 3:20.
							Long time = Long.valueOf(duration);
							Long totalSeconds = time / 1000;
							long minutes = totalSeconds / 60;
							long seconds = totalSeconds % 60;
							// A second below 10 is given a leading zero, so 185000 ms becomes 3:05
							// rather than 3:5; minutes are not padded.
							if (seconds < 10) {
								csongs_duration = String.valueOf(minutes)
										+ ":0" + String.valueOf(seconds);
							} else {
								csongs_duration = String.valueOf(minutes)
										+ ":" + String.valueOf(seconds);
							}
						} catch (NumberFormatException e) {
						}
						((TextView) view).setText(csongs_duration);

						break;
					// Views with any other id are left as they are, yet true is still returned.
					default:
						break;

					}
				} catch (Exception e) {

				}
				return true;
			}
		});
	}

	/**
	 * Decodes the album art of the genre's first song on a background thread, blurs it, and then
	 * sets the result as the screen's background on the main thread.
	 */
	class AsyncBackLoad extends AsyncTask<String, String, String> {
		/**
		 * Stays null if reading, decoding or blurring throws, because every exception in
		 * doInBackground is caught.
		 */
		Bitmap blur = null;

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// Runs on the main thread once doInBackground has returned.
			genreActivityParent.setBackground(new BitmapDrawable(blur));
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Reads the art file path from the album cursor at its current row; if
				// albumByGenreCursor is null, the exception is caught and no blur is made.
				Bitmap art = BitmapFactory
						.decodeFile(albumByGenreCursor.getString(albumByGenreCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART)));
				BlurTransformation transformation = new BlurTransformation(
						getApplicationContext(), 20, 3);
				blur = transformation.transform(art);
			} catch (Exception e) {

			}
			return null;
		}

	}

}
