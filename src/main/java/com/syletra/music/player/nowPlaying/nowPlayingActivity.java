/*
 * Runs the now-playing screen: it takes the shared MusicService and its MediaPlayer from
 * DemoActivity's PlayBackStarter, shows the track's title, artist, times and seek bar, and turns
 * button taps and horizontal swipes on the album art into next, previous, play/pause, shuffle and
 * repeat commands. Shuffle and repeat modes are cycled with growing counters, saved in the
 * "settings" preferences and passed to the PlayBackStarter. A Runnable posted on the seek bar
 * refreshes progress once a second while playback runs. It is started in onResume and after play
 * or seek, and removed in onPause, on pause and while the user drags. onResume hands the screen's
 * views to the service so it can write to them, and short messages appear through a Crouton whose
 * view onStart inflates.
 */
package com.syletra.music.player.nowPlaying;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syletra.music.player.DemoActivity;
import com.syletra.music.player.MediaplayerHelper;
import com.syletra.music.player.PlayBackStarter;
import com.syletra.music.player.R;
import com.syletra.music.player.Services.MusicService;
import com.syletra.music.player.TypeFaceHelper;
import com.syletra.music.player.albums.AlbumActivity;
import com.syletra.music.player.artists.ArtistActivity;
import com.syletra.music.player.helper.CustomBottomSheet;
import com.syletra.music.player.settings.EQ;
import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Acts as the click listener for every control button and as the seek bar's progress listener; the
 * MediaPlayer callbacks near the end have empty bodies or return false.
 */
