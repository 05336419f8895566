/*
 * Stops playback from a broadcast by showing the play button, dismissing the service notification
 * and cancelling the system notification with a fixed id.
 */
package com.syletra.music.player.broadcastReceiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syletra.music.player.DemoActivity;

public class stopMusicService extends BroadcastReceiver
{
	/**
	 * cancel removes only the notification posted under this exact id.
	 */
	private int mNotificationId = 1455;
	@Override
	public void onReceive(Context context, Intent intent)
	{

		// Returns quietly when no starter or service exists, since every step below goes through
		// the service.
		if(null==DemoActivity.getPlaybackstarter())
			return;
		if(null==DemoActivity.getPlaybackstarter().getMusicSrv())
			return;




		// A failure in any step is printed and skips the remaining steps.
		try
		{
			DemoActivity.getPlaybackstarter().getMusicSrv().setPlayButtonFromBroadcast();
			DemoActivity.getPlaybackstarter().getMusicSrv().dissmissNotification();
			NotificationManager mNotificationManager =
					(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(mNotificationId);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}


	}

}
