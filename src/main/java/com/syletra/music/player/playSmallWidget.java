/*
 * Builds the small home-screen widget. For each widget id, it wires the play/pause, next and
 * previous buttons to broadcasts carrying the three action strings. While the bound service is
 * playing, it fills in the title and artist lines from the service. Each finished view set is then
 * pushed to the widget manager.
 */
package com.syletra.music.player;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class playSmallWidget extends AppWidgetProvider {

	/**
	 * Intent actions sent as broadcasts when the widget buttons are tapped.
	 */
	public static final String PLAY_PAUSE_ACTION="mediaplayer.media.music.PLAY_PAUSE_ACTION";
	public static final String NEXT_ACTION="mediaplayer.media.music.NEXT_ACTION";
	public static final String PREVIOUS_ACTION="mediaplayer.media.music.PREVIOUS_ACTION";

	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);	
	}
	
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// Update each requested appWidgetId
		final int N = appWidgetIds.length;
		// Each id gets its own freshly built RemoteViews, so no view state carries over between
		// widgets.
		for (int i=0; i<N; i++) 
		{
			RemoteViews views = new RemoteViews( context.getPackageName(),R.layout.play_small_widget);
			Intent active = new Intent();
			active.setAction(PLAY_PAUSE_ACTION);
			// All three PendingIntents use request code 0. They stay distinct because their
			// intents differ in action, which PendingIntent matching compares.
			PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, active, 0);

			Intent activenext = new Intent();
			activenext.setAction(NEXT_ACTION);
			PendingIntent actionPendingIntentNext = PendingIntent.getBroadcast(context, 0, activenext, 0);

			Intent activeprevious = new Intent();
			activeprevious.setAction(PREVIOUS_ACTION);
			PendingIntent actionPendingIntentPrevious = PendingIntent.getBroadcast(context, 0, activeprevious, 0);

			views.setOnClickPendingIntent(R.id.widget_expanded_base_play, actionPendingIntent);
			views.setOnClickPendingIntent(R.id.widget_expanded_base_next, actionPendingIntentNext);
			views.setOnClickPendingIntent(R.id.widget_expanded_base_previous, actionPendingIntentPrevious);
			// Title and artist are only filled in while DemoActivity's starter has its bound service
			// playing; otherwise the layout's own text stays.
			if(DemoActivity.getPlaybackstarter()!=null && DemoActivity.getPlaybackstarter().getMusicSrv()!=null && DemoActivity.getPlaybackstarter().getMusicSrv().getPlayer()!=null && DemoActivity.getPlaybackstarter().getMusicSrv().getPlayer().isPlaying())
			{
				views.setTextViewText(R.id.widget_expanded_base_line_one,DemoActivity.getPlaybackstarter().getMusicSrv().getSongName());
				views.setTextViewText(R.id.widget_expanded_base_line_two,DemoActivity.getPlaybackstarter().getMusicSrv().getArtistName());
			}
			// A failed update for one id is swallowed so the remaining ids in the loop are still
			// updated.
			try {
				appWidgetManager.updateAppWidget(appWidgetIds[i], views);
			} catch (Exception e) {
			}
		}
	}
	public void onEnabled(Context context) {
	}

	public void onDisabled(Context context) {
	}
}
