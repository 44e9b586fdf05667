/*
 * Click callback that sends DealDetailAction.EditClicked to the given action handler each time it
 * is invoked.
 */
package com.jalvolor.deal.presentation.detail.view

import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailAction

internal class DealHeaderClickAction(
    private val onAction: (DealDetailAction) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onAction(DealDetailAction.EditClicked)
    }
}
