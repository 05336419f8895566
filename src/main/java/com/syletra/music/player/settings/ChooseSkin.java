/*
 * Builds a screen from the choose_skin layout, gives its text view the shared typeface held in
 * DemoActivity.main, and fills a horizontal, endlessly cycling pager with a ChooseSkinAdapter
 * built on the application context.
 */
package com.syletra.music.player.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.syletra.music.player.DemoActivity;
import com.syletra.music.player.R;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;

public class ChooseSkin extends Activity {

	private TextView pckbgtext =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_skin);
		
		pckbgtext=(TextView) findViewById(R.id.pckbgtext);
		pckbgtext.setTypeface(DemoActivity.main);
		
		HorizontalInfiniteCycleViewPager pager =
                (HorizontalInfiniteCycleViewPager) findViewById(R.id.hicvp);
		pager.setAdapter(
                new ChooseSkinAdapter(getApplicationContext(), false));

	}

}
