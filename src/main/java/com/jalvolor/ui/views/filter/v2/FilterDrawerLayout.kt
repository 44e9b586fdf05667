/*
 * Each helper passes Gravity.END, so the drawer is found by its end-edge gravity, which resolves
 * to right or left according to layout direction.
 */
package com.jalvolor.ui.views.filter.v2

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.drawerlayout.widget.DrawerLayout

/** DrawerLayout with helpers for the drawer at the end edge. */
class FilterDrawerLayout(context: Context, attrs: AttributeSet) : DrawerLayout(context, attrs) {
    fun openEndDrawer() {
        openDrawer(Gravity.END)
    }

    val isEndDrawerOpen: Boolean
        get() = isDrawerOpen(Gravity.END)

    fun closeEndDrawer() {
        closeDrawer(Gravity.END)
    }

    /**
     * This is a separate interface from DrawerLayout.DrawerListener, and its callbacks take no
     * arguments.
     */
    interface DrawerListener {
        fun onDrawerOpened()
        fun onDrawerClosed()
    }
}
