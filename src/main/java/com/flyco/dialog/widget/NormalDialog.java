/*
 * Shows a rounded message box whose views onCreateView builds once and setUiBeforShow fills from
 * the fields. Values set before show() reach the views when BaseDialog.onCreate calls
 * setUiBeforShow; later ones reach them through refresh. Each refresh discards and rebuilds the
 * button row from mBtnTexts, mBtnTextSizes and mBtnTextColors, so a changed button count takes
 * effect. Click listeners are looked up when a button is clicked, not bound into the buttons.
 */
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

/**
 * A message dialog: an optional title, a content text and a row of buttons, all built in
 * code. There is one button per btnText entry ("Cancel" and "Ok" by default); button i calls
 * listener i of setOnBtnClickL, or dismisses the dialog when it has no listener. Settings
 * made after show() are applied to the views at once.
 */
public class NormalDialog extends BaseDialog<NormalDialog> {

    private Typeface mTypeface;
    private boolean mIsTitleShow = true;
    private String mTitle = "Tip";
    private int mTitleTextColor = Color.parseColor("#61AEDC");
    private String mContent = "";
    private int mContentGravity = Gravity.CENTER_VERTICAL;
    private int mContentTextColor = Color.parseColor("#383838");
    private int mBgColor = Color.WHITE;
    /**
     * In dp; turned into pixels in setUiBeforShow and used both for the background and for the
     * pressed-button corners.
     */
    private float mCornerRadius = 3;
    private int mDividerColor = Color.parseColor("#DCDCDC");
    /**
     * Its length sets the button count; btnText never replaces it with an empty array.
     */
    private String[] mBtnTexts = {"Cancel", "Ok"};
    /**
     * May be shorter than mBtnTexts; pick repeats the last value for the remaining buttons.
     */
    private float[] mBtnTextSizes = {15f};
    private int[] mBtnTextColors = {Color.parseColor("#8a000000")};
    private int mBtnPressColor = Color.parseColor("#E3E3E3");
    /**
     * Empty by default, so every button dismisses until listeners are given.
     */
    private OnBtnClickL[] mBtnClickLs = new OnBtnClickL[0];

    /**
     * Null until onCreateView; setUiBeforShow checks it to know whether the views exist.
     */
    private LinearLayout mLlContainer;
    private TextView mTvTitle;
    private View mVTitleDivider;
    private TextView mTvContent;
    private View mVDivider;
    private LinearLayout mLlBtns;

    /**
     * The typeface goes to the title, the content and every button, and no setter of this class
     * changes it later.
     */
    public NormalDialog(Context context, Typeface typeface) {
        super(context);
        this.mTypeface = typeface;
    }

    @Override
    public View onCreateView() {
        mLlContainer = new LinearLayout(mContext);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);

