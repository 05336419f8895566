/*
 * Shows a license screen whose text view holds one clickable HTML link. The back key sends the
 * task to the background instead of finishing the activity. When the activity is destroyed while
 * DemoActivity's starter has a bound service, the service's notification is dismissed and the
 * service stopped.
 */
package com.syletra.music.player;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class openSourceLicense extends Activity {


	private PlayBackStarter mPlaybackstarter=null;
	private boolean backPressed=false;
	private TextView textView1=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_source_license);
		textView1 = (TextView) findViewById(R.id.licenseText1);
		// LinkMovementMethod is what lets the link in this HTML text respond to taps.
		textView1.setText( Html.fromHtml("<a href=\"https://icons8.com\">Icons used in Music Player Icon8</a> ")); 
		textView1.setMovementMethod(LinkMovementMethod.getInstance());		

	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mPlaybackstarter=DemoActivity.getPlaybackstarter();
		if(mPlaybackstarter!=null&&mPlaybackstarter.getMusicSrv()!=null)
		{
			if(!backPressed && !isChangingConfigurations())
			{
				// Closing this screen, other than for a rotation, removes the notification and
				// stops playback.
				mPlaybackstarter.getMusicSrv().dissmissNotification();
				stopService(DemoActivity.getPlayIntent());
			}
		}
		super.onDestroy();		
	}
	@Override
	public void onBackPressed() {

		// Backgrounding the task leaves the activity alive, so onDestroy and its service stop do
		// not run.
		moveTaskToBack(true); 

	}
}
