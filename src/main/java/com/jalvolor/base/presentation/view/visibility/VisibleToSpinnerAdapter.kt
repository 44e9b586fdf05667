/*
 * Maps visibility options to spinner labels and decides which one is preselected.
 */
package com.jalvolor.base.presentation.view.visibility

import com.jalvolor.base.presentation.view.common.oldspinner.Spinner
import com.jalvolor.utils.StringUtils

class VisibleToSpinnerAdapter(
    private val visibleTo: Int?,
    private val defaultVisibleTo: Int
) : Spinner.ItemMapper<VisibleToOption> {
    override fun getLabel(item: VisibleToOption): String? = item.label?.let { StringUtils.format(it) }
    override fun getType(item: VisibleToOption): Int = 0
    /**
     * A positive visibleTo wins. Otherwise defaultVisibleTo is used unless it is Int.MIN_VALUE, in
     * which case nothing is preselected. Example: visibleTo 0 with a default of 3 preselects id 3.
     */
    override fun isPreselected(item: VisibleToOption): Boolean = when {
        visibleTo != null && visibleTo > 0 -> {
            visibleTo == item.id
        }
        defaultVisibleTo != Int.MIN_VALUE -> defaultVisibleTo == item.id
        else -> false
    }
}
