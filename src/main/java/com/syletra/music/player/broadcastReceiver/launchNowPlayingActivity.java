/*
 * Handles a broadcast by closing open system dialogs and starting the now-playing screen.
 */
package com.syletra.music.player.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syletra.music.player.nowPlaying.nowPlayingActivity;

public class launchNowPlayingActivity  extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent nowPlaying=new Intent(context,nowPlayingActivity.class);
        // Needed because a receiver's context is not an Activity.
        nowPlaying.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Sent first so dialogs such as the notification shade close before the activity appears.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        context.startActivity(nowPlaying);


    }
}
