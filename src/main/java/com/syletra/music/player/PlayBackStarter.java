/*
 * Wraps a bound MusicService, with most methods forwarding straight to musicSrv and repeat and
 * shuffle also kept in local fields. setList first hands the list to the service directly. If that
 * throws, it builds the service intent once, binds and starts the service, and parks the list in
 * pendingList. onServiceConnected then stores the service and passes the parked list on. Every
 * method except getPosition and setList expects musicSrv to be set already.
 */
package com.syletra.music.player;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syletra.music.player.Services.MusicService;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class PlayBackStarter extends Application {  

	/**
	 * Type codes passed to MusicService.stopPlay to say what caused the stop.
	 */
	private final static int ONITEM_CLICK=1;
	private final static int PLAYPAUSE_BUTTON=0;
	/**
	 * Repeat and shuffle values stored here and forwarded unchanged to the service.
	 */
	private final static int REPEAT_OFF=0,REPEAT_ON=1,SHUFFLE_OFF=0;
	private int repeat=REPEAT_OFF,shuffle=SHUFFLE_OFF;
	private boolean newplaylist=false;
	private Context mContext=null;
	/**
	 * The context is used only by setList, to bind and start the service.
	 */
	public PlayBackStarter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	private MusicService musicSrv=null;
	private Intent playIntent=null;
	// A list given before the binding connects; onServiceConnected hands it on.
	private ArrayList<SongData> pendingList=null;
	/**
	 * @param repeat the repeat to set
	 */
	public void setRepeat(int repeat) {
		this.repeat = repeat;
		musicSrv.setRepeat(repeat);
	}
	/**
	 * @param shuffle the shuffle to set
	 */
	public void setShuffle(int shuffle) {
		this.shuffle = shuffle;
		musicSrv.setShuffle(shuffle);
	}
	/**
	 * @param songName the songName to set
	 */
	public void setSongName(TextView songName) {
		musicSrv.setSongName(songName);
	}
	/**
	 * @param artistName the artistName to set
	 */
	public void setArtistName(TextView artistName) {
		musicSrv.setArtistName(artistName);
	}
	
	
	public MusicService getMusicSrv() {
		return musicSrv;
	}
	public void setMusicSrv(MusicService musicSrv) {
		this.musicSrv = musicSrv;
	}
	

	/**
	 * Moves playback to pos after clearing the resume position and stopping any running song. A
	 * pos equal to the count or -1 means playback ran off the end or the start. With repeat on, it
	 * wraps around; with repeat off, nothing more plays.
	 */
	public void resetPlayer(int pos)
	{
		musicSrv.resetResumePosition();
		if(musicSrv.isRunning())
			musicSrv.stopPlay(PLAYPAUSE_BUTTON);
		if(pos==musicSrv.getCount()||pos==-1)
		{
			if(repeat==REPEAT_ON)
			{
				// Wraps around to the other end: with 5 songs, -1 becomes 4 and 5 becomes 0.
				pos=(pos==-1)?musicSrv.getCount()-1:0;
				musicSrv.setSong(pos);
				musicSrv.playSong();
			}
		}else
		{
			musicSrv.setSong(pos);
			musicSrv.playSong();
		}
	}
	
	public int getPosition()
	{
		return musicSrv==null?0:musicSrv.getPosition();
	}
	
	//to play the current song
	public void playSong()
	{
		musicSrv.playSong();		
	}
	
	public void stopPlay(int type)
	{
		musicSrv.stopPlay(type);
	}
	/**
	 * The play-on-click flag is raised only around setSong. The current song is then stopped with
	 * the ONITEM_CLICK type before the chosen one plays.
	 */
	public void playOnClick(int position)
	{
		musicSrv.resetResumePosition();
		musicSrv.setPlayOnClick(true);
		musicSrv.setSong(position);
		musicSrv.setPlayOnClick(false);
		musicSrv.stopPlay(ONITEM_CLICK);		
		musicSrv.playSong();
		
	}
	public ArrayList<SongData> getSongs()
	{
		return musicSrv.getSongs();
	}
	public void setList(ArrayList<SongData> songList) {
		// A throw here, such as before the binding exists, falls through to binding the service.
		try{
			musicSrv.setList(songList);	
		}catch(Exception e)
		{
			Log.v("setListError", "line 147");
			// The null check makes binding and starting happen at most once per instance.
			if(playIntent==null){
				playIntent = new Intent(mContext,MusicService.class);
				mContext.bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
				DemoActivity.setPlayIntent(playIntent);
				mContext.startService(playIntent);
			}
			// If the connection has already arrived, the list goes in now; otherwise
			// onServiceConnected delivers it later.
			if(musicSrv==null) pendingList=songList; else musicSrv.setList(songList);
			Log.v("setListError", "line 156");
		}
	}
	
	//connect to the service
	private ServiceConnection musicConnection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			MusicService.MusicBinder binder = (MusicService.MusicBinder)service;
			//get service
			musicSrv = getServiceFromBinder(binder);
			// Clearing pendingList after handing it on keeps a later reconnection from reapplying
			// a stale list.
			if(pendingList!=null) musicSrv.setList(pendingList);
			pendingList=null;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
    
    };
    
    public MusicService getServiceFromBinder(MusicService.MusicBinder binder)
    {
    	return binder.getService();
    }
	
	public void playNext(int pos)
	{
		musicSrv.setSongPosn(pos);
	}
	
	public void setText()
	{
		musicSrv.setText();
	}
	
	public void enqueque(ArrayList<SongData> newSongs)
	{
		// The count is read before adding, so playback starts only if the queue was empty.
		int count=musicSrv.getCount();
		musicSrv.enqueque(newSongs);
		if(count==0)
			playOnClick(0);
	}
	
	public void newPlaylist()
	{
		newplaylist=true;
	}
	
	 public void setPlayPauseButton(ImageButton playpause)
	 {
		musicSrv.setPlayPauseButton(playpause);
	 }

	/**
	 * Resolves the tapped row to a song name and selects by that name instead of by index, then
	 * stops and plays as playOnClick does.
	 */
	public void playOnClickCurrent(int position) {
		String SongName=musicSrv.getClickedSongName(position);
		musicSrv.getClickedSongPosition(SongName);
		musicSrv.resetResumePosition();
		musicSrv.setPlayOnClick(true);
		musicSrv.setSongFromName(SongName);
		musicSrv.setPlayOnClick(false);
		musicSrv.stopPlay(ONITEM_CLICK);		
		musicSrv.playSong();
		
	}
	public void deleteFromQueue(ArrayList<String> audioName)
	{
		musicSrv.deleteFromQueue(audioName);
	}
	
}
