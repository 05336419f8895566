package com.syletra.music.player;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.syletra.music.player.helper.Common;
import com.syletra.music.player.helper.dataCache;
import com.syletra.music.player.helper.randomImages;

/**
 * One adapter for every list of the app; the kind (a Common value) picks the row layout and what
 * each row shows and carries in its tags:
 * songs and songs in a playlist: title, artist, m:ss duration and album art; tags title_text,
 * audio_id (String), artist, album.
 * albums (grid cells): album name, artist and art; tags album, album_key.
 * artists: name; tag artist. genres: name; tags genre, genreid (Long).
 * playlists: name; tags playlist, playlistid (Long).
 * A ViewBinder set by the caller is asked first for titletext, artist and duration; when it
 * returns true the adapter leaves that view alone.
 */
public class CommonAdapter extends SimpleCursorAdapter {

    /**
     * Shared with MainActivity's cache and keyed by album name, so all songs of one album share
     * one bitmap.
     */
    private LruCache<String, Bitmap> mMemoryCache = null;
    private Context mContext = null;
    private int kind = 0;
    private Typeface mainTypeFace = null;
    private Typeface subTypeFace = null;
    private randomImages rnI = null;
    final Uri ART_CONTENT_URI = Uri.parse("content://media/external/audio/albumart");

    static class ViewHolder {
        public TextView titleText = null;
        public TextView artist = null;
        public TextView duration = null;
        public ImageView albumArt = null;
    }

    public CommonAdapter(Context context, int kind, Cursor c) {
        super(context, getLayout(kind), c, new String[]{}, new int[]{}, 0);
        this.mContext = context;
        this.kind = kind;
        this.mMemoryCache = MainActivity.getmMemoryCache();
        rnI = new randomImages();
        mainTypeFace = TypeFaceHelper.getOtfypeface(mContext, "Quicksand-Regular");
        subTypeFace = TypeFaceHelper.getOtfypeface(mContext, "Quicksand-Light");
    }

