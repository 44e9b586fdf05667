package designsystem

import android.content.Context
import androidx.annotation.AttrRes
import com.jalvolor.R
import app.theme.resolveIntAttr as resolveAttr

/** The layout ids the mail action menu reads under this package. */
typealias LayoutIds = app.util2.LayoutIds

/** View ids of the action menu's item row (layout fab_menu_item). */
object ComponentIds {
    @JvmField val menuItemRoot: Int = R.id.menuItemRoot
}

/** The value of a theme attribute of [context] (a colour, for the action menu's items). */
fun resolveIntAttr(context: Context, @AttrRes attr: Int): Int = context.resolveAttr(attr)