        mTvTitle = new TextView(mContext);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTvTitle.setPadding(dp2px(15), dp2px(15), dp2px(15), dp2px(10));
        mLlContainer.addView(mTvTitle, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mVTitleDivider = new View(mContext);
        // 1 px divider under the title, hidden together with it.
        mLlContainer.addView(mVTitleDivider, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        mTvContent = new TextView(mContext);
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The content keeps at least 68 dp of height even for a short text.
        mTvContent.setMinHeight(dp2px(68));
        mTvContent.setPadding(dp2px(15), dp2px(10), dp2px(15), dp2px(10));
        mLlContainer.addView(mTvContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mVDivider = new View(mContext);
        mLlContainer.addView(mVDivider, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        mLlBtns = new LinearLayout(mContext);
        mLlBtns.setOrientation(LinearLayout.HORIZONTAL);
        mLlContainer.addView(mLlBtns, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp2px(45)));

        return mLlContainer;
    }

    @Override
    public void setUiBeforShow() {
        // Before onCreateView nothing exists to style; the stored values are applied later, when
        // BaseDialog.onCreate calls this method.
        if (mLlContainer == null) {
            return;
        }
        // Example: 3 dp at density 2 gives (int)(6 + 0.5) = 6 px.
        float radius = dp2px(mCornerRadius);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(mBgColor);
        bg.setCornerRadius(radius);
        // The background goes on the content because BaseDialog makes the window transparent,
        // which lets the rounded corners show.
        mLlContainer.setBackground(bg);

        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mVTitleDivider.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTypeface(mTypeface);
        mVTitleDivider.setBackgroundColor(mDividerColor);

        mTvContent.setText(mContent);
        mTvContent.setGravity(mContentGravity);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTypeface(mTypeface);
        mVDivider.setBackgroundColor(mDividerColor);

        // Cleared first so repeated refreshes do not stack duplicate buttons.
        mLlBtns.removeAllViews();
        for (int i = 0; i < mBtnTexts.length; i++) {
            // A separator goes before every button but the first; three buttons give btn, line,
            // btn, line, btn.
            if (i > 0) {
                View line = new View(mContext);
                line.setBackgroundColor(mDividerColor);
                mLlBtns.addView(line, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            TextView btn = new TextView(mContext);
            btn.setText(mBtnTexts[i]);
            btn.setGravity(Gravity.CENTER);
            btn.setTypeface(mTypeface);
            // Example: sizes {15} give 15 sp to every button; colours {A, B} with three buttons
            // give A, B, B.
            btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, pick(mBtnTextSizes, i));
            btn.setTextColor(pick(mBtnTextColors, i));
            btn.setClickable(true);
            boolean first = i == 0;
            boolean last = i == mBtnTexts.length - 1;
            btn.setBackground(btnBackground(radius, first, last));
            final int index = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mBtnClickLs at click time, so listeners set after show still apply; a
                    // missing or null listener means dismiss. Example: setOnBtnClickL(l0) on a
                    // two-button dialog leaves button 1 to dismiss.
                    if (index < mBtnClickLs.length && mBtnClickLs[index] != null) {
                        mBtnClickLs[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            // Zero width with weight 1 splits the row equally among the buttons.
            mLlBtns.addView(btn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    /** Transparent normally, btnPressColor while pressed, rounded at the dialog's lower corners. */
    private StateListDrawable btnBackground(float radius, boolean first, boolean last) {
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(mBtnPressColor);
        float left = first ? radius : 0;
        float right = last ? radius : 0;
        // Radii go top-left, top-right, bottom-right, bottom-left as x,y pairs, so only the bottom
        // corners follow the dialog's rounding; a lone button is both first and last and rounds
        // both.
        pressed.setCornerRadii(new float[]{0, 0, 0, 0, right, right, left, left});
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The default entry comes last because the first matching state wins and the empty set
        // matches everything.
        states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return states;
    }

    /** Entry i, or the last entry when there are fewer values than buttons. */
    private static float pick(float[] values, int i) {
        // Needs a non-empty array, which the setters keep; index 5 into {15, 17} gives 17.
        return values[Math.min(i, values.length - 1)];
    }

    private static int pick(int[] values, int i) {
        return values[Math.min(i, values.length - 1)];
    }

    /**
     * Restyles now when the views exist; before that setUiBeforShow returns at once.
     */
    private NormalDialog refresh() {
        setUiBeforShow();
        return this;
    }

    public NormalDialog isTitleShow(boolean isTitleShow) {
        this.mIsTitleShow = isTitleShow;
        return refresh();
    }

    public NormalDialog content(String content) {
        this.mContent = content;
        return refresh();
    }

    public NormalDialog contentGravity(int contentGravity) {
        this.mContentGravity = contentGravity;
        return refresh();
    }

    public NormalDialog contentTextColor(int contentTextColor) {
        this.mContentTextColor = contentTextColor;
        return refresh();
    }

    public NormalDialog bgColor(int bgColor) {
        this.mBgColor = bgColor;
        return refresh();
    }

    /** Corner radius in dp. */
    public NormalDialog cornerRadius(float cornerRadius) {
        this.mCornerRadius = cornerRadius;
        return refresh();
    }

    public NormalDialog dividerColor(int dividerColor) {
        this.mDividerColor = dividerColor;
        return refresh();
    }

    /** One button per text; with no texts the two default buttons stay. */
    public NormalDialog btnText(String... btnTexts) {
        // A null or empty argument keeps the previous texts but still refreshes.
        if (btnTexts != null && btnTexts.length > 0) {
            this.mBtnTexts = btnTexts;
        }
        return refresh();
    }

    /** Text sizes in sp, one per button; the last one is used for any further buttons. */
    public NormalDialog btnTextSize(float... btnTextSizes) {
        if (btnTextSizes != null && btnTextSizes.length > 0) {
            this.mBtnTextSizes = btnTextSizes;
        }
        return refresh();
    }

    public NormalDialog btnTextColor(int... btnTextColors) {
        if (btnTextColors != null && btnTextColors.length > 0) {
            this.mBtnTextColors = btnTextColors;
        }
        return refresh();
    }

    public NormalDialog btnPressColor(int btnPressColor) {
        this.mBtnPressColor = btnPressColor;
        return refresh();
    }

    /** Listener i answers button i. */
    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        // Null means no listeners; no refresh is needed because clicks read this field directly.
        this.mBtnClickLs = onBtnClickLs == null ? new OnBtnClickL[0] : onBtnClickLs;
    }
}
