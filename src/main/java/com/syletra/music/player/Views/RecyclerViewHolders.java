/*
 * Holds a RecyclerView row view and declares a click handler with an empty body.
 */
package com.syletra.music.player.Views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

    public RecyclerViewHolders(View itemView) {
        super(itemView);
    }

    @Override
    public void onClick(View v)
    {

    }
}
