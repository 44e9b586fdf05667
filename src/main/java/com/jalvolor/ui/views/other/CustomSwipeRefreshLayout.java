/*
 * Lets pull-to-refresh start only when the visible content cannot scroll further up.
 */
package com.jalvolor.ui.views.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Checks scrolling on whichever child of the content container is visible.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // The content container is the first child if it is a ViewGroup, otherwise the second.
        // Inside it, the second child is checked unless GONE, then the first. Direction -1 asks
        // whether that view can still scroll toward its top.
        ViewGroup parent;
        if (getChildAt(0) instanceof ViewGroup) {
            parent = (ViewGroup) getChildAt(0);
        } else {
            parent = (ViewGroup) getChildAt(1);
        }

        View child = parent.getChildAt(1);
        if (child.getVisibility() == View.GONE) {
            child = parent.getChildAt(0);
        }

        return ViewCompat.canScrollVertically(child, -1);
    }
}
