// Stand-in for the unserved library MaterialNumberPicker (biz.kasual.materialnumberpicker):
// a small working replacement with only the members this app calls.
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

/**
 * A platform NumberPicker set up by its Builder. Text colour and size reach the wheel from
 * Android 10 on (and the picker's edit field always); the separator colour has no platform
 * setter and is not applied.
 */
public class MaterialNumberPicker extends NumberPicker {

    public MaterialNumberPicker(Context context) {
        super(context);
    }

    public MaterialNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void applyText(int color, float sizeSp) {
        float sizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp,
                getResources().getDisplayMetrics());
        if (Build.VERSION.SDK_INT >= 29) {
            setTextColor(color);
            setTextSize(sizePx);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(color);
                ((EditText) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
            }
        }
    }

    public static class Builder {

        private final Context mContext;
        private int mMinValue = 1;
        private int mMaxValue = 10;
        private int mDefaultValue = 1;
        private int mBackgroundColor = 0xFFFFFFFF;
        private int mTextColor = 0xFF000000;
        private float mTextSize = 20;
        private boolean mEnableFocusability = false;
        private boolean mWrapSelectorWheel = true;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder minValue(int minValue) {
            this.mMinValue = minValue;
            return this;
        }

        public Builder maxValue(int maxValue) {
            this.mMaxValue = maxValue;
            return this;
        }

        public Builder defaultValue(int defaultValue) {
            this.mDefaultValue = defaultValue;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.mBackgroundColor = backgroundColor;
            return this;
        }

        /** Accepted for callers but not applied: NumberPicker offers no way to colour its separator. */
        public Builder separatorColor(int separatorColor) {
            return this;
        }

        public Builder textColor(int textColor) {
            this.mTextColor = textColor;
            return this;
        }

        /** Text size in sp. */
        public Builder textSize(float textSize) {
            this.mTextSize = textSize;
            return this;
        }

        /** False keeps the keyboard away: the value can only be picked on the wheel. */
        public Builder enableFocusability(boolean enableFocusability) {
            this.mEnableFocusability = enableFocusability;
            return this;
        }

        public Builder wrapSelectorWheel(boolean wrapSelectorWheel) {
            this.mWrapSelectorWheel = wrapSelectorWheel;
            return this;
        }

        public MaterialNumberPicker build() {
            MaterialNumberPicker picker = new MaterialNumberPicker(mContext);
            picker.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            picker.setMinValue(mMinValue);
            picker.setMaxValue(mMaxValue);
            picker.setValue(mDefaultValue);
            picker.setBackgroundColor(mBackgroundColor);
            picker.applyText(mTextColor, mTextSize);
            picker.setDescendantFocusability(mEnableFocusability
                    ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            picker.setWrapSelectorWheel(mWrapSelectorWheel);
            return picker;
        }
    }
}
