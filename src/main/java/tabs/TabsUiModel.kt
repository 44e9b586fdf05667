package tabs

import androidx.annotation.StringRes

/**
 * The tabs of a tab row: their titles, the selected index, and the indices of the tabs that show a
 * badge dot.
 */
data class TabsUiModel(
    @StringRes val tabTitles: List<Int>,
    val selectedTabIndex: Int,
    val badges: List<Int> = emptyList(),
)
