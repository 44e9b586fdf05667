package app.theme

import com.jalvolor.R

/** Text appearances the calendar's agenda day (AgendaDayView) sets on its hour labels. */
object TextAppearanceRes {
    @JvmField val TIME_LABEL: Int = R.style.TextAppearance_AppCompat_Caption
}
