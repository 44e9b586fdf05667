/*
 * A LinearLayout whose intercept decision is the result of running its own touch handling on each
 * event.
 */
package com.jalvolor.ui.activities.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutWithInterceptTouch extends LinearLayout {
	public LinearLayoutWithInterceptTouch(
		Context context,
		AttributeSet attrs
	) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}
}
