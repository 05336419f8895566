/*
 * Binds song rows from a media cursor into list rows, keeping a view holder in each row's tag. In
 * search mode, which the shown constructor sets, a row uses list_item and shows the album in the
 * duration slot; otherwise it uses list_item_song_fragment, loads album art through a memory cache
 * shared from MainActivity, internal storage and the media store, and formats the duration as
 * minutes and seconds. Each row also carries its song's title, id, artist and album as keyed tags.
 */
package com.syletra.music.player.songs;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.syletra.music.player.MainActivity;
import com.syletra.music.player.R;
import com.syletra.music.player.Scrollable;
import com.syletra.music.player.TypeFaceHelper;
import com.syletra.music.player.helper.dataCache;
import com.syletra.music.player.helper.randomImages;

public class SongsAdapter extends SimpleCursorAdapter implements Scrollable  ,Checkable,Filterable {

    /**
     * Static and replaced on every getView call, so it only refers to the row bound most recently.
     */
    public static ListViewHolder mHolder = null;
    /**
     * Shared with MainActivity and keyed by album name, so songs on one album reuse one bitmap.
     */
    private static LruCache<String, Bitmap> mMemoryCache = null;
    private SongsFragment mSongsFragment = null;
    private searchActivity mSearchActivity = null;
    private Context mContext = null;
    private boolean searchView = false;
    private Bitmap art = null;
    private String album = null;
    private String title = null;
    private String artist = null;
    private Typeface mainTypeFace = null;
    private Typeface subTypeFace = null;
    private randomImages rnI = null;
    /**
     * Base URI for album art; a row's album_id is appended to it to form the per-album URI.
     */
    final Uri ART_CONTENT_URI = Uri.parse("content://media/external/audio/albumart");
    private Uri albumArtUri = null;


    static class ListViewHolder {
        public TextView titleText = null;
        public TextView artist = null;
        public TextView duration = null;
        public ImageView albumArt = null;
    }

    public SongsAdapter(Context context, searchActivity sa) {
        // Layout -1 and empty column mappings leave SimpleCursorAdapter's own binding unused;
        // getView does all inflation and binding, reading from the search activity's cursor.
        super(context, -1, sa.getCursor(), new String[]{}, new int[]{}, 0);
        this.mContext = context;
        this.mSearchActivity = sa;
        this.searchView = true;
        this.mMemoryCache = MainActivity.getmMemoryCache();
        rnI = new randomImages();
        mainTypeFace = TypeFaceHelper.getOtfypeface(mContext,"Quicksand-Regular");
        subTypeFace = TypeFaceHelper.getOtfypeface(mContext,"Quicksand-Light");
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns the cursor moved to this position, so the column reads below refer to
        // this row.
        Cursor c = (Cursor) getItem(position);
        mHolder = new ListViewHolder();
        // Only a new row is inflated and given a holder with typefaces; a recycled row reuses the
        // holder from its tag, so the layout choice relies on searchView staying the same for the
        // adapter's life.
        if (convertView == null) {
            if(searchView){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
            }else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_song_fragment, parent, false);
                mHolder.albumArt = (ImageView) convertView.findViewById(R.id.cropCircle);
            }
            mHolder.titleText = (TextView) convertView.findViewById(R.id.titletext);
            mHolder.artist = (TextView) convertView.findViewById(R.id.artist);
            mHolder.duration = (TextView) convertView.findViewById(R.id.duration);

            //set header typeface
            mHolder.titleText.setTypeface(mainTypeFace);
            //set details typeface
            mHolder.artist.setTypeface(subTypeFace);
            mHolder.duration.setTypeface(subTypeFace);
            convertView.setTag(mHolder);
        }else{
            mHolder = (ListViewHolder) convertView.getTag();
        }

        album = c.getString(c.getColumnIndex("album"));
        title = c.getString(c.getColumnIndex("title"));
        artist = c.getString(c.getColumnIndex("artist"));

        mHolder.titleText.setText(title);
        mHolder.artist.setText(artist);

        if(!searchView) {
            // memory cache, then internal storage, then media store, then a random placeholder
            art = mMemoryCache.get(album);
            if (art == null) {
                art = dataCache.getImageFromInternalStorage(mContext, album);
                if (art == null) {
                    // album_id is read as a string and parsed to a long to build this album's art
                    // URI.
                    albumArtUri = ContentUris.withAppendedId(ART_CONTENT_URI, Long.valueOf(c.getString(c.getColumnIndex("album_id"))));
                    boolean albumArtPresent = true;

                    try {
                        art = MediaStore.Images.Media.getBitmap(this.mContext.getContentResolver(), albumArtUri);

                    } catch (Exception e) {
                        albumArtPresent = false;
                    }
                    // A missing art file throws and lands here; the random placeholder is also
                    // saved under the album name, so that album keeps the same placeholder on
                    // later loads.
                    if (art == null || !albumArtPresent) {

                        art = BitmapFactory.decodeResource(mContext.getResources(), rnI.getDrawable(rnI.getRandomIdx()));
                    }
                    dataCache.saveImageToInternalStorage(mContext, art, album);
                }

                mMemoryCache.put(album, art);
            }
            mHolder.albumArt.setImageBitmap(art);
        }

        if(!searchView) {
            // duration is in milliseconds: 185000 gives 185 s, then 3 min and 5 s, shown as
            // "3:05". A null or non-numeric value throws NumberFormatException and the row shows
            // an empty duration.
            String duration = c.getString(c.getColumnIndex("duration"));
            String csongs_duration = "";
            try {
                Long time = Long.valueOf(duration);
                long seconds = time / 1000;
                long minutes = seconds / 60;
                seconds = seconds % 60;
                if (seconds < 10) {
                    csongs_duration = String.valueOf(minutes) + ":0" + String.valueOf(seconds);
                } else {
                    csongs_duration = String.valueOf(minutes) + ":" + String.valueOf(seconds);
                }
            } catch (NumberFormatException e) {
            }

            mHolder.duration.setText(csongs_duration);
        }else{
            mHolder.duration.setText(album);
        }

        // Tags keyed by string resource ids let anything holding the row view read its song's
        // title, id, artist and album without the cursor.
        convertView.setTag(R.string.title_text, title);
        convertView.setTag(R.string.audio_id, c.getString(c.getColumnIndex("_id")));
        convertView.setTag(R.string.artist, artist);
        convertView.setTag(R.string.album, album);
        System.currentTimeMillis();

        return convertView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    /**
     * Checkable is met with no state: setChecked and toggle do nothing and isChecked always
     * returns false.
     */
    @Override
    public void setChecked(boolean checked) {

    }

    @Override
    public boolean isChecked() {
        return false;
    }

    @Override
    public void toggle() {

    }

    /**
     * The constraint is ignored; the list only redraws from the current cursor.
     */
    public void updateSearchList(CharSequence constraint){
        notifyDataSetChanged();
    }

}
