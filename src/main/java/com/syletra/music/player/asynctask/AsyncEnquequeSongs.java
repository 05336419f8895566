/*
 * The caller hands the cursor over in the constructor and must not close or reuse it. Copying,
 * closing and enqueuing all happen inside doInBackground, and the toast follows in onPostExecute.
 */
package com.syletra.music.player.asynctask;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.BaseColumns;
import android.provider.MediaStore.Audio;
import android.widget.Toast;

import com.syletra.music.player.PlayBackStarter;
import com.syletra.music.player.SongData;

import java.util.ArrayList;

/**
 * Copies every cursor row into a SongData on a worker thread and closes the cursor, hands the
 * list to the playback starter, then shows a toast on the UI thread.
 */
public class AsyncEnquequeSongs extends AsyncTask<String, String, String>{

	private Context context;
	private Cursor cursor;
	/**
	 * Built once per task instance and cleared at the start of each copy, so it only ever holds
	 * the rows of one cursor.
	 */
	private ArrayList<SongData>songList=new ArrayList<SongData>();
	private PlayBackStarter mPlaybackstarter=null;

	public AsyncEnquequeSongs(Context context, PlayBackStarter pbk,
							  Cursor cr) {
		this.context = context;
		this.mPlaybackstarter=pbk;
		this.cursor=cr;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Toast.makeText(context, "Added to queue", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected String doInBackground(String... arg0) {

		// Order matters: the rows must be read before close, and the list is only complete after
		// the copy, so enqueue comes last.
		getSongList(cursor);
		cursor.close();
		mPlaybackstarter.enqueque(songList);
		return null;
	}
	

	
	/**
	 * Walks rows by count rather than by moveToNext's result; an empty cursor gives a count of 0,
	 * so the loop never runs and an empty list is enqueued. For 3 rows, i runs 0 to 2 and 3
	 * SongData objects are added in cursor order.
	 */
	private void getSongList(Cursor cursor) {
		
		songList.clear();
		cursor.moveToFirst();
		for (int i = 0; i < cursor.getCount(); i++) {
			SongData songdata = new SongData();
			// Column indexes are looked up by name on every row, so the cursor must project
			// ARTIST, DATA, _ID, TITLE, DURATION and ALBUM.
			songdata.setArtistName(cursor.getString(cursor
					.getColumnIndex(Audio.AudioColumns.ARTIST)));
			songdata.setData(cursor.getString(cursor
					.getColumnIndex(Audio.AudioColumns.DATA)));
			songdata.setId(cursor.getString(cursor
					.getColumnIndex(BaseColumns._ID)));
			songdata.setSongName(cursor.getString(cursor
					.getColumnIndex(Audio.AudioColumns.TITLE)));
			songdata.setDuration(cursor.getString(cursor
					.getColumnIndex(Audio.AudioColumns.DURATION)));
			songdata.setAlbumName(cursor.getString(cursor
					.getColumnIndex(Audio.AudioColumns.ALBUM)));
			cursor.moveToNext();
			songList.add(songdata);
		}
	}

}
