/*
 * Builds a bottom action sheet whose rows are copied once, in the constructor, into mItems and,
 * for a cursor, mIds; RowAdapter reads those lists for the ListView. BaseDialog.onCreate calls
 * onCreateView to make the views and then setUiBeforShow to style them. Each styling setter stores
 * its value and calls refresh, which restyles at once when the views exist and does nothing before
 * that, so setters can be chained before or after show(). A row's adapter id is its cursor "_id"
 * when there is one, and that id reaches OnOperItemClickL.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.base.BaseDialog;

import java.util.ArrayList;

/**
 * A sheet at the bottom of the screen: a title, a ListView of rows and a Cancel button. The rows
 * come from a String[] or from the "name" column of a cursor; for a cursor, getIds() holds each
 * row's "_id" in row order. Tapping a row calls the OnOperItemClickL with the row's position.
 * Cancel calls the listener given to setOnCancelListener(View.OnClickListener), or dismisses.
 */
public class ActionSheetDialog extends BaseDialog<ActionSheetDialog> {

    /**
     * Row labels in display order; only the constructors add to it.
     */
    private final ArrayList<String> mItems = new ArrayList<String>();
    /**
     * For a cursor sheet, one id per row in the same order and length as mItems; for a String[]
     * sheet it stays empty and getItemId falls back to the position.
     */
    private final ArrayList<Long> mIds = new ArrayList<Long>();

    private String mTitle = "Options";
    private boolean mIsTitleShow = true;
    private int mTitleBgColor = Color.parseColor("#ddffffff");
    private int mTitleTextColor = Color.parseColor("#8F8F8F");
    private int mItemTextColor = Color.parseColor("#44A2FF");
    private int mItemPressColor = Color.parseColor("#ffcccccc");
    private int mLvBgColor = Color.parseColor("#ddffffff");
    /**
     * In dp; converted in setUiBeforShow and never drawn thinner than 1 px.
     */
    private float mDividerHeight = 0.8f;
    private int mDividerColor = Color.parseColor("#D7D7D9");
    private int mCancelTextColor = Color.parseColor("#44A2FF");
    private String mCancelText = "Cancel";
    private Typeface mTypeface;

    private OnOperItemClickL mOnOperItemClickL;
    /**
     * When set, this replaces the default dismiss on Cancel, so it must dismiss the sheet itself
     * if that is wanted.
     */
    private View.OnClickListener mOnCancelClickListener;

    /**
     * These views stay null until onCreateView runs; setUiBeforShow checks mLlContainer to tell
     * whether they exist.
     */
    private LinearLayout mLlContainer;
    private TextView mTvTitle;
    private View mVTitleDivider;
    private ListView mLv;
    private TextView mTvCancel;
    private RowAdapter mAdapter;

    public ActionSheetDialog(Context context, String[] items, View animateView) {
        super(context);
        // A null array gives a sheet with no rows.
        if (items != null) {
            for (String item : items) {
                mItems.add(item);
            }
        }
        init();
    }

    public ActionSheetDialog(Context context, MergeCursor cursor, View animateView) {
        super(context);
        if (cursor != null) {
            // The cursor belongs to the caller, so its position is saved here and restored after
            // the walk.
            int oldPosition = cursor.getPosition();
            // A missing column gives -1; rows then get "" as label or 0 as id, which keeps mItems
            // and mIds the same length.
            int nameColumn = cursor.getColumnIndex("name");
            int idColumn = cursor.getColumnIndex("_id");
            // An empty cursor fails moveToFirst, leaving both lists empty.
            if (cursor.moveToFirst()) {
                do {
                    mItems.add(nameColumn >= 0 ? cursor.getString(nameColumn) : "");
                    mIds.add(idColumn >= 0 ? cursor.getLong(idColumn) : 0L);
                } while (cursor.moveToNext());
            }
            cursor.moveToPosition(oldPosition);
        }
        init();
    }

    /**
     * Shared by both constructors; it only touches the window, not the row lists.
     */
    private void init() {
        Window window = getWindow();
        if (window != null) {
            // Anchors the window to the bottom edge of the screen.
            window.setGravity(Gravity.BOTTOM);
        }
        // Set before show so BaseDialog.onCreate sizes the content to the full screen width,
        // widthPixels times 1.
        widthScale(1f);
    }

    /** The "_id" of each cursor row, in row order; empty for a String[] sheet. */
    public ArrayList<Long> getIds() {
        // The list itself is returned, and getItemId reads it, so changes made through it change
        // the ids passed to the row listener.
        return mIds;
    }

