/*
 * Builds the options sheet either from a string array or from a merged cursor, picking a dark or
 * light colour set from the saved "BLUR_VALUE" setting. Each constructor stores its source and
 * title, and the caller then calls the matching build method, which makes a separate
 * ActionSheetDialog and styles it. The two build methods differ only in the source they pass;
 * colours, the "Cancel" label, divider height and the Quicksand font are the same.
 */
package com.syletra.music.player.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.MergeCursor;
import android.graphics.Color;

import com.syletra.music.player.TypeFaceHelper;
import com.flyco.dialog.widget.ActionSheetDialog;

import java.util.ArrayList;

public class CustomBottomSheet extends ActionSheetDialog {

    ArrayList<Long> Ids = null;
    String[] stringItems = null;
    private MergeCursor mergeCursor = null;
    /**
     * Both constructors overwrite this default with the given title, even when it is null.
     */
    String mTitle = "Options";

//variables to hold color for dark mode
    int mTitleBgColorDark = Color.argb(255, 10, 10, 10);
    /**
     * Each dark colour has a light counterpart below; both sets share the blue title and cancel
     * colours.
     */
    int mTitleTextColorDark = Color.argb(255,28,118,210);
    int mItemTextColorDark = Color.argb(255,200,200,200);
    int mCancelTextColorDark = Color.argb(255,28,118,210);
    int mItemPressColorDark = Color.argb(240, 10, 10, 10);
    int mLvBgColorDark = Color.argb(210, 5, 5, 5);
    int mDividerColorDark = Color.argb(255,20,20,20);

//variables to hold color for light mode
    int mTitleBgColorLight = Color.argb(255, 255, 255, 255);
    int mTitleTextColorLight = Color.argb(255,28,118,210);
    int mItemTextColorLight = Color.argb(255,10,10,10);
    int mCancelTextColorLight = Color.argb(255,28,118,210);
    int mItemPressColorLight = Color.argb(240, 255, 255, 255);
    int mLvBgColorLight = Color.argb(250, 250, 250, 250);
    int mDividerColorLight = Color.argb(255,255,255,255);

    /**
     * Leaves stringItems null, so only buildUsingCursor() suits an object made this way.
     */
    public CustomBottomSheet(Context context, MergeCursor m, String title) {
        super(context, m, null);
        this.mergeCursor = m;
        this.mTitle = title;
    }

    /**
     * Leaves mergeCursor null, so only buildUsingStringsArray() suits an object made this way.
     */
    public CustomBottomSheet(Context context, String[] items, String title) {
        super(context, items, null);
        this.stringItems = items;
        this.mTitle = title;
    }

    /**
     * Returns a new sheet over stringItems; this instance is only a holder for the source and
     * title.
     */
    public ActionSheetDialog buildUsingStringsArray() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // The setting is stored as a string and parsed here; 0 selects dark colours and any other
        // number, including the default "1" when it is unset, selects light. A non-numeric stored
        // value throws NumberFormatException.
        int mode = Integer.parseInt(sharedPreferences.getString("BLUR_VALUE", "1"));
        final ActionSheetDialog dialog = new ActionSheetDialog(mContext, this.stringItems, null);
        if (mode == 0) {
            // The int overload of cancelText receives the cancel colour, then the string overload
            // sets the label.
            dialog.title(this.mTitle)
                    .titleBgColor(this.mTitleBgColorDark)
                    .titleTextColor(this.mTitleTextColorDark)
                    .itemTextColor(this.mItemTextColorDark)
                    .cancelText(this.mCancelTextColorDark)
                    .cancelText("Cancel")
                    .itemPressColor(this.mItemPressColorDark)
                    .lvBgColor(this.mLvBgColorDark)
                    .dividerHeight(1.0f)
                    .dividerColor(this.mDividerColorDark).setTypeface(TypeFaceHelper.getOtfypeface(getContext(), "Quicksand-Regular"));

        } else {
            // Same chain as the dark branch, with each colour replaced by its light field.
            dialog.title(this.mTitle)
                    .titleBgColor(this.mTitleBgColorLight)
                    .titleTextColor(this.mTitleTextColorLight)
                    .itemTextColor(this.mItemTextColorLight)
                    .cancelText(this.mCancelTextColorLight)
                    .cancelText("Cancel")
                    .itemPressColor(this.mItemPressColorLight)
                    .lvBgColor(this.mLvBgColorLight)
                    .dividerHeight(1.0f)
                    .dividerColor(mDividerColorLight).setTypeface(TypeFaceHelper.getOtfypeface(getContext(), "Quicksand-Regular"));
        }
        return dialog;
    }

    /**
     * Same steps as buildUsingStringsArray() but over the stored merge cursor.
     */
    public ActionSheetDialog buildUsingCursor() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        // Same parse as above: 0 means dark, anything else light.
        int mode = Integer.parseInt(sharedPreferences.getString("BLUR_VALUE", "1"));
        final ActionSheetDialog dialog = new ActionSheetDialog(mContext, this.mergeCursor, null);

        if (mode == 0) {
            dialog.title(this.mTitle)
                    .titleBgColor(this.mTitleBgColorDark)
                    .titleTextColor(this.mTitleTextColorDark)
                    .itemTextColor(this.mItemTextColorDark)
                    .cancelText(this.mCancelTextColorDark)
                    .cancelText("Cancel")
                    .itemPressColor(this.mItemPressColorDark)
                    .lvBgColor(this.mLvBgColorDark)
                    .dividerHeight(1.0f)
                    .dividerColor(this.mDividerColorDark).setTypeface(TypeFaceHelper.getOtfypeface(getContext(), "Quicksand-Regular"));

        } else {
            dialog.title(this.mTitle)
                    .titleBgColor(this.mTitleBgColorLight)
                    .titleTextColor(this.mTitleTextColorLight)
                    .itemTextColor(this.mItemTextColorLight)
                    .cancelText(this.mCancelTextColorLight)
                    .cancelText("Cancel")
                    .itemPressColor(this.mItemPressColorLight)
                    .lvBgColor(this.mLvBgColorLight)
                    .dividerHeight(1.0f)
                    .dividerColor(mDividerColorLight).setTypeface(TypeFaceHelper.getOtfypeface(getContext(), "Quicksand-Regular"));
        }
        return dialog;
    }

    /**
     * Returns the Ids field, which starts as null.
     */
    @Override
    public ArrayList<Long> getIds() {
        return Ids;
    }


}
