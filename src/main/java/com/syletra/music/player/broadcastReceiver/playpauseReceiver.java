/*
 * Toggles playback from a broadcast: when playing it stops and shows the play button, otherwise it
 * plays and shows the pause button.
 */
package com.syletra.music.player.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syletra.music.player.DemoActivity;

public class playpauseReceiver extends BroadcastReceiver
{

	/**
	 * Passed to stopPlay to identify the caller.
	 */
	private static final int PLAYPAUSE_BUTTON=0;
	@Override
	public void onReceive(Context context, Intent intent) {


		// Any exception, including a null starter, service or player in the call chain, is
		// swallowed, so the broadcast then does nothing.
		try
		{


			if (DemoActivity.getPlaybackstarter().getMusicSrv().getPlayer().isPlaying())
			{
				DemoActivity.getPlaybackstarter().stopPlay(PLAYPAUSE_BUTTON);
				DemoActivity.getPlaybackstarter().getMusicSrv().setPlayButtonFromBroadcast();
			}
			else
			{

				DemoActivity.getPlaybackstarter().playSong();
				DemoActivity.getPlaybackstarter().getMusicSrv().setPauseButtonFromBroadcast();

			}
		}
		catch (Exception ex)
		{

		}
	}

}
