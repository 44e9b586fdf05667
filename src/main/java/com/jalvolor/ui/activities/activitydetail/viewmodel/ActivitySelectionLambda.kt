package com.jalvolor.ui.activities.activitydetail.viewmodel

import model.Activity2

// Loads the activity types offered for the given activity (the active ones plus its current type)
// and publishes them together with the index of the activity's current type.
internal class ActivitySelectionLambda(private val activity: Activity2, private val viewModel: ActivityDetailViewModel) {

    suspend operator fun invoke() {
        // Without a current type there is nothing to mark as selected, so neither the list nor the
        // index is published.
        val activityType = activity.type ?: return
        val activityTypeModels = viewModel.activityTypesLoader.loadActivityTypes()
        val active = activityTypeModels.mapNotNull {
            // Inactive types are dropped except the activity's own, so a current type that was
            // deactivated still appears and can be selected.
            if (it.isActive || it.keyString == activityType.keyString) {
                return@mapNotNull it
            }
            null
        }
        // Publish the filtered list and the index of the currently-selected type.
        val selectedIdentity = active.firstOrNull { it.keyString == activityType.keyString }
        // This is -1 only when the loader returned no type with the current key.
        val selectedIndex = if (selectedIdentity == null) -1 else active.indexOf(selectedIdentity)

        viewModel.activityTypes.value = active
        viewModel.selectedTypeIndex.value = selectedIndex
    }
}
