/*
 * Sends a navigation command that opens one custom field's detail screen, with the field converted
 * to a details model.
 */
package com.jalvolor.customfield.viewmodel

import com.jalvolor.models.AnalyticsEntityType
import app.customfield2.CustomField
import app.navigation.NavigationEvent
import router.toDetailsModel

suspend fun EntityCustomFieldViewModel.CustomFieldUpdateSaver(
    customField: CustomField,
    isEditMode: Boolean
) {
    // Only a deal passes its local id on, and every other entity type gets null.
    val dealIdLocal = if (entityType == AnalyticsEntityType.DEAL) entityIdLocal else null
    commandChannel.send(
        NavigationEvent.NavigateToCustomFieldDetail(
            customField.toDetailsModel(dealIdLocal, isEditMode, entityType)
        )
    )
}
