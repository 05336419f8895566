package com.syletra.music.player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syletra.music.player.Playlists.PlaylistsFragment;
import com.syletra.music.player.albums.AlbumsFragment;
import com.syletra.music.player.artists.ArtistsFragment;
import com.syletra.music.player.genres.GenresFragment;
import com.syletra.music.player.settings.ChooseSkinAdapter;
import com.syletra.music.player.songs.SongsFragment;

/**
 * The main screen: a pager over the Songs, Albums, Artists, Genres and Playlists tabs. It also
 * holds the statics every other screen reaches playback and the fonts through.
 */
public class DemoActivity extends FragmentActivity {

    /**
     * Intent extra with the tab position to open on; Demo sets it.
     */
    public static final String EXTRA_TAB = "tab";
    public static final int TAB_SONGS = 0, TAB_ALBUMS = 1, TAB_ARTISTS = 2, TAB_GENRES = 3, TAB_PLAYLISTS = 4;
    private static final String[] TAB_TITLES = {"Songs", "Albums", "Artists", "Genres", "Playlists"};
    /**
     * FRAG_ANIMATION values in the "settings" preferences: no page transition, fade, zoom.
     */
    public static final String ANIMATION_NONE = "0", ANIMATION_FADE = "1", ANIMATION_ZOOM = "2";

    public static Typeface main = null;
    public static Typeface sub = null;
    private static PlayBackStarter mPlaybackstarter = null;
    private static Intent playIntent = null;
    private static Context mAppContext = null;

    private ViewPager mViewPager = null;
    private View mRoot = null;
    private SharedPreferences pref = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments restored by super.onCreate already read the fonts and the playback starter,
        // so those are set first.
        mAppContext = getApplicationContext();
        main = TypeFaceHelper.getOtfypeface(mAppContext, "Quicksand-Regular");
        sub = TypeFaceHelper.getOtfypeface(mAppContext, "Quicksand-Light");
        createPlayBackStater();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        pref = getSharedPreferences("settings", MODE_PRIVATE);

        mRoot = findViewById(R.id.demoRoot);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new TabsAdapter(getSupportFragmentManager()));
        // Keeps all five tabs alive: SongsFragment holds the music service binding.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_TAB, TAB_SONGS));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so a choice made in the settings shows on return.
        setPageAnimation(pref.getString("FRAG_ANIMATION", ANIMATION_FADE));
        setSkin(pref.getInt(ChooseSkinAdapter.BACKGROUND, -1));
    }

    public static PlayBackStarter getPlaybackstarter() {
        return mPlaybackstarter;
    }

    /**
     * Replaces the playback starter with a new one on the application context. Its service is
     * bound again by the next setList.
     */
    public static void createPlayBackStater() {
        mPlaybackstarter = new PlayBackStarter(mAppContext);
    }

    public static Intent getPlayIntent() {
        return playIntent;
    }

    public static void setPlayIntent(Intent intent) {
        playIntent = intent;
    }

    /**
     * Shows the background picked in ChooseSkin; -1 (nothing picked yet) keeps the theme's.
     */
    private void setSkin(int idx) {
        if (idx >= 0 && idx < ChooseSkinAdapter.backgrounds.length) {
            mRoot.setBackgroundResource(ChooseSkinAdapter.backgrounds[idx]);
        }
    }

    /**
     * "0" none, "1" fade, "2" zoom; any other value is treated as none.
     */
    private void setPageAnimation(String animation) {
        // Pages keep what the last transformer set, so they are put back first.
        for (int i = 0; i < mViewPager.getChildCount(); i++) {
            View page = mViewPager.getChildAt(i);
            page.setAlpha(1f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
        if (ANIMATION_FADE.equals(animation)) {
            mViewPager.setPageTransformer(false, new FadePageTransformer());
        } else if (ANIMATION_ZOOM.equals(animation)) {
            mViewPager.setPageTransformer(false, new ZoomPageTransformer());
        } else {
            mViewPager.setPageTransformer(false, null);
        }
    }

    /**
     * Pages fade out as they slide away: fully shown in the middle, gone one page off.
     */
    static class FadePageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position <= -1f || position >= 1f) {
                page.setAlpha(0f);
            } else {
                page.setAlpha(1f - Math.abs(position));
            }
        }
    }

    /**
     * Pages shrink to MIN_SCALE as they slide away.
     */
    static class ZoomPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;

        @Override
        public void transformPage(View page, float position) {
            float scale = MIN_SCALE;
            if (position > -1f && position < 1f) {
                scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - Math.abs(position));
            }
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }

    /**
     * One fragment per tab, in TAB_ order.
     */
    class TabsAdapter extends FragmentPagerAdapter {

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_ALBUMS:
                    return new AlbumsFragment();
                case TAB_ARTISTS:
                    return new ArtistsFragment();
                case TAB_GENRES:
                    return new GenresFragment();
                case TAB_PLAYLISTS:
                    return new PlaylistsFragment();
                default:
                    return new SongsFragment();
            }
        }

        @Override
        public int getCount() {
            return TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TAB_TITLES[position];
        }
    }
}
