package com.jalvolor.base.presentation.view.filter

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity

/**
 * The (Context, AttributeSet) constructor lets this view be inflated from XML layouts.
 */
class FilterDrawerLayout(context: Context, attrs: AttributeSet) :
    F0.a_2(context, attrs) {

    interface DrawerListener {
        fun onFilterApplied()
        fun onFilterReset()
        fun onFilterCleared()
    }

    /**
     * Gravity.END follows the layout direction, so in right-to-left layouts it means the left
     * edge.
     */
    fun openEndDrawer() {
        d(Gravity.END)
    }

    fun closeEndDrawer() {
        I(Gravity.END)
    }

}
