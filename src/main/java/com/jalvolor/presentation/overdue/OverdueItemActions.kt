/*
 * Defines callbacks for overdue list rows: marking an activity done or opening an item.
 */
package com.jalvolor.presentation.overdue

import android.content.Context

interface OverdueItemActions {
    fun setActivityDone(
        activitySqlId: Long,
        done: Boolean
    )

    fun openItem(
        context: Context,
        id: Long
    )
}
