/*
 * Draws divider lines over the rows of a RecyclerView whose adapter reports header and activity
 * view types. Each line sits under its row's bottom edge, shifted by the row's vertical
 * translation, so it follows a row as it moves. onDraw runs only after setDrawEnabled(true) and
 * scans the children for rows translated up or down. onDrawOver ignores that flag and draws on
 * every frame.
 */
package com.jalvolor.presentation.overdue.activity

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import deals.DealItemType

/**
 * Draws dividers between the items of the overdue activity list.
 */
class ActivitySwipeDecoration(
    context: Context,
    drawableResId: Int,
    private val paddingLeft: Int
) : RecyclerView.ItemDecoration() {
    /**
     * Starts false, so onDraw returns at once until setDrawEnabled(true) is called. The done
     * checkbox handler in OverdueActivityViewHolder sets it back to false.
     */
    private var drawEnabled: Boolean = false

    private val divider: Drawable = ContextCompat.getDrawable(context, drawableResId) as Drawable

    /**
     * A second Drawable loaded from the same resource and used only for the line at the top of
     * header rows. If it is null, the safe calls below skip that line.
     */
    private val headerDivider: Drawable? = ContextCompat.getDrawable(context, drawableResId)

    fun setDrawEnabled(enabled: Boolean) {
        drawEnabled = enabled
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        if (!drawEnabled) return

        val childCount = parent.layoutManager?.childCount ?: 0

        val width = parent.width

        var swipingItem: View? = null
        var swipedItem: View? = null

        // A row moved up (negative translationY) becomes swipingItem, and the last such row found
        // wins. Only the first row moved down becomes swipedItem.
        for (i in 0 until childCount) {
            val child = parent.layoutManager?.getChildAt(i)

            if ((child?.translationY ?: 0f) < 0) {
                swipingItem = child // Being swiped now
            } else if ((child?.translationY ?: 0f) > 0 && swipedItem == null) {
                swipedItem = child // Swiped one
            }
        }

        // Bounds of the gap around the swiped items; they are only computed, nothing is drawn here
        var gapTop = 0
        var gapBottom = 0
        if (swipingItem != null && swipedItem != null) {
            gapTop = swipingItem.bottom + swipingItem.translationY.toInt()
            gapBottom = swipedItem.top + swipedItem.translationY.toInt()
        } else if (swipingItem != null) {
            gapTop = swipingItem.bottom + swipingItem.translationY.toInt()
            gapBottom = swipingItem.bottom
        } else if (swipedItem != null) {
            gapTop = swipedItem.top
            gapBottom = swipedItem.top + swipedItem.translationY.toInt()
        } else {
            parent.layoutManager?.getChildAt(0)?.let { first ->
                gapTop = first.top
                gapBottom = first.bottom
            }
        }
        super.onDraw(c, parent, state)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Lines span the parent's padded width. Non-header rows other than the last activity start
        // paddingLeft further to the right.
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)

            val position = parent.getChildAdapterPosition(child)
            // Stays null when the child has no adapter position (for example -1 while it is being
            // removed) or its position is at or past itemCount. A null type falls through to the
            // inset-line branch.
            var type: Int? = null
            parent.adapter?.let { adapter ->
                if (position < adapter.itemCount && position >= 0) {
                    type = adapter.getItemViewType(position)
                }
            }

            val params = child.layoutParams as RecyclerView.LayoutParams
            // The top edge ignores translation while the bottom edge adds it. For example, bottom
            // 200, bottomMargin 0 and translationY -50 put the line at 150, running down to 150
            // plus the drawable's intrinsic height.
            val topOfDivider = child.top - (params.topMargin)
            val bottomOfDivider = child.bottom + (params.bottomMargin) +
                (child.translationY).toInt()
            val bottomOfDecoration = bottomOfDivider + divider.intrinsicHeight

            if (type == DealItemType.HEADER.typeIntValue) {
                divider.setBounds(left, bottomOfDivider, right, bottomOfDecoration)
                divider.draw(c)

                // Also draw a divider at the top of the header
                headerDivider?.setBounds(
                    left,
                    topOfDivider,
                    right,
                    topOfDivider + (headerDivider.intrinsicHeight)
                )
                headerDivider?.draw(c)
            } else {
                // The last activity of the list gets a full-width divider
                val adapter = parent.adapter
                // Matches only the final adapter position, for example position 9 when itemCount
                // is 10, and only for activity rows.
                if (adapter != null && position + 1 == adapter.itemCount &&
                    type == DealItemType.ACTIVITY.typeIntValue
                ) {
                    divider.setBounds(left, bottomOfDivider, right, bottomOfDecoration)
                    divider.draw(c)
                    continue
                }
                // Other items get a divider inset by paddingLeft
                divider.setBounds(paddingLeft + left, bottomOfDivider, right, bottomOfDecoration)
                divider.draw(c)
            }
        }
    }
}
