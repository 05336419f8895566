package com.syletra.music.player;

import android.app.Activity;
import android.content.Intent;

/**
 * The tabs DemoActivity can open on.
 */
public enum Demo {

    ALBUMS(DemoActivity.TAB_ALBUMS),
    ARTISTS(DemoActivity.TAB_ARTISTS),
    GENRES(DemoActivity.TAB_GENRES),
    SONGS(DemoActivity.TAB_SONGS),
    PLAYLISTS(DemoActivity.TAB_PLAYLISTS);

    /**
     * Position of this tab in DemoActivity's pager.
     */
    private final int tab;

    Demo(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }

    /**
     * Opens DemoActivity on this constant's tab.
     */
    public void startActivity(Activity activity) {
        Intent intent = new Intent(activity, DemoActivity.class);
        intent.putExtra(DemoActivity.EXTRA_TAB, tab);
        activity.startActivity(intent);
    }
}
