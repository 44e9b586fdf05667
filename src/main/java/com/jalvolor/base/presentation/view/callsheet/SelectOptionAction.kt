/*
 * Reports the contact to onOptionSelect with a null caller, immediately and without hiding any
 * sheet, unlike LaunchSelectOptionAction.
 */
package com.jalvolor.base.presentation.view.callsheet

import app.calling.CallerInterface

internal class SelectOptionAction(
    private val onOptionSelect: (CallSheetItem, CallerInterface?) -> Unit,
    private val contact: CallSheetItem
) : () -> Unit {
    override fun invoke() = selectOption()

    private fun selectOption() {
        onOptionSelect(contact, null)
    }
}
