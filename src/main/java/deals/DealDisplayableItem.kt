/*
 * Holds the title, subtitle, text appearances, background color and status icon for one deal row.
 */
package deals

import app.ui.deal.DealIcon

data class DealDisplayableItem(
    val localId: Long?,
    val title: String?,
    val subTitle: String,
    val titleTextAppearance: Int,
    val subTitleTextAppearance: Int,
    val backgroundColorCui: Int,
    val statusDrawableCui: DealIcon
)
