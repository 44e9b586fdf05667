/*
 * Two-value enum, stored nullable as the modal screens' uiState.
 */
package com.jalvolor.uikit.compose

enum class CustomFieldVisibility {
    VISIBLE_TO,
    CALL_CUSTOM
}
