/*
 * Suspends the caller while the given modal bottom sheet hides.
 */
package com.jalvolor.contactslist.presentation

import androidx.compose.material.ModalBottomSheetState

internal suspend fun hideModalSheet(modalSheetState: ModalBottomSheetState) {
    modalSheetState.hide()
}
