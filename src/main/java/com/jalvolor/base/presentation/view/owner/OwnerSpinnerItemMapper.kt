/*
 * Tells the spinner to show each owner's name and to select the one whose id matches ownerId.
 */
package com.jalvolor.base.presentation.view.owner

import com.jalvolor.base.presentation.view.common.oldspinner.Spinner

class OwnerSpinnerItemMapper(private val ownerId: Long) : Spinner.ItemFilter<OwnerSpinnerItem> {

    override fun getText(item: OwnerSpinnerItem) = item.name

    override fun isSelected(item: OwnerSpinnerItem) = ownerId == item.id
}
