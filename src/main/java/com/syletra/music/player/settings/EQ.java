/*
 * Runs an audio effects screen for the music service's player. It uses the band equalizer owned by
 * the service, and creates its own preset reverb, virtualizer and bass boost on the player's audio
 * session. onCreate binds up to five vertical band sliders and hides those beyond the device's
 * band count. It then fills the preset and reverb spinners, restores the stored preset, and ends
 * with updateUI, which pulls effect levels back into the controls. Bar moves go through
 * onProgressChanged, which turns a 0..100 band position into millibels or passes a 0..1000
 * strength straight through. Picking a preset stores its spinner position in the "settings"
 * preferences and refreshes every control.
 */
package com.syletra.music.player.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.syletra.music.player.DemoActivity;
import com.syletra.music.player.PlayBackStarter;
import com.syletra.music.player.R;
import com.syletra.music.player.Views.VerticalSeekBar;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.picasso.transformations.BlurTransformation;

/**
 * One activity instance listens to every seek bar, the reset layout and both spinners, so each
 * callback tells its sources apart by view id or by comparing with a stored view.
 */
public class EQ extends Activity implements SeekBar.OnSeekBarChangeListener, CheckBox.OnCheckedChangeListener, 
					View.OnClickListener, AdapterView.OnItemClickListener , AdapterView.OnItemSelectedListener {
	static final int MAX_SLIDERS = 5; // Must match the XML layout
	private TextView bass_boost_label = null;
	private TextView reverb_title_text = null;
	
	private SeekBar bass_boost = null;
	private SeekBar virtaulizer= null;
	
	private Spinner presets = null;
	private Spinner reverb = null;
	
	private CheckBox enabled = null;
	private RelativeLayout flat = null;

	private Equalizer eq = null;
	private BassBoost bb = null;
	private PresetReverb mReverb=null;
	private Virtualizer mVirtualizer = null;

	private MediaPlayer player = null;
	private SharedPreferences pref = null;
	private SharedPreferences.Editor editor = null;

	private Context mContext = null;
	/**
	 * Spinner position of the chosen preset: 0 is the "Current" entry, and any n above zero stands
	 * for device preset n-1.
	 */
	private int currentpreset=0;
	
	/**
	 * Band level range in millibels, read from the equalizer in onCreate; the 0..100 defaults stay
	 * only when there is no equalizer.
	 */
	int min_level = 0;
	int max_level = 100;	
	
	private VerticalSeekBar [] sliders = new VerticalSeekBar[MAX_SLIDERS];	
	private TextView [] slider_labels = new TextView[MAX_SLIDERS];
	private TextView [] slider_values = new TextView[MAX_SLIDERS];
	/**
	 * Band count the device reports; every band loop runs up to it, and it stays 0 when there is
	 * no equalizer, so those loops do nothing.
	 */
	private int num_sliders = 0;
	private PlayBackStarter mPlaybackstarter =null;
	/**
	 * Set only by onBackPressed, so that onDestroy can tell a back exit from other teardowns.
	 */
	private boolean backPressed=false;
	private BlurTransformation blurTransformation =null;
	private RelativeLayout eqparent =null;
	private  TextView bass_boost_title_text, virtualizer_title_text;
	@Override
		protected void onResume(){
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		// Playback service and its notification are stopped whenever this screen is destroyed
		// other than by the back button or a rotation.
		if(mPlaybackstarter!=null && mPlaybackstarter.getMusicSrv() !=null && backPressed==false && !isChangingConfigurations()){
			mPlaybackstarter.getMusicSrv().dissmissNotification();
			stopService(DemoActivity.getPlayIntent());}
		// The effects made for this screen go with it; the next one makes its own.
		mReverb.release();
		mVirtualizer.release();
		bb.release();
		super.onDestroy();
		
	}

	@Override
	public void onBackPressed() {
		backPressed=true;
		super.onBackPressed();
		
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;		
	}


	/** Called when the Activity is first started, restores the previously stored
	 *  preset selection. 
	 */
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {

		// Fetched before super.onCreate; onDestroy later uses it to reach the music service.
		mPlaybackstarter =DemoActivity.getPlaybackstarter();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eq_test);

		eqparent= (RelativeLayout)findViewById(R.id.eqparent);

	mContext = this.getApplicationContext();
    
    // stored preset selection of the equalizer
    pref = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
    // Falls back to 0, the "Current" entry, when nothing has been stored yet.
    currentpreset = pref.getInt("currentpreset",0);
	
	// Both the player and the equalizer belong to the music service; the effects below attach to
	// this player's audio session.
	player = DemoActivity.getPlaybackstarter().getMusicSrv().getPlayer();
	eq = DemoActivity.getPlaybackstarter().getMusicSrv().getEqualizer();

	flat =(RelativeLayout) findViewById(R.id.resetAllButton);
	flat.setOnClickListener(this);
	bass_boost_title_text =(TextView)findViewById(R.id.bass_boost_title_text);
	bass_boost_title_text.setTypeface(DemoActivity.main);
	
	virtualizer_title_text =(TextView)findViewById(R.id.virtualizer_title_text);
	virtualizer_title_text.setTypeface(DemoActivity.main);
	
	bass_boost = (SeekBar)findViewById(R.id.bass_boost_seekbar);
	// 1000 matches the 0..1000 strength scale of BassBoost and Virtualizer, so onProgressChanged
	// can pass progress through unchanged.
	bass_boost.setMax(1000);
	bass_boost.setOnSeekBarChangeListener(this);
	bass_boost_label = (TextView)findViewById(R.id.bass_boost_label);
	
    virtaulizer = (SeekBar)findViewById(R.id.virtualizer_seekbar);
	virtaulizer.setMax(1000);
	virtaulizer.setOnSeekBarChangeListener(this);
	sliders[0] = (VerticalSeekBar)findViewById(R.id.equalizer50Hz);
	slider_labels[0] = (TextView)findViewById(R.id.text50Hz);
	slider_values[0] = (TextView)findViewById(R.id.text50HzGain);
	
	sliders[1] = (VerticalSeekBar)findViewById(R.id.equalizer130Hz);
	slider_labels[1] = (TextView)findViewById(R.id.text130Hz);
	slider_values[1] = (TextView)findViewById(R.id.text130HzGain);
	
	sliders[2] = (VerticalSeekBar)findViewById(R.id.equalizer320Hz);
	slider_labels[2] = (TextView)findViewById(R.id.text320Hz);
	slider_values[2] = (TextView)findViewById(R.id.text320HzGain);

	sliders[3] = (VerticalSeekBar)findViewById(R.id.equalizer800Hz);
	slider_labels[3] = (TextView)findViewById(R.id.text800Hz);
	slider_values[3] = (TextView)findViewById(R.id.text800HzGain);
	
	sliders[4] = (VerticalSeekBar)findViewById(R.id.equalizer2kHz);
	slider_labels[4] = (TextView)findViewById(R.id.text2kHz);
	slider_values[4] = (TextView)findViewById(R.id.text2kHzGain);
	
	// Priority 0 on the player's session; these effects are created here rather than taken from
	// the service.
	mReverb = new PresetReverb(0,player.getAudioSessionId());
	mReverb.setEnabled(true);
	mVirtualizer = new Virtualizer(0,player.getAudioSessionId());
	mVirtualizer.setEnabled(true);
	
	presets = (Spinner)findViewById(R.id.preset_spinner);
	
	reverb = (Spinner)findViewById(R.id.reverb_spinner);

	List<String> reverbNames = new ArrayList<String>();
	reverbNames.add("None");
	reverbNames.add("Small Room");
	reverbNames.add("Meduim Room");
	reverbNames.add("Meduim Hall");
	reverbNames.add("Large Room");
	reverbNames.add("Large hall");
	reverbNames.add("Plate");

	ArrayAdapter<String> reverbdataAdapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_dropdown_item, reverbNames);

	reverbdataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
	reverb.setAdapter(reverbdataAdapter);
	reverb.setOnItemSelectedListener(this);
	
	List<String> presetNames =new ArrayList<String>();
	// Position 0 keeps whatever levels are in place, and device preset k sits at position k+1.
	presetNames.add("Current");
	
	short numPresets=eq.getNumberOfPresets();
	for(int k=0;k<numPresets;k++){
			presetNames.add((eq.getPresetName((short)k)));
	}

    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
            android.R.layout.simple_spinner_dropdown_item, presetNames);

    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    
    presets.setAdapter(dataAdapter);
    presets.setOnItemSelectedListener(this);

	if(eq != null) {
		eq.setEnabled(true);
		Log.v("myplayer","currentpreset : " +currentpreset);
	
		// A stored position n above zero means device preset n-1, e.g. 3 applies preset 2.
		if(currentpreset!=0)
			eq.usePreset((short)(currentpreset-1));
		// Changing the selection also reaches onItemSelected, which stores the position again and
		// redraws the sliders.
		presets.setSelection(currentpreset);
		num_sliders = eq.getNumberOfBands();
		short []r = eq.getBandLevelRange();
		min_level = r[0];
		max_level = r[1];
		for (int i = 0; i < MAX_SLIDERS; i++) {
			if(i < num_sliders ) {
				int [] freq_range = eq.getBandFreqRange((short)i);
				// Band sliders use a 0..100 percentage that onProgressChanged maps onto
				// min_level..max_level.
				sliders[i].setMax(100);                     	
				sliders[i].setOnSeekBarChangeListener(this);
				slider_labels[i].setText(formatBandLabel(freq_range));
				slider_labels[i].setTypeface(DemoActivity.main);
				// Levels are in millibels, so dividing by 100 gives whole dB with truncation, e.g.
				// -350 shows as "-3 dB".
				slider_values[i].setText(eq.getBandLevel((short) i)/100 + " dB");
				slider_values[i].setTypeface(DemoActivity.main);

			} else {
				// Hide the sliders not supported by this device
				sliders[i].setVisibility(View.INVISIBLE);
				slider_labels[i].setVisibility(View.INVISIBLE);
				slider_values[i].setVisibility(View.INVISIBLE);
			}			
		}
	}

	// Bands this device lacks: sliders and labels end up GONE, overriding the INVISIBLE set above.
	for(int i = num_sliders; i < MAX_SLIDERS; i++) {
		sliders[i].setVisibility(View.GONE);
		slider_labels[i].setVisibility(View.GONE);
		slider_values[i].setVisibility(View.INVISIBLE);	
	}

	bb = new BassBoost(0,player.getAudioSessionId());
	if(bb != null) {
		// Setting progress fires onProgressChanged, which enables the effect and sets strength
		// 500; updateUI later reads the rounded strength back.
		bass_boost.setProgress(500);
	} else {
		// Bass boost is unsupported by this device
		bass_boost.setVisibility(View.GONE);
		bass_boost_label.setVisibility(View.GONE);
	}

	if(mVirtualizer != null) {
		virtaulizer.setProgress(500);
	}
	
	updateUI();
    }

    /**
     * Bass and virtualizer bars pass the level straight through as strength and enable their
     * effect only above 0. Band sliders turn a percentage into millibels: with a -1500..1500
     * range, level 75 gives -1500 + 3000*75/100 = 750, shown as "7 dB". The bass and virtualizer
     * ids match no case in the switch, so their level never reaches the equalizer.
     */
    public void onProgressChanged(SeekBar seekBar, int level, boolean fromTouch) {

	if(seekBar.getId() == R.id.bass_boost_seekbar) {
	    boolean enabled_ = false;
	    if(level > 0) enabled_ = true;
	    bb.setEnabled(enabled_);
	    bb.setStrength((short)level);
	}
	
	if(seekBar.getId() == R.id.virtualizer_seekbar) {
	    boolean enabled_ = false;
	    if(level > 0) enabled_ = true;
	    mVirtualizer.setEnabled(enabled_);
	    mVirtualizer.setStrength((short)level);
	}

	if(eq != null) {
	    int new_level = min_level + ((max_level - min_level) * level / 100);
	    switch(seekBar.getId()) {
	    	case R.id.equalizer50Hz: {
	    		eq.setBandLevel((short) 0, (short) (new_level));
	    		slider_values[0].setText(new_level/100 + " dB");
	    		break;
	    		}
	    	case R.id.equalizer130Hz: {
	    		eq.setBandLevel((short) 1, (short) (new_level));
	    		slider_values[1].setText(new_level/100 + " dB");
	    		break;
	    		}
	    	case R.id.equalizer320Hz: {
	    		eq.setBandLevel((short) 2, (short) (new_level));
	    		slider_values[2].setText(new_level/100 + " dB");
	    		break;
	    		}
	    	case R.id.equalizer800Hz: {
	    		eq.setBandLevel((short) 3, (short) (new_level));
	    		slider_values[3].setText(new_level/100 + " dB");
	    		break;
	    		}
	    	case R.id.equalizer2kHz: {
	    		eq.setBandLevel((short) 4, (short) (new_level));
	    		slider_values[4].setText(new_level/100 + " dB");
	    		break;
	    		}
	    	
	    }
	}

    }

    /**
     * Grabbing a band slider while a device preset is selected moves the spinner to "Current", so
     * the stored choice stops naming a preset the bands no longer follow; the bass and virtualizer
     * bars leave the spinner alone.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
    Log.v("eqsettings11","-> "+eq.getProperties().toString()+", " +eq.getProperties().curPreset+", "+ eq.getProperties().numBands+","+eq.getProperties().bandLevels.length);
    if (presets.getSelectedItemPosition()!=0 && seekBar.getId() != R.id.bass_boost_seekbar && seekBar.getId() != R.id.virtualizer_seekbar )
    	presets.setSelection(0);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only the lower edge of the band's frequency range is shown.
     */
    public String formatBandLabel(int[] band) {
	return milliHzToString(band[0]);
    }
    
    /**
     * Takes milliHertz and truncates: 60000 gives "60 Hz", 1500000 gives "1 kHz", and anything
     * under 1000 gives an empty label.
     */
    public String milliHzToString(int milliHz) {
	if(milliHz < 1000) return "";
	else if (milliHz < 1000000) return "" + (milliHz / 1000) + " Hz";
	else return "" + ( milliHz / 1000000) + " kHz";
    }

    /**
     * Places each band slider from the equalizer's current level: with a -1500..1500 range, a
     * level of 750 gives 750*100/3000 + 50 = 75. Without an equalizer each slider rests at 50.
     */
    public void updateSliders() {
	
	for(int i = 0; i < num_sliders; i++) {
	    int level = 0;

		if(eq != null) {
	    	level = eq.getBandLevel((short)i);
	    }
	    // convert the band level (millibels) to a slider percentage
	    int pos = level * 100 / (max_level - min_level) + 50;
	    sliders[i].setProgressAndThumb(pos);
	}
    }

    /**
     * The rounded strength is on the same 0..1000 scale that the bar uses.
     */
    public void updateBassBoost() {
	if(bb != null) {
	    bass_boost.setProgress((int)(bb.getRoundedStrength()));
	} else {
	    bass_boost.setProgress(0);
	}
    }

    public void updateVirtualizer() {
	if(mVirtualizer != null) {
	    virtaulizer.setProgress((int)(mVirtualizer.getRoundedStrength()));
	} else {
	    virtaulizer.setProgress(0);
	}
    }
    
    /**
     * Reacts only to the view held in the enabled field.
     */
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
	if(view == enabled) {
	    eq.setEnabled(isChecked);
	}

    }

    public void onClick(View view) {

	if(view == flat) {
	    setFlat();
	}
    }

    public void updateUI() {
	updateSliders();
	updateBassBoost();
	updateVirtualizer();
    }
    
    public void setFlat() {
	// Device preset 0 is applied first, then every band is zeroed, while the spinner shows
	// "Current".
	eq.usePreset((short)0);
	if(eq != null)
	for(int i = 0; i < num_sliders; i++) {
	    eq.setBandLevel((short)i, (short)0);
	}
	
	// Both the effect and its bar are set; the bar change also routes 500 through
	// onProgressChanged.
	if(bb != null) {
	    bb.setStrength((short)500);
	    bass_boost.setProgress(500);
	}
	
	if(mVirtualizer != null) {
	    mVirtualizer.setStrength((short)500);
	    virtaulizer.setProgress(500);
	}
	
	presets.setSelection(0);
	
	// With every band level zeroed, each band slider lands at 0*100/range + 50 = 50.
	updateUI();
    }

    public void showAbout() {
	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	alertDialogBuilder.setTitle("About Simple EQ");
	alertDialogBuilder.setCancelable(true);
	alertDialogBuilder.setPositiveButton("OK", 
				      new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int id) {
					  }
				      });

	AlertDialog ad = alertDialogBuilder.create();
	ad.show();
    }

    /**
     * Only the about item is handled here; any other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	boolean res = false;

	switch(item.getItemId()) {
	case R.id.about:
	    showAbout();
	    res = true;
	    break;
	default:
	    res = super.onOptionsItemSelected(item);
	    break;
	}

	return res;
    }

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	
	/**
	 * Spinners are told apart by id. Reverb positions 0..6 follow the order of reverbNames, and
	 * any other spinner is treated as the preset list.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
  if(parent.getId()==R.id.reverb_spinner) {
	 
	 Log.v("popupitems"," view  reverb :"+position); 
	  
	  if(position==0)
		  mReverb.setPreset(PresetReverb.PRESET_NONE);
	  else if(position==1)
		  mReverb.setPreset(PresetReverb.PRESET_SMALLROOM);
	  else if(position==2)
	  mReverb.setPreset(PresetReverb.PRESET_MEDIUMROOM);
	  else if (position==3)
		  mReverb.setPreset(PresetReverb.PRESET_MEDIUMHALL);
	  else if(position==4)
      mReverb.setPreset(PresetReverb.PRESET_LARGEROOM);
	  else if(position==5)
      mReverb.setPreset(PresetReverb.PRESET_LARGEHALL);
	  else if(position==6)
      mReverb.setPreset(PresetReverb.PRESET_PLATE);
  }
  else {
	
	// Position 0 ("Current") applies no preset and keeps the present band levels.
	if(position!=0) {
	eq.usePreset((short)(position-1));
	Log.v("eqsettings","-> "+eq.getProperties().toString()+", " +eq.getProperties().curPreset+", "+ eq.getProperties().numBands+","+eq.getProperties().bandLevels.length);
	}
    // commit writes synchronously, so the choice is saved before the controls are refreshed.
    this.editor = pref.edit();
    this.editor.putInt("currentpreset",position);
    this.editor.commit();
    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
    
    // Same placement as updateSliders, run so the bars show the levels the chosen preset just set.
    for(int i = 0; i < num_sliders; i++) {
	    int level = 0;

		if(eq != null) {
	    	level = eq.getBandLevel((short)i);
	    }
	    // convert the band level (millibels) to a slider percentage
	    int pos = level * 100 / (max_level - min_level) + 50;
	    sliders[i].setProgressAndThumb(pos);
    }	
	
    // The bass and virtualizer bars are refreshed as well, from each effect's rounded strength.
    if(bb != null) {
	    bass_boost.setProgress((int)(bb.getRoundedStrength()));
	}
    
    if(mVirtualizer != null) {
	    virtaulizer.setProgress((int)(mVirtualizer.getRoundedStrength()));
	}
  }

	}
	
	 @Override
	    public void onNothingSelected(AdapterView<?> parent) {
	        
	    }


	    
	}
