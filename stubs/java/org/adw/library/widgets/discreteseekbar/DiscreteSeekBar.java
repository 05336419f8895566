// Stand-in for the unserved library DiscreteSeekBar (org.adw.library.widgets.discreteseekbar):
// a small working replacement with only the members this app calls.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar, drawn by the platform SeekBar (track and thumb), that reports to an
 * OnProgressChangeListener: touch down starts tracking, a drag reports progress with
 * fromUser true, lifting the finger stops tracking, and setProgress from code reports a changed
 * value with fromUser false. The NumericTransformer is kept but no value bubble is shown.
 */
public class DiscreteSeekBar extends SeekBar {

    /** Turns a progress value into the value (or text) to show for it. */
    public abstract static class NumericTransformer {

        public abstract int transform(int value);

        public String transformToString(int value) {
            return String.valueOf(value);
        }

        public boolean useStringTransform() {
            return false;
        }
    }

    public interface OnProgressChangeListener {

        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private NumericTransformer mNumericTransformer;
    private OnProgressChangeListener mListener;
    private int mReportedProgress = 0;

    public DiscreteSeekBar(Context context) {
        super(context);
        init();
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The platform also calls this when only the max changed; pass on real changes.
                if (!fromUser && progress == mReportedProgress) {
                    return;
                }
                mReportedProgress = progress;
                if (mListener != null) {
                    mListener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStartTrackingTouch(DiscreteSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mListener != null) {
                    mListener.onStopTrackingTouch(DiscreteSeekBar.this);
                }
            }
        });
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        this.mNumericTransformer = transformer;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.mListener = listener;
    }
}