    /**
     * Songs use the row with album art, albums a grid cell, everything else the plain text row.
     */
    private static int getLayout(int kind) {
        if (kind == Common.SONGFRAGMENT || kind == Common.SONGINPLAYLISTFRAGMENT) {
            return R.layout.list_item_song_fragment;
        } else if (kind == Common.ALBUMFRAGMENT) {
            return R.layout.grid_item_album;
        } else {
            return R.layout.list_item;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View convertView = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        if (kind == Common.ALBUMFRAGMENT) {
            holder.albumArt = (ImageView) convertView.findViewById(R.id.albumArt);
        } else {
            // null for the plain text row, which has no image
            holder.albumArt = (ImageView) convertView.findViewById(R.id.cropCircle);
        }
        holder.titleText = (TextView) convertView.findViewById(R.id.titletext);
        holder.artist = (TextView) convertView.findViewById(R.id.artist);
        holder.duration = (TextView) convertView.findViewById(R.id.duration);

        holder.titleText.setTypeface(mainTypeFace);
        holder.artist.setTypeface(subTypeFace);
        if (holder.duration != null) {
            holder.duration.setTypeface(subTypeFace);
        }
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {
        ViewHolder holder = (ViewHolder) view.getTag();

        if (kind == Common.SONGFRAGMENT || kind == Common.SONGINPLAYLISTFRAGMENT) {
            String title = getString(c, MediaStore.Audio.Media.TITLE);
            String artist = getString(c, MediaStore.Audio.Media.ARTIST);
            String album = getString(c, MediaStore.Audio.Media.ALBUM);
            // Playlist members keep the song id in audio_id and their own id in _id; the recently
            // added list has only _id.
            String audioId = null;
            if (kind == Common.SONGINPLAYLISTFRAGMENT && c.getColumnIndex(MediaStore.Audio.Playlists.Members.AUDIO_ID) != -1) {
                audioId = getString(c, MediaStore.Audio.Playlists.Members.AUDIO_ID);
            } else {
                audioId = getString(c, MediaStore.Audio.Media._ID);
            }

            setText(holder.titleText, c, MediaStore.Audio.Media.TITLE, title);
            setText(holder.artist, c, MediaStore.Audio.Media.ARTIST, artist);
            setText(holder.duration, c, MediaStore.Audio.Media.DURATION,
                    formatDuration(getString(c, MediaStore.Audio.Media.DURATION)));
            holder.albumArt.setImageBitmap(getArt(album, getString(c, MediaStore.Audio.Media.ALBUM_ID)));

            view.setTag(R.string.title_text, title);
            view.setTag(R.string.audio_id, audioId);
            view.setTag(R.string.artist, artist);
            view.setTag(R.string.album, album);
        } else if (kind == Common.ALBUMFRAGMENT) {
            String album = getString(c, MediaStore.Audio.Albums.ALBUM);
            setText(holder.titleText, c, MediaStore.Audio.Albums.ALBUM, album);
            setText(holder.artist, c, MediaStore.Audio.Albums.ARTIST, getString(c, MediaStore.Audio.Albums.ARTIST));
            // the album's own _id is the album id the media store keeps its art under
            holder.albumArt.setImageBitmap(getArt(album, getString(c, MediaStore.Audio.Albums._ID)));

            view.setTag(R.string.album, album);
            view.setTag(R.string.album_key, getString(c, MediaStore.Audio.Albums.ALBUM_KEY));
        } else if (kind == Common.ARTISTFRAGMENT) {
            String artist = getString(c, MediaStore.Audio.Artists.ARTIST);
            String albums = getString(c, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
            String tracks = getString(c, MediaStore.Audio.Artists.NUMBER_OF_TRACKS);
            setText(holder.titleText, c, MediaStore.Audio.Artists.ARTIST, artist);
            setText(holder.artist, c, MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, albums == null ? "" : albums + " albums");
            setText(holder.duration, c, MediaStore.Audio.Artists.NUMBER_OF_TRACKS, tracks == null ? "" : tracks + " songs");

            view.setTag(R.string.artist, artist);
        } else if (kind == Common.GENREFRAGMENT) {
            String genre = getString(c, MediaStore.Audio.Genres.NAME);
            setText(holder.titleText, c, MediaStore.Audio.Genres.NAME, genre);
            setText(holder.artist, c, MediaStore.Audio.Genres.NAME, "");
            setText(holder.duration, c, MediaStore.Audio.Genres.NAME, "");

            view.setTag(R.string.genre, genre);
            view.setTag(R.string.genreid, Long.valueOf(c.getLong(c.getColumnIndex(MediaStore.Audio.Genres._ID))));
        } else if (kind == Common.PLAYLISTFRAGMENT) {
            String playlist = getString(c, MediaStore.Audio.Playlists.NAME);
            setText(holder.titleText, c, MediaStore.Audio.Playlists.NAME, playlist);
            setText(holder.artist, c, MediaStore.Audio.Playlists.NAME, "");
            setText(holder.duration, c, MediaStore.Audio.Playlists.NAME, "");

            view.setTag(R.string.playlist, playlist);
            view.setTag(R.string.playlistid, Long.valueOf(c.getLong(c.getColumnIndex(MediaStore.Audio.Playlists._ID))));
        }
    }

    /**
     * The column's value, or null when the cursor has no such column.
     */
    private String getString(Cursor c, String column) {
        int idx = c.getColumnIndex(column);
        if (idx == -1) {
            return null;
        }
        return c.getString(idx);
    }

    /**
     * Lets the caller's ViewBinder fill the view first; only if there is none, or it returns
     * false, the text is set here.
     */
    private void setText(TextView view, Cursor c, String column, String text) {
        if (view == null) {
            return;
        }
        boolean bound = false;
        ViewBinder binder = getViewBinder();
        if (binder != null) {
            bound = binder.setViewValue(view, c, c.getColumnIndex(column));
        }
        if (!bound) {
            view.setText(text);
        }
    }

    /**
     * Milliseconds to m:ss, e.g. "185000" gives "3:05". A null or non-numeric duration gives "".
     */
    private String formatDuration(String duration) {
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
        return csongs_duration;
    }

    /**
     * Album art as SongsAdapter finds it: memory cache, then internal storage, then the media
     * store's art for the album id, then a random placeholder. What is found is saved to storage
     * and to the memory cache, keyed by album name.
     */
    private Bitmap getArt(String album, String albumId) {
        Bitmap art = null;
        if (mMemoryCache != null && album != null) {
            art = mMemoryCache.get(album);
        }
        if (art == null) {
            art = dataCache.getImageFromInternalStorage(mContext, album);
            if (art == null) {
                try {
                    Uri albumArtUri = ContentUris.withAppendedId(ART_CONTENT_URI, Long.valueOf(albumId));
                    art = MediaStore.Images.Media.getBitmap(this.mContext.getContentResolver(), albumArtUri);
                } catch (Exception e) {
                    // no art for this album
                    art = null;
                }
                if (art == null) {
                    art = BitmapFactory.decodeResource(mContext.getResources(), rnI.getDrawable(rnI.getRandomIdx()));
                }
                dataCache.saveImageToInternalStorage(mContext, art, album);
            }
            if (mMemoryCache != null && album != null && art != null) {
                mMemoryCache.put(album, art);
            }
        }
        return art;
    }
}
