/*
 * Paints a pinned copy of a tagged child at the top of a nested scroll view once the original has
 * scrolled past. Views tagged "sticky" are collected once after inflation. Every scroll recomputes
 * which one is pinned and how far it is pushed up, and dispatchDraw paints that view over the
 * content with a one-pixel divider beneath it.
 */
package com.jalvolor.ui.views.focus

import coreresources.Drawables
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import localization.StringRes

class StickyNestedScrollView : NestedScrollView {
    // Nullable VS lateinit dilemma in Kotlin here:
    // We use nullable for |stickyView| since as per code logic occasionally there may be no any "sticky view" in the layout.
    // Updating this to lateinit var stickyView: View will most likely crash an app
    private var stickyView: View? = null
    private var stickyOffset: Float = 0F
    private val stickyBackground: Drawable = ContextCompat.getDrawable(context, Drawables.stickyDivider) as Drawable
    /**
     * Filled only in onFinishInflate from the first child's tree, so views added later are never
     * considered.
     */
    private val stickyViews = ArrayList<View>()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    private fun updateStickyView() {
        // find current sticky view:
        var current: View? = null
        var next: View? = null
        for (v in stickyViews) {
            val offset = getViewTopOffset(v)
            // current ends as the view with the highest top at or above the visible top, which is
            // the one most recently scrolled past.
            if (offset <= 0 && (current == null || offset > getViewTopOffset(current))) {
                current = v
            } else if (next == null || offset < getViewTopOffset(next)) {
                next = v
            }
        }
        if (current != null) {
            // A next view closer to the top than the pinned view's height pushes it up. With a
            // height of 60, a next top of 40 gives -20, and a next top of 100 gives 0.
            stickyOffset = if (next != null) Math.min(0, getViewTopOffset(next) - current.height).toFloat() else 0F
            // new sticky view has been found
            if (current !== stickyView) {
                stickyView = current
            }
        } else if (stickyView != null) {
            stickyView = null
        }
    }

    private fun findStickyViews(v: View) {
        if (v is ViewGroup) {
            for (i in 0 until v.childCount) {
                val child = v.getChildAt(i)
                val tag = child.tag
                // A tagged view is taken whole, and its own children are not searched.
                if (tag != null && tag.toString() == "sticky") {
                    stickyViews.add(v.getChildAt(i))
                } else {
                    findStickyViews(v.getChildAt(i))
                }
            }
        }
    }

    private fun getViewTopOffset(v: View): Int {
        val rect: Rect = Rect()
        v.getDrawingRect(rect)
        offsetDescendantRectToMyCoords(v, rect)
        // Content position minus scroll, so the value goes negative once the top has scrolled
        // above view: a top of 500 at scrollY 520 gives -20.
        return rect.top - scrollY
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val sticky = stickyView
        if (sticky != null) {
            val pinnedTag = sticky.getTag(StringRes.stickyDrawFlags)
            if (pinnedTag is BooleanArray) {
                // A BooleanArray under this key with its first two entries both false turns the
                // pinned drawing off; such an array needs at least two entries.
                if (!pinnedTag[0] && !pinnedTag[1]) {
                    return
                }
            }
            canvas.save()
            canvas.translate(paddingLeft.toFloat(), scrollY.toFloat() + stickyOffset)
            // Adding scrollY above moves drawing to the visible top. This first clip leaves room
            // for the divider just below the view, and the second clip narrows to the view's own
            // height so the view cannot paint over it.
            canvas.clipRect(0F, -stickyOffset, width.toFloat(), sticky.height.toFloat() + 2)
            stickyBackground.setBounds(0, sticky.height, sticky.width, sticky.height + 1)
            stickyBackground.draw(canvas)
            canvas.clipRect(0F, -stickyOffset, this.width.toFloat(), sticky.height.toFloat())
            sticky.draw(canvas)
            canvas.restore()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findStickyViews(getChildAt(0))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        updateStickyView()
    }

    companion object
}
