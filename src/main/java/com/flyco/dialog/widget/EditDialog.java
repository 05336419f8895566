/*
 * Subclasses BaseDialog, passing the context and popup flag straight to it; it supplies no content
 * view (returns null) and does no setup before showing.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.view.View;

import com.flyco.dialog.widget.base.BaseDialog;

public class EditDialog extends BaseDialog<EditDialog> {

    public EditDialog(Context context, boolean isPopup) {
        super(context, isPopup);
    }

    @Override
    public View onCreateView() {
        return null;
    }

    @Override
    public void setUiBeforShow() {

    }
}
