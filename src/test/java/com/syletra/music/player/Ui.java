package com.syletra.music.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syletra.music.player.host.Host;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * What the tests do as a user: start the app, find a tab, tap a row of the sheet or a dialog's
 * button, and let the main looper run.
 */
public final class Ui {

    private Ui() {
    }

    /** The user starts the app and allows the storage permission: the main screen. */
    public static DemoActivity start() {
        return (DemoActivity) Host.start(true);
    }

    /** The fragment of that class among the main screen's tabs. */
    public static <T extends Fragment> T tab(DemoActivity demo, Class<T> type) {
        for (Fragment f : demo.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " tab");
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the clock on by ms, running what falls due (playback, animations). */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps row position of an adapter view, as a finger would. */
    public static void tap(android.widget.AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
        idle();
    }

    /** Long-presses row position of a list: its listener gets the row view with its tags. */
    public static void longPress(android.widget.AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getAdapter().getItemId(position));
        idle();
    }

    /** The titles of the playing service's queue, in order. */
    public static List<String> queue() {
        List<String> titles = new ArrayList<>();
        for (SongData s : Host.service().getSongs()) {
            titles.add(s.getSongName());
        }
        return titles;
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps row which of the sheet shown last. */
    public static void sheet(int which) {
        ListView rows = find(dialog().getWindow().getDecorView(), ListView.class, null);
        rows.performItemClick(rows.getAdapter().getView(which, null, rows), which, rows.getAdapter().getItemId(which));
        idle();
    }

    /** Taps the button labelled text of the dialog shown last. */
    public static void button(String text) {
        find(dialog().getWindow().getDecorView(), TextView.class, text).performClick();
        idle();
    }

    /** The first view of that type (and text, when given) under root. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.contentEquals(((TextView) root).getText()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        if (root.getParent() == null) {
            throw new AssertionError("no " + type.getSimpleName() + (text == null ? "" : " \"" + text + "\""));
        }
        return null;
    }
}
