/*
 * Shows every song of one artist, whose name arrives as the "artist" intent extra, and lets the
 * user play, queue, add to a playlist or delete them. onCreate queries the songs, fills songList
 * and wires the list listeners. Each onResume calls refreshList, which re-queries and rebuilds
 * songList and the animated adapter from the same cursor, so list positions and songList indices
 * match. A tap hands songList and the tapped position to the shared PlayBackStarter. A long press
 * stores the row's id and title in audioIds and audioName, and the playlist and delete dialogs
 * then read them. onDestroy closes the cursor and stops the music service unless the activity left
 * through back or a configuration change.
 */
package com.syletra.music.player.artists;

import android.app.Activity;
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
import android.provider.MediaStore.Audio.AudioColumns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.syletra.music.player.CommonAdapter;
import com.syletra.music.player.DemoActivity;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nhaarman.listviewanimations.appearance.AnimationAdapter;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;

public class ArtistActivity extends Activity implements
AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{
	private ListView listView = null;
	private Cursor albumByArtistCursor = null;
	private Cursor cursor = null;	
	private TextView artistTop = null;
	private CommonAdapter adapter = null;
	/**
	 * Ids and titles for the last long press. Each long press clears and refills them, and cases 2
	 * and 3 refill them again from the id lookup before the playlist or delete dialog reads them.
	 */
	final ArrayList<Long> audioIds = new ArrayList<Long>();
	final ArrayList<String> audioName = new ArrayList<String>();
	/**
	 * Holds one SongData per row of the current cursor, in cursor order, so an index into it is
	 * also a list position.
	 */
	private ArrayList<SongData> songList = new ArrayList<SongData>();
	private Boolean longClicked = false;
	//service
	private MusicService musicSrv = null;
	private Intent playIntent = null;
	private PlayBackStarter mPlaybackstarter = null;
	private View view = null;
	private TextView txt = null;
	private String artist = null;
	/**
	 * Set by onBackPressed and read in onDestroy, so leaving through back keeps the music service
	 * running.
	 */
	private boolean backPressed = false;
	private AnimationAdapter mAnimAdapter = null;
	private Context mContext = null;
	private AdView mAdBanner = null;
	private AdRequest adRequest = null;

 /**
  * Re-queries the artist's songs and rebuilds songList and the adapter chain: the cursor feeds the
  * CommonAdapter, which is wrapped by the swing-in animation adapter and set on the list.
  */
 private void refreshList(){
	 
		// This needs a cursor already assigned by onCreate, because the old cursor is closed
		// without a null check at the end.
		Cursor oldCursor = cursor;
		cursor = MediaplayerHelper.getAllSongsByArtist(getApplicationContext(),artist);
		getSongList(cursor);
		// getSongList leaves the cursor past the last row, so it is rewound before the adapter
		// reads it.
		cursor.moveToFirst();
		setCursor(cursor);
		adapter= new CommonAdapter(mContext, Common.SONGFRAGMENT,cursor);
		setViewBinder();
		mAnimAdapter = new SwingBottomInAnimationAdapter(adapter);
		mAnimAdapter.setAbsListView(listView);
		listView.setAdapter(mAnimAdapter);
		// Closed only once the list no longer shows it.
		oldCursor.close();
 }
	 
 
	
	/**
	 * Runs after onCreate and on every return to the screen, so the list is rebuilt from a fresh
	 * query each time.
	 */
	@Override
	protected void onResume() {
	
		getWindow().getDecorView();
	
		super.onResume();
		refreshList();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlaybackstarter = DemoActivity.getPlaybackstarter();
		setContentView(R.layout.activity_artist);	
		artist = getIntent().getStringExtra("artist");
		artistTop = (TextView)findViewById(R.id.artistName);
		listView = (ListView) findViewById(R.id.artistListView);
		// Only songList is built here. The adapter is first set by refreshList in onResume, which
		// also closes this cursor once the new one replaces it.
		cursor = MediaplayerHelper.getAllSongsByArtist(getApplicationContext(),artist);
			getSongList(cursor);
			cursor.moveToFirst();
			artistTop.setTypeface(TypeFaceHelper.getOtfypeface(getApplicationContext(),"Quicksand-Regular"));
		    artistTop.setText(artist);
		     mContext = this;
				// The banner loads only when the stored STARTCOUNT is above 4. A missing value
				// reads as 1, so no ad loads then.
				int startCount = getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("STARTCOUNT", 1);
				mAdBanner = (AdView) findViewById(R.id.adView);
				 adRequest = new AdRequest.Builder()
		         .addTestDevice("8F5A2EC44803296CFA357622F19975CD")
		        .build();
				if(startCount > 4){			
					  mAdBanner.loadAd(adRequest);
					}
				listView.setOnItemClickListener(this);
				listView.setOnItemLongClickListener(this);
				// Hits are dispatched locally every 120 seconds, and one event hit is sent each
				// time the screen is created.
				GoogleAnalytics mGoogleAnalyticsInstance = GoogleAnalytics.getInstance(this);
				mGoogleAnalyticsInstance.setLocalDispatchPeriod(120);
				Tracker tracker = mGoogleAnalyticsInstance.newTracker("UA-00000000-0");
				tracker.enableExceptionReporting(true);
				tracker.setScreenName("Artist screen");
				tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("click").setLabel("submit")
						.build());
	}	
	


	@Override
	protected void onStart() {
		super.onStart();
		// deleteSongs shows this crouton view, and the empty-list message in onItemClick writes its
		// message field. They depend on onStart having run first.
		view = getLayoutInflater().inflate(R.layout.crouton_custom, null);
		txt =(TextView) view.findViewById(R.id.message);
	}

	/**
	 * Walks every row from the first and reads album, artist, id, title and duration by column
	 * name into a new SongData. The list is cleared first, so a second call replaces the songs
	 * instead of appending them. An empty cursor gives an empty list.
	 */
	private void getSongList(Cursor cursor) {
		songList.clear();
		cursor.moveToFirst();
		for(int i =0;i<cursor.getCount();i++){
			SongData songdata = new SongData();
			songdata.setAlbumName(cursor.getString(cursor.getColumnIndex(AudioColumns.ALBUM)));
			songdata.setArtistName(cursor.getString(cursor.getColumnIndex(AudioColumns.ARTIST)));
			songdata.setId(cursor.getString(cursor.getColumnIndex(AudioColumns._ID)));
			songdata.setSongName(cursor.getString(cursor.getColumnIndex(AudioColumns.TITLE)));
			songdata.setDuration(cursor.getString(cursor.getColumnIndex(AudioColumns.DURATION)));
			cursor.moveToNext();
			songList.add(songdata);
		}
	}

	/**
	 * Plays the tapped row. The position indexes songList directly, which works because songList
	 * and the adapter are built from the same cursor.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {	
		if(songList == null){
			if(cursor == null){
				cursor = MediaplayerHelper.getAllSongsByArtist(getApplicationContext(),artist);
			}
			cursor.moveToFirst();
			getSongList(cursor);	
			
		}
		if ( songList != null && songList.size() != 0) {
			mPlaybackstarter.setList(songList);
			mPlaybackstarter.playOnClick(position);
			
		} else {
			txt.setText("No songs from "+artist);
			Crouton.make(ArtistActivity.this, view).show();
		}		
	}

	/**
	 * Offers Play, Enqueque, Add to Playlist and Delete for the pressed row, and the index of the
	 * option picked selects the case in the sheet listener below. The row view must carry its
	 * title and a numeric audio id as tags, or Long.valueOf throws. Returning true marks the long
	 * press as handled, so no item click follows it.
	 */
	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
		audioName.clear();
		audioIds.clear();
		final String songName = (String) view.getTag(R.string.title_text);
		final Long audioId = Long.valueOf((String) view.getTag(R.string.audio_id));
		audioIds.add(audioId);
		audioName.add(songName);
		String[] options = {"Play","Enqueque","Add to Playlist","Delete"};
		listView.setClickable(false);
		final ActionSheetDialog sheetDialog = new CustomBottomSheet(mContext, options,songName).buildUsingStringsArray();
		sheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode ,KeyEvent keyEvent) {
				// Consume every key while the sheet is shown
				return true;
			}
		});
		sheetDialog.setOnCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  sheetDialog.dismiss();
				
			}
		});
		
		 sheetDialog.show();
		 sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {

				@Override
				public void onOperItemClick(AdapterView<?> parent, View view, int which, long id) {
					// The song is looked up by its id, so another artist's song of the same title
					// is left out. Cases 2 and 3 collect its row.
					Cursor tempCursor = MediaplayerHelper.getSongByAudioId(getApplicationContext(),audioId);
					tempCursor.moveToFirst();
					switch (which) {
					// Does the same as a tap: it plays this position from songList.
					case 0:
						mPlaybackstarter.setList(songList);
						mPlaybackstarter.playOnClick(position);
						tempCursor.close();
						break;
					case 1:
						//add to queue
						tempCursor.moveToFirst();
						// The lookup cursor is handed to the background task and is not closed
						// here.
						AsyncEnquequeSongs task = new AsyncEnquequeSongs(getApplicationContext(),mPlaybackstarter,tempCursor);
						task.execute();
						break;
					case 2:
						// Replaces the id from the long press with the looked-up song's id.
						audioIds.clear();
						audioName.clear();
						tempCursor.moveToFirst();
						// Copies every row the id lookup returned into the shared lists.
						for(int i =0;i<tempCursor.getCount();i++){
							 String songName = tempCursor.getString(tempCursor.getColumnIndex(AudioColumns.TITLE));
							 Long audioId = Long.valueOf(tempCursor.getString(tempCursor.getColumnIndex(AudioColumns._ID)));
							 audioIds.add(audioId);
							 audioName.add(songName);
								tempCursor.moveToNext();	
						 }
						tempCursor.close();
						// songName here is the long-pressed title captured above, because the
						// loop's songName exists only inside the loop.
						showPlayListDialog(audioIds,audioName,songName);
						break;
					case 3:
						audioIds.clear();
						audioName.clear();
						tempCursor.moveToFirst();
						for(int i =0;i<tempCursor.getCount();i++){
							 String songName = tempCursor.getString(tempCursor.getColumnIndex(AudioColumns.TITLE));
							 Long audioId = Long.valueOf(tempCursor.getString(tempCursor.getColumnIndex(AudioColumns._ID)));
							 audioIds.add(audioId);
							 audioName.add(songName);
								tempCursor.moveToNext();	
						 }
						tempCursor.close();
						buildConfirmationDialog(songName);
						break;
					default:
						break;
					}
					// The sheet closes after any option, the default case included.
					sheetDialog.dismiss();
				}
			});
		return true;
	}
	
	/**
	 * Asks before a delete. The dialog can't be cancelled, so it closes only through Yes, which
	 * runs deleteSongs, or No.
	 */
	private void buildConfirmationDialog(String songName) {		
		
		String[] options ={"Yes","No"};
		Typeface typeface =TypeFaceHelper.getOtfypeface(getBaseContext(),"Quicksand-Regular");
		final NormalDialog alertdialog = new CustomAlertDialog(mContext, "Delete : "+songName,typeface).build();
		 alertdialog.show();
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
	 * Runs only from the Yes button, after case 3 has filled audioIds. refreshList then
	 * re-queries, so deleted rows leave both the list and songList and their positions stay
	 * aligned.
	 */
	private void deleteSongs() {	
		
		// Deletion is keyed by the collected ids, so another artist's song of the same title stays.
		MediaplayerHelper.deleteSongById(getApplicationContext(), audioIds);
	   refreshList();		
		txt.setText("Deleted");
		Crouton.make(ArtistActivity.this, view).show();
	}

	
	
	/**
	 * Puts a fixed "Create New Playlist" row in front of the existing playlists, so which 0 means
	 * create a new one and any other value indexes Ids directly. The sheet title is the first
	 * entry of audioName, so that list must not be empty.
	 */
	private void showPlayListDialog(final ArrayList<Long> audioIdList, final ArrayList<String> audioName, String name) {
		Cursor playlistCursor = MediaplayerHelper.getAllUniquePlaylists(getApplicationContext());
		String[] columns = new String[] { AudioColumns._ID, "name", "date_added", "date_modified" };
	    MatrixCursor matrixCursor = new MatrixCursor(columns);
	    matrixCursor.addRow(new String[] { "100", "Create New Playlist", "0", "0" });
		MergeCursor mergeCursor = new MergeCursor(new Cursor[] { matrixCursor, playlistCursor });
		mergeCursor.moveToFirst();
		final ActionSheetDialog  sheetDialog = new CustomBottomSheet (mContext,mergeCursor,audioName.get(0)).buildUsingCursor();
		
        sheetDialog.show();
        // Consumes every key, back included, so the sheet closes only through an option or a touch
        // outside it.
        sheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
     sheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
     final ArrayList<Long> Ids = sheetDialog.getIds();
     sheetDialog.setCanceledOnTouchOutside(true);
     sheetDialog.setOnOperItemClickL(new OnOperItemClickL() {

         @Override
         public void onOperItemClick(AdapterView<?> parent, View view, int which, long id) {
              if(which !=0){
             long playlistId = Ids.get(which);
             AsyncAddtoPlaylist addtoPlaylisttask=new AsyncAddtoPlaylist();
             // Adds the collected ids to the chosen existing playlist in the background.
             addtoPlaylisttask.setCreatenew(false);
             addtoPlaylisttask.setAudioIds(audioIdList);
             addtoPlaylisttask.setmContext(getApplicationContext());
             addtoPlaylisttask.setPlaylistId(playlistId);
             addtoPlaylisttask.execute();
              }else{              	
              	// The new playlist is filled from the audioIds field and not from audioIdList.
              	// When called from case 2 these are the same list.
              	showCreatePlaylistDialog();
              }
             sheetDialog.dismiss();
         }
     });
	}

	 /**
	  * Asks for a name. On Ok it starts a background task that creates a playlist under that text
	  * and adds audioIds to it. The text is passed as typed, even when empty.
	  */
	 private void showCreatePlaylistDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.create_playlist_dialog, null);

		  final EditText newPlaylistEditText;
		  newPlaylistEditText = (EditText) dialogView.findViewById(R.id.new_playlist_name_text_field);
		  // Adds the anti-aliasing and subpixel text flags to the field's existing paint flags.
		  newPlaylistEditText.setPaintFlags(newPlaylistEditText.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  builder.setTitle("New Playlist");
		  builder.setView(dialogView);
		  builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		  {
		    public void onClick(DialogInterface dialog, int whichButton)
		    {
		      
		      AsyncAddtoPlaylist addtoPlaylisttask = new AsyncAddtoPlaylist();
		      addtoPlaylisttask.setCreatenew(true);
		      addtoPlaylisttask.setAudioIds(audioIds);
		      addtoPlaylisttask.setPlaylistName(newPlaylistEditText.getText().toString());
		      addtoPlaylisttask.setmContext(getApplicationContext());
		      addtoPlaylisttask.execute();		 
		      dialog.dismiss();
		     
		    }
		  }); builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		  {
		    public void onClick(DialogInterface dialog, int whichButton)
		    {
		      dialog.dismiss();
		    }
		  });
		    builder.create().show();
	}
	
	 public void setCursor(Cursor cursor) {
			this.cursor = cursor;
		}
	 /**
	  * The binder always returns true, so the adapter never binds these views itself. Any
	  * exception during binding is swallowed, and the row keeps whatever was set before it.
	  */
	 private void setViewBinder() {
			adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
				public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
					try {
						switch (view.getId()) {
						case R.id.duration:
							((TextView) view).setTypeface(TypeFaceHelper.getOtfypeface(getApplicationContext(), "Quicksand-Regular"));
							// Duration is read as milliseconds. For example 185000 gives 185
							// seconds, which is 3 minutes and 5 seconds, padded to "3:05". A value
							// that isn't a number leaves the text empty.
							String duration = cursor.getString(cursor.getColumnIndex(AudioColumns.DURATION));
							String csongs_duration = "";
							try {
								Long time = Long.valueOf(duration);
								long seconds = time / 1000;
								long minutes = seconds / 60;
								seconds = seconds % 60;
								if (seconds < 10) {
									csongs_duration = String.valueOf(minutes) + ":" + "0" + String.valueOf(seconds);
								} else {
									csongs_duration = String.valueOf(minutes) + ":" + String.valueOf(seconds);
								}

							} catch (NumberFormatException e) {
							}
							((TextView) view).setText(csongs_duration);
							break;
						case R.id.titletext:
							((TextView) view).setTypeface(TypeFaceHelper.getOtfypeface(getApplicationContext(), "Quicksand-Regular"));
							((TextView) view).setText(cursor.getString(columnIndex));
							// The title column replaces the value bound just above.
							String title = cursor.getString(cursor.getColumnIndex(AudioColumns.TITLE));
							((TextView) view).setText(title);

							break;

						// The view with id artist is given the album name, which replaces the
						// bound column value.
						case R.id.artist:
							((TextView) view).setTypeface(TypeFaceHelper.getOtfypeface(getApplicationContext(),"Quicksand-Regular"));
							((TextView) view).setText(cursor.getString(columnIndex));
							String albumName = cursor.getString(cursor.getColumnIndex(AudioColumns.ALBUM));
							((TextView) view).setText(albumName);
							break;
						}
					} catch (Exception e) {
					}
					return true;
				}
			});
		}
	
	

	@Override
	protected void onDestroy() {	
		// Closes the current cursor. refreshList has already closed any earlier one.
		if(cursor !=null && !cursor.isClosed()){
			cursor.close();
		}		
		if(albumByArtistCursor !=null && !albumByArtistCursor.isClosed()){
			albumByArtistCursor.close();
		}	
		// Leaving through back, or a rotation, keeps playback and its notification. Any other
		// destruction dismisses the notification and stops the music service.
		if(mPlaybackstarter !=null && mPlaybackstarter.getMusicSrv() !=null && !backPressed && !isChangingConfigurations()){
			mPlaybackstarter.getMusicSrv().dissmissNotification();
			stopService(DemoActivity.getPlayIntent());
		}
		super.onDestroy();
	}

	

	@Override
	public void onBackPressed() {	
		// Set before super, which finishes the activity, so onDestroy sees the flag.
		backPressed = true;
		super.onBackPressed();
	}

}
