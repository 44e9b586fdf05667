/*
 * Exposes visibility and sync state as StateFlows, supplies the ownership preference as a UI
 * model, and turns ownership on or off for an OwnershipType.
 */
package com.jalvolor.preferences.presentation.viewmodel

import android.content.Context
import com.jalvolor.models.OwnershipType
import kotlinx.coroutines.flow.StateFlow

interface CallPreferencesProvider {
    fun getVisibilityFlow(): StateFlow<Boolean>

    fun getSyncEnabledFlow(): StateFlow<Boolean>

    fun getOwnershipSettings(): PreferenceUiModel

    fun setOwnershipEnabled(isChecked: Boolean, context: Context, ownershipType: OwnershipType)
}
