/*
 * Shows the app's settings screen from an XML preference resource and keeps each choice in the
 * private "settings" shared preferences. onCreate starts loading an interstitial ad, looks up each
 * preference by key, seeds the list preferences from stored values and attaches listeners that
 * write changes back with commit. Other entries open the license and skin screens, a share
 * chooser, or a number picker dialog for the RECENT count. Pressing back sets backPressed and
 * shows the ad if one is loaded, and onDestroy reads that flag to decide whether to stop playback.
 */
package com.syletra.music.player.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.syletra.music.player.DemoActivity;
import com.syletra.music.player.PlayBackStarter;
import com.syletra.music.player.R;
import com.syletra.music.player.openSourceLicense;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MyPreferencesActivity extends PreferenceActivity {
    /**
     * Reassigned inside several listeners; each listener takes a fresh editor from it before
     * writing, so the shared editor field only ever holds the latest edit.
     */
    private SharedPreferences pref = null;
    private SharedPreferences.Editor editor = null;
    private PlayBackStarter mPlaybackstarter = null;
    /**
     * Set only in onBackPressed; onDestroy checks it so that leaving with back keeps playback
     * running.
     */
    private boolean backPressed = false;

    public ListPreference notificationColor = null;
    public ListPreference animation = null;
    public ListPreference blur = null;
    public CheckBoxPreference golite = null;
    public Preference version = null;
    public Preference license = null;
    private Preference share = null;
    private Preference background = null;
    public Preference recentlyAdded = null;
    private Context mContext = null;

    private InterstitialAd mInterstitialAd = null;

    /**
     * Called once in onCreate and again each time an ad closes, so a fresh ad can be ready for the
     * next back press. mInterstitialAd must already be created.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest); // Load ad
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        // Ad setup failures are logged with the SDK level and do not stop the rest of the settings
        // screen from building.
        try
        {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            // Reloading on close replaces each shown ad with a new one for the next exit.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }
        catch (Exception e)
        {
            Log.v("settingtag","Error+"+Build.VERSION.SDK_INT+" "+e.toString());
        }

        // Preferences must be inflated before findPreference can return them; every key looked up
        // below must exist in setting_preference_screen, or the later calls on that field fail on
        // null.
        addPreferencesFromResource(R.xml.setting_preference_screen);
        notificationColor = (ListPreference) getPreferenceScreen().findPreference("noti_Pref");
        animation = (ListPreference) getPreferenceScreen().findPreference("frag_Pref");
        blur = (ListPreference) getPreferenceScreen().findPreference("blur_Pref");
        version = getPreferenceScreen().findPreference("ver_Pref");
        license = getPreferenceScreen().findPreference("lic_Pref");
        background = getPreferenceScreen().findPreference("bg_Pref");
        share = getPreferenceScreen().findPreference("share_Pref");
        golite = (CheckBoxPreference) getPreferenceScreen().findPreference("lite_Pref");
        recentlyAdded = getPreferenceScreen().findPreference("rec_Pref");

        // All reads and writes on this screen use the private "settings" file rather than the
        // default preferences, so each widget is seeded by hand from it.
        pref = getSharedPreferences("settings", Context.MODE_PRIVATE);

        // Falls back to "0" when NOTIFICATION_COLOR is unset; the stored string is what the list
        // shows as selected.
        notificationColor.setValue(pref.getString("NOTIFICATION_COLOR", "0"));
        // Saves the chosen entry value as a string; returning true lets the ListPreference keep
        // the new value as well.
        notificationColor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
                editor = pref.edit();
                editor.putString("NOTIFICATION_COLOR", newValue.toString());
                editor.commit();
                return true;
            }
        });

        notificationColor.setOnPreferenceClickListener(notificationColorClickListener);

        // FRAG_ANIMATION and BLUR_VALUE both fall back to "1" and are saved the same way as the
        // notification color.
        animation.setValue(pref.getString("FRAG_ANIMATION", "1"));
        animation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
                editor = pref.edit();
                editor.putString("FRAG_ANIMATION", newValue.toString());
                editor.commit();
                return true;
            }
        });

        blur.setValue(pref.getString("BLUR_VALUE", "1"));
        blur.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
                editor = pref.edit();
                editor.putString("BLUR_VALUE", newValue.toString());
                editor.commit();
                return true;
            }
        });

        // The version summary falls back to "1.0.0" if the package info lookup fails.
        PackageManager manager = this.getApplicationContext().getPackageManager();
        String version = "1.0.0";
        try {
            PackageInfo info = manager.getPackageInfo(
                    this.getApplicationContext().getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // this. is needed because the local String version shadows the field of the same name.
        this.version.setSummary(version);

        this.license.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent licAct = new Intent(getApplicationContext(), openSourceLicense.class);
                startActivity(licAct);
                return true;
            }
        });

        this.background.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent skinAct = new Intent(getApplicationContext(), ChooseSkin.class);
                startActivity(skinAct);
                return true;
            }
        });

        this.share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Sends a plain-text subject and body through the system chooser, so the user
                // picks the target app.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String SharingBody = "Music Player Free for android" + "\n" + "https://play.google.com/store/apps/details?id=com.syletra.music.player" + " ";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Awesome Music Player");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, SharingBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                return true;
            }
        });

        pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
        boolean uselite = pref.getBoolean("GOLITE", false);
        golite.setDefaultValue(uselite);
        // Each click flips GOLITE by reading the stored value and writing its inverse, rather than
        // reading the checkbox's own checked state.
        golite.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                pref = getSharedPreferences("settings", Context.MODE_PRIVATE);
                boolean uselite = pref.getBoolean("GOLITE", false);
                editor = pref.edit();
                editor.putBoolean("GOLITE", !uselite);
                editor.commit();
                return true;
            }
        });

        this.recentlyAdded.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Read on each click; the picker opens at the saved value, or at 10 when RECENT is
                // unset.
                final int recentlyAddedNumber = pref.getInt("RECENT", 10);
                // The range is 10 to 50 with wrapping, so scrolling past 50 comes back to 10;
                // setValue below then moves it from the builder default to the stored count.
                final MaterialNumberPicker numberPicker = new MaterialNumberPicker.Builder(MyPreferencesActivity.this)
                        .minValue(10)
                        .maxValue(50)
                        .defaultValue(10)
                        .backgroundColor(Color.argb(250,255,255,255))
                        .separatorColor(Color.BLACK)
                        .textColor(Color.BLACK)
                        .textSize(20)
                        .enableFocusability(false)
                        .wrapSelectorWheel(true)
                        .build();

                numberPicker.setValue(recentlyAddedNumber);
                // Only OK writes RECENT, so dismissing the dialog keeps the old value; the toast
                // echoes the saved number.
                new AlertDialog.Builder(MyPreferencesActivity.this)
                        .setTitle("")
                        .setView(numberPicker)
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                editor = pref.edit();
                                editor.putInt("RECENT",numberPicker.getValue());
                                editor.commit();
                                Toast.makeText(getApplicationContext(), " selected : " + numberPicker.getValue(), Toast.LENGTH_LONG).show();
                            }
                        })
                        .show();

                // Returning false reports the click as not handled by the listener.
                return false;
            }
        });
    }

    /**
     * Returning false leaves the click unhandled here, so the ListPreference still opens its
     * choice dialog.
     */
    private Preference.OnPreferenceClickListener notificationColorClickListener = new Preference.OnPreferenceClickListener() {

        @Override
        public boolean onPreferenceClick(Preference preference) {

            return false;
        }
    };

    /**
     * These lifecycle overrides add nothing beyond the superclass calls.
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // Unless the screen is left through back or rotated, this dismisses the playback
        // notification and stops the service started with DemoActivity.getPlayIntent().
        mPlaybackstarter = DemoActivity.getPlaybackstarter();
        if (mPlaybackstarter != null) {
            if (mPlaybackstarter.getMusicSrv() != null && !backPressed && !isChangingConfigurations()) {
                mPlaybackstarter.getMusicSrv().dissmissNotification();
                stopService(DemoActivity.getPlayIntent());
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The flag is set before super.onBackPressed finishes the activity, so onDestroy sees it;
        // the ad shows only if a load has finished, otherwise back goes ahead with no ad.
        backPressed = true;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        super.onBackPressed();
    }
}
