// Stand-in for the unserved library FlycoAnimation (com.flyco.animation): a small working
// replacement with only the members this app uses.
package com.flyco.animation.SlideExit;

import android.animation.ObjectAnimator;
import android.view.View;

import com.flyco.animation.BaseAnimatorSet;

/**
 * Slides the view down while it fades out.
 */
public class SlideBottomExit extends BaseAnimatorSet {

    public SlideBottomExit() {
        duration = 300;
    }

    @Override
    public void setAnimation(View view) {
        float to = 250 * view.getResources().getDisplayMetrics().density;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0f, to),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f));
    }
}
