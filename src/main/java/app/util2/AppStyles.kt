package app.util2

import com.jalvolor.R

/** Style resources under the names the code reads them by. */
object AppStyles {
    @JvmField val defaultTextAppearance: Int = R.style.TextAppearance_AppCompat_Body1
    /** A list row's title and subtitle (the overdue deals' rows). */
    @JvmField val titleStyle: Int = R.style.TextAppearance_AppCompat_Subhead
    @JvmField val subTitleStyle: Int = R.style.TextAppearance_AppCompat_Caption
}
