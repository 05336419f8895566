package com.flyco.dialog.widget.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.flyco.animation.BaseAnimatorSet;

/**
 * Base of the dialogs in this package. A subclass builds its content in onCreateView() and
 * styles it in setUiBeforShow(). The content is as wide as the screen times widthScale, the
 * window has no title and a transparent background, and optional animations run on show and
 * on dismiss.
 */
public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {

    protected Context mContext;
    protected boolean mIsPopup;
    protected float mWidthScale = 1f;
    protected View mContentView;
    private BaseAnimatorSet mShowAnim;
    private BaseAnimatorSet mDismissAnim;
    private boolean mIsDismissing = false;

    public BaseDialog(Context context) {
        this(context, false);
    }

    public BaseDialog(Context context, boolean isPopup) {
        super(context);
        this.mContext = context;
        this.mIsPopup = isPopup;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Builds the dialog's content view. */
    public abstract View onCreateView();

    /** Applies the current settings to the views made by onCreateView(). */
    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int width = (int) (dm.widthPixels * mWidthScale);

        View view = onCreateView();
        if (view == null) {
            view = new FrameLayout(mContext);
        }
        mContentView = view;
        setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setUiBeforShow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsDismissing = false;
        if (mContentView != null) {
            BaseAnimatorSet.reset(mContentView);
            if (mShowAnim != null) {
                mShowAnim.listener(null).playOn(mContentView);
            }
        }
    }

    /**
     * With a dismiss animation the dialog closes when the animation ends; without one it
     * closes at once.
     */
    @Override
    public void dismiss() {
        if (mDismissAnim == null || mContentView == null || !isShowing()) {
            super.dismiss();
            return;
        }
        if (mIsDismissing) {
            return;
        }
        mIsDismissing = true;
        mDismissAnim.listener(new AnimatorListenerAdapter() {
            private boolean done = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finish();
            }

            private void finish() {
                if (!done) {
                    done = true;
                    superDismiss();
                }
            }
        }).playOn(mContentView);
    }

    private void superDismiss() {
        mIsDismissing = false;
        super.dismiss();
    }

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        this.mWidthScale = widthScale;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T showAnim(BaseAnimatorSet showAnim) {
        this.mShowAnim = showAnim;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T dismissAnim(BaseAnimatorSet dismissAnim) {
        this.mDismissAnim = dismissAnim;
        return (T) this;
    }

    /** Converts dp to pixels with the screen density. */
    protected int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
