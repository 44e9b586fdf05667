package menus

import com.jalvolor.R

/** The toolbar menus of the View screens. */
object Menus {
    @JvmField val lead_edit: Int = R.menu.lead_edit
}
