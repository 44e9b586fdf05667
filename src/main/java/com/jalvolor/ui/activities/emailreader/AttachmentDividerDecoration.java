/*
 * Draws a horizontal divider drawable beneath each child currently attached to a RecyclerView.
 * Each divider spans from the parent's left padding plus an extra inset to its right padding edge.
 * The drawable is loaded once in the constructor, and its bounds are reset for every child on each
 * draw pass.
 */
package com.jalvolor.ui.activities.emailreader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.NotificationIcons;

public class AttachmentDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int DIVIDER_RES = NotificationIcons.attachmentDivider;

    private final Drawable divider;
    private final int leftPadding;

    public AttachmentDividerDecoration(Context context, int dividerResId, int leftPadding) {
        divider = ContextCompat.getDrawable(context, dividerResId);
        this.leftPadding = leftPadding;
    }

    int countChildren(RecyclerView parent) {
        return parent.getChildCount();
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent,
                           @NonNull RecyclerView.State state) {
        // The left edge is the parent's left padding plus the inset, e.g. 16 + 72 = 88 px.
        int left = parent.getPaddingLeft() + leftPadding;
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = countChildren(parent);
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just under the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
