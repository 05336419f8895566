package com.flyco.dialog.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * Called when a row of an ActionSheetDialog is tapped; position is the row's index.
 */
public interface OnOperItemClickL {
    void onOperItemClick(AdapterView<?> parent, View view, int position, long id);
}
