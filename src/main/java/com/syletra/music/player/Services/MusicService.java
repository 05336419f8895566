/*
 * Plays a queue of MediaStore audio tracks from a bindable Android service that owns a MediaPlayer
 * and an Equalizer. The queue lives in songs, indexed by songPosn, and currentSongPosition holds a
 * resume offset in milliseconds. Clients bind through MusicBinder, hand over their views and a
 * list (setList or enqueque), then pick a track with setSong or a title lookup and call playSong.
 * playSong starts asynchronous preparation; onPrepared seeks to the resume offset, starts
 * playback, refreshes the text and posts the foreground notification. onCompletion advances the
 * queue by the stored repeat preference, setShuffle swaps songs between a shuffled copy and the
 * saved original order, and audio focus changes pause, duck or resume playback through stopPlay
 * and playSong.
 */
package com.syletra.music.player.Services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.syletra.music.player.MainActivity;
import com.syletra.music.player.MediaplayerHelper;
import com.syletra.music.player.R;
import com.syletra.music.player.SongData;
import com.syletra.music.player.helper.randomImages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * The service object is itself the MediaPlayer listener, so the prepared and completion callbacks
 * read and change the same queue fields that the public methods use.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener {

    /**
     * These are broadcast actions attached to the notification buttons in buildJBNotification.
     * Each PendingIntent carries only the action, so a receiver must match these exact strings.
     */
    public final static String NEXT_ACTION = "mediaplayer.media.music.NEXT_ACTION";
    public final static String PREVIOUS_ACTION = "mediaplayer.media.music.PREVIOUS_ACTION";
    public final static String LAUNCH_NOW_PLAYING_ACTION = "mediaplayer.media.music.LAUNCH_NOW_PLAYING_ACTION";
    public final static String STOP_SERVICE = "mediaplayer.media.music.STOP_SERVICE";
    public final static String PLAY_PAUSE_ACTION = "mediaplayer.media.music.PLAY_PAUSE_ACTION";
    /**
     * Repeat and shuffle modes share the values 0 and 1. A value other than SHUFFLE_ON or
     * SHUFFLE_OFF passed to setShuffle stores the mode and leaves the order untouched.
     */
    private static final int REPEAT_OFF=0,REPEAT_ON=1,REPEAT_ONE=2,SHUFFLE_OFF=0,SHUFFLE_ON=1;
    RemoteViews notificationView = null;
    RemoteViews expNotificationView = null;
    final Uri ART_CONTENT_URI = Uri.parse("content://media/external/audio/albumart");
    private Uri albumArtUri = null;
    private LruCache<String, Bitmap> mMemoryCache = null;
    private ImageView albumArtMiddle = null;
    /**
     * This flag gates the now playing screen. When it is false, updateNowPlayingScreen does
     * nothing and the now playing play button is left alone, even if setNowPlayingView stored
     * views.
     */
    private boolean nowplayingScreenVisible = false;
    private TextView albumName = null;
    private TextView durationText = null;
    private TextView currentdurationText = null;
    private TextView songNameText = null;
    private TextView artistNameText = null;
    private DiscreteSeekBar seekBar = null;
    private FrameLayout root = null;
    Bitmap albumArt = null;
    private AudioManager mAudioManager = null;
    private boolean playing=false;
    /**
     * playSong sets this to true and stopPlay sets it to false. On AUDIOFOCUS_GAIN the focus
     * listener calls playSong only when it is true, so a pause made through stopPlay is not undone
     * by regaining focus.
     */
    private boolean running = false;
    /**
     * This is a resume point in milliseconds. stopPlay with PLAYPAUSE_BUTTON and AUDIOFOCUS_LOSS
     * store the player position here, onPrepared and the already-playing branch of playSong seek
     * to it, and setSong and setSongPosition zero it.
     */
    private int currentSongPosition = 0;
    /**
     * This is the only stopPlay type that keeps the playing offset; any other type resets the
     * resume point to 0.
     */
    private static final int PLAYPAUSE_BUTTON = 0;
    private TextView songName = null;
    private TextView artistName = null;
    /**
     * The same id is used for every startForeground call and for the cancel in onDestroy, so each
     * rebuild replaces the one notification.
     */
    private int mNotificationId = 1455;
    /**
     * setRepeat stores the mode here, but onCompletion reads the "repeat" preference instead,
     * defaulting to REPEAT_ON.
     */
    private int repeat = REPEAT_OFF;
    private int shuffle = SHUFFLE_OFF;
    /**
     * While shuffle is on, songs is the same list object as shuffleList, and originalList holds
     * the order from before shuffling, which setShuffle restores.
     */
    private ArrayList<SongData> shuffleList = null;
    private ArrayList<SongData> originalList = null;
    private ArrayList<SongData> songs=null;
    private MediaPlayer player=null;
    /**
     * Getters, the notification and the now playing screen all read songs.get(songPosn), so this
     * index must stay inside the queue after any change to songs.
     */
    private int songPosn=0;
    private IBinder musicBind =null;
    private ImageButton nowplayingplaypause = null;
    private ImageButton playpause = null;
    private Context mContext = null;
    /**
     * playSong sets this to true, and nothing in this class sets it back to false.
     */
    public boolean lauchedOneTime = false;
    /**
     * When this is true and shuffle is on, setSong reads its index as a position in originalList
     * and maps it into the shuffled order.
     */
    private boolean playOnClick = false;
    RemoteViews remoteView = null;
    BlurTransformation transformation = null;
    private Equalizer mEqualizer= null;
    /**
     * mContext must be set before requestAudioFocus, because a refused request shows a toast
     * through it. The same call also builds the binder, and it builds the player only if focus is
     * granted.
     */
    @Override
    public void onCreate(){
        super.onCreate();
        mMemoryCache = MainActivity.getmMemoryCache();
        songPosn=0;
        mContext = getApplicationContext();
        requestAudioFocus();
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /**
     * setText, and the fallbacks in playSong and onPrepared, write the title and artist to these
     * client views. Failures while the views are unset are caught there.
     */
    public void setSongName(TextView songName) {
        this.songName = songName;
    }

    public void setArtistName(TextView artistName) {
        this.artistName = artistName;
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. The intent is
     * ignored, so a start command carries no playback action.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * The binder is created even when focus is refused, so clients can still bind. Without granted
     * focus no player is created here and player stays null until playSong asks again.
     */
    private void requestAudioFocus() {
        musicBind = new MusicBinder();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // This requests lasting focus for the music stream. Later changes arrive through
        // audioFocusChangeListener until onDestroy abandons it.
        int result = mAudioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            initMusicPlayer();
        } else
            Toast.makeText(mContext,"Close Other Music player", Toast.LENGTH_LONG).show();
    }


    /**
     * Builds a fresh player and an equalizer on audio session 0 with priority 0. The
     * "currentpreset" preference is offset by one: 0 applies no preset, and n selects preset n -
     * 1, so 3 selects preset 2.
     */
    public void initMusicPlayer(){
        player = new MediaPlayer();
        mEqualizer= new Equalizer(0, 0);
        SharedPreferences pref = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        mEqualizer.setEnabled(true);
        int currentpreset = pref.getInt("currentpreset", 0);
        Log.v("myplayer", "currentpreset : " + currentpreset);
        if(currentpreset != 0)          mEqualizer.usePreset((short) (currentpreset - 1));

        // A partial wake lock keeps the CPU running while the player plays. The prepared,
        // completion and error callbacks all come back to this service.
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.v("repeat","onCompletion start");
        // The mode is read from preferences on every completion. REPEAT_ONE leaves songPosn where
        // it is, so setSong replays the same index from offset 0.
        SharedPreferences pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
        int repeat = pref.getInt("repeat", REPEAT_ON);
        Log.v("repeat","repeat "+repeat);
        if(repeat != REPEAT_ONE){
            Log.v("repeat","songPosn "+songPosn);
            songPosn ++;
        }
        // getCount also replaces an empty or null queue and pauses. With 5 songs, finishing index
        // 4 gives songPosn 5, which equals the count, so playback wraps to 0 under REPEAT_ON and
        // otherwise ends, back on the last song.
        if(songPosn != getCount() && songPosn != -1 ){
            setSong(songPosn);
            playSong();
            Log.v("repeat","first else end");
        }else if(repeat == REPEAT_ON){
            // A songPosn of -1 wraps the other way, to the last index: 4 in a five-song queue.
            if(songPosn == -1){
                songPosn = getCount()-1;
            }
            else {
                songPosn = 0;
            }
            Log.v("repeat","first if "+songPosn);
            setSong(songPosn);
            playSong();
            Log.v("repeat","first if end");
        }else{
            songPosn = getCount()-1;
        }
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, and MediaPlayer then calls
     * onCompletion. An error therefore moves on through the same repeat logic as a finished track.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * This returns the live queue, not a copy. deleteFromQueue removes entries through it, so a
     * caller's changes affect playback directly.
     */
    public ArrayList<SongData> getSongs() {
        return songs;
    }

    public int getSongPosn() {
        return songPosn;
    }
    public void setSongPosn(int songPosn) {
        this.songPosn = songPosn;
    }
    /**
     * Runs once prepareAsync finishes. The seek restores a saved resume point. setSong,
     * setSongPosition and resetResumePosition zero it, so a new track starts from the beginning.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        player.seekTo(currentSongPosition);
        mp.start();

        // Here the player has just started, so setText fades the new title in. The direct writes
        // run only if setText throws, for example while the views are unset.
        boolean textSetFlag=false;
        try{
            setText();
            textSetFlag=true;
        }catch(Exception e){}
        if(textSetFlag==false){
            try{
                songName.setText(songs.get(songPosn).songName);
                artistName.setText(songs.get(songPosn).artistName);
            }catch(Exception e){}
        }
        // Rebuilding after start moves the service to the foreground with the pause icon, because
        // buildJBNotification reads player.isPlaying.
        updateNotifocation();
    }

    @Override
    public boolean onUnbind(Intent intent){
        // A client that binds again gets this same service, so a fresh player and equalizer take
        // the released ones' place.
        try {
            player.stop();
            player.release();
            mEqualizer.release();
            initMusicPlayer();
        }catch(Exception e){}
        // Returning false means onRebind is not called when a client binds again.
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    /**
     * Takes a shallow clone of the caller's list, so later changes to that list do not touch the
     * queue. Clearing the old songs first also empties shuffleList when songs is that object. With
     * shuffle on, the new queue is shuffled again. songPosn is not changed here.
     */
    @SuppressWarnings("unchecked")
    public void setList(ArrayList<SongData> theSongs){
        if(songs!=null&&!songs.isEmpty())  songs.clear();
        songs=(ArrayList<SongData>) theSongs.clone();
        if(shuffle==SHUFFLE_ON){
            shufflePlaylist();
            songs=shuffleList;
        }
        Log.v("musicservice","1service setList : "+songs.size());
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Both getters throw IndexOutOfBoundsException on an empty queue or an out-of-range songPosn.
     */
    public String getSongName(){
        return songs.get(songPosn).getSongName();
    }

    public String getArtistName(){
        return songs.get(songPosn).getArtistName();
    }
    public int getPosition(){
        return songPosn;
    }

    public void resetResumePosition(){
        currentSongPosition = 0;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    /**
     * Acts only while the player is playing: it fades the title view out over 100 ms, and when
     * that fade ends it writes the current title and artist and fades both views in. The text is
     * read when the fade ends, so a songPosn change within those 100 ms shows the newer song. When
     * nothing is playing it returns normally without changes, so callers' direct fallback runs
     * only when this throws.
     */
    public void setText(){
        if(player.isPlaying()){
            final Animation in = new AlphaAnimation(0.0f, 1.0f);
            in.setDuration(100);
            final Animation out1 = new AlphaAnimation(1.0f, 0.0f);
            out1.setDuration(100);
            final Animation out2 = new AlphaAnimation(1.0f, 0.0f);
            out2.setDuration(100);
            songName.startAnimation(out1);
            artistName.setAnimation(out2);
            out1.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try{
                        songName.setText(songs.get(songPosn).songName);
                        artistName.setText(songs.get(songPosn).artistName);
                        songName.startAnimation(in);
                        artistName.startAnimation(in);
                    }catch (Exception e){};
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * For a null or empty queue the pause goes through stopPlay with PLAYPAUSE_BUTTON, which acts
     * only if the player is playing.
     */
    public int getCount(){
        int count = 0;
        if(null != songs && 0 != songs.size()){
            count = songs.size();
        }
        else{
            songPosn = 0;
            songs = new ArrayList<SongData>();
            stopPlay(PLAYPAUSE_BUTTON);
        }
        return count;
    }

    /*Setting up the play pause button for service*/
    public void setPlayPauseButton(ImageButton playpause){
        this.playpause = playpause;
    }

    public void setPlayOnClick(boolean playOnClick) {
        this.playOnClick = playOnClick;
    }

    /**
     * Searches by title, and the first match wins when titles repeat. A title not in the queue
     * leaves songPosn equal to the queue size. For example, with titles A, B, C, "B" gives 1 and
     * "D" gives 3.
     */
    public void setSongPosition(String songName){
        int i=0;
        int count = songs.size();
        while(i < count){
            if(songName.equals(songs.get(i).songName)){
                break;
            }
            i++;
        }
        songPosn = i;
        currentSongPosition = 0;
    }

    public String getClickedSongName(int position){
        return songs.get(position).songName;
    }

    /**
     * Uses the same title search as setSongPosition but changes no state. A miss returns the queue
     * size.
     */
    public int getClickedSongPosition(String songName){
        int count = songs.size();
        int position = 0;
        while (position < count){
            if(songName.equals(songs.get(position).songName))
                break;
            position ++;
        }
        return position;
    }

    /**
     * Unlike setSongPosition, this keeps the resume point, so a following playSong on an idle
     * player seeks to the old offset in the new track.
     */
    public void setSongFromName(String songName){
        songPosn = getClickedSongPosition(songName);
    }

    /**
     * Each name removes at most one entry, the first with that title, and names not found are
     * skipped. The break after a removal keeps j within the shortened list. For example, queue A,
     * B, C, D with songPosn 2 (C) and names [A] gives B, C, D with songPosn 1, still C. Removing
     * the current song leaves songPosn on the entry that followed it.
     */
    public void deleteFromQueue(ArrayList<String> audioName) {
        final int deleteCount = audioName.size();
        for(int i = 0; i< deleteCount; i++){
            String deleteSong = audioName.get(i);
            int listSize = getSongs().size();
            for(int j = 0; j < listSize; j++){
                String listSong = getSongs().get(j).songName;
                Log.v("deletelog1",deleteSong+" , "+listSong);
                if(deleteSong.toString().equals(listSong)){
                    Log.v("deletelog2",deleteSong+" , "+listSong+" :match");
                    getSongs().remove(j);
                    // An entry before the current song moves it one place up.
                    if(j < songPosn) songPosn--;
                    break;
                }
            }
        }
    }

    /**
     * If the player is idle, it is reset, the entry at songPosn becomes a MediaStore content URI
     * built from its id, and prepareAsync hands over to onPrepared, which seeks and starts. If it
     * is already playing, it only seeks to currentSongPosition and keeps playing.
     */
    public void playSong() {
        Log.v("audiofocus ", "playSong");
        // Focus refused at creation left no player: it is asked for again, and without it nothing
        // plays.
        if (player == null) requestAudioFocus();
        if (player == null) return;
        if ((player !=null && !player.isPlaying())) {
            running =true;
            player.reset();
            // This copy is taken before the fallback below can reset this.songPosn to 0. The text
            // fallback later in this method reads the copy.
            int songPosn = this.songPosn;
            SongData currentsong;
            try {
                currentsong = songs.get(this.songPosn);
            } catch (Exception e) {
                // An index outside the queue, or a null queue, reloads every song from MediaStore
                // into songs and restarts at index 0. The cursor is closed here once getSongList
                // has read it.
                Cursor cr = MediaplayerHelper.getAllSongs(mContext);
                getSongList(cr);
                cr.close();
                this.songPosn = 0;
                currentsong = songs.get(this.songPosn);
            }

            long songId = currentsong.getId();
            //set uri
            Uri trackUri = ContentUris.withAppendedId(
                    android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    songId);
            // A failure to set the source is only logged, and onPrepared is then not called for
            // this track.
            try {
                player.reset();
                player.setDataSource(getApplicationContext(), trackUri);
                player.prepareAsync();    //prepare async to not block main thread
            } catch (Exception e) {
                Log.e("player", "Error setting data source", e);
            }
        }
        else{
            player.seekTo(currentSongPosition);
            player.start();
        }

        // When the player was idle, setText does nothing because playback has not begun yet. The
        // title reaches the views later through onPrepared.
        boolean textSetFlag=false;
        try{
            setText();
            textSetFlag=true;
        }catch(Exception e){}
        if(textSetFlag==false){
            try{
                songName.setText(songs.get(songPosn).songName);
                artistName.setText(songs.get(songPosn).artistName);
            }catch(Exception e){}
        }
        running = true;
        lauchedOneTime = true;
        updateNowPlayingScreen();
        // The buttons show pause as soon as playback is requested, before preparation finishes.
        try{
            playpause.setImageResource(R.drawable.pause_new);
            if(nowplayingScreenVisible)
                nowplayingplaypause.setImageResource(R.drawable.pause_new);
        }catch (Exception e){};
    }

    /**
     * Does nothing unless the player exists and is playing. With a queue, PLAYPAUSE_BUTTON stores
     * the current offset so playSong resumes there, while any other type stores 0 so the track
     * restarts. With an empty queue it only pauses and swaps icons, leaving the notification and
     * resume point as they are.
     */
    public void stopPlay(int type){
        running =  false;
        if(player!=null&&player.isPlaying()){
            if(songs!=null&&songs.size()!=0){
                if(player==null)    initMusicPlayer();
                try {
                    Log.v("notifi_cus","songsnull2");
                    playpause.setImageResource(R.drawable.play_new);
                    if(nowplayingScreenVisible)
                        nowplayingplaypause.setImageResource(R.drawable.play_new);
                }catch (Exception e){e.printStackTrace();}
                if(type == PLAYPAUSE_BUTTON){
                    if(player.isPlaying()){
                        currentSongPosition = player.getCurrentPosition();
                    }else{
                        currentSongPosition = 0;
                    }
                }else{
                    currentSongPosition =0;
                }
                try {
                    // The player is paused, not stopped, so it keeps its prepared source and a
                    // later seekTo and start can continue from it.
                    player.pause();
                }catch (Exception e){};
                // Rebuilding after the pause picks the play icon, because buildJBNotification
                // reads player.isPlaying.
                updateNotifocation();
            }
            else{
                Log.v("notifi_cus","songsnull");
                try {
                    playpause.setImageResource(R.drawable.play_new);
                    player.pause();
                    if(nowplayingScreenVisible)
                        nowplayingplaypause.setImageResource(R.drawable.play_new);
                }catch (Exception e){e.printStackTrace();}
            }
        }
    }

    /**
     * Sets songPosn and zeroes the resume point. With shuffle on and playOnClick true, the index
     * is translated from originalList into the shuffled queue: originalList A, B, C shuffled to C,
     * A, B maps index 0 (A) to 1. With playOnClick false, the index is used in the shuffled queue
     * as given.
     */
    public void setSong(int songIndex){
        if(shuffle==SHUFFLE_ON){
            songPosn = songIndex;
            if(playOnClick){
                songPosn = getSongPosnInshuffledList(songIndex);
            }
        }else{
            songPosn = songIndex;
        }
        currentSongPosition =0;
    }

    /**
     * Matches by title, so with duplicate titles the first shuffled copy is found, and an absent
     * title returns the list size. originalList and shuffleList are created only by
     * shufflePlaylist, so shuffle must have been turned on first.
     */
    public int getSongPosnInshuffledList(int songIndex) {
        int i =0;
        SongData song = originalList.get(songIndex);
        int count = originalList.size();
        while(i < count){
            if(song.songName.equals(shuffleList.get(i).songName))
                break;
            i++;
        }
        return i;
    }


    @SuppressWarnings("unchecked")
    private void shufflePlaylist(){
        shuffleList = (ArrayList<SongData>) songs.clone();
        originalList = (ArrayList<SongData>) songs.clone();
        Collections.shuffle(shuffleList);
    }

    /**
     * Reordering keeps the current song by finding its title in the new order; if it is absent,
     * songPosn is unchanged. On an empty queue, or when shuffle goes off without having been on,
     * only the mode is stored.
     */
    public void setShuffle(int shuffle) {
        this.shuffle = shuffle;
        if(songs!=null&&songs.size()!=0){
            if(shuffle==SHUFFLE_ON){
                // The title is read before the queue is replaced, because songPosn still indexes
                // the old order. For example, A, B, C at songPosn 2 (C), shuffled to C, A, B,
                // gives songPosn 0.
                String songName = songs.get(songPosn).songName;
                shufflePlaylist();
                songs=shuffleList;
                int count = 0;
                if(songs!=null&&songs.size()!=0){
                    count = songs.size();
                    for(int i = 0; i < count; i++){
                        if(songName.equals(shuffleList.get(i).songName)){
                            songPosn = i;
                            break;
                        }
                    }
                }
            }else if(shuffle==SHUFFLE_OFF && originalList!=null){
                String songName = songs.get(songPosn).songName;
                // The restored queue is the originalList object itself, so later edits through
                // songs also change originalList.
                songs=originalList;
                int count =0;
                if(songs!=null&&songs.size()!=0){
                    count = songs.size();
                    for(int i = 0; i < count; i++){
                        if(songName.equals(originalList.get(i).songName)){
                            songPosn = i;
                            break;
                        }
                    }
                }
            }
            if(songs!=null&&songs.size()!=0){
            }
        }
    }

    /**
     * Appends newSongs in their order after the last entry: a three-song queue plus two new songs
     * puts them at indexes 3 and 4. songPosn is kept unless the queue was null or empty, where it
     * restarts at 0. While shuffled, the new songs are added to the end of the shuffled queue
     * unshuffled.
     */
    public void enqueque(ArrayList<SongData> newSongs) {
        if(null == songs || 0 == songs.size()){
            songPosn = 0;
            songs = new ArrayList<SongData>();
        }
        int i=0;
        int j=0;
        while(i < songs.size()){
            i++;
        }
        songs.ensureCapacity(songs.size() + newSongs.size() + 4 );
        i = songs.size();
        while(j < newSongs.size()){
            songs.add(i+j,newSongs.get(j));
            j++;
        }
        // While shuffled, the unshuffled order gets them too, so turning shuffle off keeps them.
        if(shuffle==SHUFFLE_ON && originalList!=null) originalList.addAll(newSongs);

    }

    /**
     * Returns null when focus was refused at creation and no later playSong obtained it.
     */
    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * onUnbind releases the equalizer and makes a new one, so a reference kept from before then
     * points at the released instance.
     */
    public Equalizer getEqualizer(){
        return mEqualizer;
    }

    /* setting notification setup */
    @SuppressLint("NewApi") private Notification buildJBNotification() {
        Notification.Builder mNotificationBuilder = new Notification.Builder(mContext.getApplicationContext());
        mNotificationBuilder.setOngoing(true);
        mNotificationBuilder.setAutoCancel(true);
        mNotificationBuilder.setSmallIcon(R.drawable.notification_icon);
        // VISIBILITY_PUBLIC shows full content on the lock screen from API 21.
        mNotificationBuilder.setPriority(Notification.PRIORITY_HIGH);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mNotificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        try {
            // getArt throws when the queue is empty or no album row matches. In that case the art
            // is decoded from the resource id that randomImages returns.
            albumArt = getArt();
        }catch (Exception e){
            randomImages rnI = new randomImages();
            albumArt = BitmapFactory.decodeResource(getResources(),
                    rnI.getDrawable(rnI.getRandomIdx()));
        }

        SharedPreferences pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
        String color = pref.getString("NOTIFICATION_COLOR", "0");
        if(color.equals("0")){
            notificationView= new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_small_default);
            expNotificationView  = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_exp_default);
        }
        else if(color.equals("1")){
            notificationView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_small_red);
            expNotificationView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_exp_red);
        }else if(color.equals("2")){
            notificationView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_small_blue);
            expNotificationView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_exp_blue);
        }else if(color.equals("3")){
            notificationView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_small_green);
            expNotificationView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification_exp_green);
        }

        //next button click
        Intent nextPendingIntent = new Intent();
        nextPendingIntent.setAction(NEXT_ACTION);
        // Every PendingIntent uses request code 0 and flags 0. Intents with different actions give
        // distinct PendingIntents, and the collapsed and expanded buttons with the same action
        // share one.
        PendingIntent launchPendingIntentNext = PendingIntent.getBroadcast(getApplicationContext(), 0, nextPendingIntent, 0);
        notificationView.setOnClickPendingIntent(R.id.notification_base_next, launchPendingIntentNext);

        //previous button click
        Intent prePendingIntent = new Intent();
        prePendingIntent.setAction(PREVIOUS_ACTION);
        PendingIntent launchPendingIntentPre = PendingIntent.getBroadcast(getApplicationContext(), 0, prePendingIntent, 0);
        notificationView.setOnClickPendingIntent(R.id.notification_base_previous, launchPendingIntentPre);

        ///collapse button click
        Intent collapsePendingIntent = new Intent();
        collapsePendingIntent.setAction(STOP_SERVICE);
        PendingIntent launchPendingIntentCollapse = PendingIntent.getBroadcast(getApplicationContext(), 0, collapsePendingIntent, 0);
        notificationView.setOnClickPendingIntent(R.id.notification_base_collapse, launchPendingIntentCollapse);

        //album art click opens the now playing screen
        Intent baseImagePendingIntent = new Intent();
        baseImagePendingIntent.setAction(LAUNCH_NOW_PLAYING_ACTION);
        PendingIntent launchPendingIntentbaseImage = PendingIntent.getBroadcast(getApplicationContext(),0, baseImagePendingIntent, 0);
        expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_image, launchPendingIntentbaseImage);
        notificationView.setOnClickPendingIntent(R.id.notification_base_image, launchPendingIntentbaseImage);

                /*
                    next button from notification
                */
        //next button click
        Intent nextPendingIntent1 = new Intent();
        nextPendingIntent1.setAction(NEXT_ACTION);
        PendingIntent launchPendingIntentNext1 = PendingIntent.getBroadcast(getApplicationContext(), 0, nextPendingIntent1, 0);
        expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_next, launchPendingIntentNext1);

        //previous button click
        Intent prePendingIntent1 = new Intent();
        prePendingIntent1.setAction(PREVIOUS_ACTION);
        PendingIntent launchPendingIntentPre1 = PendingIntent.getBroadcast(getApplicationContext(), 0, prePendingIntent1, 0);
        expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_previous, launchPendingIntentPre1);

        ///collapse button click
        Intent collapsePendingIntent1 = new Intent();
        collapsePendingIntent1.setAction(STOP_SERVICE);
        PendingIntent launchPendingIntentCollapse1 = PendingIntent.getBroadcast(getApplicationContext(), 0, collapsePendingIntent1, 0);
        expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_collapse, launchPendingIntentCollapse1);

        //setting song name and artist name
        expNotificationView.setTextViewText(R.id.notification_expanded_base_line_one, songs.get(songPosn).songName);
        expNotificationView.setTextViewText(R.id.notification_expanded_base_line_two, songs.get(songPosn).artistName);
        //setting albumart
        expNotificationView.setImageViewBitmap(R.id.notification_expanded_base_image, albumArt);

        //setting text from notification
        notificationView.setTextViewText(R.id.notification_base_line_one, songs.get(songPosn).songName);
        notificationView.setTextViewText(R.id.notification_base_line_two, songs.get(songPosn).artistName);
        //set albumart
        notificationView.setImageViewBitmap(R.id.notification_base_image, albumArt);

        // The play/pause icon reflects the state at build time. Because the notification is
        // rebuilt after start in onPrepared and after pause in stopPlay, the icon follows
        // playback.
        if(player.isPlaying()){
            expNotificationView.setImageViewResource(R.id.notification_expanded_base_play, R.drawable.pause_new);
            notificationView.setImageViewResource(R.id.notification_base_play,R.drawable.pause_new);
        }else{

            expNotificationView.setImageViewResource(R.id.notification_expanded_base_play, R.drawable.play_new);
            notificationView.setImageViewResource(R.id.notification_base_play,R.drawable.play_new);
        }

        Intent playPausePendingIntent = new Intent();
        playPausePendingIntent.setAction(PLAY_PAUSE_ACTION);
        PendingIntent playPauseTrackPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, playPausePendingIntent, 0);
        expNotificationView.setOnClickPendingIntent(R.id.notification_expanded_base_play, playPauseTrackPendingIntent);
        notificationView.setOnClickPendingIntent(R.id.notification_base_play,playPauseTrackPendingIntent);

        //set content
        mNotificationBuilder.setContent(notificationView);
        // bigContentView, set on the built Notification, supplies the expanded layout, and
        // notificationView is the collapsed content.
        Notification notification = mNotificationBuilder.build();
        notification.bigContentView = expNotificationView;
        return notification;
    }

    /**
     * Each call rebuilds the whole notification and passes it to startForeground with the same id.
     * This replaces the shown notification and keeps the service in the foreground.
     */
    private void updateNotifocation(){
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        startForeground(mNotificationId, buildNotification());
    }

    private Notification buildNotification(){
        return buildJBNotification();
    }

    /**
     * Pauses with the resume point kept, then leaves the foreground and removes the notification
     * through stopForeground(true). This method does not stop the service.
     */
    public void dissmissNotification(){
        if(player.isPlaying())
            stopPlay(PLAYPAUSE_BUTTON);
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        stopForeground(true);
    }

    /**
     * Only the main play button is changed here. The notification and the now playing button are
     * left as they are.
     */
    public void setPlayButtonFromBroadcast(){
        playpause.setImageResource(R.drawable.play_new);
        Log.v("notifi_cus","setPlayButtonFromBroadcast");
    }

    public void setPauseButtonFromBroadcast(){
        playpause.setImageResource(R.drawable.pause_new);
    }

    public void setNowplayingScreenVisible(boolean value){
        this.nowplayingScreenVisible = value;
    }

    /**
     * Stores the now playing views for updateNowPlayingScreen and changeCurrentPosition. seekBar
     * must not be null, because its transformer is set here.
     */
    public void setNowPlayingView(FrameLayout root, TextView albumName, TextView durationText, TextView currentdurationText, TextView songNameText, TextView artistNameText, DiscreteSeekBar seekBar, ImageView albumArtMiddle, ImageButton playpause) {
        this.durationText = durationText;
        this.currentdurationText = currentdurationText;
        this.songNameText = songNameText;
        this.artistNameText = artistNameText;
        this.seekBar = seekBar;
        this.root = root;
        this.albumName = albumName;
        this.albumArtMiddle = albumArtMiddle;
        this.nowplayingplaypause = playpause;
        seekBar.setNumericTransformer(new MyNumericTransformer());
    }

    /**
     * Shows the track length from the song's duration string and the player position, both as
     * m:ss: 185000 ms gives 3:05 and 62000 gives 1:02. A duration that is not a number leaves the
     * length text empty and the seek bar maximum unchanged. The seek bar maximum is in
     * milliseconds, the unit changeCurrentPosition takes.
     */
    public void updateNowPlayingScreen(){
        String durationString = "",positionString = "";
        if(nowplayingScreenVisible){
            long seconds, minutes;
            try {
                String duration = songs.get(songPosn).getDuration();
                Long time = Long.valueOf(duration);
                seconds = (time / 1000);
                minutes = seconds / 60;
                seekBar.setMax(Integer.valueOf(duration));
                seconds = seconds % 60;
                if (seconds < 10)
                    durationString = String.valueOf(minutes) + ":0"
                            + String.valueOf(seconds);
                else
                    durationString = String.valueOf(minutes) + ":"
                            + String.valueOf(seconds);
            }catch (NumberFormatException e){}
            try {
                Long currenttime = Long.valueOf(player.getCurrentPosition());
                seconds = (currenttime / 1000);
                minutes = seconds / 60;
                seconds = seconds % 60;
                if (seconds < 10)
                    positionString = String.valueOf(minutes) + ":0"
                            + String.valueOf(seconds);
                else
                    positionString = String.valueOf(minutes) + ":"
                            + String.valueOf(seconds);

            }catch (NumberFormatException e){}

            durationText.setText(durationString);
            currentdurationText.setText(positionString);
            songNameText.setText(songs.get(songPosn).songName);
            artistNameText.setText(songs.get(songPosn).artistName);
            albumName.setText(songs.get(songPosn).albumName);
            // The fade also swaps in the album art and its blurred background at its midpoint,
            // when the fade out ends.
            try {
                animatefadeOutFadein(root);
            } catch (Exception e) {
                Log.e("player", e.getMessage());
            }
        }
    }

    /**
     * Fades the root to half opacity over 500 ms, replaces its background with a blurred crop of
     * the album art and the middle image with the full art, then fades back to full opacity over
     * 500 ms.
     */
    private void animatefadeOutFadein(final FrameLayout mRoot) {

        AlphaAnimation fadeOut = new AlphaAnimation(1.0f , 0.5f) ;
        fadeOut.setDuration(500);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        final AlphaAnimation fadeIn = new AlphaAnimation( 0.5f , 1.0f ) ;
        fadeIn.setDuration(500);
        fadeIn.setInterpolator(new DecelerateInterpolator());

        fadeOut.setAnimationListener(new Animation.AnimationListener(){
            @Override public void onAnimationEnd(Animation animation) {
                Bitmap bt = getArt();
                int h = bt.getHeight();
                int w = bt.getWidth();
                // The blur uses radius 20 with a sampling factor of 4.
                transformation = new BlurTransformation(mContext,20,4);
                // The crop starts a quarter in from the left and top and runs to the right and
                // bottom edges. For a 400 by 400 image it is the 300 by 300 region from (100,
                // 100).
                Bitmap croppedBmp = Bitmap.createBitmap(bt, w/4, h/4, w - w/4, h - h/4);
                Bitmap blur = transformation.transform(croppedBmp);
                root.setBackground(new BitmapDrawable(blur));
                albumArtMiddle.setImageBitmap(bt);
                mRoot.startAnimation(fadeIn);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        mRoot.startAnimation(fadeOut);
    }

    /**
     * Takes milliseconds. Storing the value as the resume point lets a later playSong on an idle
     * player start from there.
     */
    public void changeCurrentPosition(int progress){
        currentSongPosition = progress;
        seekBar.setProgress(progress);
        player.seekTo(progress);
    }

    /**
     * Removes the notification, gives up audio focus, and releases the player and equalizer.
     * abandonAudioFocus must receive the same listener object that requestAudioFocus registered.
     */
    @Override
    public void onDestroy() {
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(mNotificationId);
        mAudioManager.abandonAudioFocus(audioFocusChangeListener);
        if (player != null) {
            player.release();
            mEqualizer.release();
        }
        super.onDestroy();
    }

    /**
     * Replaces the queue contents with one SongData per cursor row, reading the artist, id, title,
     * duration and album columns by name. If any of the five is absent, getColumnIndex returns -1
     * for it. The caller closes the cursor.
     */
    private void getSongList(Cursor cr) {
        if(songs == null)
            songs = new ArrayList<SongData>();
        songs.clear();
        cr.moveToFirst();
        int count = cr.getCount(),i = 0;
        while(i < count){
            SongData songdata = new SongData();
            songdata.setArtistName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
            songdata.setId(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media._ID)));
            songdata.setSongName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.TITLE)));
            songdata.setDuration(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.DURATION)));
            songdata.setAlbumName(cr.getString(cr.getColumnIndex(MediaStore.Audio.Media.ALBUM)));
            cr.moveToNext();
            songs.add(songdata);
            i++;
        }
    }


    /**
     * Finds the album row by the current song's album name, then loads its image through the album
     * art content URI. A missing row makes the cursor read throw, which buildJBNotification
     * catches. An IOException while loading falls back to the randomImages resource here.
     */
    private Bitmap getArt() {
        Cursor albumCursor = MediaplayerHelper.getAlbumIdByAlbumName(mContext, songs.get(songPosn).albumName);
        albumCursor.moveToFirst();
        long id = Long.valueOf(albumCursor.getString(albumCursor.getColumnIndex(MediaStore.Audio.Media._ID)));
        albumCursor.close();

        albumArtUri = ContentUris.withAppendedId(ART_CONTENT_URI, id);
        Bitmap bt = null;
        try {
            bt = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), albumArtUri);
        } catch (IOException e) {
            e.printStackTrace();
            randomImages rnI = new randomImages();
            bt = BitmapFactory.decodeResource(mContext.getResources(),
                    rnI.getDrawable(rnI.getRandomIdx()));
        }
        return bt;
    }

    /**
     * Returned by onBind. Clients call getService to reach this running instance and call its
     * methods directly, on the caller's own thread.
     */
    public class MusicBinder extends Binder{
        public MusicService getService(){
            return MusicService.this;
        }
    }


    /*shows the seek bar value in seconds, with an empty indicator text*/
    private static class MyNumericTransformer extends DiscreteSeekBar.NumericTransformer{
        @Override
        public int transform(int value) {
            // Integer division truncates, so 65999 ms shows as 65.
            return (value/1000);
        }

        @Override
        public String transformToString(int value) {
            return "";
        }

    }
    /*audio focus management to handle music*/
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {

        public void onAudioFocusChange(int focusChange) {
            Log.v("audiofocus", "audioFocus");
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                Log.v("audiofocus", "AUDIOFOCUS_LOSS_TRANSIENT");
                try {
                    if(player!=null&&player.isPlaying())
                        stopPlay(PLAYPAUSE_BUTTON);
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                Log.v("audiofocus", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                player.setVolume(0.5f, 0.5f);
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                Log.v("audiofocus", "AUDIOFOCUS_GAIN");
                try{
                    player.setVolume(1.0f, 1.0f);
                    if (player!=null && !player.isPlaying()){
                        if(running){
                            playSong();
                        }
                        updateNowPlayingScreen();
                        updateNotifocation();
                    }
                }catch(Exception e){e.printStackTrace();}

                Log.v("audiofocus", "AUDIOFOCUS_GAIN");
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                Log.v("audiofocus", "AUDIOFOCUS_LOSS1");
                try{
                    if (player!=null && player.isPlaying()){
                        currentSongPosition = player.getCurrentPosition();
                        player.pause();
                        updateNotifocation();
                        Log.v("audiofocus", "AUDIOFOCUS_LOSS2");
                        updateNowPlayingScreen();
                    }
                    else{
                        Log.v("audiofocus", "AUDIOFOCUS_LOSS3");
                    }
                }catch(Exception e){
                    Log.v("audiofocus", "AUDIOFOCUS_LOSS4");
                    e.printStackTrace();
                }
            }else if(focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT){
                Log.v("audiofocus", "AUDIOFOCUS_GAIN_TRANSIENT");
            }else if(focusChange == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK){
                Log.v("audiofocus", "AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
            }
        }
    };

}
