/*
 * ImageView that tints its image while a touch is pressed or moving and clears the tint on any
 * other action, then hands the event to ImageView's own handling.
 */
package com.syletra.music.player.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Image view that tints its image while it is being touched
 */
public class TintSelectorImageView extends ImageView {

	/**
	 * Eight hex digits are ARGB, so alpha 0x50 (80/255) keeps the tint about 31% opaque.
	 */
	private static final int TINT_SELECTOR_COLOR = Color.parseColor("#506DD3CE");

	public TintSelectorImageView(Context context) {
		super(context);

		// Being clickable makes super.onTouchEvent accept ACTION_DOWN, so the later move and up
		// events still arrive here.
		setClickable(true);
	}

	public TintSelectorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setClickable(true);
	}

	public TintSelectorImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {

		// No break: a press falls through and tints just like a move.
		case MotionEvent.ACTION_DOWN:

		case MotionEvent.ACTION_MOVE:
			// SRC_ATOP tints only the image's non-transparent pixels.
			this.setColorFilter(TINT_SELECTOR_COLOR, PorterDuff.Mode.SRC_ATOP);
			this.postInvalidate();
			break;

		// Covers up, cancel and any other action.
		default:
			this.clearColorFilter();
			this.postInvalidate();
			break;
		}

		return super.onTouchEvent(event);
	}

}