public class nowPlayingActivity extends Activity implements
		View.OnClickListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnSeekCompleteListener, DiscreteSeekBar.OnProgressChangeListener {

	/**
	 * Passed to stopPlay when the pause comes from the play/pause button.
	 */
	private static final int PLAYPAUSE_BUTTON = 0;
	private DiscreteSeekBar seekBar = null;
	private TextView albumName = null;
	private TextView songName = null;
	private TextView artistName = null;
	private TextView currentDuration = null;
	private TextView duration = null;
	private MusicService musicSrv = null;
	private ImageButton next = null, previous = null, playpause = null,
			shuffleButton = null;
	private ImageButton repeatButton = null;
	private ImageView albumArtMiddle = null;
	private FrameLayout mRoot = null;
	private MediaPlayer player = null;
	/**
	 * Formatted total length, such as "3:05", rebuilt by setDuration.
	 */
	private String csongs_duration = "";
	private String currentDurationText = "";
	private SharedPreferences pref = null;
	private SharedPreferences.Editor editor = null;
	/**
	 * Icons indexed by shuffle mode: 0 off, 1 on.
	 */
	private int[] shufflesrc = { R.drawable.shuffle_off, R.drawable.shuffle_on };
	/**
	 * Icons indexed by repeat mode, 0 off, 1 all, 2 one, matching the REPEAT_ constants; onCreate
	 * indexes this array with the stored "repeat" value, so that value must stay within 0..2.
	 */
	private int[] repeatsrc = {R.drawable.repeat_white,
			R.drawable.repeat_all, R.drawable.repeat_one };
	private static final int SHUFFLE_OFF = 0, REPEAT_OFF = 0, REPEAT_ON = 1,
			REPEAT_ONE = 2;
	/**
	 * shuffleIdx and repeatIdx start at the saved mode and only grow; taking them modulo 2 and 3
	 * gives the current mode, so each tap steps to the next one.
	 */
	private int shuffleIdx = 0, repeatIdx = 0, repeatVal = 0, shuffleVal = 0;
	private PlayBackStarter mPlaybackstarter = null;
	/**
	 * Set by onBackPressed and read by onDestroy to decide whether playback should stop.
	 */
	private boolean backPressed = false;
	private ImageButton equaliserButton = null,curretPlaylistButton=null;
	private View view = null;
	private TextView txt = null;
	private AdView mAdBanner = null;
	private Typeface main = null, sub = null;
	private AdRequest adRequest = null;
	/**
	 * Song ids and names collected for the playlist dialogs; showCreatePlaylistDialog writes
	 * audioIds into a new playlist.
	 */
	final ArrayList<Long> audioIds = new ArrayList<Long>();
	final ArrayList<String> audioName = new ArrayList<String>();
	private Context mContext ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mPlaybackstarter = DemoActivity.getPlaybackstarter();
		super.onCreate(savedInstanceState);
		pref = getApplicationContext().getSharedPreferences("settings",
				MODE_PRIVATE);
		mContext = this;
		main = TypeFaceHelper.getOtfypeface(getApplicationContext(),
				"Quicksand-Regular");
		sub = TypeFaceHelper.getOtfypeface(getApplicationContext(),
				"Quicksand-Light");
		setContentView(R.layout.now_playing_activity);
		mAdBanner = (AdView) findViewById(R.id.adView1);
		adRequest = new AdRequest.Builder().build();
		// The banner requests an ad only once the stored start count exceeds 4; with the default
		// of 1 no ad loads.
		int startCount = pref.getInt("STARTCOUNT", 1);
		if (startCount > 4) {
			mAdBanner.loadAd(adRequest);
		}
		mRoot = (FrameLayout) findViewById(R.id.now_playing_drawer_frame_root);
		albumArtMiddle = (ImageView) findViewById(R.id.albumArtNormal);
		currentDuration = (TextView) findViewById(R.id.currentPosition);
		duration = (TextView) findViewById(R.id.totalduration);
		seekBar = (DiscreteSeekBar) findViewById(R.id.seekBar);
		songName = (TextView) findViewById(R.id.nowPlayingSongName);
		artistName = (TextView) findViewById(R.id.nowPlayingArtistName);
		albumName = (TextView) findViewById(R.id.nowPlayingAlbumName);
		next = (ImageButton) findViewById(R.id.nextButton);
		previous = (ImageButton) findViewById(R.id.previousButton);
		playpause = (ImageButton) findViewById(R.id.playPauseButton);
		shuffleButton = (ImageButton) findViewById(R.id.shuffleButton);
		repeatButton = (ImageButton) findViewById(R.id.repeatButton);
		equaliserButton = (ImageButton) findViewById(R.id.equalizerButton);
		curretPlaylistButton = (ImageButton) findViewById(R.id.currentPlaylistButton);
		// The queue button stays hidden; the queue can still be opened from the options sheet.
		curretPlaylistButton.setVisibility(View.INVISIBLE);
		final GestureDetector gestureDetector = new GestureDetector(
				new MyGestureDetector());
		// Each touch on the album art goes to the gesture detector, so MyGestureDetector can turn
		// flings into track changes.
		albumArtMiddle.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event)) {
					return false;
				} else {
					return true;
				}
			}
		});
		// Restore the saved modes; the counters start from them so the next tap advances from the
		// saved mode.
		repeatVal = pref.getInt("repeat", 0);
		repeatButton.setImageResource(repeatsrc[repeatVal]);
		repeatIdx = repeatVal;
		shuffleVal = pref.getInt("shuffle", 0);
		shuffleButton.setImageResource(shufflesrc[shuffleVal]);
		shuffleIdx = shuffleVal;

		// Typeface apply
		songName.setTypeface(main);
		artistName.setTypeface(sub);
		albumName.setTypeface(sub);
		duration.setTypeface(sub);
		currentDuration.setTypeface(sub);

		// Get mediaplayer
		try {
			// If fetching the service throws, a new PlayBackStarter is created through
			// DemoActivity and the lookups run once more; an exception inside the catch block is
			// not caught.
			mPlaybackstarter = DemoActivity.getPlaybackstarter();
			player = mPlaybackstarter.getMusicSrv().getPlayer();
			musicSrv = mPlaybackstarter.getMusicSrv();
		} catch (Exception e) {
			DemoActivity.createPlayBackStater();
			mPlaybackstarter = DemoActivity.getPlaybackstarter();
			player = mPlaybackstarter.getMusicSrv().getPlayer();
			musicSrv = mPlaybackstarter.getMusicSrv();
		}

		// Set current play state
		if (mPlaybackstarter.getMusicSrv().getPlayer().isPlaying()) {
			playpause.setImageResource(R.drawable.pause_new);
		} else {
			playpause.setImageResource(R.drawable.play_new);
		}

		next.setOnClickListener(this);
		previous.setOnClickListener(this);
		playpause.setOnClickListener(this);
		shuffleButton.setOnClickListener(this);
		repeatButton.setOnClickListener(this);
		equaliserButton.setOnClickListener(this);
		curretPlaylistButton.setOnClickListener(this);

		// Seek Bar Settings
		seekBar.setMax(player.getDuration());
		seekBar.setOnProgressChangeListener(this);
		seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
			@Override
			public int transform(int value) {
				try {
					Long time = (long) value;
					long seconds = time / 1000;
					long minutes = seconds / 60;
					seconds = seconds % 60;
					if (seconds < 10) {
						return value;
					} else {
						return value;
					}
				} catch (NumberFormatException e) {

				}
				return value;
			}
		});

		// Google Analytics Tracker
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		// Queued hits are dispatched every 120 seconds.
		analytics.setLocalDispatchPeriod(120);
		Tracker tracker = analytics.newTracker("UA-00000000-0");
		tracker.enableExceptionReporting(true);
		tracker.setScreenName("Now playing screen");
		tracker.send(new HitBuilders.EventBuilder().setCategory("UX")
				.setAction("click").setLabel("submit").build());
		
		// singleShot shows this swipe hint only the first time for its id; later launches skip it.
		ViewTarget viewTarget = new ViewTarget(albumArtMiddle);
        ShowcaseView.Builder bd = new ShowcaseView.Builder(this)
                .setTarget(viewTarget)
                .withHoloShowcase()
                .setContentText("Swipe left or right to change track")
                .singleShot(42);
        bd.build();
	}

	@Override
	protected void onResume() {
		getWindow().getDecorView();
		backPressed = false;
		// The labels are refreshed on each resume because the track may have changed while the
		// screen was hidden.
		songName.setText(DemoActivity.getPlaybackstarter().getMusicSrv()
				.getSongName());
		artistName.setText(DemoActivity.getPlaybackstarter().getMusicSrv()
				.getArtistName());
		setDuration();
		setCurrentPosition();
		musicSrv.setNowplayingScreenVisible(true);
		// The service receives these views and the play/pause button so it can write to them;
		// updateNowPlayingScreen then fills them.
		musicSrv.setNowPlayingView(mRoot, albumName, duration,
				currentDuration, songName, artistName, seekBar, albumArtMiddle,
				playpause);
		musicSrv.updateNowPlayingScreen();
		// Starts the once-a-second refresh; onPause removes it.
		seekBar.postDelayed(onEverySecond, 1000);
		musicSrv.setNowplayingScreenVisible(true);
		mAdBanner.resume();
		super.onResume();
	}

	/**
	 * Decodes the album art file of the song at the service's current position and sets it as the
	 * root background.
	 */
	private void setAlbumArt() {
		Bitmap art = BitmapFactory.decodeFile(musicSrv.getSongs()
				.get(musicSrv.getSongPosn()).getAlbumArt());
		mRoot.setBackground(new BitmapDrawable(art));
	}

	/**
	 * Formats the player's duration as minutes:seconds, padding seconds below 10 with a zero;
	 * 185000 ms gives 185 s, then 3 minutes and 5 seconds, shown as "3:05".
	 */
	private void setDuration() {
		try {
			Long time = (long) player.getDuration();
			long seconds = time / 1000;
			long minutes = seconds / 60;
			seconds = seconds % 60;
			if (seconds < 10) {
				csongs_duration = "" + String.valueOf(minutes) + ":0"
						+ String.valueOf(seconds);
			} else {
				csongs_duration = "" + String.valueOf(minutes) + ":"
						+ String.valueOf(seconds);
			}
		} catch (NumberFormatException e) {

		}
		duration.setText(csongs_duration);
	}

	/**
	 * Same formatting for the playing position; onEverySecond calls it each tick, so 62500 ms
	 * gives 62 s and shows "1:02".
	 */
	private void setCurrentPosition() {
		try {
			Long time = (long) player.getCurrentPosition();
			long seconds = time / 1000;
			long minutes = seconds / 60;
			seconds = seconds % 60;
			if (seconds < 10) {
				currentDurationText = "" + String.valueOf(minutes) + ":0"
						+ String.valueOf(seconds);
			} else {
				currentDurationText = "" + String.valueOf(minutes) + ":"
						+ String.valueOf(seconds);
			}
		} catch (NumberFormatException e) {

		}
		currentDuration.setText(currentDurationText);
	}

	/**
	 * Formats a seek bar value instead of the player position, so the time label follows the thumb
	 * during a drag before any seek happens; 9000 gives "0:09".
	 */
	private void setCurrentPositionoNseekBarTouch(int value) {
		try {
			Long time = (long) value;
			long seconds = time / 1000;
			long minutes = seconds / 60;
			seconds = seconds % 60;
			if (seconds < 10) {
				currentDurationText = "" + String.valueOf(minutes) + ":0"
						+ String.valueOf(seconds);
			} else {
				currentDurationText = "" + String.valueOf(minutes) + ":"
						+ String.valueOf(seconds);
			}
		} catch (NumberFormatException e) {

		}
		currentDuration.setText(currentDurationText);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.currentPlaylistButton:
			Intent currentPlayingActivityIntent = new Intent(this,
					currentPlayingListActivity.class);
			startActivity(currentPlayingActivityIntent);
			break;
		case R.id.nextButton:
			playNext();
			break;
		case R.id.previousButton:
			playPrevious();
			break;
		case R.id.playPauseButton:
			// Pausing also removes the refresh tick so the bar stops; resuming posts it again
			// after one second.
			if (mPlaybackstarter.getMusicSrv().getPlayer().isPlaying()) {
				mPlaybackstarter.stopPlay(PLAYPAUSE_BUTTON);
				animatePauseToPlay();
				seekBar.removeCallbacks(onEverySecond);
			} else {
				mPlaybackstarter.playSong();
				animatePlayToPause();
				seekBar.postDelayed(onEverySecond, 1000);
			}
			break;
		case R.id.shuffleButton:
			// Example: a saved shuffle of 1 gives shuffleIdx 1; a tap makes it 2, and 2 % 2 = 0,
			// so shuffle turns off and 0 is saved.
			shuffleIdx++;
			shuffleButton.setImageResource(shufflesrc[(shuffleIdx) % 2]);
			mPlaybackstarter.setShuffle(shuffleIdx % 2);
			// The new mode is committed synchronously so the next onCreate restores it.
			editor = pref.edit();
			editor.putInt("shuffle", (shuffleIdx) % 2);
			editor.commit();
			if ((shuffleIdx) % 2 == SHUFFLE_OFF) {
				makeCrouton("Shuffle Off");
			} else {
				makeCrouton("Shuffle On");
			}
			break;
		case R.id.repeatButton:
			// The counter cycles 0 off, 1 repeat all, 2 repeat one; from repeat one a tap gives 3
			// % 3 = 0, back to off.
			repeatIdx++;
			repeatButton.setImageResource(repeatsrc[(repeatIdx) % 3]);
			mPlaybackstarter.setRepeat((repeatIdx) % 3);
			// playNext reads this "repeat" value from preferences, so it is committed before the
			// next track change.
			editor = pref.edit();
			editor.putInt("repeat", (repeatIdx) % 3);
			editor.commit();
			if ((repeatIdx) % 3 == REPEAT_OFF) {
				makeCrouton("Repeat Off");
			} else if ((repeatIdx) % 3 == REPEAT_ON) {
				makeCrouton("Repeat all songs");
			} else {
				makeCrouton("Repeat one songs");
			}
			break;
		case R.id.equalizerButton:
			showOptions();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The tapped entry's index selects the screen, so the order of options in this array must
	 * match the switch cases in the item listener.
	 */
	private void showOptions(){
		final String[] options = new String[]{"Equalizer" , "Queue" , "Go to Artist" , "Go to Album"};
		final ActionSheetDialog sheetDialog = new CustomBottomSheet(mContext , options , "").buildUsingStringsArray();
		sheetDialog.isTitleShow(false);
		sheetDialog.show();
		
		// Returning false leaves key handling, such as Back, to the dialog's default behaviour.
		sheetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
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
			public void onOperItemClick(AdapterView<?> parent, View view, int which,
					long id) {
				Intent i = null;
				switch(which){
				case 0:
					i = new Intent(mContext,EQ.class);
					startActivity(i);
					break;
				case 1:
					Intent currentPlayingActivityIntent = new Intent(mContext,
							currentPlayingListActivity.class);
					startActivity(currentPlayingActivityIntent);
					break;
				case 2:
					i = new Intent(mContext,ArtistActivity.class);
					// ArtistActivity receives the current artist name under the "artist" extra.
					i.putExtra("artist", mPlaybackstarter.getMusicSrv().getArtistName());
					startActivity(i);
					break;
				case 3:
					i = new Intent(mContext,AlbumActivity.class);
					// The album name is taken from the song at the service's current position.
					i.putExtra("album",mPlaybackstarter.getMusicSrv().getSongs().get(mPlaybackstarter.getMusicSrv().getSongPosn()).albumName);
					startActivity(i);
					break;
				case 4:
					Cursor c = MediaplayerHelper.getSong(mContext, mPlaybackstarter.getMusicSrv().getSongName());
					c.moveToFirst();
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.setType("audio/*");
					Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri("external"),
							Long.valueOf(c.getString(c.getColumnIndex(BaseColumns._ID))));	
					sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(sharingIntent, "Share via"));
					break;
				}				
				// The sheet closes after any choice.
				sheetDialog.dismiss();
			}
		});
	}

	/**
	 * Lists the playlists under a "Create New Playlist" row at index 0, built by putting a one-row
	 * MatrixCursor before the playlist cursor. The sheet title is audioName.get(0), so the name
	 * list must not be empty.
	 */
	private void showPlayListDialog(final ArrayList<Long> audioIdList,
			final ArrayList<String> audioName) {
		final Long[] ls = new Long[audioIdList.size()];
		new AlertDialog.Builder(this);
		final Cursor playlistCursor = MediaplayerHelper
				.getAllUniquePlaylists(getApplicationContext());
		String columns[] = { "_id", "name", "date_added", "date_modified" };
		MatrixCursor matrixCursor = new MatrixCursor(columns);
		matrixCursor.addRow(new String[] { "100", "Create New Playlist", "0",
				"0" });
		MergeCursor mergeCursor = new MergeCursor(new Cursor[] { matrixCursor,
				playlistCursor });
		mergeCursor.moveToFirst();
		final ActionSheetDialog sheetDialog = new CustomBottomSheet(mContext , mergeCursor , audioName.get(0)).buildUsingCursor();
		sheetDialog.show();
		// The tap index is used to read Ids below; index 0, the create row, is handled separately.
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
			public void onOperItemClick(AdapterView<?> parent, View view, int which,
					long id) {
				// Any row except the first adds the songs to the chosen playlist, then clears the
				// audioIds field and the audioName list passed in, because the parameter hides the
				// field of the same name.
				if(which!=0){
					long playlistId = Ids.get(which);
					MediaplayerHelper.addToPlaylist(
							getApplicationContext(), audioIdList,
							(playlistId));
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

	/**
	 * Asks for a name. Ok creates a playlist with that name holding the ids in the audioIds field,
	 * and Cancel only closes the dialog. newPlaylist is called on the PlayBackStarter before the
	 * dialog appears.
	 */
	private void showCreatePlaylistDialog() {
		mPlaybackstarter.newPlaylist();
		View dialogView = this.getLayoutInflater().inflate(
				R.layout.create_playlist_dialog, null);
		final EditText newPlaylistEditText = (EditText) dialogView
				.findViewById(R.id.new_playlist_name_text_field);
		// Adds anti-alias and subpixel flags to smooth the typed text.
		newPlaylistEditText.setPaintFlags(newPlaylistEditText.getPaintFlags()
				| Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		AlertDialog alertDialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				nowPlayingActivity.this);
		builder.setTitle("New Playlist");
		builder.setView(dialogView);
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				MediaplayerHelper.createNewPlaylist(
						getApplicationContext(), newPlaylistEditText.getText()
								.toString(), audioIds);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Moves one place forward in the song list. At the last index it wraps to 0 only when the
	 * saved repeat value is 1, repeat all; otherwise it shows "Last song" and resets the player on
	 * the same last index. Example: with 5 songs, position 4 and repeat 1, it plays index 0.
	 */
	private void playNext() {
		int posi = mPlaybackstarter.getPosition();
		if (posi < mPlaybackstarter.getSongs().size() - 1) {
			posi++;
		} else {
			SharedPreferences pref = getSharedPreferences("settings",
					MODE_PRIVATE);
			if (pref.getInt("repeat", 0) == 1) {
				posi = 0;
			} else {
				makeCrouton("Last song");
			}
		}
		// Whatever index was chosen, the player is reset to it and the button animates to the
		// pause icon.
		mPlaybackstarter.resetPlayer(posi);
		animatePlayToPause();
		if (!mPlaybackstarter.getMusicSrv().getPlayer().isPlaying())
			seekBar.postDelayed(onEverySecond, 1000);
	}

	/**
	 * Steps back one place; at index 0 it stays at 0, so the first track is reset.
	 */
	private void playPrevious() {
		int pos = 0;
		pos = mPlaybackstarter.getPosition();
		if (pos != 0)
			pos--;
		mPlaybackstarter.resetPlayer(pos);
		animatePlayToPause();
		if (!mPlaybackstarter.getMusicSrv().getPlayer().isPlaying())
			seekBar.postDelayed(onEverySecond, 1000);
	}

	/**
	 * Shrinks the button to nothing around its centre over 250 ms, swaps in the pause icon when
	 * that ends, then grows it back over 250 ms, 500 ms in all. The swap runs in the first
	 * listener, while the button is at scale zero.
	 */
	private void animatePlayToPause() {
		ScaleAnimation scaleOut = new ScaleAnimation(1f, 0f, 1f, 0f,
				playpause.getWidth() / 2, playpause.getHeight() / 2);
		scaleOut.setDuration(250);
		scaleOut.setInterpolator(new AccelerateInterpolator());

		ScaleAnimation scaleIn = new ScaleAnimation(0f, 1f, 0f, 1f,
				playpause.getWidth() / 2, playpause.getHeight() / 2);
		scaleIn.setDuration(250);
		scaleIn.setInterpolator(new DecelerateInterpolator());

		scaleOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				playpause.setImageResource(R.drawable.pause_new);
				playpause.startAnimation(scaleIn);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		scaleIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Sets the view's scale back to 1 once the grow-in ends.
				playpause.setScaleX(1.0f);
				playpause.setScaleY(1.0f);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		playpause.startAnimation(scaleOut);
	}

	/**
	 * Same two-step shrink-and-grow as animatePlayToPause, but it ends on the play icon.
	 */
	private void animatePauseToPlay() {

		ScaleAnimation scaleOut = new ScaleAnimation(1f, 0f, 1f, 0f,
				playpause.getWidth() / 2, playpause.getHeight() / 2);
		scaleOut.setDuration(250);
		scaleOut.setInterpolator(new AccelerateInterpolator());

		ScaleAnimation scaleIn = new ScaleAnimation(0f, 1f, 0f, 1f,
				playpause.getWidth() / 2, playpause.getHeight() / 2);
		scaleIn.setDuration(250);
		scaleIn.setInterpolator(new DecelerateInterpolator());

		scaleOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				playpause.setImageResource(R.drawable.play_new);
				playpause.startAnimation(scaleIn);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		scaleIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				playpause.setScaleX(1.0f);
				playpause.setScaleY(1.0f);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		playpause.startAnimation(scaleOut);

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	/**
	 * Copies the player position into the bar, then posts itself again and updates the time label
	 * only while the player is playing, so the loop ends on its own once playback stops.
	 */
	private Runnable onEverySecond = new Runnable() {
		public void run() {
			if (seekBar != null) {
				seekBar.setProgress(player.getCurrentPosition());
			}
			if (player.isPlaying()) {
				seekBar.postDelayed(onEverySecond, 1000);
				currentDurationText = "";
				setCurrentPosition();
			}
		}
	};

	/**
	 * Only user drags update the label here; calls to setProgress from the tick are ignored.
	 */
	@Override
	public void onProgressChanged(DiscreteSeekBar seekBar, int value,
			boolean fromUser) {
		if (fromUser)
			setCurrentPositionoNseekBarTouch(seekBar.getProgress());
	}

	/**
	 * Stops the tick during a drag so it does not move the thumb under the finger.
	 */
	@Override
	public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
		seekBar.removeCallbacks(onEverySecond);
		setCurrentPositionoNseekBarTouch(seekBar.getProgress());
	}

	/**
	 * Stops the tick and tells the service the screen is hidden; onResume restores both.
	 */
	@Override
	protected void onPause() {
		seekBar.removeCallbacks(onEverySecond);
		musicSrv.setNowplayingScreenVisible(false);
		super.onPause();
	}

	/**
	 * Seeks only when the drag ends, passing the bar value in milliseconds, then restarts the
	 * tick.
	 */
	@Override
	public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
		musicSrv.changeCurrentPosition(seekBar.getProgress());
		seekBar.postDelayed(onEverySecond, 1000);
	}

	@Override
	protected void onStop() {
		// Pauses the banner; onResume resumes it.
		mAdBanner.pause();
		super.onStop();
	}

	/**
	 * Leaving the screen any way other than Back dismisses the playback notification and stops the
	 * service. A Back press, or a rotation that recreates the screen, leaves playback running.
	 * backPressed is cleared again in onResume.
	 */
	@Override
	protected void onDestroy() {
		mPlaybackstarter = DemoActivity.getPlaybackstarter();
		if (mPlaybackstarter != null) {
			if (mPlaybackstarter.getMusicSrv() != null) {
				if (!backPressed && !isChangingConfigurations()) {
					mPlaybackstarter.getMusicSrv().dissmissNotification();
					stopService(DemoActivity.getPlayIntent());
				}
			}
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Set before super so that onDestroy, which follows when Back finishes the screen, sees
		// it.
		backPressed = true;
		super.onBackPressed();
	}

	/**
	 * Turns a horizontal fling on the album art into a track change.
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private static final int SWIPE_MAX_OFF_PATH = 180;
		private static final int SWIPE_MIN_DISTANCE = 180;
		private static final int SWIPE_THRESHOLD_VELOCITY = 700;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Ignore flings that do not travel far enough horizontally
			if (Math.abs(e1.getX() - e2.getX()) <= SWIPE_MAX_OFF_PATH)
				return false;
			// A fling that ends more than 180 px left of its start with horizontal speed above 700
			// plays the next song, and the mirror case plays the previous one. Example: start x
			// 600, end x 350, velocity -1200 gives 250 > 180 and 1200 > 700, so playNext runs.
			if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				playNext();
			} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				playPrevious();
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The crouton view and its text field are inflated on each start and reused by every
		// makeCrouton call.
		view = this.getLayoutInflater().inflate(R.layout.crouton_custom, null);
		txt = (TextView) view.findViewById(R.id.message);
	}

	/**
	 * Shows msg in the shared crouton view, so it needs onStart to have set view and txt first.
	 */
	public void makeCrouton(String msg) {
		txt.setText(msg);
		Crouton.make(this, view).show();
	}
}
