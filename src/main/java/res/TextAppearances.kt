package res

import com.jalvolor.R

/**
 * Text appearances of list rows that mark unread items: unread rows take the medium-weight body
 * style, read rows the regular one.
 */
object TextAppearances {
    @JvmField val UNREAD: Int = R.style.TextAppearance_AppCompat_Body2
    @JvmField val READ: Int = R.style.TextAppearance_AppCompat_Body1

    // The month grid's day numbers (calendarviews.MonthGridView): weekend days and the other days.
    @JvmField val weekendAppearance: Int = R.style.TextAppearance_AppCompat_Caption
    @JvmField val defaultAppearance: Int = R.style.TextAppearance_AppCompat_Body1
}
