/*
 * Turns a message and a typeface into a title-less NormalDialog with a near-black background,
 * white centred text, a bounce-in entrance and a slide-out exit. The constructor only stores the
 * message and typeface, and build() copies them into a freshly made dialog.
 */
package com.syletra.music.player.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.widget.NormalDialog;

public class CustomAlertDialog extends NormalDialog {

    public String msg = "";
    public Typeface typeface = null;
    private BaseAnimatorSet mBasIn = null;
    private BaseAnimatorSet mBasOut = null;

    public CustomAlertDialog(Context context, String msg, Typeface mTypeface) {
        super(context, mTypeface);
        this.msg = msg;
        this.typeface = mTypeface;
    }

    /**
     * Returns a new dialog each call, not this instance, so the caller must show the returned
     * object; styling set on this instance does not carry over.
     */
    public NormalDialog build() {

        mBasIn = new BounceTopEnter();
        mBasOut = new SlideBottomExit();
        // Built from the stored typeface and the inherited context rather than from this object.
        final NormalDialog dialog = new NormalDialog(mContext, this.typeface);
        dialog.isTitleShow(false)
                .bgColor(Color.argb(250, 5, 5, 5))
                .cornerRadius(5)
                .content(this.msg)
                .contentGravity(Gravity.CENTER)
                .contentTextColor(Color.parseColor("#ffffff"))
                .dividerColor(Color.parseColor("#222222"))
                .btnTextSize(15.5f, 15.5f)
                .btnTextColor(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"))
                .btnPressColor(Color.parseColor("#2B2B2B"))
                .widthScale(0.85f)
                .showAnim(mBasIn)
                .dismissAnim(mBasOut);


        return dialog;
    }


}
