/*
 * Declares navigation into person and organization custom-field screens, keyed by remote id and
 * the context they were opened from. Each screen is offered with or without an explicit activity
 * context. The interface also exposes observable state and one-off events for the current custom
 * field, plus a method to update it.
 */
package app.config

import android.content.Context
import androidx.lifecycle.LiveData
import app.customfield2.CustomField
import app.navigation.AppNavigator
import events.EventFlow

interface CustomFieldsNavigator {

    fun openPersonCustomFieldsFromActivity(
        activityContext: Context,
        openedFromContext: String,
        personRemoteId: Long,
        composeNavigator: AppNavigator
    )

    fun openPersonCustomFields(
        openedFromContext: String,
        personRemoteId: Long,
        composeNavigator: AppNavigator
    )

    fun openOrganizationCustomFieldsFromActivity(
        activityContext: Context,
        openedFromContext: String,
        orgRemoteId: Long,
        composeNavigator: AppNavigator
    )


    fun openOrganizationCustomFields(
        openedFromContext: String,
        orgRemoteId: Long,
        composeNavigator: AppNavigator
    )

    /**
     * Both this state and the event stream carry a nullable CustomField, so observers must handle
     * null.
     */
    val customFieldsState: LiveData<CustomField?>

    val customFieldEvents: EventFlow<CustomField?>

    fun updateCustomField(customField: CustomField)
}
