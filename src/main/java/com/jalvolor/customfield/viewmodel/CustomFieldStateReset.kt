/*
 * Sets showVisibleTo to true in the UI state and keeps every other field.
 */
package com.jalvolor.customfield.viewmodel

import kotlinx.coroutines.flow.update

suspend fun EntityCustomFieldViewModel.CustomFieldStateReset() {
    uiState.update { it.copy(showVisibleTo = true) }
}
