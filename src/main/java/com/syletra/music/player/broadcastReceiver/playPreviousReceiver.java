/*
 * Moves playback one step back in the queue. Example: position 4 leads to resetPlayer(3); this
 * receiver does no range check itself.
 */
package com.syletra.music.player.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syletra.music.player.DemoActivity;

public class playPreviousReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	
		int posi=DemoActivity.getPlaybackstarter().getPosition();
		posi--;
		DemoActivity.getPlaybackstarter().resetPlayer(posi);
	}
	

}
