package theme2

import com.jalvolor.R

/**
 * Illustrations of the empty and warning states, read as ComposeTheme.icons.
 */
object ThemeIcons {
    val offline: Int = R.drawable.ic_offline
    val search: Int = R.drawable.ic_search
    val noResults: Int = R.drawable.ic_empty_state
    val searchWarning: Int = R.drawable.ic_warning
}