    @Override
    public View onCreateView() {
        // 5 dp gap around the whole sheet; at density 2 this is (int)(10 + 0.5) = 10 px.
        int pad = dp2px(5);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        mLlContainer = new LinearLayout(mContext);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        root.addView(mLlContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mTvTitle = new TextView(mContext);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTvTitle.setPadding(dp2px(10), dp2px(10), dp2px(10), dp2px(10));
        mLlContainer.addView(mTvTitle, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 1 px line under the title; it is shown and hidden together with the title.
        mVTitleDivider = new View(mContext);
        mLlContainer.addView(mVTitleDivider, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        mLv = new ListView(mContext);
        // A transparent cache hint and selector leave each row's own pressable background as the
        // only press feedback.
        mLv.setCacheColorHint(Color.TRANSPARENT);
        mLv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new RowAdapter();
        mLv.setAdapter(mAdapter);
        // The id passed on is the adapter's getItemId, so for a cursor sheet it is the row's
        // "_id".
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnOperItemClickL != null) {
                    mOnOperItemClickL.onOperItemClick(parent, view, position, id);
                }
            }
        });
        mLlContainer.addView(mLv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mTvCancel = new TextView(mContext);
        mTvCancel.setGravity(Gravity.CENTER);
        mTvCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTvCancel.setClickable(true);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48));
        // A 7 dp gap separates Cancel from the title and list block.
        cancelParams.topMargin = dp2px(7);
        root.addView(mTvCancel, cancelParams);

        return root;
    }

    @Override
    public void setUiBeforShow() {
        // Before onCreateView nothing exists to style; the stored values are applied when
        // BaseDialog.onCreate calls this method after building the views.
        if (mLlContainer == null) {
            return;
        }
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mVTitleDivider.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setBackgroundColor(mTitleBgColor);
        mTvTitle.setTypeface(mTypeface);
        mVTitleDivider.setBackgroundColor(mDividerColor);

        mLv.setBackgroundColor(mLvBgColor);
        mLv.setDivider(new ColorDrawable(mDividerColor));
        // Example: 0.8 dp at density 1 gives (int)(0.8 + 0.5) = 1 px; at density 0.5 it gives 0,
        // and the max keeps 1 px.
        mLv.setDividerHeight(Math.max(1, dp2px(mDividerHeight)));
        // Re-binds the rows so a changed item colour, press colour or typeface reaches rows
        // already on screen.
        mAdapter.notifyDataSetChanged();

        mTvCancel.setText(mCancelText);
        mTvCancel.setTextColor(mCancelTextColor);
        mTvCancel.setTypeface(mTypeface);
        // Cancel uses the list background and the same press colour as the rows.
        mTvCancel.setBackground(pressable(mLvBgColor));
    }

    /** normalColor normally, itemPressColor while pressed. */
    private StateListDrawable pressable(int normalColor) {
        StateListDrawable states = new StateListDrawable();
        // The pressed entry goes first because a StateListDrawable uses the first matching entry
        // and the empty state set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(mItemPressColor));
        states.addState(new int[]{}, new ColorDrawable(normalColor));
        return states;
    }

    /**
     * Shared tail of every styling setter; before the views exist setUiBeforShow returns at once
     * and only the stored value remains.
     */
    private ActionSheetDialog refresh() {
        setUiBeforShow();
        return this;
    }

    public ActionSheetDialog title(String title) {
        this.mTitle = title;
        return refresh();
    }

    public ActionSheetDialog isTitleShow(boolean isTitleShow) {
        this.mIsTitleShow = isTitleShow;
        return refresh();
    }

    public ActionSheetDialog titleBgColor(int titleBgColor) {
        this.mTitleBgColor = titleBgColor;
        return refresh();
    }

    public ActionSheetDialog titleTextColor(int titleTextColor) {
        this.mTitleTextColor = titleTextColor;
        return refresh();
    }

    public ActionSheetDialog itemTextColor(int itemTextColor) {
        this.mItemTextColor = itemTextColor;
        return refresh();
    }

    public ActionSheetDialog itemPressColor(int itemPressColor) {
        this.mItemPressColor = itemPressColor;
        return refresh();
    }

    public ActionSheetDialog lvBgColor(int lvBgColor) {
        this.mLvBgColor = lvBgColor;
        return refresh();
    }

    /** Divider height in dp. */
    public ActionSheetDialog dividerHeight(float dividerHeight) {
        this.mDividerHeight = dividerHeight;
        return refresh();
    }

    public ActionSheetDialog dividerColor(int dividerColor) {
        this.mDividerColor = dividerColor;
        return refresh();
    }

    /** Colour of the Cancel button's text. */
    public ActionSheetDialog cancelText(int cancelTextColor) {
        this.mCancelTextColor = cancelTextColor;
        return refresh();
    }

    public ActionSheetDialog cancelText(String cancelText) {
        this.mCancelText = cancelText;
        return refresh();
    }

    /** Typeface of the title, every row and the Cancel button. */
    public ActionSheetDialog setTypeface(Typeface typeface) {
        this.mTypeface = typeface;
        return refresh();
    }

    /**
     * Not refreshed: the click handler reads this field when a row is tapped, so it can be set
     * before or after show.
     */
    public void setOnOperItemClickL(OnOperItemClickL onOperItemClickL) {
        this.mOnOperItemClickL = onOperItemClickL;
    }

    /** Answers the Cancel button; without it Cancel dismisses the sheet. */
    public void setOnCancelListener(View.OnClickListener onCancelClickListener) {
        this.mOnCancelClickListener = onCancelClickListener;
    }

    /**
     * Rows are built in code; each row's content comes from mItems and mIds, and its look from the
     * dialog's style fields.
     */
    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Example: cursor rows with _id 42 and 7 get ids 42 and 7; a String[] sheet has no
            // ids, so row 1 gets id 1.
            return position < mIds.size() ? mIds.get(position) : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only this method makes row views, and it makes TextViews, so a recycled view casts
            // cleanly.
            TextView row = (TextView) convertView;
            // Fixed styling is set once, when a row is made; text, colour and typeface are set on
            // every bind because they change with position or settings.
            if (row == null) {
                row = new TextView(mContext);
                row.setGravity(Gravity.CENTER);
                row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                row.setMinHeight(dp2px(48));
                row.setPadding(dp2px(10), dp2px(5), dp2px(10), dp2px(5));
            }
            row.setText(mItems.get(position));
            row.setTextColor(mItemTextColor);
            row.setTypeface(mTypeface);
            // A new drawable on each bind keeps each row's pressed state separate and picks up a
            // changed press colour.
            row.setBackground(pressable(Color.TRANSPARENT));
            return row;
        }
    }
}
