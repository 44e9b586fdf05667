package app.util2

import com.jalvolor.R

/** Style resources under the names the code reads them by. */
object AppStyles {
    @JvmField val defaultTextAppearance: Int = R.style.TextAppearance_AppCompat_Body1
}
