/*
 * A list header row holding a count and a type code, always reporting HEADER.
 */
package com.jalvolor.activity.presentation.list

internal class HeaderItem(
    var count: Int,
    var type: Int,
    override val groupedItemId: Long?
) : ListUiState() {

    private val itemType = ActivityListItemType.HEADER.typeIntValue

    override val groupedItemType: Int
        get() = itemType

    companion object
}
