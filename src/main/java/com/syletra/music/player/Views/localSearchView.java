/*
 * A SearchView subclass whose only member is a Context-only constructor.
 */
package com.syletra.music.player.Views;

import android.content.Context;
import android.widget.SearchView;

public class localSearchView extends SearchView
{

    public localSearchView(Context context)
    {
        super(context);
    }
}
