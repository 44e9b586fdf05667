/*
 * Routes every intercept check through the layout's own onTouchEvent, so whatever that returns
 * decides whether the gesture is taken from the children.
 */
package com.jalvolor.commonfeatures.moreviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutWithInterceptTouch extends LinearLayout
{

    public LinearLayoutWithInterceptTouch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

}
