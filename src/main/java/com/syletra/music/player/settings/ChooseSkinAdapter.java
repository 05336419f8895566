package com.syletra.music.player.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.syletra.music.player.R;

/**
 * One page per background for ChooseSkin's cycling pager. A tap on a page stores its index under
 * BACKGROUND in the "settings" preferences, where DemoActivity reads it.
 */
public class ChooseSkinAdapter extends PagerAdapter {

    /**
     * Preference key of the chosen background: an int index into backgrounds.
     */
    public static final String BACKGROUND = "BACKGROUND";
    public static final int[] backgrounds = {
            R.drawable.def8, R.drawable.defone, R.drawable.deftwo,
            R.drawable.defthree, R.drawable.deffour, R.drawable.deffive
    };

    private Context mContext = null;
    /**
     * ChooseSkin passes false: the pager itself does the cycling, so this adapter only reports the
     * real pages either way.
     */
    private boolean mIsInfinite = false;

    public ChooseSkinAdapter(Context context, boolean isInfinite) {
        this.mContext = context;
        this.mIsInfinite = isInfinite;
    }

    @Override
    public int getCount() {
        return backgrounds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView page = new ImageView(mContext);
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.setImageResource(backgrounds[position]);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
                editor.putInt(BACKGROUND, position);
                editor.commit();
                Toast.makeText(mContext, "Background selected", Toast.LENGTH_SHORT).show();
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
