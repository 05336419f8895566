// Stand-in for the unserved library FlycoAnimation (com.flyco.animation): a small working
// replacement with only the members this app and its dialogs use.
package com.flyco.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation that can be played on any view. A subclass fills animatorSet in
 * setAnimation(View); playOn(View) builds a fresh set each time and starts it.
 */
public abstract class BaseAnimatorSet {

    protected AnimatorSet animatorSet = new AnimatorSet();
    protected long duration = 500;
    private Animator.AnimatorListener listener;

    /** Fills animatorSet with the animators for the given view. */
    public abstract void setAnimation(View view);

    public BaseAnimatorSet duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** The listener told about the next plays; null for none. */
    public BaseAnimatorSet listener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public void playOn(View view) {
        reset(view);
        animatorSet = new AnimatorSet();
        setAnimation(view);
        animatorSet.setDuration(duration);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /** Puts the view back to its plain, fully visible state. */
    public static void reset(View view) {
        view.setAlpha(1f);
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setRotation(0f);
    }
}
