/*
 * Binds each song in the given list to a row with title and artist text, reusing inflated rows
 * through a holder kept in the row's tag. Each bind also works out an m:ss duration string and
 * stores the title, artist and album as keyed tags on the row.
 */
package com.syletra.music.player.nowPlaying;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syletra.music.player.DemoActivity;
import com.syletra.music.player.R;
import com.syletra.music.player.SongData;

import java.util.ArrayList;

public class currentPlayingListAdapter extends ArrayAdapter<SongData> {

    private Context mContext = null;
    private ArrayList<SongData> currentSongs;
    /**
     * Static, so every adapter instance shares it; it holds whichever row was bound last.
     */
    public static ListViewHolder mHolder = null;

    public currentPlayingListAdapter(Context context, ArrayList<SongData> songDataList) {
        super(context, 0, songDataList);
        this.currentSongs = songDataList;
        this.mContext = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Rows are inflated and fonted only once; recycled rows get their holder back from the
        // default tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.current_playing_list_item, parent, false);
            mHolder = new ListViewHolder();
            mHolder.titleText = ((TextView) convertView.findViewById(R.id.currentplaytitletext));
            mHolder.artist = ((TextView) convertView.findViewById(R.id.currentplayartist));
            mHolder.titleText.setTypeface(DemoActivity.main);
            mHolder.artist.setTypeface(DemoActivity.sub);

            convertView.setTag(mHolder);

        } else {
            mHolder = (ListViewHolder) convertView.getTag();

        }

        // format the duration in milliseconds as m:ss
        String str_time = "";
        // Duration is milliseconds as text: "185000" gives 185 s, which is 3 minutes and 5
        // seconds, shown as "3:05".
        String dur = currentSongs.get(position).duration;
        try {
            Long millis = Long.valueOf(dur);
            long seconds = millis / 1000;
            long minutes;
            minutes = seconds / 60;
            seconds %= 60;

            // Seconds below 10 get a leading zero, so 3:05 is not shown as 3:5.
            if (seconds < 10) {
                str_time = String.valueOf(minutes) + ":0" + String.valueOf(seconds);
            } else {
                str_time = String.valueOf(minutes) + ":" + String.valueOf(seconds);
            }

        } catch (NumberFormatException e) {

        }

        mHolder.titleText.setText(currentSongs.get(position).songName);
        mHolder.artist.setText(currentSongs.get(position).artistName);

        convertView.setVisibility(View.VISIBLE);
        // Keyed tags use string resource ids as keys, so they do not clash with the holder kept in
        // the default tag.
        convertView.setTag(R.string.title_text, currentSongs.get(position).songName);
        convertView.setTag(R.string.artist, currentSongs.get(position).artistName);
        convertView.setTag(R.string.album, currentSongs.get(position).albumName);

        return convertView;
    }

    /**
     * Caches the two text views of a row so they are not looked up again on each bind.
     */
    static class ListViewHolder {

        public TextView titleText = null;
        public TextView artist = null;
    }

}
