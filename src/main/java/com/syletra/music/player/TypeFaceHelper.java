package com.syletra.music.player;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

/**
 * Loads the fonts shipped in assets/fonts. Each typeface is made once and then reused, since
 * every list row asks for one.
 */
public class TypeFaceHelper {

    private static final Hashtable<String, Typeface> mCache = new Hashtable<String, Typeface>();

    /**
     * Returns the typeface in assets/fonts/name.otf, e.g. "Quicksand-Regular". If the font cannot
     * be loaded this returns null, which setTypeface treats as the default typeface.
     */
    public static Typeface getOtfypeface(Context context, String name) {
        synchronized (mCache) {
            Typeface typeface = mCache.get(name);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".otf");
                    mCache.put(name, typeface);
                } catch (Exception e) {
                    Log.e("TypeFaceHelper", "Could not load font " + name, e);
                }
            }
            return typeface;
        }
    }
}
