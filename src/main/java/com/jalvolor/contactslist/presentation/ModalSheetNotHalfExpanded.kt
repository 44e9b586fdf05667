/*
 * Predicate over sheet values that rejects only HalfExpanded, so Hidden and Expanded both pass.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.material.ModalBottomSheetValue

internal object ModalSheetNotHalfExpanded : Function1<ModalBottomSheetValue, Boolean> {
    override fun invoke(sheetValue: ModalBottomSheetValue): Boolean = sheetValue != ModalBottomSheetValue.HalfExpanded
}
